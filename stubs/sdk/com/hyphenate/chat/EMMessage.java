/*
 * Stand-in for the Hyphenate (环信) chat SDK's message (see EMClient). Only the members the app
 * calls.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private final Type type;
	private final Direct direct;
	private final String from;
	private final EMMessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private String to;

	public EMMessage(Type type, Direct direct, String from, EMMessageBody body) {
		this.type = type;
		this.direct = direct;
		this.from = from;
		this.body = body;
	}

	/**
	 * A text message from the signed-in user to the given user.
	 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage(Type.TXT, Direct.SEND, EMClient.getInstance().getCurrentUser(),
				new EMTextMessageBody(content));
		message.to = username;
		return message;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}
