/*
 * Lets a chat adapter build custom rows, declare how many extra row types exist and map each
 * message to one.
 */
package com.example.widget;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);
}
