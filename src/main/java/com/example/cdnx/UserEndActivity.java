/*
 * Lets the user set a new password for a phone number handed in by the calling screen. The number
 * arrives in the "UserName" extra and is shown read-only. Panding checks the new password locally,
 * then a background thread sends it with the "YanZhengMa" extra to ServerHelper.YanZhengPassword.
 * The reply comes back to mainHandler on the main thread as a what=1 message; the handler closes
 * the progress dialog and either returns "number,,,password" to the caller or shows the reply as a
 * toast.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.Validator;
import com.example.controls.EditTextImageViewControl;

public class UserEndActivity extends Activity{
 
	private TextView titleTextbox ;
	private Button button1 ;
	private Button wanchengbutton ;

	private EditTextImageViewControl editControl ;
	private EditText et_username ;
	private EditText et_password ;
	
	private ProgressDialog pd ;//ProgressDialog是进度条
	/**
	 * Set true when the dialog is shown; cleared when the user cancels it or when the handler
	 * dismisses it, so the handler only dismisses a dialog that is still up.
	 */
	private boolean progressShow ;//标识进度栏是否还显示
	private Handler mainHandler ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must come before setContentView or Android throws; InitTitleControl then fills in the
		 // custom title layout.
		 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_user_end);
		InitTitleControl();
		InitEditControl();
		InitHandler();
		// InitModel writes into et_username, so it has to run after InitEditControl has looked
		// that field up.
		InitModel();
	}

private void InitModel() {
	String s=getIntent().getStringExtra("UserName") ;
	et_username.setText(s);
	et_username.setEnabled(false);
}

private void InitTitleControl() {
	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_childtitle);
	titleTextbox = (TextView) this.findViewById(R.id.titleTextbox);
	titleTextbox.setText("忘记密码");
	button1 = (Button) this.findViewById(R.id.button1);
	button1.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// The "catch" marker tells UserFindActivity this was a cancel; it ignores any result
			// containing it.
			data.putExtra("UserEndActivity", "catch");
			// Result code 0 is used for both cancel and success, so only the extra tells them
			// apart.
			setResult(0, data);
			finish();
		}});
	wanchengbutton = (Button) this.findViewById(R.id.wanchengbutton);
	wanchengbutton.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			  /*弹出加载进度栏*/  
            if(Panding())  
            {  
                progressShow = true;  
                pd = new ProgressDialog(UserEndActivity.this);            
                pd.setCanceledOnTouchOutside(false);
                // Cancelling only hides the dialog; the request thread keeps running and its reply
                // is still handled.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {  
                    @Override    
                    public void onCancel(DialogInterface dialog) {    
                        progressShow = false;    
                    }    
                    });    
                pd.setMessage("正在连接...");  
                pd.show(); 
                 
                  
	                    Thread thread = new Thread()  
	                    {  
	                        @Override  
	                        public void run()  
	                        {     
	                        	// The verification code is the one typed on the previous screen,
	                        	// forwarded through the intent.
	                        	String s=ServerHelper.YanZhengPassword(et_username.getText().toString(), et_password.getText().toString(), getIntent().getStringExtra("YanZhengMa"));
	                        	// what=1 is the only code the handler acts on; the server reply
	                        	// string travels as obj.
	                        	Message msg = mainHandler.obtainMessage(1, s);
	                    		mainHandler.sendMessage(msg);

				              
	                        }  
	                    };  
	                    thread.start();    
                }   
		}});
}

private void InitEditControl() {
	editControl = (EditTextImageViewControl) findViewById(R.id.control1);
	editControl.setHint("手机号码", "请输入新密码");
	et_username=(EditText) editControl.findViewById(R.id.et_username);
	et_password=(EditText) editControl.findViewById(R.id.et_password);
	editControl.Setet_usernameEnable(false);
}

private void InitHandler() {
	mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{   
			if(progressShow)
			{
				pd.dismiss();  
				progressShow = false;	 
			}  
			
			String str = msg.obj.toString();
			switch((msg.what))
			{ 
			 case 1:
				 // A reply with no Chinese characters counts as success; Chinese text is treated
				 // as the server's error message and shown as is.
				 if(!Validator.isContainChinese(str))
				 {
					 Toast.makeText(getApplicationContext(), "密码重置成功！", Toast.LENGTH_SHORT).show();
					 Intent data = new Intent();
					 // Number and password are joined with ",,,", e.g. number 123 and password
					 // abcdef give "123,,,abcdef".
					 data.putExtra("UserEndActivity", et_username.getText().toString()+",,,"+et_password.getText().toString());
					 setResult(0, data);
					 finish();
				 }
				 else
				 {
					 Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show() ;	
				 }
			 default:
				 break ;
				
			}
		}
	};
	
}

 
/**
 * Checks in order and shows a toast for the first failure only, returning true when both fields
 * are non-empty and the password has at least 6 characters; "12345" fails with the length message.
 */
private boolean Panding()   
{  
	String e_username = et_username.getText().toString();
	String e_password = et_password.getText().toString();
    if (e_username.length()==0)  
    {  
        Toast toast = Toast.makeText(this,"用户名不能为空",Toast.LENGTH_SHORT);  
        toast.show(); 
        return false;
    }  
    else if(e_password.length()==0)  
    {   
        Toast toast = Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT);  
        toast.show(); 
        return false;
    }  
    else if(e_password.length() <6)
    {
        Toast toast = Toast.makeText(this,"密码不能小于6位",Toast.LENGTH_SHORT);  
        toast.show(); 
        return false;
    }
    else    
    {   
        return true;  
    }  
}  
}
