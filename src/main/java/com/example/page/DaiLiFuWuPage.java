/*
 * Lists proxy-service entries fetched from the server and opens a detail page for the tapped one.
 * onCreate wires the views and listeners and builds the main-thread handler. InitModel then shows
 * a progress dialog and starts a worker that fills SystemCache's DataList and DaiLiData when they
 * are empty; the handler must exist first because the worker posts to it. The worker reports what
 * 0 on success or -1 with error text, and the handler dismisses the dialog and either copies
 * DaiLiData into the adapter or shows a toast. The call button opens a popup activity whose result
 * can place a phone call.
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
import com.example.controls.ZhengCeListViewAdapter2;

import java.util.List;

public class DaiLiFuWuPage extends Activity {
	private ProgressDialog pd;
	private boolean progressShow;
	
	private RelativeLayout left_layout;
	private Button telbutton;
	private ListView listView;
	
	private ZhengCeListViewAdapter2 adapter;
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dai_li_fu_wu_page);
		
		InitControl();
		InitCallBack();
		InitHandler();
		InitModel();
	}
	
	private void InitControl()
	{
		this.left_layout = (RelativeLayout)this.findViewById(R.id.left_layout);
		this.telbutton = (Button)this.findViewById(R.id.telbutton);
		this.listView = (ListView)this.findViewById(R.id.listView);
		
		// The adapter starts empty and is filled only by the handler once the worker reports
		// success.
		this.adapter = new ZhengCeListViewAdapter2(this);
	}
	
	private void InitCallBack()
	{
		this.left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		this.telbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DaiLiFuWuPage.this,MessagePopupWindow2.class);
				intent.putExtra("SetView", 1);
				// Request code 4 is not checked in onActivityResult; only the result code and the
				// TelMessage extra decide whether a call is placed.
				startActivityForResult(intent,4);
			}
		});
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ZhengCeItemClass getObject = (ZhengCeItemClass)adapter.getItem(position);
				String url = getObject.value;
				// The detail page receives the tapped item's value behind a fixed label and a
				// semicolon, e.g. value "abc" becomes the label followed by ";abc".
				String message = "代理服务;"+url;
				Intent intent = new Intent();
				intent.setClass(DaiLiFuWuPage.this, MessageShowPage.class);
				intent.putExtra("Model", message);
				startActivity(intent);
			}
		});
	}
	
	private void InitHandler()
	{
		this.handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				
				// The dialog is dismissed whichever outcome arrives, and the flag keeps a second
				// message from dismissing it again.
				if (progressShow)
				{
					progressShow = false;
					pd.dismiss();
				}
				
				// Every message sent in this class carries a String, an empty one on success, so
				// toString yields the text to show.
				String message = msg.obj.toString();
				int num = msg.what;
				
				if (num==0)
				{
					// The adapter is filled here, on the main thread, from the cache the worker filled.
					for (int i=0;i< SystemCache.GetScript().DaiLiData.size();i++)
					{
						adapter.AddModel(SystemCache.GetScript().DaiLiData.get(i));
					}
					adapter.notifyDataSetChanged();
				}
				
				// what -1 covers both an empty server reply and a NullPointerException caught in
				// the worker.
				if (num==-1)
				{
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	private void InitModel()
	{
		this.listView.setAdapter(adapter);
		
		pd = new ProgressDialog(this); 
        pd.setCanceledOnTouchOutside(false); 
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
        { 
            public void onCancel(DialogInterface dialog) 
            { 
                
            } 
        });
		pd.setMessage("正在加载...");  
		pd.show();
		
		progressShow = true;
		
		Thread thread = new Thread()
		{
			public void run()
			{
				try {
					
					// Each fetch runs only while its cache list is empty, so a later visit reuses
					// what GetScript() already holds and makes no server call.
					if (SystemCache.GetScript().DataList.size()<1)
					{
						List<HtmlModelItems> listall = ServerHelper.SearchProtectedDataList();
						
						if (listall.size()>0)
						{
							for (int i=0;i<listall.size();i++)
							{
								HtmlModelItems item = listall.get(i);
								SystemCache.GetScript().DataList.add(item);
							}
							
						}else
						{
							Message msg = handler.obtainMessage(-1, "连接服务器失败!");
							handler.sendMessage(msg);
							// Returning here leaves DataList empty, so the next visit fetches
							// again.
							return;
						}
						
					}
				
					if (SystemCache.GetScript().DaiLiData.size()<1)
					{
						for (int i=0;i<SystemCache.GetScript().DataList.size();i++)
						{
							HtmlModelItems item = SystemCache.GetScript().DataList.get(i);
							
							// Only the first item whose TypeCode is ProxyService is used: the
							// break after a non-empty fetch stops the scan. If none matches,
							// DaiLiData stays empty and what 0 is still sent, leaving the list
							// blank.
							if (item.TypeCode.equals("ProxyService"))
							{
								List<ZhengCeItemClass> listall = ServerHelper.SearchProtectedDaiLi(item.TypeID);
								
								if (listall.size()>0)
								{
									for (int j=0;j<listall.size();j++)
									{
										SystemCache.GetScript().DaiLiData.add(listall.get(j));
									}
									break;
								}else
								{
									Message msg = handler.obtainMessage(-1, "连接服务器失败!");
									handler.sendMessage(msg);
									return;
								}
							}
						}
						
					}
					
					Message msg = handler.obtainMessage(0, "");
					handler.sendMessage(msg);
					
					
				}catch (NullPointerException e) {
					// A null list from a fetch or a null TypeCode in the cache throws
					// NullPointerException and ends up here, reported as what -1.
					Message msg = handler.obtainMessage(-1, "加载数据出现错误!");
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			String message = data.getStringExtra("TelMessage");
			// Result code 1 dials the returned number, e.g. TelMessage "12345" becomes the uri
			// tel:12345; other codes are ignored.
			switch(resultCode)
    		{
    		   case 1:
    		   	   Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+message));
    		   	   startActivity(intent);
    		   	   break;
    		}
		}
	}
}
