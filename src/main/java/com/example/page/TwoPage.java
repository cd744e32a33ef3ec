/*
 * Builds a help tab page with seven expandable lists, each holding one question group and one
 * answer item, plus a button that opens a chat screen after logging in through EMClient. initView
 * inflates the layout, fills the lists and wires the button in InitButtonView, then creates
 * mainHandler in InitHandler. The button runs login, which shows a cancelable progress dialog and
 * calls HuanXinLogin on a new thread. That method posts "true" or "false" to mainHandler, which
 * dismisses the dialog and either starts LiaoTianActivity or shows a failure toast. progressShow
 * is shared by the cancel listener and the handler, so a cancelled attempt can finish without any
 * visible effect.
 */
package com.example.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.cdbase.BasePage;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.example.controls.SheBaoExpandableListAdapter2;
import com.example.controls.SheBaoExpandableListView;
import com.example.controls.SheBaoListItem;
import com.example.liaotian.LiaoTianActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;

public class TwoPage extends BasePage {

	 /**
	  * Log tag for the cancel, progress and failure messages written below.
	  */
	 private static final String TAG = "TwoPage";
	  private Button button1;
	  
	  /**
	   * Each of the seven adapter and list pairs backs one section and is assigned once in
	   * InitButtonView.
	   */
	  private SheBaoExpandableListAdapter2   myAdapter1 = null;
	  private SheBaoExpandableListView       exlist_lol1; 
	  
	  private SheBaoExpandableListAdapter2   myAdapter2 = null;
	  private SheBaoExpandableListView       exlist_lol2; 
	  
	  private SheBaoExpandableListAdapter2   myAdapter3 = null;
	  private SheBaoExpandableListView       exlist_lol3; 
	  
	  private SheBaoExpandableListAdapter2   myAdapter4 = null;
	  private SheBaoExpandableListView       exlist_lol4; 
	  
	  private SheBaoExpandableListAdapter2   myAdapter5 = null;
	  private SheBaoExpandableListView       exlist_lol5; 
	  
	  private SheBaoExpandableListAdapter2   myAdapter6 = null;
	  private SheBaoExpandableListView       exlist_lol6; 
	  
	  private SheBaoExpandableListAdapter2   myAdapter7 = null;
	  private SheBaoExpandableListView       exlist_lol7; 
	  
	  /**
	   * Replaced by a new dialog on each login call, so it refers to the dialog of the latest
	   * attempt.
	   */
	  ProgressDialog pd ; 
	  
	  /**
	   * True from the start of login until the user cancels the dialog; mainHandler checks it
	   * before dismissing the dialog, opening the chat or showing a toast.
	   */
	  private boolean progressShow;
	  /**
	   * Assigned in InitHandler and used by HuanXinLogin to send results back to the thread that
	   * created it.
	   */
	  Handler mainHandler;
	  
	  public TwoPage(Context ct){
			super(ct);
			
	
	  }
	  
	  @Override
		public View initView(LayoutInflater inflater) {
		 View view = inflater.inflate(R.layout.activity_two_page, null);
		
		 InitButtonView(view);
		 
		 // mainHandler is only read after login starts from a button tap, so creating it after the
		 // listener is attached is enough.
		 InitHandler();
		 
		 return view;
	  }
      @Override
	  public void initData() {
	  }
      @Override
	  public void onResume() {
	  }
      
