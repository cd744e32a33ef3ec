/*
 * Changes the user's phone number in two steps. First, yanzhengmabutton checks the number with
 * Panding2, starts a 60-second countdown that locks the button, and asks
 * ServerHelper.YanZhengChanged for a code on a worker thread. That reply arrives at mainHandler as
 * message 1 and is kept in YanZhengMa. Second, OnClick requires that reply, shows a progress
 * dialog and sends the number and typed code through ChangedProtectedPersonTelphone as message 0.
 * On "true" the number is cached, result 3 is returned and the screen closes.
 */
package com.example.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class SetTelPhoneView extends Activity {

	private TextView titleTextbox;
	private Button button1,setbutton,yanzhengmabutton;
	private EditText edit1,edit2;

	private ProgressDialog pd;
	private Handler mainHandler;
	/**
	 * True only while OnClick's dialog is showing; the handler also receives code-request replies
	 * that have no dialog, so it dismisses only when this is set.
	 */
	private boolean progressShow;
	
	/** 验证码短信已发出时为服务器的回复（验证码由服务器核对） */
	private String YanZhengMa;
	/** 获取验证码倒计时 */
	private TimeCount counttime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.view_set_tel_phone);

		InitTitleControl();
		InitControl();
		InitButtonClick();
		
		InitHandler();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from touching the button after the
		// activity is gone; counttime is always created during onCreate, so it is set here.
		counttime.cancel();
		super.onDestroy();
	}

	/**
	 * .
	 * 初始化头部内容控件
	 */
	private void InitTitleControl() {
		getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE,R.layout.activity_childtitle);
		titleTextbox=(TextView) findViewById(R.id.titleTextbox);
		titleTextbox.setText("更换手机号");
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
		edit1=(EditText) findViewById(R.id.edit1);
		edit2=(EditText) findViewById(R.id.edit2);
		setbutton=(Button) findViewById(R.id.setbutton);
	}
	
	/** 
     * 初始化按钮事件  获取验证码
     * */
    private void InitButtonClick()
    {
    	// 60000 ms in total with a tick every 1000 ms.
    	counttime=new TimeCount(60000,1000);
		
    	yanzhengmabutton=(Button) findViewById(R.id.yanzhengmabutton);
    	yanzhengmabutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(Panding2())
				{
					// The countdown starts before the request, so the button stays locked for the
					// full period whatever the server replies.
					counttime.start();
					Thread thread=new Thread(){
						public void run() {
							String message=ServerHelper.YanZhengChanged(edit1.getText().toString());
							// Code 1 keeps this reply apart from the code-0 reply of the final
							// submit.
							Message msg=mainHandler.obtainMessage(1, message);
							mainHandler.sendMessage(msg);
						}; 
					 };
					 thread.start();
				}
			}
		});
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
				if(progressShow)
				{
					pd.dismiss();
					progressShow=false;
				}
				if(state==0)
				{
					String message=msg.obj.toString();
					if(message.equals("true"))
					{
						// The new number is read from edit1 when the reply arrives and cached only
						// on success.
						SystemCache.GetScript().TelPhone=edit1.getText().toString();
						Intent intent = new Intent();
						intent.putExtra("UserMessage", "0");
						// Result code 3 with UserMessage "0" goes back to the caller.
						SetTelPhoneView.this.setResult(3, intent);
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
					}
				}
				if(state==1)
				{
					String message=msg.obj.toString();
					// A reply for which Validator.isContainChinese is false is stored as the code
					// reply; otherwise the reply is an error text and is toasted.
					if(!Validator.isContainChinese(message))
					{
						YanZhengMa=message;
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
			// The flag is set before the dialog shows, so the reply handler knows to dismiss it.
			progressShow=true;
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			pd.setMessage("正在设置...");
			pd.show();
			
		    Thread thread=new Thread(){
				public void run() {
					String message=ServerHelper.ChangedProtectedPersonTelphone(SystemCache.GetScript().UserId,
							edit1.getText().toString(), edit2.getText().toString());
					Message msg=mainHandler.obtainMessage(0, message);
					mainHandler.sendMessage(msg);
				}; 
			 }; 
			 thread.start();
		}
	}
	
	/** 
     * 判断手机号和验证码
     * */
	private boolean Panding()
    {
    	boolean isspanding=false;
		String telphone=edit1.getText().toString();
		String yanzhengma=edit2.getText().toString();
		if(telphone.length()<=0)
		{
			Toast tst=Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT);
			tst.show();
			return isspanding;
		}
		if(yanzhengma.length()<=0)
		{
			Toast tst=Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT);
			tst.show();
			return isspanding;
		}
		// YanZhengMa is set only by an accepted message-1 reply. The check therefore needs a code
		// to have been requested and answered; the typed code goes to the server in OnClick.
		if(YanZhengMa == null)
		{
			Toast tst=Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT);
			tst.show();
			return isspanding;
		}
		isspanding=true;
		return isspanding;
    }

	/** 
     * 判断电话号码是否合格
     * */
    private boolean Panding2()
    {
		boolean isspanding=false;
		String strPhone=edit1.getText().toString();
		if(strPhone.length()<=0)
		{
			Toast tst=Toast.makeText(this, "电话号不能为空", Toast.LENGTH_SHORT);
			tst.show();
			return isspanding;
		}
		if(!Validator.IsMobile(strPhone))
		{
			Toast tst=Toast.makeText(this, "电话号输入不合法", Toast.LENGTH_SHORT);
			tst.show();
			return isspanding;
		}
		// Re-entering the number already in the cache is rejected before any request is sent.
		if(strPhone.equals(SystemCache.GetScript().TelPhone))
		{
			Toast tst=Toast.makeText(this, "电话号码相同", Toast.LENGTH_SHORT);
			tst.show();
			return isspanding;
		}
		if(!BaseHelper.isNetWorkConnected(this))
		{
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
			return isspanding;
		}
    	return true;
    }
    
	/**
	 * Drives yanzhengmabutton: each tick disables it and shows the seconds left; finishing
	 * restores its label and re-enables it.
	 */
	class TimeCount extends CountDownTimer {     
        public TimeCount(long millisInFuture, long countDownInterval) 
        {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔   
        }     
        @Override     
        public void onFinish() {//计时完毕时触发   
        	yanzhengmabutton.setText("获取验证码");
        	yanzhengmabutton.setClickable(true);
        }     
        @Override     
        public void onTick(long millisUntilFinished)
        {//计时过程显示   
        	yanzhengmabutton.setClickable(false);
        	// Integer division drops the fraction, e.g. 45500 ms left shows "45s".
        	yanzhengmabutton.setText(millisUntilFinished /1000+"s");  
        }    
    }
}
