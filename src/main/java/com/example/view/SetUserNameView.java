/*
 * Activity that either lets the user set a new user name or only shows the current one, chosen by
 * a boolean intent extra. In edit mode a tap validates the text with Panding, shows a progress
 * dialog and calls the server on a background thread. That thread posts the reply to mainHandler,
 * which closes the dialog. On success the activity returns the entered name to its caller;
 * otherwise it shows the reply as a toast. In view mode the same tap just returns an empty name.
 */
package com.example.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.cdnx.R;

public class SetUserNameView extends Activity{
	
	private boolean IsSet;
	
	private Handler mainHandler;
	private Button button1;
	private Button setbutton;
	
	private EditText text2;
	
	private ProgressDialog pd;
	private boolean progressShow;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.view_set_user_name);  
        
        // The launching intent must carry extras, or getExtras() yields null and this line throws.
        IsSet=this.getIntent().getExtras().getBoolean("SetUserName");
        
        InitTitleControl();
        InitControl();
        InitHandler();
	}
	
	private TextView titleTextbox;
	
	private void InitTitleControl(){
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_childtitle);    
	     
		titleTextbox=(TextView)findViewById(R.id.titleTextbox);
		titleTextbox.setText("设置用户名");
		                    
		button1=(Button)findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	SetUserNameView.this.finish();
	        }
	    });
	}
	
	private void InitControl(){
		
		text2=(EditText)findViewById(R.id.text2);
		setbutton=(Button)findViewById(R.id.setbutton);
		
		// The field is editable only in edit mode; in view mode it is disabled and prefilled with
		// the cached login name.
		text2.setEnabled(IsSet);
		
		if(IsSet==false){
			text2.setText(SystemCache.GetScript().LoginUserName);
		}
	}
	
	private void InitHandler(){
		mainHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int state = msg.what;
				// pd is always created in OnClick before the worker thread starts, so it exists
				// when any reply arrives.
				pd.dismiss();
				
				if (state == 0) {
					String value=msg.obj.toString();
					// The server signals success with the literal string "true"; any other reply
					// is shown as the error text.
					if(value.equals("true")){
						Intent intent=new Intent();
						intent.putExtra("UserMessage",text2.getText().toString());
						// Result code 1 carries the new name under "UserMessage"; view mode also
						// uses code 1, with an empty name.
						setResult(1,intent);
						SetUserNameView.this.finish();
					}
					else{
						Toast tst=Toast.makeText(getApplicationContext(),value ,Toast.LENGTH_SHORT);
		 				tst.show();
					}
				}
			}
		};
	}
	
	/**
	 * Edit mode starts the request only if Panding accepts the input.
	 */
	public void OnClick(View view){
		if(IsSet){
			if(Panding()){
				progressShow = true;
				pd = new ProgressDialog(SetUserNameView.this);
				pd.setCanceledOnTouchOutside(false);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
					@Override
					public void onCancel(DialogInterface dialog) {
						progressShow = false;
					}
				});
				pd.setMessage("正在设置...");
				pd.show();
				
				Thread thread=new Thread(){
					@Override
					public void run() {
						
						// Runs off the UI thread, so the result goes back through mainHandler
						// rather than touching views here.
						String message=ServerHelper.ChangedProtectedPersonUserName(SystemCache.GetScript().UserId, text2.getText().toString());
						// 发送消息到UI线程
						Message msg = mainHandler.obtainMessage(0, message);
						mainHandler.sendMessage(msg);
					}
				};
	
				thread.start();
			}
		}else{
			Intent intent=new Intent();
			intent.putExtra("UserMessage", "");
			setResult(1,intent);
			SetUserNameView.this.finish();
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows its own toast; only input
	 * that passes every check, with a network up, returns true.
	 */
	private boolean Panding(){
		boolean result=false;
		
		String value=text2.getText().toString();
		if(value.length()==0){
			Toast tst=Toast.makeText(SetUserNameView.this,"用户名不能为空" ,Toast.LENGTH_SHORT);
 			tst.show();
		}
		else if(Validator.isContainChinese(value)){
			Toast tst=Toast.makeText(SetUserNameView.this,"不允许包含中文" ,Toast.LENGTH_SHORT);
 			tst.show();
		}
		else if(Validator.IsNormalChar(value)==false){
			Toast tst=Toast.makeText(SetUserNameView.this,"不允许存在非法字符" ,Toast.LENGTH_SHORT);
 			tst.show();
		}
		else if(Validator.IsLengthStr(value, SystemCache.GetScript().beginlength, SystemCache.GetScript().endlength)==false){
			Toast tst=Toast.makeText(SetUserNameView.this,"长度应在"+String.valueOf(SystemCache.GetScript().beginlength)+
					"~"+String.valueOf(SystemCache.GetScript().endlength)+"之间" ,Toast.LENGTH_SHORT);
	 		tst.show();
		}
		else if(BaseHelper.isNetWorkConnected(SetUserNameView.this)==false){
			Toast.makeText(SetUserNameView.this, "网络不可用", Toast.LENGTH_SHORT).show();
		}else{
			result=true;
		}
		
		return result;
	}
}
