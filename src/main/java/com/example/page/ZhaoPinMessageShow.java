package com.example.page;

import android.app.Activity;
import android.os.Bundle;

import com.example.cdnx.R;

public class ZhaoPinMessageShow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_pin_message_show);
	}
}
