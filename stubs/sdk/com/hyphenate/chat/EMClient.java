/*
 * Stand-in for the Hyphenate (环信) chat SDK's client: the served SDK is Android-native code that
 * does not load on the JVM and needs its vendor's servers. Only the members the app calls: signing
 * in and out of the chat service, and the signed-in user's chat manager.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {

	private static final EMClient instance = new EMClient();
	private String currentUser;
	private final Map<String, EMChatManager> chatManagers = new HashMap<String, EMChatManager>();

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

	/**
	 * The chat manager of the signed-in user: each user has their own conversations.
	 */
	public synchronized EMChatManager chatManager() {
		EMChatManager manager = chatManagers.get(currentUser);
		if (manager == null) {
			manager = new EMChatManager();
			chatManagers.put(currentUser, manager);
		}
		return manager;
	}

	public String getCurrentUser() {
		return currentUser;
	}
}
