/*
 * Registration screen: EditTextImageViewControl calls back here to request a verification code,
 * and the register button validates input and then registers. ServerHelper calls run on new
 * background threads and post their string reply to mainHandler: what 0 for registration, 1 for
 * the code request, 2 for local error text. This keeps all toasts and result handling on the UI
 * thread. A successful registration returns result code 0 with phone and password, the alternate
 * login path returns result code 1, and the login button just closes the screen.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callback.ButtonCallBack;
import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.controls.EditTextImageViewControl;

public class UserRegisteredActivity extends Activity  implements ButtonCallBack{
	private EditTextImageViewControl editControl;
	private Handler mainHandler;
	private ProgressDialog pd;
	private static final String TAG="UserRegisteredActivity";
	private EditText et_username; 
	private EditText et_password;
	private EditText et_tuiguang;
	private EditText et_yanzhengma;
	
	private TextView titleTextbox;
	/**
	 * Last code-request reply that held no Chinese text; Panding refuses to register while this is
	 * still null.
	 */
	private String YanZhengMa;
	
	//显示注册按钮
	private boolean isshowzhuceButton;
	/**
	 * True while the registration ProgressDialog is up; cleared by the handler or by cancelling,
	 * so the dialog is dismissed at most once.
	 */
	private boolean progressShow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_registered);
		
		// mainHandler is created last, but the callbacks that use it only fire on clicks after
		// onCreate returns.
		InitModel();

		InitTitleControl();
		
		InitEditControl();
		
		InitHandler();
	}
	
	private void InitModel() {
		isshowzhuceButton=false;
	}
	
	private void InitTitleControl() {
		// setFeatureInt works here because FEATURE_CUSTOM_TITLE was requested before
		// setContentView in onCreate.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.activity_childtitlenoreturnbutton);
		// 手工给titleTextbox赋值
		titleTextbox = (TextView) findViewById(R.id.titleTextbox);
		titleTextbox.setText("注册");
	}
	
	private void InitEditControl() {
		editControl = (EditTextImageViewControl)findViewById(R.id.control1);
		editControl.setHint("请输入手机号码","请输入密码");
		// Phone, password and code fields live inside the composite control, so they are looked up
		// from it; the referral field is in the activity layout.
		this.et_username = (EditText) editControl.findViewById(R.id.et_username);
		this.et_password = (EditText) editControl.findViewById(R.id.et_password);//获取输入的密码
		this.et_yanzhengma = (EditText)editControl.findViewById(R.id.et_yanzhengma);
		this.et_tuiguang = (EditText) findViewById(R.id.et_tuiguang);
		
		// The control reports code-button clicks and phone validation errors back through
		// ButtonCallBack.
		editControl.setMyCallBack(this);
	}
	
	private void InitHandler() {
		// Created on the UI thread in onCreate, so handleMessage runs there; obj must never be
		// null because toString is called on it.
		mainHandler=new Handler(){
			public void handleMessage(Message msg){				
				String message = msg.obj.toString();
				int num = msg.what;
				// Every reply closes the progress dialog first, including code replies and local
				// errors.
				if(progressShow) {
					pd.dismiss();
					progressShow=false;
				}
				switch(num) {
				case 0:
					//这个是注册
					if(!Validator.isContainChinese(message))
					{
						// The quote-stripped reply false means failure; any other non-Chinese
						// reply counts as success.
						if(message.equals("false"))
						{
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "注册成功!", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent();
							//设置返回数据
							intent.putExtra("UserRegistered",et_username.getText().toString()+",,,"+et_password.getText().toString());
							//设置返回数据
							UserRegisteredActivity.this.setResult(0, intent);
							//关闭Activity
							UserRegisteredActivity.this.finish();
						}
					} else {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					//这个是验证码获取
					if(!Validator.isContainChinese(message)) {
						// Stored so Panding can see that a code reply has arrived.
						YanZhengMa=message;
					} else {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
                    //这里是用来显示异常的
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void ButtonOnClick() {
        //第一步，验证电话和是否已经注册过
		Thread thread=new Thread(){
			public void run(){
				String message=ServerHelper.YanZhengRegistered(et_username.getText().toString());
				//向UI线程发送消息
				Message msg=mainHandler.obtainMessage(1,message);
				mainHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	@Override
	public void ErrorOnClick(String message) {
		// what 2 only toasts the text; the control's empty or invalid phone messages arrive here.
		Message msg=mainHandler.obtainMessage(2,message);
		mainHandler.sendMessage(msg);
	}
	
	//响应按钮点击的事件
	public void ButtonOnclick(View v)
	{
		switch(v.getId())
		{
		case R.id.zhucebutton:
			// The first press only reveals the code rows; later presses validate and register.
			if(!isshowzhuceButton) {
				editControl.setLayoutParams(true);
				isshowzhuceButton=true;
			} else {
				if (Panding()) {
					registered();
				}
			}
			break;
		case R.id.weixinbutton:
			loginWithWeixin();
			break;
		case R.id.denglubutton:
			finish();
			break;
		}
	}

	private void loginWithWeixin() {
		// A missing mWeixinAPI object or an uninstalled app both stop here with a toast.
		if (SystemCache.GetScript().mWeixinAPI == null || !SystemCache.GetScript().mWeixinAPI.isWXAppInstalled())
		{
			Toast.makeText(this, "安装微信后才可以使用微信登陆", Toast.LENGTH_SHORT).show();
			return;
		}
		
		///设置返回数据
		Intent intent = new Intent();
		// Result code 1 with an empty extra separates this path from a successful registration,
		// which uses code 0.
		intent.putExtra("UserRegistered","");
		UserRegisteredActivity.this.setResult(1, intent);
		this.finish();
	}
	
	private boolean Panding(){
	    boolean isgoon=false;
		String username = et_username.getText().toString();
		String pwd = et_password.getText().toString();
		String yanzhengma = et_yanzhengma.getText().toString();
		// Checks run in order and only the first failure is toasted: empty phone, empty password,
		// password under 6 characters, bad phone format, empty code, no code reply yet, no
		// network.
		if (username.length()==0) {
			Toast tst = Toast.makeText(UserRegisteredActivity.this, "电话不能为空",
					Toast.LENGTH_SHORT);
			tst.show();
		}
		else if (pwd.length()==0) {
			Toast tst = Toast.makeText(UserRegisteredActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT);
			tst.show();
		}
		else if (pwd.length()<6) {
			Toast tst = Toast.makeText(UserRegisteredActivity.this, "密码不能少于6位",
					Toast.LENGTH_SHORT);
			tst.show();
		}
		else if (!Validator.IsMobile(username)) {
			Toast tst = Toast.makeText(UserRegisteredActivity.this, "电话号输入不合法",
					Toast.LENGTH_SHORT);
			tst.show();
		}
		else if (yanzhengma.length()==0) {
			Toast tst = Toast.makeText(UserRegisteredActivity.this, "请输入验证码",
					Toast.LENGTH_SHORT);
			tst.show();
		}
		else if (YanZhengMa == null) {
			Toast tst = Toast.makeText(UserRegisteredActivity.this, "验证码输入错误",
					Toast.LENGTH_SHORT);
			tst.show();
		}
		else if(!BaseHelper.isNetWorkConnected(this)) {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
		else
		{
			isgoon=true;
		}
		return isgoon;
	}
	
	private void registered(){
		// Set before the dialog is shown so the handler knows it has to dismiss it.
		progressShow=true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d(TAG, "EMClient.getInstance().onCancel");				
				
				// Cancelling, e.g. with the back key, clears the flag so the handler skips
				// dismiss.
				progressShow = false;
			}
		});
		pd.setMessage("正在注册...");
		pd.show();
		
		
		//启动线程去注册
		Thread thread=new Thread(){
			public void run(){
				// The reply is posted as what 0, the handler's registration branch.
				String message=ServerRegistered();
				//向UI线程发送消息
				Message msg=mainHandler.obtainMessage(0,message);
				mainHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	//进行注册的函数
	private String ServerRegistered(){
		String username = et_username.getText().toString();
		String pwd = et_password.getText().toString();
		String tuiguang=et_tuiguang.getText().toString();
		String temp;
		//发送网络请求，并且等待返回数据
		temp= ServerHelper.ServerRegistered(username,pwd,tuiguang,et_yanzhengma.getText().toString()).replace("\"", "");
        return temp;
	}

}
