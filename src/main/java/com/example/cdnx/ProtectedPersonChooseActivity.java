/*
 * Shows the current user's person records in a list, fetched from the server on a worker thread
 * and handed to the main thread through a Handler, and returns the tapped row to the calling
 * activity. onCreate binds views, reads the result code from the launching intent, builds the
 * handler and only then starts the first load, because the load thread sends to that handler.
 * Pull-to-refresh reruns the same query and merges the reply into the adapter's rows by UserId. A
 * record returned with result code 1 from a started activity is appended through message 0.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.controls.ListViewAdapter;
import com.example.controls.ProtectedPersonItemModel;

import java.util.ArrayList;
import java.util.List;

public class ProtectedPersonChooseActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener
{
	private RelativeLayout left_layout,right_layout;
	private Button button1;
	private TextView titleTextbox;
	private ListView listView;
	private ListViewAdapter adapter;
	/**
	 * Code passed to setResult on every exit, taken from the first character of the "ButtonWindow"
	 * extra.
	 */
	private int resultCode;
	private Handler handler;
	/**
	 * Created when the activity is constructed on the main thread, so Runnables that worker
	 * threads post here run on the main thread.
	 */
	private Handler handler2=new Handler();
	/**
	 * Set true once a server query returns and false after a NullPointerException; the add button
	 * opens the add screen only while it is true.
	 */
	private boolean IsLoading;
	private ProgressDialog pd;
	/**
	 * Guards pd.dismiss so the dialog is closed once, whether by the handler or by the error path.
	 */
	private boolean progressShow;
	private SwipeRefreshLayout chat_swipe_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.activity_protected_person_choose);
		InitTitleControl();
		InitControl();
		InitHandler();
		InitModel();
		InitCallBack();
	}
	
	private void InitTitleControl(){
		listView=(ListView)this.findViewById(R.id.listView);
		left_layout=(RelativeLayout)this.findViewById(R.id.left_layout);
		right_layout=(RelativeLayout)this.findViewById(R.id.right_layout);
		chat_swipe_layout=(SwipeRefreshLayout)this.findViewById(R.id.chat_swipe_layout);
	}
	
	private void InitControl(){//控件初始化
		Bundle extras = getIntent().getExtras();
		String msg=extras.getString("ButtonWindow");
		// The extra must exist and start with a digit, e.g. "2xyz" gives resultCode 2; otherwise
		// getString or parseInt throws.
		resultCode=Integer.parseInt(msg.substring(0,1));
		msg=msg.substring(1,msg.length());
	}
	
		
	private void InitModel(){//加载数据
		chat_swipe_layout.setOnRefreshListener(this);
	    chat_swipe_layout.setColorScheme(android.R.color.holo_blue_bright,
	            android.R.color.holo_green_light,
	            android.R.color.holo_orange_light,
	            android.R.color.holo_red_light);
		 // The adapter starts empty; rows arrive only through handler messages and the refresh
		 // merge.
		 adapter=	new ListViewAdapter(this);
	    listView.setAdapter(adapter);
	    // With an empty cached UserId nothing is loaded, the list stays empty and IsLoading stays
	    // false, so the add button only shows the error toast.
	    if(SystemCache.GetScript().UserId.length()>0){

	    	pd = new ProgressDialog(this);
	    	// Not cancelable, so only message handling or the error path closes it.
	    	pd.setCancelable(false);
		    pd.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		    pd.setMessage("正在加载...");
		    progressShow=true;
		    pd.show();
        	
			Thread thread=new Thread(){
		        public void run(){
		        	try{
				// The query runs on this worker thread; only a NullPointerException is caught
				// here, and it is what marks the load as failed.
				List<ProtectedPersonItemModel> listi=ServerHelper.SearchProtectedPerson(SystemCache.GetScript().UserId);
				IsLoading=true;
			    // what=3 closes the progress dialog and adds the rows in obj on the main thread.
			    Message msg=handler.obtainMessage(3,listi);
			    handler.sendMessage(msg);
		        	}
		        	catch(NullPointerException e){
		        		// Posted through handler2 so the dialog and toast are touched on the main
		        		// thread.
		        		handler2.post(new Runnable() 
			        	{
			                public void run() 
			                {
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
	
	@Override
	public void onRefresh() {
		ResultListView();
	}
	
	private void InitCallBack(){//回调函数设置
		left_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				       Intent intent = new Intent();
				       // Back returns the literal "catch" instead of a record string, under the
				       // same resultCode.
				       intent.putExtra("ButtonWindow", "catch");
				       setResult(resultCode, intent);//返回结果
				       finish();
			}
		});
		
	    right_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The add screen is reachable only after a query has succeeded.
				if(IsLoading){
		            Intent intent =new Intent(ProtectedPersonChooseActivity.this, ProtectedPersonAddActivity.class);
		            intent.putExtra("ProtectedPersonAdd","");
		            // Request code 0 is not checked in onActivityResult; only the returned result
		            // code decides what happens.
		            startActivityForResult(intent, 0);
				}
				else{
				handler2.post(new Runnable() 
	        		{
	                    public void run() 
	                    {
	                    	Toast.makeText(getApplicationContext(), "加载出现错误，无法添加参保人", Toast.LENGTH_SHORT).show();
	                    }
	                });
				}
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProtectedPersonItemModel getObject= (ProtectedPersonItemModel) adapter.getItem(position);
				// Each field goes through gethefamessage and is joined with "$" in the order id,
				// name, sex, telphone, num, company, row position, e.g. "u1$Ann$M$555$42$Co$0".
				String userId=BaseHelper.gethefamessage(getObject.UserId);
				String name=BaseHelper.gethefamessage(getObject.Name);
				String sex=BaseHelper.gethefamessage(getObject.Sex);
				String num=BaseHelper.gethefamessage(getObject.Number);
				String telphone=BaseHelper.gethefamessage(getObject.Telphone);
				String company=BaseHelper.gethefamessage(getObject.Company);
				String message=userId+"$"+name+"$"+sex+"$"+telphone
						+"$"+num+"$"+company+"$"+String.valueOf(position);
				
			       Intent intent = new Intent();
			       intent.putExtra("ButtonWindow", message);
			       setResult(resultCode, intent);//返回结果
			       finish();
			       
			}
			
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is enabled only while the first row is at the top, so scrolling up
                // inside the list is not taken as a pull to refresh.
                if (firstVisibleItem == 0) {
                	chat_swipe_layout.setEnabled(true);
                } else {
                	chat_swipe_layout.setEnabled(false);
                }
            }
		});
	}
	
	
	private void InitHandler(){//初始化消息队列
		handler = new Handler() {  
            public void handleMessage(Message msg) {  
	            // Every message closes the loading dialog if it is still showing.
	            if(progressShow){
	            	progressShow=false;
	            	pd.dismiss();
	            }
            	// obj is converted for every message, so each sender must pass a non-null obj.
            	String message=msg.obj.toString();
            	int num=msg.what;
		        if(num== 0){ 
		        	// Message 0 carries id,name,sex,telphone,num,company, e.g.
		        	// "u1,Ann,M,555,42,Co"; fewer than six fields throws
		        	// ArrayIndexOutOfBoundsException.
		        	String[] all=message.split(",");
		        	ProtectedPersonItemModel m=new ProtectedPersonItemModel();
		        	m.UserId=BaseHelper.getnullmessage(all[0]);
		        	m.Name=BaseHelper.getnullmessage(all[1]);
		        	m.Telphone=BaseHelper.getnullmessage(all[3]);
		        	m.Sex=BaseHelper.getnullmessage(all[2]);
		        	m.Number=BaseHelper.getnullmessage(all[4]);
		        	m.Company=BaseHelper.getnullmessage(all[5]);
		        	adapter.AddModel(m);
		        	
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					chat_swipe_layout.setRefreshing(false);
		        } 
		        if(num== 3){  
		        	// Unchecked cast: message 3 must carry the List sent by the first load.
		        	for(ProtectedPersonItemModel m:(List<ProtectedPersonItemModel>)msg.obj){
		        		adapter.AddModel(m);
		        	}
					adapter.notifyDataSetChanged();
					chat_swipe_layout.setRefreshing(false);
		        }
		        // Message 4 follows a refresh whose merge has already changed the rows, so it only
		        // redraws and stops the spinner.
		        if(num== 4){  
		        	adapter.notifyDataSetChanged();
		        	chat_swipe_layout.setRefreshing(false);
		        }
            }   
        };  
	}
	
    private void ResultListView(){
	    // With no cached UserId a refresh only stops the spinner.
	    if(SystemCache.GetScript().UserId.length()>0){
	    	
			Thread thread=new Thread(){
		        public void run(){
		        	try{
				final List<ProtectedPersonItemModel> listi=ServerHelper.SearchProtectedPerson(SystemCache.GetScript().UserId);
				IsLoading=true;
				// The merge changes the adapter's rows, so it runs on the main thread, before
				// message 4 below redraws the list.
				handler2.post(new Runnable()
				{
					public void run()
					{
		                // The merge updates each existing row whose UserId appears in the reply
		                // and flags that reply item; unmatched rows are deleted and unflagged
		                // items appended. Example: rows A,B and reply B',C leave B updated from
		                // B', A removed and C added.
		                List<ProtectedPersonItemModel> deletelist=new ArrayList<ProtectedPersonItemModel>();
                
						List<ProtectedPersonItemModel> yuan=adapter.data;
						for(int i=0;i<yuan.size();i++){
							boolean isfind=false;
							for(int j=0;j<listi.size();j++){
								if(yuan.get(i).UserId.equals(listi.get(j).UserId)){
									isfind=true;
									listi.get(j).search=true;
				        			yuan.get(i).Name=listi.get(j).Name;
				        			yuan.get(i).Number=listi.get(j).Number;
				        			yuan.get(i).Sex=listi.get(j).Sex;
				        			yuan.get(i).Telphone=listi.get(j).Telphone;
				        			yuan.get(i).Company=listi.get(j).Company;
									break;
								}
							}
							if(!isfind){
								deletelist.add(yuan.get(i));
							}
						}
				
						// Deleting after the scan keeps the index loop over adapter.data from
						// skipping rows.
						for(int i=0;i<deletelist.size();i++){
							adapter.DeleteModel(deletelist.get(i));
						}
						for(int i=0;i<listi.size();i++){
							if(!listi.get(i).search){
								adapter.AddModel(listi.get(i));
							}
						}
					}
				});
		        	}
		        	catch(NullPointerException e){
		        		handler2.post(new Runnable() 
			        	{
			                public void run() 
			                {
			                    IsLoading=false;
			                	Toast.makeText(getApplicationContext(), "加载数据出现错误!", Toast.LENGTH_SHORT).show();
			                }
			            });
		        	}
		        	
		        	// Sent after the try/catch so the spinner stops on failure too; handler and
		        	// handler2 share the main queue, so a posted merge runs before this message.
		        	Message msg=handler.obtainMessage(4,"");
				    handler.sendMessage(msg);
		        }
		    };  
		    thread.start();
	    }
	    else{
	    	adapter.notifyDataSetChanged();
	    	chat_swipe_layout.setRefreshing(false);
	    }
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is acted on, and only a non-empty record string is passed on as
        // message 0.
        if (data != null){
            String message= data.getStringExtra("ProtectedPerson");
            switch(resultCode){
               case 1:
            	   if(message.length()>0){
		        	   Message msg=handler.obtainMessage(0,message);
					   handler.sendMessage(msg);
            	   }
            	   break;
               default:
            	   break;
            }
          }
       }
}
