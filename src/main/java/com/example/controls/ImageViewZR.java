/*
 * Keeps the image URL and a clamped progress value. setPer and finish each schedule a redraw with
 * postInvalidate, which may be called off the UI thread. onDraw paints the mask and label only
 * until finish is called.
 */
package com.example.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * 上传资料图片：加载中在图片上盖一层半透明遮罩，未加载的部分随进度从下往上退去，并显示百分比
 */
public class ImageViewZR extends ImageView {

	public boolean isfinished = false;
	private String url;
	private float per = 0f;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewZR(Context context, String url, String attachmentId) {
		super(context);
		this.url = url;
	}

	//加载进度，0~1
	public void setPer(float per) {
		this.per = Math.max(0f, Math.min(1f, per));
		postInvalidate();
	}

	//加载结束（成功、失败或取消），去掉遮罩
	public void finish() {
		isfinished = true;
		postInvalidate();
	}

	public String GetUrl() {
		return url;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isfinished) {
			return;
		}
		int w = getWidth(), h = getHeight();
		paint.setColor(0x88000000);
		// The mask covers the top (1 - per) of the height. For example, per 0.25 on a 200 px view
		// leaves a 150 px mask and the label 25%.
		canvas.drawRect(0, 0, w, h * (1f - per), paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(Math.max(12, w / 6));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText((int) (per * 100) + "%", w / 2f, h / 2f, paint);
	}
}
