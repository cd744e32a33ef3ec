/*
 * Lets the user change their password. Panding checks the two entries on the UI thread. OnClick
 * then shows a progress dialog and calls ServerHelper.ChangedProtectedPersonPassword on a worker
 * thread, which posts the reply string to mainHandler as message 0. The handler dismisses the
 * dialog that OnClick created, so a message only arrives after that dialog exists. A reply of
 * "true" stores the new password in the SystemCache.GetScript() object, returns result 2 and
 * closes; any other reply is shown as a toast so the user can try again.
 */
package com.example.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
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

public class SetPasswordView extends Activity {

	private TextView titleTextbox;
	private Button button1,setbutton;
	private EditText edit1,edit2;

	private ProgressDialog pd;
	private Handler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the custom title layout itself
		// is filled in later by InitTitleControl.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.view_set_password);

		InitTitleControl();
		InitControl();

		// Created in onCreate, so the Handler binds to the main thread's Looper, and the worker
		// thread started in OnClick can hand its reply back to the UI through it.
		InitHandler();
	}

	/**
	 * .
	 * 初始化头部内容控件
	 */
	private void InitTitleControl() {
		getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE,R.layout.activity_childtitle);
		titleTextbox=(TextView) findViewById(R.id.titleTextbox);
		titleTextbox.setText("修改密码");
		button1=(Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing here never calls setResult, so the caller receives RESULT_CANCELED with
				// no data.
				finish();
			}
		});
	}

	/**
	 * .
	 * 初始化内容控件
	 */
	private void InitControl() {
		edit1=(EditText) findViewById(R.id.edit1);
		edit2=(EditText) findViewById(R.id.edit2);
		setbutton=(Button) findViewById(R.id.setbutton);

		//以密码形式显示输入内容
    	edit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edit2.setTransformationMethod(PasswordTransformationMethod.getInstance());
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
				// Dismisses the dialog OnClick showed before starting the worker thread; any
				// message code reaches this line, but only code 0 is acted on.
				pd.dismiss();
				if(state==0)
				{
					String message=msg.obj.toString();
					// The reply is compared literally with "true"; any other text is treated as an
					// error message for the user.
					if(message.equals("true"))
					{
						// The cache is updated only after the server accepts the change, so the
						// next Panding call compares the old-password entry against this new
						// value.
						SystemCache.GetScript().Password=edit2.getText().toString();
						Intent intent = new Intent();
						intent.putExtra("UserMessage", "0");
						// Result code 2 with UserMessage "0" goes to the caller's
						// onActivityResult.
						SetPasswordView.this.setResult(2, intent);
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
		if (Panding()) {
			pd = new ProgressDialog(this);
			// The cancel listener is empty, so cancelling the dialog with the back key only hides
			// it; the request keeps running and its reply is still handled.
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			pd.setMessage("正在设置...");
			pd.show();
			
		    // The server call runs off the UI thread because Android forbids network access on the
		    // main thread.
		    Thread thread=new Thread(){
				public void run() {
					String message=ServerHelper.ChangedProtectedPersonPassword(SystemCache.GetScript().UserId,
							edit1.getText().toString(), edit2.getText().toString());
					// The reply travels as msg.obj with what 0, the only code the handler acts on.
					Message msg=mainHandler.obtainMessage(0, message);
					mainHandler.sendMessage(msg);
				}; 
			 }; 
			 thread.start();
		}
	}
	
	/** 
     * 判断修改密码内容
     * */
    private boolean Panding()
    {
    	// Each failed check shows one toast and returns false at once, so the user sees only the
    	// first problem; true is returned only after every check and the network check pass.
    	boolean isspanding=false;
		String oldpassword=edit1.getText().toString();
		String newpassword=edit2.getText().toString();
		if(SystemCache.GetScript().IsWXLogin)
		{
			// A WeChat-login account with an empty cached password has no old password to confirm,
			// so only the new entry is checked: non-empty, at least 6 characters, IsNormalChar.
			// For example "abc12" fails the length check.
			if(SystemCache.GetScript().Password.length()<=0)
			{
				if(newpassword.length()<=0)
				{
					Toast tst=Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
				if(newpassword.length()<6)
				{
					Toast tst=Toast.makeText(this, "新密码不能少于6位", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
				if(!Validator.IsNormalChar(newpassword))
				{
					Toast tst=Toast.makeText(this, "新密码中不能含有非法字符", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
			}
			else
			{
				if(oldpassword.length()<=0)
				{
					Toast tst=Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
				if(newpassword.length()<=0)
				{
					Toast tst=Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
				// Equality is tested before length, so entering "abc" twice reports the
				// same-password message rather than the length one.
				if(oldpassword.equals(newpassword))
				{
					Toast tst=Toast.makeText(this, "新旧密码不能相同", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
				if(newpassword.length()<6)
				{
					Toast tst=Toast.makeText(this, "新密码不能少于6位", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
				// The old password is checked locally against the cached value, not by the server.
				if(!oldpassword.equals(SystemCache.GetScript().Password))
				{
					Toast tst=Toast.makeText(this, "旧密码输入不正确", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
				if(!Validator.IsNormalChar(newpassword))
				{
					Toast tst=Toast.makeText(this, "新密码中不能含有非法字符", Toast.LENGTH_SHORT);
					tst.show();
					return isspanding;
				}
			}
		}
		else
		{
			// Accounts not logged in via WeChat run the same sequence as the branch above: old
			// empty, new empty, equal, shorter than 6, old mismatch, illegal characters.
			if(oldpassword.length()<=0)
			{
				Toast tst=Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT);
				tst.show();
				return isspanding;
			}
			if(newpassword.length()<=0)
			{
				Toast tst=Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT);
				tst.show();
				return isspanding;
			}
			if(oldpassword.equals(newpassword))
			{
				Toast tst=Toast.makeText(this, "新旧密码不能相同", Toast.LENGTH_SHORT);
				tst.show();
				return isspanding;
			}
			if(newpassword.length()<6)
			{
				Toast tst=Toast.makeText(this, "新密码不能少于6位", Toast.LENGTH_SHORT);
				tst.show();
				return isspanding;
			}
			if(!oldpassword.equals(SystemCache.GetScript().Password))
			{
				Toast tst=Toast.makeText(this, "旧密码输入不正确", Toast.LENGTH_SHORT);
				tst.show();
				return isspanding;
			}
			if(!Validator.IsNormalChar(newpassword))
			{
				Toast tst=Toast.makeText(this, "新密码中不能含有非法字符", Toast.LENGTH_SHORT);
				tst.show();
				return isspanding;
			}
		}
		// Connectivity is checked last on every path, so input errors are still reported while
		// offline.
		if(!BaseHelper.isNetWorkConnected(this))
		{
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
			return isspanding;
		}
		isspanding=true;
		return isspanding;
    }
}
