package com.example.controls;

import android.content.Context;
import android.widget.ImageView;

/**
 * 上传资料图片（待完成）
 */
public class ImageViewZR extends ImageView {

	public boolean isfinished = false;
	private String url;

	public ImageViewZR(Context context, String url, String attachmentId) {
		super(context);
		this.url = url;
	}

	public void setPer(float per) {
	}

	public void finish() {
		isfinished = true;
	}

	public String GetUrl() {
		return url;
	}
}
