/*
 * Lists the current user's orders with pull-to-refresh paging. If UserId is not empty, onCreate
 * has a worker fetch rows from offset 0 behind a progress dialog and post them as message 3; each
 * pull-down fetches from the current row count and appends. Tapping a row opens a detail page for
 * a result, and result code 1 with an id removes that order through message 5. A broadcast with
 * SystemCache's closeother action sends message 9, which finishes the page; the receiver is
 * registered in onCreate and unregistered in onDestroy. handler handles coded messages, while
 * handler2, made on the main thread at field setup, only runs posted code.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.controls.DingDanItemModel;
import com.example.controls.DingDanListViewAdapter;

import java.util.List;

public class ProtectedDingDanAllActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{
    private RelativeLayout left_layout;
	private ListView listView;
	private Handler handler;
	private ProgressDialog pd; //弹出等待对话框
	private boolean progressShow; //判断等待对话框是否已弹出
	private boolean IsLoading;//是否有数据在更新
	private DingDanListViewAdapter adapter;
	private SwipeRefreshLayout chat_swipe_layout;
	private Handler handler2 = new Handler();
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_protected_ding_dan_all);
		// InitControl comes first because later steps use its views, and InitHandler must exist
		// before InitModel starts a worker that posts to it.
		InitControl();
		InitHandler();
		InitModel();
		InitCallBack();
		InitGuangBo();
	}
	
	private void InitControl(){
		listView=(ListView)findViewById(R.id. listView);
		left_layout=(RelativeLayout)findViewById(R.id. left_layout);
		chat_swipe_layout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
	}
	
	//创建消息触发
	private void InitHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage( Message msg )
			{
				if(progressShow){
					progressShow=false;
					pd.dismiss();
				}
				String message=msg.obj.toString();
				int num=msg.what;
				// Message codes are 3 for the first page loaded (its rows in obj), 4 for a refresh
				// finished, 5 for removing the order whose id is in obj, and 9 for closing the page.
				if(num==3){
					// The cast holds because the sender at message 3 puts the fetched List into
					// obj.
					for(DingDanItemModel item:(List<DingDanItemModel>)msg.obj){
						adapter.AddModel(item);
					}
					adapter.notifyDataSetChanged();
					chat_swipe_layout.setRefreshing(false);
				}
				
				if(num==4){
					adapter.notifyDataSetChanged();
					chat_swipe_layout.setRefreshing(false);
				}
				
				if(num==5){
					// The id string from the detail page picks the row to drop.
					adapter.DeleteModel(message);
					adapter.notifyDataSetChanged();//更新ListView
					chat_swipe_layout.setRefreshing(false);
				}
				
				if(num==9){
					finish();
				}
			};
		};
	}
	
	private void InitModel(){
		chat_swipe_layout.setOnRefreshListener(this);
		chat_swipe_layout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		adapter=new DingDanListViewAdapter(this);
		listView.setAdapter(adapter);
		
		//加载数据
		if(SystemCache.GetScript().UserId.length()>0){
			pd = new ProgressDialog(this);
			// The back key cannot close this dialog, so only the handler or the catch block below
			// dismisses it.
			pd.setCancelable(false); 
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
						//获取订单数据
						List<DingDanItemModel> listi=ServerHelper.SearchDingDanPerson(SystemCache.GetScript().UserId,0);
						IsLoading=true;
						Message msg=handler.obtainMessage(3,listi);
						handler.sendMessage(msg);
					} catch (NullPointerException e) {
						// The error path posts through handler2 instead of a coded message, so it
						// must dismiss the dialog itself.
						handler2.post(new Runnable(){
							@Override
							public void run() {
								IsLoading=false;
								if(progressShow){
									progressShow=false;
									pd.dismiss();
								}
				            	Toast.makeText(getApplicationContext(), "加载数据出现错误!", Toast.LENGTH_SHORT).show(); 
							}
						});
					}
				}
			};
			thread.start();
		}
	}
	
	private void InitCallBack(){
		//返回
		left_layout.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {  
				finish();
			} 
		});
		
		//点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DingDanItemModel getObject=(DingDanItemModel)adapter.getItem(position);
				Intent intent=new Intent(ProtectedDingDanAllActivity.this,ProtectedDingDanMessageActivity.class);
				// putExtra takes the row object directly, which needs DingDanItemModel to be
				// Serializable or Parcelable.
				intent.putExtra("ProtectedDingDanMessage",getObject);
				startActivityForResult(intent, 0);
			}
		});
		
		//仅在列表顶部时允许下拉刷新
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { 

            } 
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	// Pull-to-refresh works only while row 0 is visible; with row 3 first, dragging
            	// down scrolls the list instead.
            	if(firstVisibleItem==0){
    				chat_swipe_layout.setEnabled(true);
    			}else{
    				chat_swipe_layout.setEnabled(false);
    			}
            }
        });
	}
	
	private void InitGuangBo(){
		//广播注册
		IntentFilter filter = new IntentFilter(SystemCache.GetScript().closeother);
		registerReceiver(broadcastReceiver, filter);
	}
	
	//广播触发
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() { 
	    // 重写onReceive方法来接收广播
        @Override 
	    public void onReceive(Context context, Intent intent) {
	    	// onReceive already runs on the main thread; sending code 9 keeps closing the page
	    	// inside the handler with the other actions.
	    	Message msg=handler.obtainMessage(9,"");
			handler.sendMessage(msg);
        } 
    };
    
    @Override
    protected void onDestroy() {
    	// Pairs with the registerReceiver call that onCreate always makes.
    	unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(data!=null){
	    	switch(resultCode){
	    	case 1:
	    		String id=data.getStringExtra("id");
	    		// An empty id sends nothing, so the list is left as it was.
	    		if(id.length()>0){
	    			Message msg=handler.obtainMessage(5,id);
	    			handler.sendMessage(msg);
	    		}
	    		break;
	    	default:
	    		break;
	    	}
    	}
    }
	
	@Override
	public void onRefresh() {
		ResultListView();
	}
	
	private void ResultListView(){
		if(SystemCache.GetScript().UserId.length()>0){
			// The row count is read on the main thread before the worker starts; with 20 rows
			// shown, the fetch asks from offset 20.
			final int count=adapter.getCount();
			
			Thread thread=new Thread() {
				@Override
				public void run() {
					try{
						//获取订单数据
						final List<DingDanItemModel> listi=ServerHelper.SearchDingDanPerson(SystemCache.GetScript().UserId,count);
						if(listi.size()>0){
							// The rows are added on the main thread, before message 4 below redraws the list.
							handler2.post(new Runnable(){
								@Override
								public void run() {
									for(int i=0;i<listi.size();i++){
										adapter.AddModel(listi.get(i));
									}
								}
							});
						}else{
							// An empty page means no more rows, so nothing is appended.
							handler2.post(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "没有更多数据!", Toast.LENGTH_SHORT).show(); 
								}
							});
							
							Message msg=handler.obtainMessage(4,"");
							handler.sendMessage(msg);
						}
					} catch (NullPointerException e) {
						handler2.post(new Runnable(){
							@Override
							public void run() {
								IsLoading=false;
				            	Toast.makeText(getApplicationContext(), "加载数据出现错误!", Toast.LENGTH_SHORT).show(); 
							}
						});
					}
					// Sent after the try block, so message 4 clears the spinner after the catch
					// path as well.
					Message msg=handler.obtainMessage(4,"");
					handler.sendMessage(msg);
				}
			};
			thread.start();
		}else{
			// Without a user there is nothing to fetch, so the spinner is stopped at once.
			adapter.notifyDataSetChanged();//更新ListView
			chat_swipe_layout.setRefreshing(false);
		}
	}
}
