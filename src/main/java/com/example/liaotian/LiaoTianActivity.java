package com.example.liaotian;

import android.app.Activity;
import android.os.Bundle;

import com.example.cdnx.R;

public class LiaoTianActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liao_tian);
	}
}
