/*
 * Replaces the height spec with a huge AT_MOST spec so the list measures every group and row at
 * full height. The value is shifted right by two because a MeasureSpec keeps its mode in the top
 * two bits.
 */
package com.example.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在ScrollView中时显示全部条目的ExpandableListView
 */
public class SheBaoExpandableListView extends ExpandableListView {

	public SheBaoExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
