/*
 * Static Android helpers that check network connectivity and external storage state, build short
 * preview text for chat messages by message type, and read the class name of the foreground
 * activity. All of them read system services or the message passed in and keep no state.
 */
package com.example.cdbase;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

public class CommonUtils {
	private static final String TAG = "CommonUtils";
	
	/**
	 * 检测网络是否连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// getActiveNetworkInfo gives null when there is no active network, and a null context
			// also ends in false.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 检查是否存在SDCard
	 */
	public static boolean isExitsSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 */
	@SuppressWarnings("incomplete-switch")
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Types without a case, such as command messages, leave digest as the empty string; the
		// annotation silences the warning about them.
		switch (message.getType()) {
		case TXT:
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
				digest = "[Voice call]" + txtBody.getMessage();
			}
			break;
		case LOCATION:
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				digest = "[%1$s location]";
				// %1$s is replaced by the sender ID, so a message received from "user1" gives
				// "[user1 location]".
				digest = String.format(digest, message.getFrom());
			} else {
				digest = "[my location]";
			}
			break;
		case IMAGE:
			digest = "[Picture]";
			break;
		case VOICE:
			digest = "[Voice]";
			break;
		case VIDEO:
			digest = "[Video]";
			break;
		case FILE:
			digest = "[file]";
			break;
		}

		return digest;
	}

	static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	public static String getTopActivity(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested, so element 0 is the foreground task.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null)
			return (runningTaskInfos.get(0).topActivity).getClassName();
		else
			return "";
	} 
	
}
