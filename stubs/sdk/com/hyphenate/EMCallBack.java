/*
 * Stand-in for the Hyphenate (环信) chat SDK's callback interface: the served SDK is Android-native
 * code that does not load on the JVM and needs its vendor's servers. Only the members the app calls.
 */
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
