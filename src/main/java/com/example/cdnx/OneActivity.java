/*
 * Shows a full-width splash image for about three seconds, then opens UserLoginActivity and closes
 * itself. onCreate sizes the image to the screen and creates the main-thread Handler. Only then
 * does it start the timer thread, because that thread posts to mainHandler. A Back press during
 * the splash kills the whole process.
 */
package com.example.cdnx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class OneActivity extends Activity 
{	
	private ImageView imageview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_one);
		
		InitControl();
		InitView();
		InitHandler();
		InitThread();
	}
	private void InitControl() 
	{
		imageview = (ImageView) findViewById(R.id.imageview); 
	}
	@SuppressWarnings("deprecation")
	private void InitView() 
	{
	    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	    Point size = new Point();
	    Display display = wm.getDefaultDisplay();
	    display.getSize(size);
	    int width = size.x;
	    int height = size.y;
	    
	    // Width is set to the screen width while height wraps its content, and both are capped at
	    // the display size.
	    ViewGroup.LayoutParams lp = imageview.getLayoutParams();
		lp.width = width;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageview.setLayoutParams(lp);
		
		imageview.setMaxWidth(width);
		imageview.setMaxHeight(height);
	}
	private Handler mainHandler;
	private void InitHandler() 
	{
		// The Handler is created on the main thread in onCreate, so handleMessage runs on the UI
		// thread.
		mainHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				int state = msg.what;
				if(state == 0)
				{
					Intent intent3 = new Intent();
					intent3.setClass(OneActivity.this, UserLoginActivity.class);
					startActivity(intent3);
					OneActivity.this.finish();
				}
			}
		};
	}
	@SuppressWarnings("deprecation")
	private void InitThread() 
	{
		new Thread() 
		{
			public void run()
			{
				try 
				{
					// An interrupted sleep is ignored and message 0 is still sent, so the switch
					// to login still happens.
					Thread.sleep(3000);
				} catch (Exception e) 
				{
				}
				Message msg = mainHandler.obtainMessage(0,"");
				mainHandler.sendMessage(msg);
			}
		}.start();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag = false;
		// 返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			Process.killProcess(Process.myPid());
			flag = true;
		}
		return flag;
	}
}
