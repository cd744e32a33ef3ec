/*
 * Shows a two-button choice dialog as an Activity and reports the tap back to the starting
 * activity with result code 99 and a "UserMessage" extra. The extra is "1" or "2" for the two
 * buttons and "0" for cancel. The caller passes an int "SetView" extra; a value of 1 relabels the
 * buttons with the male and female options.
 */
package com.example.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.cdnx.R;

public class MessagePopupWindow extends Activity implements View.OnClickListener
{
	private Button btn1, btn2, btn_cancel;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_message_popup_window);

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		layout = (LinearLayout) findViewById(R.id.pop_layout);

		layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
		});
		btn_cancel.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn1.setOnClickListener(this);
		
		InitView();
	}
	
	private void InitView()
	{
		// getExtras() is read without a null check, so the starting Intent must carry extras. A
		// missing SetView key reads as 0 and keeps the layout's labels.
		int result=getIntent().getExtras().getInt("SetView");
		if(result==1)
		{
			SetBtnText("男","女");
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Consumes every touch that reaches the activity itself.
		return true;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn1:
			Intent intent1 = new Intent();
			intent1.putExtra("UserMessage", "1");
			setResult(99, intent1);
			break;
		case R.id.btn2:
			Intent intent2 = new Intent();
			intent2.putExtra("UserMessage", "2");
			setResult(99, intent2);
			break;
		case R.id.btn_cancel:
			Intent intent3 = new Intent();
			intent3.putExtra("UserMessage", "0");
			setResult(99, intent3);
			break;
		default:
			Intent intent4 = new Intent();
			intent4.putExtra("UserMessage", "0");
			setResult(99, intent4);
			break;
		}

		// Each branch sets a result before this call, because finish() hands the last result that
		// was set back to the caller.
		finish();
	}

	private void SetBtnText(String bt1, String bt2)
	{
		btn1.setText(bt1);
		btn2.setText(bt2);
	}

}
