/*
 * Like the article page but without a title text, this page loads the URL from the ZhaoPinPage
 * extra into a JavaScript-enabled WebView and closes on the back area.
 */
package com.example.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.example.cdnx.R;

//招聘详情界面：ZhaoPinPage为文章网址
public class ZhaoPinMessageShow extends Activity {

	private RelativeLayout left_layout;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhao_pin_message_show);

		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		webView = (WebView) findViewById(R.id.webView);

		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在WebView内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true marks the link as handled here, so it is not passed on to another
				// app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.loadUrl(getIntent().getStringExtra("ZhaoPinPage"));
	}
}
