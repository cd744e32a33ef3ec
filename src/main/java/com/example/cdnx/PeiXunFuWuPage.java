/*
 * Shows a list of training items: onCreate builds the views, wires the clicks, makes a main-thread
 * handler, then starts a worker thread behind a progress dialog. The worker fills the lists kept
 * in SystemCache, DataList from the server only while it is empty and then PeiXunData from the
 * first "Training" item that returns rows. It then posts what 0, so the handler copies PeiXunData
 * into the adapter, or what -1 with a text for a toast. Tapping a row opens MessageShowPage with
 * the row's value; the phone button opens a popup for a result, and result code 1 dials the number
 * returned.
 */
package com.example.cdnx;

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
import com.example.controls.HtmlModelItems;
import com.example.controls.MessagePopupWindow2;
import com.example.controls.ZhengCeItemClass;
import com.example.controls.ZhengCeListViewAdapter2;
import com.example.page.MessageShowPage;

import java.util.List;

public class PeiXunFuWuPage extends Activity {
	private RelativeLayout left_layout;
	private ListView listView;
	private Handler handler;
	private ZhengCeListViewAdapter2 adapter;
	private Button telbutton;
	private ProgressDialog pd; //弹出等待对话框
	private boolean progressShow; //判断等待对话框是否已弹出
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pei_xun_fu_wu_page);
		// InitControl must run first because the listeners attach to the views it finds, and
		// InitHandler must run before InitModel because the worker thread posts to handler.
		InitControl();
		InitCallBack();
		InitHandler();
		InitModel();
	}
	
	private void InitControl(){
		left_layout=(RelativeLayout)findViewById(R.id.left_layout);
		telbutton=(Button)findViewById(R.id.telbutton);
		listView=(ListView)findViewById(R.id.listView);
		// The adapter starts empty and is attached to the list only in InitModel.
		adapter=new ZhengCeListViewAdapter2(this);
	}
	
	private void InitCallBack(){
		//返回事件
		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		
		//拨打电话
		telbutton.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				Intent intent=new Intent(PeiXunFuWuPage.this,MessagePopupWindow2.class);
				intent.putExtra("SetView",1);
				// Request code 4 is not checked in onActivityResult, which switches on the result
				// code alone.
				startActivityForResult(intent, 4); 	
			} 
		});
		
		//点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's value is sent on as the url part of the message.
				ZhengCeItemClass getObject=(ZhengCeItemClass)adapter.getItem(position);
				String url=getObject.value;
				// A fixed label and the url are joined with a semicolon into the single "Model"
				// extra.
				String message="培训服务;"+url;
				Intent intent=new Intent();
				intent.setClass(PeiXunFuWuPage.this,MessageShowPage.class);
				intent.putExtra("Model",message);
				startActivity(intent);
			}
		});
	}
	
	//创建消息触发
	private void InitHandler(){
		handler = new Handler(){
				@Override
				public void handleMessage( Message msg )
				{
					// Any message closes the dialog, and the flag keeps dismiss to one call.
					if(progressShow){
						progressShow=false;
						pd.dismiss();
					}
					// Every sender passes a String in obj, even an empty one, so toString() has a
					// value. what 0 fills the list and -1 carries an error text.
					String message=msg.obj.toString();
					int num=msg.what;
					if(num==0){
						// Rows are added here on the main thread, from the cache the worker filled.
						for(int i=0;i<SystemCache.GetScript().PeiXunData.size();i++){
							adapter.AddModel(SystemCache.GetScript().PeiXunData.get(i));
						}
						adapter.notifyDataSetChanged();
					}
					
					if(num==-1){
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show(); 
					}
				};
			};
	}
			
	private void InitModel(){
		listView.setAdapter(adapter);
		
		pd = new ProgressDialog(this);
		// Only touches outside are blocked, so the back key can still cancel the dialog; the
		// listener does nothing, so the worker keeps running and its message still arrives.
		pd.setCanceledOnTouchOutside(false); 
		pd.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	    pd.setMessage("正在加载...");
	    pd.show();
	    progressShow=true;
	    
	    Thread thread=new Thread() {
			@Override
			public void run() {
				try{
					//获取保护服务数据
					if(SystemCache.GetScript().DataList.size()<1){
						List<HtmlModelItems> listall=ServerHelper.SearchProtectedDataList();
						// An empty reply counts as failure and returns before PeiXunData is
						// touched.
						if(listall.size()<=0){
							Message msg=handler.obtainMessage(-1,"连接服务器失败!");
							handler.sendMessage(msg);
							return;
						}else{
							for(int i=0;i<listall.size();i++){
								HtmlModelItems item=listall.get(i);
								SystemCache.GetScript().DataList.add(item);
							}
						}
					}
					
					//获取培训数据
					if(SystemCache.GetScript().PeiXunData.size()<1){
						for(int i=0;i<SystemCache.GetScript().DataList.size();i++){
							HtmlModelItems item=SystemCache.GetScript().DataList.get(i);
							// With three items where the second is "Training" and returns 5 rows,
							// those 5 are added and break skips the third; if that item returns
							// none, an error is sent instead. A null TypeCode throws and lands in
							// the catch below.
							if(item.TypeCode.equals("Training")){
								List<ZhengCeItemClass> listall=ServerHelper.SearchProtectedPeiXun(item.TypeID);
								if(listall.size()>0){
									for(int j=0;j<listall.size();j++){
										SystemCache.GetScript().PeiXunData.add(listall.get(j));
									}
									break;
								}else{
									Message msg=handler.obtainMessage(-1,"连接服务器失败!");
									handler.sendMessage(msg);
									return;
								}
							}
						}
					}
					
					//填充数据（在handler里）
					Message msg=handler.obtainMessage(0,"");
					handler.sendMessage(msg);
				} catch (NullPointerException e) {
					// Only a NullPointerException is turned into a what -1 message.
					Message msg=handler.obtainMessage(-1,"加载数据出现错误!");
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
	
	//重写返回事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the popup closes without setting a result, and then nothing happens.
		if(data!=null){
			String message=data.getStringExtra("TelMessage");
			switch (resultCode) {
			case 1:
				//拨打电话
				Intent telphoneIntent = new Intent(
						Intent.ACTION_CALL, 
						Uri.parse("tel:"+message));  
				startActivity(telphoneIntent); 
				break;
			default:
				break;
			}
		}
	}
}
