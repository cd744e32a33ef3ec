/*
 * Blocks paging gestures while noScroll is set by returning false from both touch hooks. Page
 * changes made from code with setCurrentItem still work.
 */
package com.example.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * noScroll为true时不响应滑动，只能由代码切换页面
 */
public class NoScrollViewPager extends ViewPager {

	public boolean noScroll = false;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return !noScroll && super.onTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// The short-circuit skips the pager's own handling entirely. Not intercepting leaves the
		// touches to the child pages.
		return !noScroll && super.onInterceptTouchEvent(arg0);
	}
}
