/*
 * Clickable, focusable RelativeLayout that inflates one ImageView and one TextView and exposes
 * setters that forward straight to those two views.
 */
package com.example.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cdnx.R;

public class ImageButtonControl extends RelativeLayout{

	private ImageView imgView;
	private TextView textView;

	public ImageButtonControl(Context context) {
		this(context, null);
	}

	public ImageButtonControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.activity_image_button_control, this, true);
		imgView=(ImageView)findViewById(R.id.imgview);
		textView=(TextView)findViewById(R.id.textview);
		this.setClickable(true);
		this.setFocusable(true);
	}
	
	//设置图片
	public void setImage(int resId)
	{
		imgView.setImageResource(resId);
	}

	/**
	 * Same effect as setImage: both set the ImageView's resource.
	 */
	public void setImgResource(int resourceID)
	{
		imgView.setImageResource(resourceID);
	}

	//设置Text
	public void setText(String restext)
	{
		textView.setText(restext);
	}
	
	//设置文本颜色
	public void setTextColor(int color)
	{
		textView.setTextColor(color);
	}
	//设置文本字体大小
	public void setTextSize(float size)
	{
		textView.setTextSize(size);
	}
}
