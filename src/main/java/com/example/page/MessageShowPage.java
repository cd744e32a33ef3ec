/*
 * Shows an article in a JavaScript-enabled WebView under a title bar. The title and the URL are
 * both taken from the Model extra, and the back area closes the page.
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
import android.widget.TextView;

import com.example.cdnx.R;

//文章详情界面：Model为"栏目名;文章网址"
public class MessageShowPage extends Activity {

	private RelativeLayout left_layout;
	private TextView title;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_show_page);

		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		title = (TextView) findViewById(R.id.title);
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
				// Returning true after loading the link here keeps navigation inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		// The limit of 2 splits only at the first semicolon, so the URL keeps any later ones:
		// "A;b;c" gives title A and URL "b;c".
		String[] model = getIntent().getStringExtra("Model").split(";", 2);
		title.setText(model[0]);
		webView.loadUrl(model[1]);
	}
}
