/*
 * Loads one policy list on a worker thread and shows it. onCreate sets up controls, click handlers
 * and the handler before InitModel starts the thread, which needs both handler and adapter. The
 * thread fills the shared SystemCache.DataList from the server only when that list is empty. It
 * then finds the first entry whose TypeCode is Policy, adds that entry's items to the adapter and
 * posts what 0; a failure posts what -1 with a message. The handler dismisses the progress dialog
 * once, then refreshes the list or shows a toast.
 */
package com.example.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.example.controls.HtmlModelItems;
import com.example.controls.MessagePopupWindow2;
import com.example.controls.ZhengCeItemClass;
import com.example.controls.ZhengCeListViewAdapter;

import java.util.List;

// 政策汇编界面
public class ZhengCePage extends Activity {
	private RelativeLayout left_layout;
	private Button telbutton;
	private ListView listView;
	private ZhengCeListViewAdapter adapter;
	private Handler handler;
	private ProgressDialog pd;
	private boolean progressShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zheng_ce_page);
		InitControl();
		InitCallBack();
		InitHandler();
		InitModel();
	}

	// 初始化控件
	private void InitControl() {
		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		telbutton = (Button) findViewById(R.id.telbutton);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ZhengCeListViewAdapter(this);
	}

	// 初始化事件
	private void InitCallBack() {
		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		telbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ZhengCePage.this, MessagePopupWindow2.class);
				intent.putExtra("SetView", 1);
				// The popup is opened in mode 1; its result comes back through onActivityResult.
				startActivityForResult(intent, 4);
			}
		});
		// 详情与其他栏目共用MessageShowPage
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ZhengCeItemClass getObject = (ZhengCeItemClass) adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(ZhengCePage.this, MessageShowPage.class);
				// The prefix and semicolon build the title;URL format that MessageShowPage splits.
				intent.putExtra("Model", "政策汇编;" + getObject.value);
				startActivity(intent);
			}
		});
	}

	// 0刷新列表，-1提示错误
	private void InitHandler() {
		// Created on the UI thread during onCreate, so messages posted by the worker are handled
		// here on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// progressShow makes the dismiss happen only once, even if more than one message
				// arrives.
				if (progressShow) {
					progressShow = false;
					pd.dismiss();
				}
				if (msg.what == 0) {
					adapter.notifyDataSetChanged();
				}
				if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// 初始化数据：栏目列表取缓存，政策列表每次从服务器获取
	private void InitModel() {
		listView.setAdapter(adapter);

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling with back only closes the dialog; the load keeps running and still updates
		// the list.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pd.setMessage("正在加载...");
		pd.show();
		progressShow = true;

		Thread thread = new Thread() {
			public void run() {
				try {
					if (SystemCache.GetScript().DataList.size() < 1) {
						List<HtmlModelItems> listall = ServerHelper.SearchProtectedDataList();
						// An empty server result counts as a failure and leaves the cache empty,
						// so the next visit fetches the categories again.
						if (listall.size() <= 0) {
							Message msg = handler.obtainMessage(-1, "连接服务器失败!");
							handler.sendMessage(msg);
							return;
						}
						SystemCache.GetScript().DataList.addAll(listall);
					}
					for (int i = 0; i < SystemCache.GetScript().DataList.size(); i++) {
						HtmlModelItems item = SystemCache.GetScript().DataList.get(i);
						// Only the first Policy entry is used. If none exists, the loop ends with
						// nothing added and what 0 is still sent, which shows an empty list.
						if (item.TypeCode.equals("Policy")) {
							List<ZhengCeItemClass> listall = ServerHelper.SearchProtectedZhengCe(item.TypeID);
							if (listall.size() <= 0) {
								Message msg = handler.obtainMessage(-1, "连接服务器失败!");
								handler.sendMessage(msg);
								return;
							}
							for (int k = 0; k < listall.size(); k++) {
								adapter.AddModel(listall.get(k));
							}
							break;
						}
					}
					Message msg = handler.obtainMessage(0, "");
					handler.sendMessage(msg);
				} catch (NullPointerException ex) {
					// A NullPointerException anywhere in the load becomes a -1 message with a
					// generic text.
					Message msg = handler.obtainMessage(-1, "加载数据出现错误!");
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}

	// MessagePopupWindow2返回1时拨打电话
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == 1) {
			// ACTION_CALL dials the TelMessage number directly instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getStringExtra("TelMessage")));
			startActivity(intent);
		}
	}
}
