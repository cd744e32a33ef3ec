/*
 * Lets the user set their sex through a choice screen and save it to the server. Tapping text2
 * opens MessagePopupWindow, and its reply in onActivityResult writes the chosen label onto text2.
 * Tapping setbutton runs Panding, then sends text2's text through
 * ServerHelper.ChangedProtectedPersonSex on a worker thread. The reply comes back to mainHandler
 * as message 0. On "true" the sex is cached, result 5 is returned and the screen closes; other
 * replies are toasted.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.example.controls.MessagePopupWindow;

public class SetSexView extends Activity {

	private TextView titleTextbox;
	private Button button1,setbutton,text2;

	private ProgressDialog pd;
	private Handler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.view_set_sex);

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
		titleTextbox.setText("设置性别");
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
		text2=(Button) findViewById(R.id.text2);
		setbutton=(Button) findViewById(R.id.setbutton);

		// Prefills the button from the cache only when a sex is already stored; otherwise the
		// layout's own text stays.
		if(SystemCache.GetScript().Sex.length()>0)
		{
		  text2.setText(SystemCache.GetScript().Sex);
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
				// Dismisses the dialog created in OnClick's setbutton branch, the only place a
				// message is sent from.
				pd.dismiss();
				if(state==0)
				{
					String message=msg.obj.toString();
					if(message.equals("true"))
					{
						Intent intent = new Intent();
				        intent.putExtra("UserMessage" ,"0");
				        // Result code 5 with UserMessage "0" is set before finish so the caller
				        // receives it.
				        SetSexView.this.setResult(5, intent);
						
						// The cached value is taken from the button text that was just sent.
						SystemCache.GetScript().Sex=text2.getText().toString();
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
		// One handler serves both buttons, chosen by view id; other ids do nothing.
		switch (view.getId()) {
		case R.id.text2:
			Intent intent = new Intent(this, MessagePopupWindow.class);	
			intent.putExtra("SetView", 1);
			// The request code 4 is not checked in onActivityResult, which branches on resultCode
			// only.
			startActivityForResult(intent, 4);	
			break;
		case R.id.setbutton:
			if (Panding()) {
				pd = new ProgressDialog(this);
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
						String message=ServerHelper.ChangedProtectedPersonSex(SystemCache.GetScript().UserId,
								text2.getText().toString());
						Message msg=mainHandler.obtainMessage(0, message);
						mainHandler.sendMessage(msg);
					}; 
				 }; 
				 thread.start();
			}
			break;

		default:
			break;
		}
	}

	private boolean Panding() {
		// Empty text blocks with a toast; the network is checked only once text is present.
		boolean isspanding=false;
		String text=text2.getText().toString();
		if(text.length()==0)
		{
			Toast tst=Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT);
			tst.show();
		}
		else if(!BaseHelper.isNetWorkConnected(this))
		{
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
		else
		{
			isspanding=true;
		}
		return isspanding;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {// 为空表明非正常返回
			String message = data.getStringExtra("UserMessage");
			// Only result code 99 from the popup is handled; any other code leaves text2
			// unchanged.
			switch (resultCode) {
			case 99:
				// Integer.parseInt throws NumberFormatException if UserMessage is missing or not a
				// number.
				int retnum=Integer.parseInt(message);
				// Only the values 1 and 2 set a label; any other number leaves the current text.
				if(retnum == 1)
				{
					text2.setText("男");
				}
				if(retnum == 2)
				{
					text2.setText("女");
				}
				break;
			default:
				break;
			}
		}
	}
}
