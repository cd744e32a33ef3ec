/*
 * Keeps login settings in a private SharedPreferences file and returns them as one string. Account
 * login writes type "1", the WeChat-ID login writes type "2", and both set auto to "true".
 * StopAuto only sets auto to "false", so saved credentials stay in the file. ReturnLoginMessage
 * joins the stored fields with ";".
 */
package com.example.cdbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 自动登录类
 */
public class AutoLoginClass {

	private Context ct;

	private static final String fileName = "cdnxfile";
	private SharedPreferences share;

	public AutoLoginClass(Context cts) {
		this.ct = cts;
		InitControl();
	}

	private void InitControl() {
		this.share = this.ct.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);

	}
	
	/**
	 * 自动接口
	 */
	public void SetAutoLogin(String username,String password)
	{
		//将登录名密码写入配置文件
		SharedPreferences.Editor ed = this.share.edit();
		ed.putString("username", username);
		ed.putString("password", password);
		ed.putString("auto", "true");
		ed.putString("type", "1");
		
		// commit writes to the file synchronously before returning, so a later ReturnLoginMessage
		// sees the new values.
		ed.commit();
	}
	
	/**
	 * 微信自动登录接口
	 * @param WeiChatID
	 */
	public void SetWeiAutoLogin(String WeiChatID)
	{
		//将微信ID写入配置文件
		SharedPreferences.Editor ed = this.share.edit();
		ed.putString("weichatid", WeiChatID);
		ed.putString("auto", "true");
		ed.putString("type", "2");

		ed.commit();
	}
	
	/**
	 * 关闭自动登录
	 */
	public void StopAuto() {
		SharedPreferences.Editor ed = this.share.edit();
		ed.putString("auto", "false");
		ed.commit();
	}
	/**
	 * 返回用户登录信息 0:type,1:auto,2:username,3:password,4:weichatid
	 */
	public String ReturnLoginMessage() {
		String returnmessage = "";
		// A key never written reads as the text "null", so before any setter runs the result is
		// "null;null;null;null;null".
		returnmessage = this.share.getString("type", "null") + ";"
				+ this.share.getString("auto", "null") + ";"
				+ this.share.getString("username", "null") + ";"
				+ this.share.getString("password", "null") + ";"
				+ this.share.getString("weichatid", "null");

		return returnmessage;
	}
	
}
