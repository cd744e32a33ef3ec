/*
 * Hosts three tab pages in a pager driven by a bottom RadioGroup. onCreate stores image-loader
 * options and a tab width in the shared SystemCache, then builds the MainPage, TwoPage and
 * ThreePage list and hands it to ViewPageAdapter. A tab click pauses the page at oldPosition,
 * records the new index and moves the pager. Activity resume and pause go to the page at
 * oldPosition, and onDestroy reaches every page. Results from UserMessageActivity and new intents
 * go to ThreePage at index 2.
 */
package com.example.cdnx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.cdbase.BasePage;
import com.example.cdbase.SystemCache;
import com.example.page.MainPage;
import com.example.page.ThreePage;
import com.example.page.TwoPage;
import com.example.view.LazyViewPager;
import com.example.view.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity 
{
	// 全局变量
	public static final String EXTRA_MESSAGE = "com.example.cdnx.MESSAGE";
	// 控件
	private MyViewPager viewpager;
	private RadioGroup main_radio;

	// 页面
	private List<BasePage> pages = new ArrayList<BasePage>(); //存放每一个Viewpager的页面
	private long exitTime = 0; //上次按返回键的时间

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout is set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.activity_title);

		InitImageLoader(); 			// 初始化图片对象
		InitRadioButtonView();	 	// 初始化自定义半截View
		
		viewpager = (MyViewPager) findViewById(R.id.viewpager);
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		
		// The order of this list fixes each page's index, which the tab switch and the casts of
		// index 2 to ThreePage depend on.
		pages.clear();
		pages.add(new MainPage(this));
		pages.add(new TwoPage(this));
		pages.add(new ThreePage(this));
		viewPageAdapter = new ViewPageAdapter(pages);
		
		viewpager.setAdapter(viewPageAdapter);
		
		viewpager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int arg0) //选中的Viewpager
			{
				// Receives the index of the selected page, resumes it and loads its data;
				// oldPosition is not updated here.
				BasePage pager = pages.get(arg0);
				pager.onResume();
				pager.initData();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				
			}
		});
		
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				
				switch (checkedId) 
				{
				case R.id.rb_navi:      //点击了第一个tab
					// Each case pauses the old page only when the tab really changes, then records
					// the new index so onPause and onResume target it.
					if (oldPosition != 0)
					{
						pages.get(oldPosition).onPause();
					oldPosition = 0;
					}
					viewpager.setCurrentItem(0, false);
					break;
				case R.id.rb_routeplan:		//点击了第二个tab
					if (oldPosition != 1)
					{
						pages.get(oldPosition).onPause();
						oldPosition = 1;
					}
					viewpager.setCurrentItem(1, false);
					break;
				case R.id.rb_location:		//点击了第三个tab
					if (oldPosition != 2) 
					{
						pages.get(oldPosition).onPause();
						oldPosition = 2;
					}
					viewpager.setCurrentItem(2, false);
					break;
				}
				
				currentItem = checkedId;
			}
		});
		// Field initializers give currentItem rb_navi and oldPosition 2, so if this check changes
		// the selection, the listener pauses page 2, sets oldPosition to 0 and shows page 0.
		main_radio.check(currentItem);
	}

	private ViewPageAdapter viewPageAdapter;

	private void InitImageLoader()
	{
		// Shared display options: failed loads show icon_error, images are cached in memory and on
		// disk, and they are decoded as RGB_565.
		SystemCache.GetScript().options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.icon_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Tab图标宽度 = 窗口宽度 / 3 - 2
		WindowManager wm = getWindowManager(); // 获取系统屏幕宽度
		int width = wm.getDefaultDisplay().getWidth();
		// Example: a display 1080 pixels wide gives 1080 / 3 = 360, then minus 2 = 358 stored in
		// XiShu.
		SystemCache.GetScript().XiShu = width / 3;
		SystemCache.GetScript().XiShu = SystemCache.GetScript().XiShu - 2;
	}
	// 初始化自定义半截View
	private void InitRadioButtonView() 
	{
		float bili = 1F;
		RadioButton radio1 = (RadioButton) findViewById(R.id.rb_navi);
		Drawable Img1 = MainActivity.this.getResources().getDrawable(R.drawable.tab_selector1);
		float Img1w = Img1.getIntrinsicWidth() * bili;
		float Img1h = Img1.getIntrinsicHeight() * bili;
		// setCompoundDrawables draws nothing unless bounds are set, so each icon gets its
		// intrinsic size scaled by bili, which is 1 here.
		Img1.setBounds(0,0,(int)Img1w,(int)Img1h);
		radio1.setCompoundDrawables(null, Img1, null, null);

		RadioButton radio2 = (RadioButton) findViewById(R.id.rb_routeplan);
		Drawable Img2 = MainActivity.this.getResources().getDrawable(R.drawable.tab_selector2);
		float Img2w = Img2.getIntrinsicWidth() * bili;
		float Img2h = Img2.getIntrinsicHeight() * bili;
		Img2.setBounds(0,0,(int)Img2w,(int)Img2h);
		radio2.setCompoundDrawables(null, Img2, null, null);

		RadioButton radio3 = (RadioButton) findViewById(R.id.rb_location);
		Drawable Img3 = MainActivity.this.getResources().getDrawable(R.drawable.tab_selector3);
		float Img3w = Img3.getIntrinsicWidth() * bili;
		float Img3h = Img3.getIntrinsicHeight() * bili;
		Img3.setBounds(0,0,(int)Img3w,(int)Img3h);
		radio3.setCompoundDrawables(null, Img3, null, null);
	}

	// 适配器
	public class ViewPageAdapter extends PagerAdapter 
	{
		/**
		 * Holds the activity's own page list rather than a new list, so adapter positions match
		 * page indices.
		 */
		private List<BasePage> list;
		public ViewPageAdapter(List<BasePage> list) 
		{
			this.list = list;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((MyViewPager) container).removeView(list.get(position)
					.getRootView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((MyViewPager) container).addView((list.get(position).getRootView()), 0);
			return list.get(position).getRootView();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	// 控制变量
	private int oldPosition = 2; 
	private int currentItem = R.id.rb_navi; 

	//生命周期
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Only the page recorded in oldPosition follows the activity's resume and pause.
		pages.get(oldPosition).onResume();
		
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		pages.get(oldPosition).onPause();
	}
	@Override
	protected void onDestroy() 
	{
		if (pages != null) 
		{
			for (BasePage pager : pages) 
			{
				pager.onDestroy();
			}
		}
		super.onDestroy();
	}
	//返回按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// A first Back press is consumed, so the activity stays; a second one within 2 s closes it.
		// Other keys return false and get default handling.
		boolean flag = false;
		// 返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			flag = true;
			// Example: a press at 10000 ms stores exitTime. A second press at 11500 ms gives 1500
			// < 2000 and finishes. A press at 12500 ms instead resets the timer and shows the
			// toast again.
			if (System.currentTimeMillis() - exitTime < 2000)
			{
				finish();
			}
			else
			{
				exitTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			}
		}
		return flag;
	}
	//点击事件
	public void onClick(View view)
	{
		// Opens UserMessageActivity with an empty SetUserName and request code 0; its answer comes
		// back through onActivityResult.
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, UserMessageActivity.class);
		intent.putExtra( "SetUserName", "");
		startActivityForResult(intent,0);
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
        ((ThreePage) pages.get(2)).ResultModel();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null result with code 0 whose UserMessageActivity extra is non-empty is
		// passed on to ThreePage at index 2.
		if( null != data && resultCode == 0)
		{
			String RecorResult = data.getStringExtra("UserMessageActivity");
			if(RecorResult.length() > 0)
			{
				((ThreePage) pages.get(2)).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

}
