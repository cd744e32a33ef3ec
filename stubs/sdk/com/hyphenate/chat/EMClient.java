/*
 * Stand-in for the Hyphenate (环信) chat SDK's client: the served SDK is Android-native code that
 * does not load on the JVM and needs its vendor's servers. Only the members the app calls: signing
 * in and out of the chat service.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final EMClient instance = new EMClient();
	private String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	/**
	 * Signs in; an empty user name or password is refused.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(202, "invalid user or password");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		currentUser = null;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}
}
