package com.example.cdnx;

import android.app.Activity;
import android.os.Bundle;

public class GenerateOrdersAddActivity extends Activity {

	public static GenerateOrdersAddActivity script;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		script = this;
		setContentView(R.layout.activity_generate_orders_add);
	}
}
