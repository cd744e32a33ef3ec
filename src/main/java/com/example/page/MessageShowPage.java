package com.example.page;

import android.app.Activity;
import android.os.Bundle;

import com.example.cdnx.R;

public class MessageShowPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_show_page);
	}
}
