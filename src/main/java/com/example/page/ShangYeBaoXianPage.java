/*
 * Shows a full-width image with a back area and a call button. onCreate finds the views, attaches
 * the listeners and then sizes the image from the screen width. The call button opens
 * MessagePopupWindow2, and onActivityResult dials the number the popup returns.
 */
package com.example.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.cdnx.R;
import com.example.controls.MessagePopupWindow2;

public class ShangYeBaoXianPage extends Activity {

	private RelativeLayout left_layout;
	private Button telbutton;

	private ImageView imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.shang_ye_bao_xian_page);

		InitControl();// 加载活动控件
		InitCallBack();// 加载活动回调函数
		InitView();

	}

	private void InitControl() {

		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		telbutton = (Button) findViewById(R.id.telbutton);
		imageview = (ImageView) findViewById(R.id.imageview);
	}

	// 告诉窗体各个控件监听的实现对象
	private void InitCallBack() {

		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		telbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent Popupwindow = new Intent(ShangYeBaoXianPage.this, MessagePopupWindow2.class);
				Popupwindow.putExtra("SetView", 1);
				// Uses request code 4; the result is handled by result code alone in
				// onActivityResult.
				startActivityForResult(Popupwindow, 4);
			}
		});

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void InitView() {

		// 获取屏幕分辨率
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		// getSize reports the display size in pixels, which may leave out system decorations.
		wm.getDefaultDisplay().getSize(size);
		int width = size.x;
		int height = size.y;
		// 获取屏幕分辨率

		android.view.ViewGroup.LayoutParams lp = imageview.getLayoutParams();
		// The image spans the full screen width and its height follows its content. setMaxHeight
		// caps it at five screen widths, so a 1080 px wide screen gives a 5400 px cap.
		lp.width = width;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageview.setLayoutParams(lp);
		imageview.setMaxWidth(width);
		imageview.setMaxHeight(width * 5);

	}

	/** 获取返回的数据 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String message = data.getStringExtra("TelMessage");
			switch (resultCode) {
			// Result code 1 with data dials TelMessage through ACTION_CALL; a null intent or any
			// other code does nothing.
			case 1:
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
				startActivity(intent);
				break;
			}
		}
	}

}
