/*
 * Activity whose onCreate only runs the base activity setup; its map helpers and nested broadcast
 * receiver have empty bodies.
 */
package com.example.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.liaotian.EaseBaseActivity;

public class EaseBaiduMapActivity extends EaseBaseActivity {
	/**
	 * Declared but never assigned here.
	 */
	private BaiduSDKReceiver mBaiduReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void showMapWithLocationClient() {
	}

	private void showMap(double latitude, double longtitude, String address) {
	}

	public class BaiduSDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
		}
	}

}
