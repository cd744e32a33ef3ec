/*
 * Screen for editing the cached birthday. It shows the current value and lets the user pick a date
 * in a DatePickerDialog. On submit it checks the input and the network, shows a progress dialog
 * and sends the date to the server on a worker thread. The worker posts the server's reply to
 * mainHandler. On the main thread the handler dismisses the dialog. A "true" reply stores the date
 * in SystemCache and finishes with result code 6; any other reply is shown as a toast.
 */
package com.example.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;

import java.util.Calendar;

public class SetBirthdayView extends Activity {

	private TextView titleTextbox;
	private Button button1,setbutton,text2;

	private ProgressDialog pd;
	private Handler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView. The title layout itself is
		// applied afterwards, in InitTitleControl.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.view_set_birthday);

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
		titleTextbox.setText("设置生日");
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

		// When no birthday is cached, the button keeps its own text.
		if(SystemCache.GetScript().Birthday.length()>0)
		{
			text2.setText(SystemCache.GetScript().Birthday);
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
				// The worker thread only ever sends what 0. The progress dialog is dismissed
				// before the reply is read.
				int state=msg.what;
				pd.dismiss();
				if(state==0)
				{
					String message=msg.obj.toString();
					if(message.equals("true"))
					{
						// The cache changes only after the server accepted the date, so it holds
						// the value the server confirmed.
						SystemCache.GetScript().Birthday=text2.getText().toString();
						Intent intent = new Intent();
						intent.putExtra("UserMessage", "0");
						SetBirthdayView.this.setResult(6, intent);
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
		switch (view.getId()) {
		case R.id.text2:
			//选择日期，从已选的生日开始
			Calendar c=Calendar.getInstance();
			String[] ymd=text2.getText().toString().split("-");
			if(ymd.length==3)
			{
				// Calendar months are zero-based: "1990-05-07" sets year 1990, month 4, day 7.
				// Text that does not split into three parts leaves the picker on today.
				c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1])-1, Integer.parseInt(ymd[2]));
			}
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month is zero-based as well, so 1990, 4, 7 is written back as
					// "1990-05-07", the same form the split above reads.
					text2.setText(String.format("%04d-%02d-%02d", year, month+1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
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

				// The server call runs off the main thread. Its reply string reaches mainHandler
				// as msg.obj, with what 0.
				Thread thread=new Thread(){
					public void run() {
						String message=ServerHelper.ChangedProtectedPersonBirthday(SystemCache.GetScript().UserId,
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

	/**
	 * Returns true only when a date is set and the network is connected. It shows a toast for the
	 * first check that fails.
	 */
	private boolean Panding() {
		boolean isspanding=false;
		String text=text2.getText().toString();
		if(text.length()==0)
		{
			Toast tst=Toast.makeText(this, "生日不能为空", Toast.LENGTH_SHORT);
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
}
