/*
 * Builds the dialog's buttons from a single "ButtonWindow" string extra and finishes as soon as
 * any button is tapped. Each tap returns the result code encoded at the front of that string.
 */
package com.example.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.cdnx.R;

/**
 * Builds one button per label, and any tap returns resultCode. A label button returns its text in
 * "ButtonWindow", and cancel returns "catch".
 */
public class MessagePopupWindow3 extends Activity
{
	private LinearLayout pop_layout;
	private Button btn_cancel;

	private int resultCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_message_popup_window3);

		InitControl();
		InitButton();
	}

	private void InitControl()
	{	
		//返回按钮
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent3 = new Intent();
				intent3.putExtra("ButtonWindow", "catch");
				// Reads resultCode at tap time, so it sees the value that InitButton parses after
				// this listener is attached.
				setResult(resultCode, intent3);
				finish();
				
			}
		});
		
		pop_layout=(LinearLayout)findViewById(R.id.pop_layout);
	}

	private void InitButton()
	{
		String msg=getIntent().getExtras().getString("ButtonWindow");
		// The first character must be a digit and becomes the result code; the rest is the label
		// list. For "3Yes,No" the code is 3 and two buttons read Yes and No. An empty rest still
		// yields one blank button, and a non-digit first character throws NumberFormatException.
		resultCode=Integer.parseInt(msg.substring(0, 1));
		
		msg=msg.substring(1, msg.length());
		String []msgList=msg.split(",");
		
		for(int i=0;i<msgList.length;i++)
		{
			final Button btn=new Button(this);
			btn.setText(msgList[i]);
			
			btn.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent3 = new Intent();
					// getText() returns a CharSequence, so the extra is stored through the
					// CharSequence overload of putExtra.
					intent3.putExtra("ButtonWindow", btn.getText());
					setResult(resultCode, intent3);
					finish();
					
				}
			});
			
			pop_layout.addView(btn);
		}
	}

}
