package com.example.rangebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 月份范围选择条（待完成）
 */
public class RangeBar extends View {

	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTickCount(int tickCount) {
	}

	public void setTickHeight(float tickHeight) {
	}

	public void setBarWeight(float barWeight) {
	}

	public void setStartMonth(int month, int start) {
	}

	public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
	}

	public void setThumbStrartnum(int num) {
	}

	public void SetisBuJiao(boolean isBuJiao) {
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
	}

	public void setOnRangeBarChangeListenerUp(OnRangeBarChangeListener listener) {
	}
}
