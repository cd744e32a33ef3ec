/*
 * Shows the single conversation with the fixed account KEFU. The conversation is fetched once from
 * the chat client, its full message list backs the adapter, and sending a message reloads that
 * list. The adapter reads the messages field on every call, and RefreshList is the only place that
 * field is replaced, so new messages appear only after a reload.
 */
package com.example.liaotian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cdbase.CommonUtils;
import com.example.cdnx.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线咨询：与客服的聊天
 */
public class LiaoTianActivity extends Activity {

	//客服的聊天账号
	private static final String KEFU = "kefu";

	private ListView listView1;
	private EditText msg_et;
	private Button send_btn;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView. Its layout is set only
		// afterwards, in InitTitleControl.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_liao_tian);
		InitTitleControl();
		InitControl();
	}

	private void InitTitleControl(){
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_childtitle);
		((TextView) findViewById(R.id.titleTextbox)).setText("在线咨询");
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
	}

	private void InitControl(){
		listView1=(ListView)findViewById(R.id.listView1);
		msg_et=(EditText)findViewById(R.id.msg_et);
		send_btn=(Button)findViewById(R.id.send_btn);
		listView1.setAdapter(adapter);
		conversation=EMClient.getInstance().chatManager().getConversation(KEFU);
		RefreshList();
		send_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String text=msg_et.getText().toString();
				// Whitespace-only input is ignored, but any other text is sent untrimmed.
				if(text.trim().length()==0){
					return;
				}
				EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, KEFU));
				msg_et.setText("");
				RefreshList();
			}
		});
	}

	private void RefreshList(){
		// Takes the conversation's current list, redraws, and scrolls to the last message.
		messages=conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		listView1.setSelection(messages.size()-1);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, 0 for sent and 1 for received, mean a row is recycled only for a
			// message of the same direction. That keeps the layout chosen once at inflation in
			// getView correct.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct()==EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message=messages.get(position);
			if(convertView==null){
				convertView=getLayoutInflater().inflate(message.direct()==EMMessage.Direct.SEND
						? R.layout.item_message_sent : R.layout.item_message_received, parent, false);
			}
			((TextView)convertView.findViewById(R.id.tv_chatcontent)).setText(CommonUtils.getMessageDigest(message, LiaoTianActivity.this));
			return convertView;
		}
	}
}
