/*
 * An abstract LinearLayout base for chat row views, built from a Context.
 */
package com.example.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 聊天列表中的一行消息
 */
public abstract class EaseChatRow extends LinearLayout {

	public EaseChatRow(Context context) {
		super(context);
	}
}
