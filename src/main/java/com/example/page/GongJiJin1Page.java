/*
 * Runs the housing-fund start screen. It has a custom title bar with a back button, a line telling
 * which month can be handled now, and a two-page pager of info images chosen by two tab labels.
 * Loading shows a progress dialog and starts a worker that fills SystemCache's GongJiJinData when
 * it is empty, then posts to mainHandler. On what 0 the handler opens GongJiJin2Page with the date
 * string, on 1 it shows the error and on 9 it finishes. The what 9 message comes from a broadcast
 * on SystemCache's closeother action, registered in onCreate after the handler exists and
 * unregistered in onDestroy.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.GongJiJinItemClass;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.example.controls.MessagePopupWindow2;
import com.example.controls.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class GongJiJin1Page extends Activity implements View.OnClickListener {

	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号

	private int one;// 单个水平动画位移

	private NoScrollViewPager viewPager; // viewpager容器

	private ArrayList<View> pageview;

	private TextView videoLayout, musicLayout;

	/**
	 * True while the loading dialog is up; cleared by cancelling it or by the handler, so the
	 * dialog is dismissed at most once.
	 */
	private boolean progressShow;

	private ProgressDialog pd;

	private TextView titleTextbox;
	private Button button1;
	private RadioGroup main_radio;

	private Handler mainHandler;

	private TextView messageText;
	private int bmpW;
	/**
	 * Date text from the "MainPage" extra, read in InitModel and forwarded to GongJiJin2Page on
	 * success.
	 */
	private String thisTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gongjijin_activity_1);

		// InitTitleControl must run before InitModel, which writes into messageText, and
		// InitHandler before InitGuangBo, whose receiver posts to mainHandler.
		InitTitleControl();
		InitModel();
		InitControl();
		InitHandler();
		InitGuangBo();
	}

	private void InitTitleControl() {
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_childtitle);

		titleTextbox = (TextView) this.findViewById(R.id.titleTextbox);
		titleTextbox.setText("公积金服务");

		button1 = (Button) this.findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GongJiJin1Page.this.finish();
			}
		});
		messageText = (TextView) this.findViewById(R.id.messageText);

	}

	private void InitModel() {
		thisTime = this.getIntent().getExtras().getString("MainPage");

		// Expects month digits at positions 5-6 and day digits at 8-9, as in a yyyy-MM-dd prefix;
		// a shorter string throws StringIndexOutOfBoundsException and non-digits throw
		// NumberFormatException.
		String month = thisTime.substring(5, 7);
		String day = thisTime.substring(8, 10);

		int Day = Integer.parseInt(day);
		int Month = Integer.parseInt(month);

		// Up to the 5th the current month is still open, and after it the next one is: month 3 day
		// 5 gives 3, day 6 gives 4, and month 12 day 20 gives 13, wrapped to 1.
		if (Day <= 5) {

		} else {
			Month++;
			if (Month > 12) {
				Month = 1;
			}
		}

		this.messageText.setText("当前可以办理" + String.valueOf(Month)
				+ "月公积金，办理截至日期为5日");
	}

	private void InitControl() {
		viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		viewPager.noScroll = true;
		
		LayoutInflater mLi = this.getLayoutInflater();
		View view1, view2;

		
		// Both pages reuse one layout and differ only in the image set on its message view.
		view1 = mLi.inflate(R.layout.activity_four_page, null);
		((ImageView) view1.findViewById(R.id.message)).setImageResource(R.drawable.gongjijinliucheng);
		
		view2 = mLi.inflate(R.layout.activity_four_page, null);
		((ImageView) view2.findViewById(R.id.message)).setImageResource(R.drawable.fuwuxuzhi);

		videoLayout = (TextView) findViewById(R.id.videoLayout);
		musicLayout = (TextView) findViewById(R.id.musicLayout);

		videoLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);

		pageview = new ArrayList<View>();
		pageview.add(view1);
		pageview.add(view2);

		main_radio = (RadioGroup) findViewById(R.id.linearLayout);

		// 数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			// The page views themselves are the keys: instantiateItem adds the stored view and
			// returns it, so an identity comparison matches each page to its view.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return pageview.size();
			}

			// destroyItem detaches the same stored view, so it can be added again when the page
			// comes back.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageview.get(position)); // 删除页卡
			}

			@Override
			public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
				((ViewPager) container).addView(pageview.get(position));// 添加页卡
				return pageview.get(position);
			}
		};

		viewPager.setAdapter(mPagerAdapter); // 设置适配器
		viewPager.setCurrentItem(0); // 默认选中
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());// 页卡切换监听
	}

	private void InitHandler() {
		this.mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int state = msg.what;
				// Every outcome passes through this check, so even a cancelled load still leads to
				// navigation or a toast when its message arrives.
				if (progressShow) {
					pd.dismiss();
					progressShow = false;
				}

				if (state == 0) {
					String thisTime = msg.obj.toString();

					Intent intent = new Intent();
					intent.setClass(GongJiJin1Page.this, GongJiJin2Page.class);
					intent.putExtra("GongJiJin1", thisTime);
					// Request code 0 has no branch in onActivityResult; only a non-null result
					// with code 1 is acted on there.
					startActivityForResult(intent, 0);
				}

				if (state == 1) {
					String error = msg.obj.toString();
					Toast.makeText(getApplicationContext(), error,
							Toast.LENGTH_SHORT).show();
				}

				if (state == 9)
					GongJiJin1Page.this.finish();
			}

		};
	}

	private void InitGuangBo() {
		IntentFilter intentFilter = new IntentFilter(
				SystemCache.GetScript().closeother);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Created with the activity, so it exists before InitGuangBo registers it; it finishes the
	 * screen through the handler with what 9 instead of directly.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = mainHandler.obtainMessage(9, "");
			mainHandler.sendMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buybutton:
			Loading();
			break;

		case R.id.telbutton:
			Intent intent = new Intent(GongJiJin1Page.this,
					MessagePopupWindow2.class);
			intent.putExtra("SetView", 1);
			startActivityForResult(intent, 4);
			break;

		// ViewPager 页卡切换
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

	private void Loading() {
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("加载中...");
		pd.show();

		Thread thread = new Thread() {
			public void run() {
				// On an empty cache the server list is copied in and success posted; an empty
				// reply posts what 1 without caching, so the next click retries. A filled cache
				// posts success at once.
				if (SystemCache.GetScript().GongJiJinData.size() < 1) {
					List<GongJiJinItemClass> listall = ServerHelper
							.SearchProtectedGongJiJin();
					if (listall.size() > 0) {
						for (int i = 0; i < listall.size(); i++) {
							SystemCache.GetScript().GongJiJinData
									.add(listall.get(i));
						}
						Message msg = mainHandler.obtainMessage(0, thisTime);
						mainHandler.sendMessage(msg);
						return;
					} else {
						Message msg = mainHandler.obtainMessage(1, "公积金加载失败！");
						mainHandler.sendMessage(msg);
						return;
					}
				} else {
					Message msg = mainHandler.obtainMessage(0, thisTime);
					mainHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String message = data.getStringExtra("TelMessage");
			// Result code 1 with a TelMessage extra places a call to tel: plus that number; the
			// request code is not consulted.
			switch (resultCode) {
			case 1:
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + message));
				startActivity(intent);
				break;
			}
		}
	}

	// 页卡切换监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			Animation animation = null;
			// pageview has two entries, so only cases 0 and 1 are reached; page 0 builds a shift
			// from one to 0 and page 1 from offset to one, each lasting 200 ms.
			switch (arg0) {
			case 0:
				animation = new TranslateAnimation(one, 0, 0, 0);
				break;
			case 1:
				animation = new TranslateAnimation(offset, one, 0, 0);
				break;
			case 2:
				break;
			}
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
		}

	}

}
