/*
 * Stand-in for the Hyphenate (环信) chat SDK's message body (see EMClient).
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
