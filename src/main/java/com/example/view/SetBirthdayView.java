package com.example.view;

import android.app.Activity;
import android.os.Bundle;

import com.example.cdnx.R;

public class SetBirthdayView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_set_birthday);
	}
}
