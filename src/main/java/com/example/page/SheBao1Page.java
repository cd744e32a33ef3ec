/*
 * Shows social-insurance service information: a notice of which month can currently be handled,
 * and two fixed images in a ViewPager switched by two tab TextViews. Loading fetches all of the
 * user's orders page by page into SystemCache's DingDanList and makes sure YangLaoData is filled.
 * Through mainHandler it then opens SheBao2Page with the time string received from the caller.
 * mainHandler also closes the page when the SystemCache closeother broadcast arrives. The receiver
 * is registered once the handler exists and unregistered in onDestroy.
 */
package com.example.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.YangLaoItemClass;
import com.example.cdnx.R;
import com.example.controls.DingDanItemModel;
import com.example.controls.MessagePopupWindow2;
import com.example.controls.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SheBao1Page extends Activity implements View.OnClickListener {

	private Button button1;
	private Handler mainHandler;

	private TextView titleTextbox;

	private TextView messageText;

	private TextView videoLayout;
	private TextView musicLayout;

	private RadioGroup main_radio;

	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前卡片编号

	private int bmpW;// 动画图片宽度
	private int one;

	// 定义ViewPager对象
	private NoScrollViewPager viewPager;

	// 定义一个ArrayList来存放View
	private ArrayList<View> pageview;

	private String thisTime;

	private ProgressDialog pd;
	private boolean progressShow;

	// BroadcastReceiver 广播
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// 当receiver接收到broadcast传过来的消息时候执行的方法，
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread; message 9 makes mainHandler finish this page.
			Message msg = mainHandler.obtainMessage(9, "");
			mainHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView; the title layout itself is installed afterwards by
		// setFeatureInt in InitTitleControl.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.shebao_activity_1);

		// Order matters: InitTitleControl finds messageText before InitModel writes to it, and
		// InitGuangBo registers the receiver only after InitHandler has created the mainHandler it
		// uses.
		InitTitleControl();// 加载顶部活动控件
		InitModel();// 初始化数据
		InitControl();// 加载活动控件
		InitHandler();// 声明handler并加载回调函数
		InitGuangBo();// 注册广播
	}

	private void InitTitleControl() {

		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_childtitle);
		// 标题栏控件
		titleTextbox = (TextView) findViewById(R.id.titleTextbox);
		titleTextbox.setText("社保服务");

		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		messageText = (TextView) findViewById(R.id.messageText);
		// 标题栏控件

	}

	// 初始化数据
	private void InitModel() {
		// 获取当前活动所在的Intent
		thisTime = getIntent().getExtras().getString("MainPage");
	
		// The "MainPage" extra must be present and at least ten characters long, with the month at
		// characters 5–6 and the day at 8–9, as in yyyy-MM-dd; otherwise substring or parseInt
		// throws and onCreate fails.
		String month = thisTime.substring(5, 7);
		String day = thisTime.substring(8, 10);
		int Day = Integer.parseInt(day);
		int Month = Integer.parseInt(month);
		// After the 5th the notice moves to the next month: day 6 of month 12 gives 13, which
		// wraps to 1, so the notice names month 1. Day 5 of month 3 keeps month 3.
		if(Day > 5){
			Month = Month + 1;
			if(Month > 12){
				Month = 1;
			}
		}
		// 初始化数据
		String message = "当前可以办理" + String.valueOf(Month) + "月社保，办理截至日期为5日";
		messageText.setText(message);
	}

	// 初始化基础活动控件
	private void InitControl() {

		// 获取显示控件ViewPager
		viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		viewPager.noScroll = true;

		// 将一个新的View对象初始化
		LayoutInflater mInflater = getLayoutInflater();
		// Both pages inflate the same layout with no parent and differ only in their image. The
		// adapter adds and removes these two View objects itself.
		View view1 = mInflater.inflate(R.layout.activity_four_page, null);
		ImageView message = (ImageView) view1.findViewById(R.id.message);
		message.setImageResource(R.drawable.shebaoliucheng);

		View view2 = mInflater.inflate(R.layout.activity_four_page, null);
		ImageView message2 = (ImageView) view2.findViewById(R.id.message);
		message2.setImageResource(R.drawable.fuwuxuzhi);

		videoLayout = (TextView) findViewById(R.id.videoLayout);
		musicLayout = (TextView) findViewById(R.id.musicLayout);

		videoLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);

		pageview = new ArrayList<View>();
		pageview.add(view1);
		pageview.add(view2);

		main_radio = (RadioGroup) findViewById(R.id.linearLayout);

		// 初始化适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {

				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				// instantiateItem returns the page View as its own key, so a view matches its key
				// only by identity.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object)

			{
				((ViewPager) container).removeView(pageview.get(position));// 删除页卡
			}

			@Override
			public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡

				((ViewPager) container).addView(pageview.get(position));// 添加页卡

				return pageview.get(position);
			}
		};

		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

	}

	// 初始化handler并加载回调函数
	private void InitHandler() {

		mainHandler = new Handler() {

			// Any message first closes a showing loading dialog and then acts on its code: 0 opens
			// SheBao2Page, 1 shows the error text as a toast and 9 closes this page.
			public void handleMessage(Message msg) {
				final int state = msg.what;

				if (progressShow == true) {
					pd.dismiss();
					progressShow = false;
				}

				if (state == 0) {
					String thisTime = msg.obj.toString();
					Intent Page2 = new Intent(SheBao1Page.this, SheBao2Page.class);
					// The payload is the thisTime from the "MainPage" extra that Loading passed,
					// forwarded under the key "SheBao1".
					Page2.putExtra("SheBao1", thisTime);
					startActivityForResult(Page2, 0);
				}

				if (state == 1) {

					String error = msg.obj.toString();
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();

				}

				if (state == 9) {
					finish();
				}

			}
		};

	}

	// 注册广播
	private void InitGuangBo() {
		// The action name comes from SystemCache, so any component that sends that broadcast
		// closes this page.
		IntentFilter mFilter = new IntentFilter(SystemCache.GetScript().closeother);
		// 注册接收器，收到closeother广播时关闭当前页面
		registerReceiver(broadcastReceiver, mFilter);

	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in InitGuangBo; the receiver must not outlive the Activity.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	// 使当前类实现于OnClickListener时，就需要重写onClick事件，所有的点击事件都将在这里实现
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.buybutton:
			Loading();
			break;

		// Opens the phone popup with request code 4; its result is handled in onActivityResult.
		case R.id.telbutton:
			Intent Popupwindow = new Intent(SheBao1Page.this, MessagePopupWindow2.class);
			Popupwindow.putExtra("SetView", 1);
			startActivityForResult(Popupwindow, 4);
			break;

		case R.id.videoLayout:
			viewPager.setCurrentItem(0);
			break;

		case R.id.musicLayout:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	// 当前活动加载层
	private void Loading() {
		// A new dialog for each call. The cancel listener clears progressShow so that a later
		// message does not dismiss a dialog the user already cancelled.
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("加载中...");
		pd.show();

		Thread thread = new Thread() {
			public void run() {

				// DingDanList is rebuilt each time: the first page is requested from offset 0 and
				// replaces the cached list.
				SystemCache.GetScript().DingDanList.clear();

				List<DingDanItemModel> dingdanlist = ServerHelper.SearchDingDanPerson(SystemCache.GetScript().UserId,
						0);
				SystemCache.GetScript().DingDanList = dingdanlist;

				// Each request passes the current cached count as its offset, so pages append in
				// order. If the first call returned 10 orders, the next asks from 10, and an empty
				// reply ends paging.
				while (true) {
					dingdanlist = ServerHelper.SearchDingDanPerson(SystemCache.GetScript().UserId,
							SystemCache.GetScript().DingDanList.size());
					if (dingdanlist.size() < 1) {
						// YangLaoData is fetched only when empty. An empty server answer sends
						// message 1 with an error text instead of opening SheBao2Page.
						if(SystemCache.GetScript().YangLaoData.size() < 1){
							List<YangLaoItemClass> listall =ServerHelper.SearchProtectedYangLao();
							if(listall.size() > 0)
							{
								for(int i =0;i<listall.size();i++)
								{
									SystemCache.GetScript().YangLaoData.add(listall.get(i));
								}
								Message msg = mainHandler.obtainMessage(0, thisTime);
								mainHandler.sendMessage(msg);
								return;
							}
							else{
								Message msg = mainHandler.obtainMessage(1, "社保基数加载失败！");
								mainHandler.sendMessage(msg);
								return;
							}
						}
						else{
							Message msg = mainHandler.obtainMessage(0, thisTime);
							mainHandler.sendMessage(msg);
							return;
						}
						
					}

					for (int j = 0; j < dingdanlist.size(); j++) {
						DingDanItemModel item = dingdanlist.get(j);
						SystemCache.GetScript().DingDanList.add(item);
					}
				}

			}
		};
		thread.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Result code 1 dials the returned TelMessage through ACTION_CALL; the request code is
			// not checked.
			String message = data.getStringExtra("TelMessage");
			switch (resultCode) {
			case 1:
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
				startActivity(intent);
				break;
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			TranslateAnimation animation = null;

			switch (arg0) {

			case 0:
				animation = new TranslateAnimation(one, 0, 0, 0);
				break;
			case 1: {

				animation = new TranslateAnimation(offset, 1 * one, 0, 0);
				break;
			}

			}

			// Records the page just selected.
			currIndex = arg0;
			animation.setFillAfter(true);// 状态停留在隐藏测
			animation.setDuration(200);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
}
