/*
 * Stand-in for the Hyphenate (环信) chat SDK's text message body (see EMClient).
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
