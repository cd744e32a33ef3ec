/*
 * An ImageView subclass that adds nothing beyond the constructor used for XML inflation.
 */
package com.example.liaotian;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图显示控件
 */
public class EasePhotoView extends ImageView {

	public EasePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
