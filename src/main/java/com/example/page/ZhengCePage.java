package com.example.page;

import android.app.Activity;
import android.os.Bundle;

import com.example.cdnx.R;

public class ZhengCePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zheng_ce_page);
	}
}