      private void InitButtonView(View thisview)
      {
    	  Button button1 =(Button) thisview.findViewById(R.id.button1);
    	  // Tapping starts login; the lists built below do not depend on it.
    	  button1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					login();
				}
    	  });   
    	  
    	  
   		  //-------------------------------------------------做第1个列表---------------------------------------------//
		  //列表组
	      ArrayList<String> gData=new ArrayList <String>();
	      //列表项
	      ArrayList<ArrayList<SheBaoListItem>> iData=new ArrayList <ArrayList<SheBaoListItem>>();
	  
	      //组
		  gData.add(new String("社保，公积金费用是如何计算的"));
		  //项
		  ArrayList<SheBaoListItem>  lData =new ArrayList <SheBaoListItem>();
	      // Adapter data is two parallel lists: group i in gData pairs with child list i in iData,
	      // so each add to a group list needs a matching add to its item list. The two trailing
	      // empty strings fill the remaining SheBaoListItem constructor arguments.
	      lData.add(new SheBaoListItem("社保，公积金的计算公式是："+"缴费基数*缴费比例*缴纳月份+大额医疗+服务费*缴纳月份","",""));	  
	      iData.add(lData);
		  
	      //找到控件进行填充
	      exlist_lol1=(SheBaoExpandableListView) thisview.findViewById(R.id.exlist_lol1);
		  // The lists are handed to the adapter together with ct and are not changed after
		  // setAdapter.
		  myAdapter1=new SheBaoExpandableListAdapter2(gData,iData,ct);
		  exlist_lol1.setAdapter(myAdapter1);
	  
		  //-------------------------------------------------做第2个列表---------------------------------------------//
		  //列表组
		  ArrayList<String> gData2=new ArrayList <String>();
		  //列表项
		  ArrayList<ArrayList<SheBaoListItem>> iData2=new ArrayList <ArrayList<SheBaoListItem>>();
	    	  
		  //组
			  gData2.add(new String("大额医疗费用退还"));
			  //项
			  ArrayList<SheBaoListItem>  lData2 =new ArrayList <SheBaoListItem>();
		      // Same pattern as the first section, with fresh list instances, so no section shares
		      // data with another.
		      lData2.add(new SheBaoListItem("每次提交订单时，都会收取一次大额医疗费用。如果参保人当年已经缴纳过大额医疗，则社保专员在核对后，会将已经支付的大额医疗费用退还给您的","",""));	 
		      iData2.add(lData2);
			  
		      //找到控件进行填充
		      exlist_lol2=(SheBaoExpandableListView) thisview.findViewById(R.id.exlist_lol2);
			  // Each section has its own layout id, exlist_lol1 to exlist_lol7; if an id is
			  // missing, findViewById returns null and setAdapter throws NullPointerException.
			  myAdapter2=new SheBaoExpandableListAdapter2(gData2,iData2,ct);
			  exlist_lol2.setAdapter(myAdapter2);
			  
			  
			  //-------------------------------------------------做第3个列表---------------------------------------------//
			  //列表组
			  ArrayList<String> gData3=new ArrayList <String>();
			  //列表项
			  ArrayList<ArrayList<SheBaoListItem>> iData3=new ArrayList <ArrayList<SheBaoListItem>>();
		    	  
			  //组
				  gData3.add(new String("如何联系社保专员"));
				  //项
				  ArrayList<SheBaoListItem>  lData3 =new ArrayList <SheBaoListItem>();
			      // Like every section here, this one has exactly one group with one child item.
			      lData3.add(new SheBaoListItem("您可以通过在线咨询与拨打电话两种方式联系到我们","",""));	 
			      iData3.add(lData3);
				  
			      //找到控件进行填充
			      exlist_lol3=(SheBaoExpandableListView) thisview.findViewById(R.id.exlist_lol3);
				  myAdapter3=new SheBaoExpandableListAdapter2(gData3,iData3,ct);
				  exlist_lol3.setAdapter(myAdapter3);
			  
			  
				  		//-------------------------------------------------做第4个列表---------------------------------------------//
				  		//列表组
				  		ArrayList<String> gData4=new ArrayList <String>();
				  		//列表项
				  		ArrayList<ArrayList<SheBaoListItem>> iData4=new ArrayList <ArrayList<SheBaoListItem>>();
			    	  
				  		//组
				  		gData4.add(new String("现在都支持哪些城市"));
				  		//项
				  		ArrayList<SheBaoListItem>  lData4 =new ArrayList <SheBaoListItem>();
				  		// The answer text is shown as the single child of its group and appears
				  		// when the group is expanded.
				  		lData4.add(new SheBaoListItem("我们暂时只支持天津市的社保，公积金业务，陆续将开通其他城市的缴费业务","",""));	 
				  		iData4.add(lData4);
				  
				  		//找到控件进行填充
				  		exlist_lol4=(SheBaoExpandableListView) thisview.findViewById(R.id.exlist_lol4);
				  		myAdapter4=new SheBaoExpandableListAdapter2(gData4,iData4,ct);
				  		exlist_lol4.setAdapter(myAdapter4);
			  
			  
				  		//-------------------------------------------------做第5个列表---------------------------------------------//
				  		//列表组
				  		ArrayList<String> gData5=new ArrayList <String>();
				  		//列表项
				  		ArrayList<ArrayList<SheBaoListItem>> iData5=new ArrayList <ArrayList<SheBaoListItem>>();
			    	  
				  		//组
				  		gData5.add(new String("我可以为其他人购买社保么"));
				  		//项
				  		ArrayList<SheBaoListItem>  lData5 =new ArrayList <SheBaoListItem>();
				  		// The sections are built top to bottom, and adding one means a new id in
				  		// the layout plus a matching field pair.
				  		lData5.add(new SheBaoListItem("可以。您可以通过我的->我的参保人选项添加其他参保人","",""));	 
				  		iData5.add(lData5);
				  
				  		//找到控件进行填充
				  		exlist_lol5=(SheBaoExpandableListView) thisview.findViewById(R.id.exlist_lol5);
				  		myAdapter5=new SheBaoExpandableListAdapter2(gData5,iData5,ct);
				  		exlist_lol5.setAdapter(myAdapter5);
				  		
				  		
				  		//-------------------------------------------------做第6个列表---------------------------------------------//
				  		//列表组
				  		ArrayList<String> gData6=new ArrayList <String>();
				  		//列表项
				  		ArrayList<ArrayList<SheBaoListItem>> iData6=new ArrayList <ArrayList<SheBaoListItem>>();
			    	  
				  		//组
				  		gData6.add(new String("我都需要上传哪些资料"));
				  		//项
				  		ArrayList<SheBaoListItem>  lData6 =new ArrayList <SheBaoListItem>();
				  		lData6.add(new SheBaoListItem("缴纳时，根据户籍性质与参保类型，需要上传不同的资料。最多需要上传 身份证正面反，户口本首页，户口本本人页","",""));	 
				  		iData6.add(lData6);
				  
				  		//找到控件进行填充
				  		exlist_lol6=(SheBaoExpandableListView) thisview.findViewById(R.id.exlist_lol6);
				  		myAdapter6=new SheBaoExpandableListAdapter2(gData6,iData6,ct);
				  		exlist_lol6.setAdapter(myAdapter6);
				  
				  
				  		//-------------------------------------------------做第7个列表---------------------------------------------//
				  		//列表组
				  		ArrayList<String> gData7=new ArrayList <String>();
				  		//列表项
				  		ArrayList<ArrayList<SheBaoListItem>> iData7=new ArrayList <ArrayList<SheBaoListItem>>();
			    	  
				  		//组
				  		gData7.add(new String("这么多险种，我该选择哪一个"));
				  		//项
				  		ArrayList<SheBaoListItem>  lData7 =new ArrayList <SheBaoListItem>();
				  		// Last section; after its adapter is set, the method returns with all
				  		// seven lists filled and the button wired.
				  		lData7.add(new SheBaoListItem("本社保有多个险种，如果您不是选择正常的五险类型，下单前请先联系社保客服。客服会根据您的实际情况为您推荐适合您的社保方案","",""));	 
				  		iData7.add(lData7);
				  
				  		//找到控件进行填充
				  		exlist_lol7=(SheBaoExpandableListView) thisview.findViewById(R.id.exlist_lol7);
				  		myAdapter7=new SheBaoExpandableListAdapter2(gData7,iData7,ct);
				  		exlist_lol7.setAdapter(myAdapter7);	  
      }
      
	  private void InitHandler()
	  {
	        // Created with no Looper argument, so it binds to the thread that runs initView;
	        // results posted from the SDK callback thread are dispatched there, where dismissing
	        // the dialog and starting activities take place.
	        mainHandler = new Handler()
	        {
	        	@Override
	        	public void handleMessage(Message msg)  {
				    // obj is the string "true" or "false"; parseBoolean yields true only for
				    // "true", in any letter case.
				    boolean  end =Boolean.parseBoolean(msg.obj.toString());
				    // A cancelled dialog (progressShow false) opens no chat, as it shows no error.
				    if(end && progressShow)
				    {	
				    	if(pd.isShowing()) 
				    	{
				    	  pd.dismiss();
				    	}
				    	
			            Intent intent = new Intent();
			            intent.setClass(ct, LiaoTianActivity.class);
			            ct.startActivity(intent);		    	
					}
					else 
					{
						// Logged for every outcome that does not open the chat, including a
						// success that arrives after the dialog was cancelled, not only for SDK
						// errors.
						Log.d(TAG, "HuanXinlogin: onError" );
						if(progressShow) 
						{
							// The toast appears only while the dialog is still active; a cancelled
							// attempt ends silently.
							pd.dismiss();
						    Toast.makeText(ct, "连接失败!", Toast.LENGTH_SHORT).show();
						}
					}		
	        	}

	        };
	  }
      
	  
      /**
       * Called on the main thread from the button; progressShow is set before the dialog and the
       * thread start, so no reply can read a stale false from an earlier cancel.
       */
      private void login()
      {
    	//进度框显示
    	progressShow = true;
    	
    	pd = new ProgressDialog(ct);
    	
    	pd.setCanceledOnTouchOutside(false); //点击外部不可取消
		// A back-button cancel only logs and clears the flag; the background login keeps running,
		// and the handler ignores its result.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  @Override
		  public void onCancel(DialogInterface dialog) {
			  Log.d(TAG, "EMClient.getInstance().onCancel" );
			  progressShow = false;} });
			
		pd.setMessage("正在连接..." );
		pd.show();
    	
    	//登陆
		Thread thread = new Thread(){
			public void run() {
				HuanXinLogin();					
			}
		};
		// HuanXinLogin runs on this new thread and touches no views; it only posts to mainHandler.
		thread.start();

      }
      
     private void HuanXinLogin()
     {
    	  // IsLoginHuanXin is cached in SystemCache and shared with any other page that reads it,
    	  // so a login done elsewhere makes this path skip the SDK call.
    	  if(!SystemCache.GetScript().IsLoginHuanXin) {
    	
		      String username =SystemCache.GetScript().HuanXinUserName; 
		      String password =SystemCache.GetScript().HuanXinUserName; 
		      // Each callback updates the cached flag before posting, so a tap after onError
		      // retries the SDK login, while a tap after onSuccess takes the shortcut branch.
		      EMClient.getInstance().login(username, password, new EMCallBack() {
									@Override
									public void onSuccess() {
										SystemCache.GetScript().IsLoginHuanXin=true;
 										Message msg = mainHandler.obtainMessage(0, "true");
										mainHandler.sendMessage(msg);
	
									}
									
									@Override
									public void onProgress(int progress, String status) {
	   	 									// Progress updates are only logged; the dialog message
	   	 									// stays the same throughout.
	   	 									Log.d(TAG, "login: onProgress" );
									}
									@Override
									public void onError(int code, String message) {
										SystemCache.GetScript().IsLoginHuanXin=false;
										Message msg = mainHandler.obtainMessage(0, "false");
										mainHandler.sendMessage(msg);	
									}
		      });
    	}
    	else
    	{
    		 // Already logged in: success is posted straight away, so the handler opens the chat
    		 // as soon as it processes the message.
    		 Message msg = mainHandler.obtainMessage(0, "true");
				mainHandler.sendMessage(msg);
    	}
    }
  

      
}
