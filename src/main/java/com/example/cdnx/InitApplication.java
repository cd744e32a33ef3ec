/*
 * Application object for the process. On start it records itself for getInstance, sets up the
 * image loader with default settings, and creates and registers the WeChat API object in
 * SystemCache. logout forwards to the chat client.
 */
package com.example.cdnx;

import android.app.Application;

import com.example.cdbase.SystemCache;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用入口：初始化图片加载、微信接口，负责退出聊天登录
 */
public class InitApplication extends Application {

	private static InitApplication instance;

	public static InitApplication getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SystemCache.GetScript().mWeixinAPI = WXAPIFactory.createWXAPI(this, SystemCache.GetScript().WEIXIN_APP_ID, true);
		// Registration uses the same app id that created the API object.
		SystemCache.GetScript().mWeixinAPI.registerApp(SystemCache.GetScript().WEIXIN_APP_ID);
	}

	/**
	 * 退出聊天登录
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}
}
