/*
 * Shows an about screen with no title bar: onCreate inflates the layout, then InitControl makes
 * the left layout finish the activity and fills the telephone text from the KFTelphone value held
 * by SystemCache.GetScript().
 */
package com.example.cdnx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cdbase.SystemCache;

public class AboutActivity extends Activity {

	// 控件
	private RelativeLayout left_layout;
	private TextView telTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		InitControl();
	}

	private void InitControl() {
		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		telTextView = (TextView) findViewById(R.id.telTextView);

		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		
		telTextView.setText(SystemCache.GetScript().KFTelphone);
	}

}
