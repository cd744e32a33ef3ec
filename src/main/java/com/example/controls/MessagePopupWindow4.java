/*
 * Shows a share sheet whose two rows send the same web-page message through the WeChat SDK object
 * held in SystemCache.GetScript().mWeixinAPI. The first row targets a chat session and the second
 * targets the timeline. Each row builds a page link, title, description and a 120 by 120
 * thumbnail, then hands the request to sendReq. The sheet stays open afterwards, and only the
 * cancel button closes it. If that SDK object is null or the WeChat app is not installed, a tap
 * does nothing.
 */
package com.example.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class MessagePopupWindow4 extends Activity
{
	private Button btn_cancel;
	private LinearLayout LinearLayout1;
	private LinearLayout LinearLayout2;
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted
	 * through it run there even when showToast1 or showToast2 is called from another thread.
	 */
	private Handler handler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_message_popup_window4);
		InitControl();
		InitCallBack();
	}
	
	private void InitControl()
	{
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		LinearLayout1=(LinearLayout)findViewById(R.id.LinearLayout1);
		LinearLayout2=(LinearLayout)findViewById(R.id.LinearLayout2);
	}

	private void InitCallBack()
	{
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		LinearLayout1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// 仅在已安装微信客户端时分享
				if (SystemCache.GetScript().mWeixinAPI != null
						&& SystemCache.GetScript().mWeixinAPI.isWXAppInstalled()) 
				{
					WXWebpageObject webpage = new WXWebpageObject();
					 webpage.webpageUrl = "http://www.company.example";
					 WXMediaMessage msg = new WXMediaMessage(webpage);
					 msg.title ="示例公司您的私人管家-公司代为办理：社保缴纳、公积金缴纳、人才引进、企业招聘、劳动纠纷处理等";
					 msg.description ="示例公司您的私人管家-公司代为办理：社保缴纳、公积金缴纳、人才引进、企业招聘、劳动纠纷处理等";
					 // The thumbnail is decoded from a drawable, scaled to 120 by 120 with
					 // filtering, and then turned into the thumbData bytes by
					 // BaseHelper.bitmap2byteArray.
					 Bitmap thumbBitmap =Bitmap.createScaledBitmap(BitmapFactory
					 .decodeResource(getResources(), R.drawable.fenxiang),120,120,true);
					 msg.thumbData =BaseHelper.bitmap2byteArray(thumbBitmap);
					 SendMessageToWX.Req req = new SendMessageToWX.Req();
					 req.transaction ="webpage";
					 req.message = msg;
					 // WXSceneSession sends the message to a single chat, unlike the timeline
					 // scene used by the second row.
					 req.scene = SendMessageToWX.Req.WXSceneSession;
					SystemCache.GetScript().mWeixinAPI.sendReq(req);
				}
			}
		});
		
		LinearLayout2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// 仅在已安装微信客户端时分享
				if (SystemCache.GetScript().mWeixinAPI != null
						&& SystemCache.GetScript().mWeixinAPI.isWXAppInstalled())
				{
					 WXWebpageObject webpage = new WXWebpageObject();
					 webpage.webpageUrl = "http://www.company.example";
					 WXMediaMessage msg = new WXMediaMessage(webpage);
					 msg.title = "示例公司您的私人管家-公司代为办理：社保缴纳、公积金缴纳、人才引进、企业招聘、劳动纠纷处理等";
					 msg.description = "示例公司您的私人管家-公司代为办理：社保缴纳、公积金缴纳、人才引进、企业招聘、劳动纠纷处理等";
					 Bitmap thumb =BitmapFactory.decodeResource(getResources(), R.drawable.fenxiang);
					 Bitmap thumbBitmap =Bitmap.createScaledBitmap(thumb,120, 120, true);
					 msg.thumbData =BaseHelper.bitmap2byteArray(thumbBitmap);
					 SendMessageToWX.Req req = new SendMessageToWX.Req();
					 req.transaction ="webpage";
					 req.message = msg;
					 // WXSceneTimeline posts to the user's timeline; apart from this scene, the
					 // request matches the first row's.
					 req.scene = SendMessageToWX.Req.WXSceneTimeline;
					 SystemCache.GetScript().mWeixinAPI.sendReq(req);
				}
			}
		});
	}
	
	public void showToast1()
	{
		// Posts to the handler instead of showing the toast directly, so the toast is created on
		// the main thread.
		handler.post(new Runnable()
	    {
			@Override
			public void run()
	        {
				Toast.makeText(getApplicationContext(),"点击微信按钮", Toast.LENGTH_SHORT).show();
	        }
	    });
	}

	public void showToast2()
	{
		handler.post(new Runnable()
	    {
			@Override
			public void run()
	        {
				Toast.makeText(getApplicationContext(),"点击朋友圈按钮", Toast.LENGTH_SHORT).show();
	        }
	    });
	}

}
