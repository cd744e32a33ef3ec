/*
 * A clickable, focusable row that inflates its own layout and shows two text labels above a
 * divider line. SetTextTitle fills both labels, and CloseLine hides the divider by setting its
 * height to 0.
 */
package com.example.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cdnx.R;

public class UserItemsButton extends RelativeLayout
{
	private TextView text1;
	private TextView text2;
	private RelativeLayout line1;

	/**
	 * Created in code: inflates and binds the child views as the attrs constructor does.
	 */
	public UserItemsButton(Context context)
	{
		this(context, null);
	}

	public UserItemsButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// With attachToRoot set to true, the inflated children are added under this view.
		// InitControl must run after this call so that findViewById can find them.
		LayoutInflater.from(context).inflate(R.layout.control_user_items_button, this, true);
		InitControl();

		this.setClickable(true);
		this.setFocusable(true);
	}

	private void InitControl()
	{
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		line1 = (RelativeLayout) findViewById(R.id.line1);
	}

	public void SetTextTitle(String tx1, String tx2)
	{
		text1.setText(tx1);
		text2.setText(tx2);
	}
	
	public void CloseLine()
	{
		// The cast requires line1's parent in the layout to be a LinearLayout, or this throws
		// ClassCastException.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) line1.getLayoutParams();
		param.height = 0;
		line1.setLayoutParams(param);
	}
}
