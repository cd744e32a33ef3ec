/*
 * Sets the user's promo code, in a mode chosen by the caller through the boolean extra
 * SetTuiGuang. When the extra is true, text2 is editable. OnClick then checks it with Panding,
 * shows a progress dialog and sends it through ServerHelper.ChangedProtectedPersonSpreadID on a
 * worker thread. The reply arrives at mainHandler as message 0, and "true" returns result 7
 * carrying the code. When the extra is false the field is locked, and OnClick returns result 7
 * with an empty UserMessage without any request.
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

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.cdnx.R;

public class SetTuiGuangView extends Activity {

	private TextView titleTextbox;
	private Button button1,setbutton;
	private EditText text2;

	private ProgressDialog pd;
	private Handler mainHandler;
	
	private boolean IsSet;
	private boolean progressShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.view_set_tui_guang);
		
		// getExtras() is null if the intent carries no extras at all; a missing key makes
		// getBoolean return false, which gives the read-only mode.
		IsSet=getIntent().getExtras().getBoolean("SetTuiGuang");
		
		InitTitleControl();
		InitControl();

		InitHandler();
	}

	/**
	 * .
	 * 初始化头部内容控件
	 */
	private void InitTitleControl() {
		getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE,R.layout.activity_childtitle);
		titleTextbox=(TextView) findViewById(R.id.titleTextbox);
		titleTextbox.setText("设置推广码");
		button1=(Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * .
	 * 初始化内容控件
	 */
	private void InitControl() {
		text2=(EditText) findViewById(R.id.text2);
		setbutton=(Button) findViewById(R.id.setbutton);
		
		// Editable only in set mode.
		text2.setEnabled(IsSet);
		if(!IsSet)
		{
			// The fixed text is only for display; in this mode OnClick never sends it.
			text2.setText("已设置");
		}
	}

	/**
	 * .
	 * 初始化主线程消息处理函数
	 */
	private void InitHandler() {
		mainHandler=new Handler() {
			public void handleMessage(android.os.Message msg) 
			{
				int state=msg.what;
				// Dismisses the dialog from OnClick's set-mode branch, which is the only sender of
				// messages.
				pd.dismiss();
				if(state==0)
				{
					String message=msg.obj.toString();
					if(message.equals("true"))
					{
						Intent intent = new Intent();
				        // The caller receives the code just saved; the read-only path sends an
				        // empty string instead, which lets the caller tell the two cases apart.
				        intent.putExtra("UserMessage", text2.getText().toString());
				        SetTuiGuangView.this.setResult(7, intent);
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
					}
				}
			};
		};
	}

	//点击事件
	public void OnClick(View view)
	{
		if(IsSet)
		{
			if (Panding()) {
				progressShow=true;
				pd = new ProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling with the back key hides the dialog only; the request
						// continues and its reply is still handled.
						progressShow=false;
					}
				});
				pd.setMessage("正在设置...");
				pd.show();
				
			 	Thread thread=new Thread(){
					public void run() {
						String message=ServerHelper.ChangedProtectedPersonSpreadID(SystemCache.GetScript().UserId,
								text2.getText().toString());
						Message msg=mainHandler.obtainMessage(0, message);
						mainHandler.sendMessage(msg);
					}; 
				 }; 
				 thread.start();
		 	}
		}
		else
		{
			// Read-only mode returns at once with the same result code and an empty message, and
			// no server call.
			Intent intent = new Intent();
	        intent.putExtra("UserMessage", "");
	        setResult(7, intent);
			finish();
		}
	}

	private boolean Panding() {
		boolean isspanding=false;
		String text=text2.getText().toString();
		// Empty input is rejected first, then text failing Validator.IsNormalChar; only input that
		// passes both returns true.
		if(text.length()==0)
		{
			Toast tst=Toast.makeText(this, "推广码不能为空", Toast.LENGTH_SHORT);
			tst.show();
		}
		else if(!Validator.IsNormalChar(text))
		{
			Toast tst=Toast.makeText(this, "不允许存在非法字符", Toast.LENGTH_SHORT);
			tst.show();
		}
		else
		{
			isspanding=true;
		}
		return isspanding;
	}
}
