/*
 * Draws the bar, the tick marks with month labels and two thumb circles at fixed dp offsets, and
 * maps touches to tick indices. Positions are only ever indices: tickX turns an index into a pixel
 * x, and nearestTick turns a touch x back into a clamped index. Both scale with the current width.
 * The plain setters store values without notifying anyone; only SetisBuJiao and dragging call the
 * listeners.
 */
package com.example.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 月份范围选择条：等分的刻度（刻度i位于第i格的中点），两个滑块拖动时吸附到刻度。
 * 刻度start对应起始月份，其左边为补缴月份；不允许补缴时滑块不能低于thumbStartnum。
 * 拖动中回调OnRangeBarChangeListener，松手时回调setOnRangeBarChangeListenerUp的监听。
 */
public class RangeBar extends View {

	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}

	/**
	 * The defaults put the two thumbs on the ends of a two-tick bar. tickHeight and barWeight are
	 * in dp and are scaled by density when drawn.
	 */
	private int tickCount = 2;
	private float tickHeight;
	private float barWeight;
	private int startMonth = 1;
	private int start;
	private int thumbStartnum;
	private boolean isBuJiao = true;
	/**
	 * leftIndex is not kept below rightIndex. The thumbs may cross, so drawing uses min and max,
	 * and listeners can receive a left index greater than the right.
	 */
	private int leftIndex, rightIndex = 1;
	//按下的滑块：0无，1左，2右
	private int pressed;
	private OnRangeBarChangeListener listener, listenerUp;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setTickCount(int tickCount) {
		this.tickCount = tickCount;
		invalidate();
	}

	public void setTickHeight(float tickHeight) {
		this.tickHeight = tickHeight;
		invalidate();
	}

	public void setBarWeight(float barWeight) {
		this.barWeight = barWeight;
		invalidate();
	}

	/**
	 * 刻度start显示为month月，其余刻度依次推算
	 */
	public void setStartMonth(int month, int start) {
		this.startMonth = month;
		this.start = start;
		invalidate();
	}

	public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
		leftIndex = leftThumbIndex;
		rightIndex = rightThumbIndex;
		invalidate();
	}

	public void setThumbStartnum(int num) {
		// Only stored: the thumbs are not moved or redrawn until SetisBuJiao or the next drag
		// applies it.
		thumbStartnum = num;
	}

	/**
	 * 不允许补缴时，低于thumbStartnum的滑块移到thumbStartnum
	 */
	public void SetisBuJiao(boolean isBuJiao) {
		this.isBuJiao = isBuJiao;
		// Indices are only raised, never lowered, and only the drag listener is told, not
		// listenerUp.
		if (!isBuJiao && (leftIndex < thumbStartnum || rightIndex < thumbStartnum)) {
			leftIndex = Math.max(leftIndex, thumbStartnum);
			rightIndex = Math.max(rightIndex, thumbStartnum);
			invalidate();
			if (listener != null) {
				listener.onIndexChangeListener(this, leftIndex, rightIndex);
			}
		}
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		this.listener = listener;
	}

	public void setOnRangeBarChangeListenerUp(OnRangeBarChangeListener listener) {
		this.listenerUp = listener;
	}

	private float tickX(int index) {
		// Each tick sits in the middle of one of tickCount equal cells. A width of 600 with 6
		// ticks puts tick 0 at 50 and tick 5 at 550.
		return getWidth() * (2 * index + 1) / (2f * tickCount);
	}

	private int nearestTick(float x) {
		// Flooring x into a cell index gives the nearest tick because ticks are cell centres. With
		// width 600 and 6 ticks, x 260 gives 2.6, so tick 2 at 250. Math.max(1, width) avoids
		// dividing by zero before layout. The result is clamped to tickCount - 1, and to
		// thumbStartnum when isBuJiao is false.
		int index = (int) (x * tickCount / Math.max(1, getWidth()));
		return Math.max(isBuJiao ? 0 : thumbStartnum, Math.min(tickCount - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is fixed at 56 dp unless the spec forces otherwise; the width follows the
		// spec.
		int height = (int) (56 * density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = 20 * density;
		paint.setStrokeWidth(barWeight * density);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(tickX(0), y, tickX(tickCount - 1), y, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		canvas.drawLine(tickX(Math.min(leftIndex, rightIndex)), y, tickX(Math.max(leftIndex, rightIndex)), y, paint);
		paint.setTextSize(10 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < tickCount; i++) {
			//补缴月份的刻度为橙色
			paint.setColor(i < start ? Color.rgb(0xFF, 0x98, 0x00) : Color.GRAY);
			float h = tickHeight * density / 2;
			canvas.drawLine(tickX(i), y - h, tickX(i), y + h, paint);
			// Adding 12 before the second modulo corrects Java's negative remainder for ticks left
			// of start. With startMonth 1 and start 2, tick 0 gives -2 % 12 = -2, then 10, then
			// month 11. With startMonth 3 and start 2, tick 0 shows 1.
			int month = ((startMonth - 1 + i - start) % 12 + 12) % 12 + 1;
			canvas.drawText(String.valueOf(month), tickX(i), y + h + 14 * density, paint);
		}
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		canvas.drawCircle(tickX(leftIndex), y, 9 * density, paint);
		canvas.drawCircle(tickX(rightIndex), y, 9 * density, paint);
	}

	//按下的滑块吸附到x最近的刻度，序号变了回调拖动监听
	private void moveTo(float x) {
		if (pressed == 0) {
			return;
		}
		int index = nearestTick(x);
		// The listener fires only when the index changes, so a drag that stays within one cell
		// reports nothing.
		if (index != (pressed == 1 ? leftIndex : rightIndex)) {
			if (pressed == 1) {
				leftIndex = index;
			} else {
				rightIndex = index;
			}
			invalidate();
			if (listener != null) {
				listener.onIndexChangeListener(this, leftIndex, rightIndex);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//按下离得近的滑块
			pressed = Math.abs(x - tickX(leftIndex)) <= Math.abs(x - tickX(rightIndex)) ? 1 : 2;
			// Stops a scrolling parent from taking over the drag. Returning true claims the rest
			// of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			moveTo(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// listenerUp fires on every release of a gesture that began on the bar, even if no
			// index changed. The final move, flag reset and parent release all happen before it.
			if (pressed != 0) {
				moveTo(x);
				pressed = 0;
				getParent().requestDisallowInterceptTouchEvent(false);
				if (listenerUp != null) {
					listenerUp.onIndexChangeListener(this, leftIndex, rightIndex);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
