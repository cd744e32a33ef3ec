/*
 * A TextView subclass that adds nothing beyond the constructor used for XML inflation.
 */
package com.example.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表中的文字控件
 */
public class AutoSplitTextView extends TextView {

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
