/*
 * Stand-in for the Hyphenate (环信) chat SDK's chat manager (see EMClient). Only the members the app
 * calls: the signed-in user's conversations, one per other user, keeping the messages sent.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	/**
	 * The conversation with that user, created empty when there is none yet.
	 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).add(message);
	}
}
