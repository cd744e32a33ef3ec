/*
 * Shows a web page in a full-screen WebView once the URL in
 * SystemCache.GetScript().JianDuoShiGuang is ready, with a progress dialog while loading. onCreate
 * wires the views, then the WebView callbacks, then the Handler, and then starts loading; the
 * Handler must exist before InitModel, which can post to it at once. A background thread fills the
 * cached DataList if it is empty, calls ServerHelper.SearchProtectedJianDuo for the
 * "GoodExperience" item when the URL is empty, and posts what 1. The Handler then loads the URL on
 * the main thread. Page progress reaching 100 posts what 0, and any failure posts what -1 with a
 * message to show.
 */
package com.example.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.example.controls.HtmlModelItems;

import java.util.List;

/*
 * 见多识广
 */
public class JianDuoShiGuangPage extends Activity {
	private RelativeLayout left_layout;
	private WebView webView;//webview
	
	private ProgressDialog pd;//等待对话框
	/**
	 * True from InitModel until the first what 0 or -1 message closes pd, so the dialog is
	 * dismissed only once.
	 */
	private boolean progressShow;//状态
	/**
	 * Created in onCreate on the main thread, so its messages are handled there; the loader thread
	 * and the WebView callbacks post their results to it.
	 */
	private Handler handler;//消息队列
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jian_duo_shi_guang_page);//配置画面
		InitControl();
		InitCallBack();
		InitHandler();
		InitModel();
	}
	//初始化
	private void InitControl(){
		left_layout=(RelativeLayout) this.findViewById(R.id.left_layout);
		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// This client is replaced by the subclass that InitCallBack installs right after.
		webView.setWebViewClient(new MyWebViewClient());
	}
	private void InitCallBack(){
		left_layout.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	        	JianDuoShiGuangPage.this.finish();
	        }
	    });
		// Extends MyWebViewClient, so the client that replaces it still reports load errors.
		webView.setWebViewClient(new MyWebViewClient() {  
	           @Override  
	           public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	               //在这个WebView中加载指定的网址  
	               view.loadUrl(url);  
	               return true;  
	           }  
	       });  
		// Only progress 100 counts: it posts what 0, which closes the dialog. obj is "" because
		// handleMessage calls toString on it.
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//加载过程的回调
                if (newProgress == 100) {//加载完成
                	Message msg= handler.obtainMessage(0, "");
        			handler.sendMessage(msg);
                }
            }
        });
	}
	//消息队列
	private void InitHandler(){
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Every sender in this class passes a non-null obj, which this toString call
				// needs.
				String message = msg.obj.toString();					
				switch(msg.what)
				{
					case 0:
					if(progressShow)// 进度框关掉
					{
						progressShow=false;
						pd.dismiss();
					}
					break;
					case 1:
					// Reached after the loader thread finishes; it loads whatever URL string the
					// cache holds at that moment.
					webView.loadUrl(SystemCache.GetScript().JianDuoShiGuang);
					break;
					case -1:
					if(progressShow)// 进度框关掉
					{
						progressShow=false;
						pd.dismiss();
					}
					Toast.makeText(JianDuoShiGuangPage.this, message, Toast.LENGTH_SHORT).show();//提示信息
					break;
				}
			}
		};
	}
	//加载数据
	private void InitModel(){
		pd=new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling does nothing here, so progressShow stays true and a later message still calls
		// dismiss.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{ }
		});
		pd.setMessage("正在加载...");
		pd.show();
		progressShow=true;
		
		if(BaseHelper.isNetWorkConnected(this))
		{
			Thread thread=new Thread()
			{
				public void run()
				{
					try
					{
						// The list is cached in SystemCache, so the server is queried only while
						// the list is empty, for example on the first visit.
						if(SystemCache.GetScript().DataList.size()<1)
						{
							List<HtmlModelItems> listall =  ServerHelper.SearchProtectedDataList();
							// An empty server result counts as a connection failure and ends the
							// thread without loading anything.
							if(listall.size()>0)
							{
								for(int i=0;i<listall.size();i++)
								{
									HtmlModelItems item = listall.get(i);
									SystemCache.GetScript().DataList.add(item);
								}
							}else
							{
								Message msg = handler.obtainMessage(-1, "连接服务器失败!");//发送提示
								handler.sendMessage(msg);
								return;
							}
						}
						// Only the first item whose TypeCode is "GoodExperience" is passed to
						// SearchProtectedJianDuo. If none matches, nothing is fetched, and what 1
						// is still posted.
						if(SystemCache.GetScript().JianDuoShiGuang.length()<1)
						{
							for(int i=0;i<SystemCache.GetScript().DataList.size();i++)
							{
								HtmlModelItems item = SystemCache.GetScript().DataList.get(i);
								if(item.TypeCode.equals("GoodExperience"))
								{
									ServerHelper.SearchProtectedJianDuo(item.TypeID);
									break;
								}
							}
						}
						Message msg = handler.obtainMessage(1, "");//发送成功
						handler.sendMessage(msg);
						return;
					}catch(NullPointerException ex)
					{
						Message msg = handler.obtainMessage(-1, "加载数据出现错误!");//发送提示
						handler.sendMessage(msg);
						return;
					}
				}
			};
			thread.start();
		}else
		{
			Message mm = handler.obtainMessage(-1, "网络不可用");//发送提示
			handler.sendMessage(mm);
		}
	}
	
	public class MyWebViewClient extends WebViewClient {
		
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return true;  
        }  
  
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon);  
        }  
          
        @Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url);  
        }  
        /**
         * Uses the four-argument callback and reports any load error through the same what -1 path
         * as the loader.
         */
        @Override  
        public void onReceivedError(WebView view, int errorCode,  
                String description, String failingUrl) {  // 网页加载错误  
            super.onReceivedError(view, errorCode, description, failingUrl);  
            		Message mm = handler.obtainMessage(-1, "网络不可用");//发送提示
					handler.sendMessage(mm);         
        }  
    }
}
