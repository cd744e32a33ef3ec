package com.example.cdnx;

import android.app.Activity;
import android.os.Bundle;

public class ProtectedDingDanMessageActivity extends Activity {

	public static ProtectedDingDanMessageActivity script;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		script = this;
		setContentView(R.layout.activity_protected_ding_dan_message);
	}
}
