/*
 * Shows a dialog with an editable telephone field, a confirm button and a cancel button, and
 * returns the outcome to the starting activity. Confirm returns result code 1 with the field text
 * in "TelMessage"; cancel returns code 0 with "0". When the "SetView" extra is 1, the field is
 * prefilled with the telephone held by SystemCache.GetScript() and the confirm button is relabeled
 * to call customer service.
 */
package com.example.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.cdbase.SystemCache;
import com.example.cdnx.R;

public class MessagePopupWindow2 extends Activity implements View.OnClickListener
{
	private EditText btn1;
	private Button btn2, btn_cancel;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_message_popup_window2);

		btn1 = (EditText) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		layout = (LinearLayout) findViewById(R.id.pop_layout);

		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
		});
		btn_cancel.setOnClickListener(this);
		btn2.setOnClickListener(this);
		
		InitView();
	}
	
	private void InitView()
	{
		// Extras must be present or this throws NullPointerException. Any SetView other than 1
		// keeps the layout's own text.
		int result=getIntent().getExtras().getInt("SetView");
		if(result==1)
		{
			SetBtnText(SystemCache.GetScript().KFTelphone,"拨打客服电话");
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn2:
			Intent intent2 = new Intent();
			intent2.putExtra("TelMessage", btn1.getText().toString());
			setResult(1, intent2);
			break;
		case R.id.btn_cancel:
			Intent intent3 = new Intent();
			intent3.putExtra("TelMessage", "0");
			// Code 0 equals Activity.RESULT_CANCELED, which a back press also yields, but a back
			// press returns no TelMessage extra.
			setResult(0, intent3);
			break;
		default:
			Intent intent4 = new Intent();
			intent4.putExtra("TelMessage", "0");
			setResult(0, intent4);
			break;
		}

		finish();
	}

	private void SetBtnText(String bt1, String bt2)
	{
		btn1.setText(bt1);
		btn2.setText(bt2);
	}
}
