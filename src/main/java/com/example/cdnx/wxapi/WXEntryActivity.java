package com.example.cdnx.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.example.cdnx.R;

public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
	}
}
