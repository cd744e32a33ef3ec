/*
 * Keeps the adapter's rows in step with the server and with the add and detail screens. Every
 * change to the rows runs on the main thread, through handler messages or through runnables posted
 * on handler2, so the worker threads only fetch data. The add button opens the add screen only
 * after a fetch has succeeded. Pull-to-refresh is enabled only while the list is scrolled to the
 * top. A refresh keeps rows whose UserId the server still returns and updates their fields, drops
 * the rest, and appends new ones.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.controls.ListViewAdapter;
import com.example.controls.ProtectedPersonItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists protected persons for the cached UserId. It loads on create and merges on swipe refresh.
 * Results from the add screen (code 1) and the detail screen (code 2) arrive as handler messages:
 * what 0 adds, 1 changes, 2 deletes by position, 3 adds the first load's rows, 4 ends a refresh.
 */
public class ProtectedPersonAllActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{
	private RelativeLayout left_layout;
	private RelativeLayout right_layout;
	private ListView listView;
	private ProgressDialog pd;
	private boolean progressShow;
	private ListViewAdapter adapter;
	private SwipeRefreshLayout chat_swipe_layout;
	private Handler handler;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; the workers use
	 * it to touch the adapter and show toasts.
	 */
	private Handler handler2 = new Handler();
	/**
	 * True after a successful fetch and false after one that failed with NullPointerException; the
	 * add button checks it.
	 */
	private boolean IsLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protected_person_all);
		InitControl();
		InitHandler();
		InitModel();
		InitCallBack();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void InitControl()
	{
		listView = (ListView)findViewById(R.id.listView);
		left_layout = (RelativeLayout)findViewById(R.id.left_layout);
		right_layout = (RelativeLayout)findViewById(R.id.right_layout);
		chat_swipe_layout = (SwipeRefreshLayout)findViewById(R.id.chat_swipe_layout);
	}
	//向服务器获取被保险人信息
	private void InitModel()
	{
		chat_swipe_layout.setOnRefreshListener(this);
		chat_swipe_layout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		adapter = new ListViewAdapter(this);
		listView.setAdapter(adapter);
		// With no cached UserId nothing is fetched and the list stays empty.
		if(SystemCache.GetScript().UserId.length()>0)
		{
			pd = new ProgressDialog(this);
			// The dialog cannot be cancelled, so it stays up until the handler or the failure
			// runnable dismisses it.
			pd.setCancelable(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {  
			    public void onCancel(DialogInterface dialog) {  
			    }  
			});  
			pd.setMessage("正在加载...");
			pd.show();
			progressShow = true;
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					try{
						// Only NullPointerException is caught here; the fetched list goes to the
						// handler as message 3.
						List<ProtectedPersonItemModel> listi = ServerHelper.SearchProtectedPerson(SystemCache.GetScript().UserId);
						IsLoading = true;
						Message msg = handler.obtainMessage(3,listi);
						handler.sendMessage(msg);
					}catch(NullPointerException e)
					{
						// On failure the dialog is closed and IsLoading cleared on the main thread
						// before the toast.
						handler2.post(new Runnable() {
				            @Override
				            public void run() {
				            	IsLoading = false;
				            	if(progressShow)
								{
									progressShow = false;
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
		// Pull-to-refresh runs the merging fetch in ResultListView rather than reloading from
		// scratch.
		ResultListView();
	}
	private void InitCallBack()
	{
		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProtectedPersonAllActivity.this.finish();
			}
		});
		right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the add screen needs a successful load; its result comes back with
				// result code 1.
				if(IsLoading)
				{
					Intent intent = new Intent(ProtectedPersonAllActivity.this,ProtectedPersonAddActivity.class);
					intent.putExtra("ProtectedPersonAdd", "");
					ProtectedPersonAllActivity.this.startActivityForResult(intent, 0);
				}else
				{
					handler2.post(new Runnable() {
						@Override
						public void run() {
				        	Toast.makeText(getApplicationContext(), "加载出现错误，无法添加参保人", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProtectedPersonItemModel getObject =(ProtectedPersonItemModel) adapter.getItem(position);
	    		String userId = BaseHelper.gethefamessage(getObject.UserId);
	    		String name = BaseHelper.gethefamessage(getObject.Name);
	    		String sex = BaseHelper.gethefamessage(getObject.Sex); 
	    		String num =BaseHelper.gethefamessage(getObject.Number);
	    		String telphone = BaseHelper.gethefamessage(getObject.Telphone);
	    		String company = BaseHelper.gethefamessage(getObject.Company);
	    		// Empty fields pass through BaseHelper.gethefamessage, and the row position is
	    		// appended last so the detail screen can report which row to change or delete.
	    		String message = userId +","+name+","+sex+","+telphone+","+num+","+company+","+String.valueOf(position);
				Intent intent = new Intent(ProtectedPersonAllActivity.this,ProtectedPersonMessageActivity.class);
				intent.putExtra("ProtectedPersonMessage", message);
				ProtectedPersonAllActivity.this.startActivityForResult(intent,0);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// Refresh can start only when the first item is visible, so pulling down in the
				// middle of the list scrolls instead.
				if (firstVisibleItem == 0) {
					chat_swipe_layout.setEnabled(true);
				} else {
					chat_swipe_layout.setEnabled(false);
				}
			}
		});
	}
	private void InitHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Any message first closes the first-load dialog if it is still shown.
				if(progressShow)
				{
					progressShow = false;
					pd.dismiss();
				}
				String message = msg.obj.toString();
				int num = msg.what;
				if(num==0)
				{
				    // Fields arrive in the add screen's order: all[0] id, all[1] name, all[2] sex,
				    // all[3] phone, all[4] ID number, all[5] company, each passed through
				    // BaseHelper.getnullmessage.
				    String []all = message.split(",");
				    ProtectedPersonItemModel model = new ProtectedPersonItemModel();
				    model.UserId = BaseHelper.getnullmessage(all[0]); 
				    model.Name = BaseHelper.getnullmessage(all[1]);
					model.Telphone = BaseHelper.getnullmessage(all[3]);
					model.Sex = BaseHelper.getnullmessage(all[2]);
					model.Number = BaseHelper.getnullmessage(all[4]);
					model.Company =BaseHelper.getnullmessage(all[5]);
					adapter.AddModel(model);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					chat_swipe_layout.setRefreshing(false);
				}
				//修改被保险人信息回调
				if(num==1)
				{
					adapter.ChangedModel(message);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				//删除被保险人信息回调
				if(num==2)
				{
					// The position was sent as a boxed Integer and comes back through toString.
					int pos = Integer.parseInt(message);
					adapter.DeleteModel(pos);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					chat_swipe_layout.setRefreshing(false);
				}
				if(num==3)
				{
					if(progressShow)
					{
						progressShow = false;
						pd.dismiss();
					}
					// msg.obj here is the list fetched in InitModel, appended row by row.
					for(ProtectedPersonItemModel model : (List<ProtectedPersonItemModel>)msg.obj)
					{
						adapter.AddModel(model);
					}
					adapter.notifyDataSetChanged();
					chat_swipe_layout.setRefreshing(false);
				}
				if(num==4)
				{
					// Sent after every refresh attempt, success or failure, so the spinner always
					// stops.
					adapter.notifyDataSetChanged();
					chat_swipe_layout.setRefreshing(false);
				}
			};
		};
	}
	private void ResultListView()
	{
		// Without a cached UserId the refresh ends at once with no fetch.
		if(SystemCache.GetScript().UserId.length()>0)
		{
				Thread thread = new Thread()
				{
					@Override
					public void run()
					{
						try{
							final List<ProtectedPersonItemModel> listi = ServerHelper.SearchProtectedPerson(SystemCache.GetScript().UserId);
							 IsLoading = true;
							// The merge changes the adapter's rows, so it runs on the main thread,
							// before message 4 below redraws the list.
							handler2.post(new Runnable() {
								@Override
								public void run() {
									List<ProtectedPersonItemModel> deletelist = new ArrayList<ProtectedPersonItemModel>();
									// yuan is the adapter's own list, so copying fields into its
									// items changes the shown rows in place.
									List<ProtectedPersonItemModel> yuan = adapter.data;
									int i = 0;
									while(i<yuan.size())	
									{
										 boolean isfind = false;
										 int j = 0;
										 while(j<listi.size())
										 {
											 // Rows match by UserId; the first match is copied
											 // over and marked with search so it is not appended
											 // again below.
											 if(yuan.get(i).UserId.equals(listi.get(j).UserId))
											 {
												 isfind = true;
												 listi.get(j).search=true;
												 yuan.get(i).Name = listi.get(j).Name;
												 yuan.get(i).Number = listi.get(j).Number;
												 yuan.get(i).Sex = listi.get(j).Sex;
												 yuan.get(i).Telphone = listi.get(j).Telphone;
												 yuan.get(i).Company = listi.get(j).Company;
												 break;
											 }  
											 j++;
										 }	   
										 if(isfind==false)
										 {
											 deletelist.add(yuan.get(i));
										 }
										 i++;
									}
									// Removal waits until the scan ends so the loop's indices stay
									// valid. Example: shown A, B and fetched B, C gives B updated,
									// A removed and C appended.
									for(i=0;i<deletelist.size();i++)
									{
										adapter.DeleteModel(deletelist.get(i));
									}
									for(i = 0;i<listi.size();i++)
									{
										if(!listi.get(i).search)
										{
											adapter.AddModel(listi.get(i));
										}
									}
								}
							});
						}catch(NullPointerException e)
						{
							handler2.post(new Runnable() {
					            @Override
					            public void run() {
					            	IsLoading = false;
						            Toast.makeText(getApplicationContext(), "加载数据出现错误!", Toast.LENGTH_SHORT).show();
					            }
					        });
						}
						Message msg = handler.obtainMessage(4,"");
						handler.sendMessage(msg);
					}
				};
				thread.start();		
		}else
		{
			adapter.notifyDataSetChanged();
			chat_swipe_layout.setRefreshing(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if(data!=null)
			{
				String message = data.getStringExtra("ProtectedPerson");
				switch (resultCode) {
					case 1:
					{
						// The add screen's back button returns an empty string, which is ignored
						// here.
						if(message.length()>0)
						{
							Message msg = handler.obtainMessage(0,message);
					    	handler.sendMessage(msg);	
						}
					}break;
					case 2:
					{
						if(message.length()>0)
						{
							// The first character is the action digit and the rest is the payload;
							// e.g. "2x,3" gives action 2 and position 3 from the second comma
							// field, while action 1 passes the payload to adapter.ChangedModel.
							String action = message.substring(0, 1);
							String mess = message.substring(1,message.length());
							int num = Integer.parseInt(action);
							if(num==1)
							{
								 Message msg = handler.obtainMessage(1,mess);
						    	 handler.sendMessage(msg);
							}
							if(num==2)
							{
								String []all = mess.split(",");
								int position = Integer.parseInt(all[1]);
								 Message msg = handler.obtainMessage(2,Integer.valueOf(position));
						    	 handler.sendMessage(msg);
							}
						}
					}break;
				}				
			}
	}
}
