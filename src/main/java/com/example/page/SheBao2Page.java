/*
 * Lets the user configure a social-insurance order and shows its price before handing off to an
 * order screen. The start date comes from the launch intent, the plan from two popup choosers, the
 * month range from a RangeBar, and the base from a text field; the insured person and up to four
 * document images come from child activities. The slider, the base field, the checkbox and the
 * chooser results all write shared fields such as SelectItem, setParameter, allMonth and
 * bujiaoMonth. ChangedMoney reads those fields to refill the fee table rows and the total. On buy,
 * Panding validates the inputs and a background thread fetches the server plan list. mainHandler
 * then submits only when the server's matching plan still has the same parameters as SelectItem.
 */
package com.example.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SheBaoHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.cdbase.YangLaoItemClass;
import com.example.cdnx.GenerateOrdersAddActivity;
import com.example.cdnx.ProtectedImageChooseActivity;
import com.example.cdnx.ProtectedPersonChooseActivity;
import com.example.cdnx.R;
import com.example.controls.MessagePopupWindow3;
import com.example.controls.SheBaoExpandableListAdapter;
import com.example.controls.SheBaoExpandableListView;
import com.example.controls.SheBaoListItem;
import com.example.rangebar.RangeBar;
import com.example.rangebar.RangeBar.OnRangeBarChangeListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SheBao2Page extends Activity {
	/**
	 * InitLoadDateTime overwrites Year and Month from the launch intent before anything reads
	 * them, and no later code changes them. They anchor every tick-to-date conversion.
	 */
	private int Month = 6;
	private int Year = 2017;
	/**
	 * Year of the range's last tick, kept by SetSliderTextViewText and passed to FindDaEYiLiao.
	 */
	private int EndYear =2017;
	/**
	 * Ticks in the selected range, counted inclusively. The default 12 matches the initial thumbs
	 * 11 and 22 (22 - 11 + 1).
	 */
	private int allMonth = 12;
	/**
	 * Months of the range that BaseHelper.ChangedBuJiao counts as back-pay; allMonth - bujiaoMonth
	 * gives the regular months priced in ChangedMoney.
	 */
	private int bujiaoMonth = 0;
	/**
	 * Last total computed by ChangedMoney, sent in the order message.
	 */
	private double allmoney;
	/**
	 * Accepted base; 0 means none. The checkbox, the focus listener, ChangedJiShuText and
	 * ChangedMoney write it, and ChangedMoney only accepts a value inside [minValue, maxValue].
	 */
	private int setParameter = 0;
	private Context mContext;
	/**
	 * gData has a single group. iData/lData (nine rows) serve plans with num < 6 and iData2/lData2
	 * (five rows) serve the others. ChangedMoney writes rows by index, so the row order is part of
	 * the contract.
	 */
	private ArrayList<String> gData = null;
	private ArrayList<ArrayList<SheBaoListItem>> iData = null;
	private ArrayList<ArrayList<SheBaoListItem>> iData2 = null;
	private ArrayList<SheBaoListItem> lData = null;
	private ArrayList<SheBaoListItem> lData2 = null;
	private SheBaoExpandableListView exlist_lol;
	private SheBaoExpandableListAdapter myAdapter = null;
	private Button button1;
	private TextView titleTextbox;
	private LinearLayout jishuView1,jishuView2, hukoubenlayout;
	private TextView allTextView,monthtextview,buyTextView;
	private EditText EditTextParameter,BeiZhuEditText;
	private Button ButtonHuJi, ButtonSheBao, ButtonCanBao, ButtonXieYi;
	/**
	 * CanBaoMessage holds the raw person result and stays empty until one is chosen. StartMessage
	 * is the label of the start tick, and thistime is the launch date rebuilt as year-month-day.
	 */
	private String CanBaoMessage,StartMessage,thistime;
	private ImageView ImageView1, ImageView2, ImageView3, ImageView4;
	/**
	 * Ids returned with each chosen image; an empty string means not uploaded, which Panding
	 * rejects.
	 */
	private String ImageView1Id, ImageView2Id, ImageView3Id, ImageView4Id;
	/**
	 * Current plan from SheBaoHelper.FindSelectItem. Its num chooses the table and formula: below
	 * 6 the price uses a typed base, otherwise minValue is a fixed monthly amount.
	 */
	private YangLaoItemClass SelectItem;
	private CheckBox checkBox1,checkBox2;
	private ProgressDialog pd;
	/**
	 * True while pd is showing, so mainHandler dismisses it only once.
	 */
	private boolean progressShow;
	private RangeBar rangebar1;
	/**
	 * Written by the fetch thread and read by mainHandler after that thread's message arrives.
	 */
	private List<YangLaoItemClass> listall;
	/**
	 * Created with the activity on the main thread, so runnables posted from worker threads run on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * requestWindowFeature has to run before setContentView. The init order matters: dates before
	 * InitModel, which uses Year/Month; views before the model that configures them; SelectItem
	 * before InitView reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.shebao_activity_2);
		InitLoadDateTime();
		InitTitleControl();
		InitControl();
		InitModel();
		InitCallBack();
		InitView();
		InitGuangBo();
		InitHandler();
	}
	private void InitLoadDateTime() {
		// Expects the "SheBao1" extra with year at characters 0-3, month at 5-6 and day at 8-9,
		// for example "2017-06-08".
		String time=getIntent().getExtras().getString("SheBao1");
		String year=time.substring(0, 4);
		String month=time.substring(5, 7);
		String day=time.substring(8, 10);
		int Day=Integer.parseInt(day);
		thistime=String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);
		Year=Integer.parseInt(year);
		Month=Integer.parseInt(month);
		// After the 5th day the start moves to the next month. For example, 2017-12-08 gives Month
		// 13, which wraps to 1 with Year 2018, while 2017-06-05 stays at June 2017.
		if(Day>5)
		{
			Month++;
			if(Month>12)
			{
				Month=1;
				Year++;
			}
		}
	}
	private void InitTitleControl() {
		// The custom title layout can only be installed after the content view is set, since the
		// feature was requested first.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_childtitle);
		titleTextbox = (TextView) findViewById(R.id.titleTextbox);
		titleTextbox.setText("社保服务");
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void InitControl() {		
		exlist_lol = (SheBaoExpandableListView) findViewById(R.id.exlist_lol);
		rangebar1 =(RangeBar) findViewById(R.id.rangebar1);
		monthtextview =(TextView) findViewById(R.id.monthtextview);
		ButtonHuJi =(Button) findViewById(R.id.ButtonHuJi);
		ButtonSheBao =(Button) findViewById(R.id.ButtonSheBao);
		ButtonCanBao =(Button) findViewById(R.id.ButtonCanBao);
		ButtonXieYi =(Button) findViewById(R.id.ButtonXieYi);
		EditTextParameter =(EditText) findViewById(R.id.EditTextParameter);
		BeiZhuEditText =(EditText) findViewById(R.id.BeiZhuEditText);
		checkBox1 =(CheckBox) findViewById(R.id.checkBox1);
		checkBox2 =(CheckBox) findViewById(R.id.checkBox2);
		allTextView =(TextView) findViewById(R.id.allTextView);
		buyTextView =(TextView) findViewById(R.id.buyTextView);
		ImageView1 =(ImageView) findViewById(R.id.ImageView1);
		ImageView2 =(ImageView) findViewById(R.id.ImageView2);
		ImageView3 =(ImageView) findViewById(R.id.ImageView3);
		ImageView4 =(ImageView) findViewById(R.id.ImageView4);
		hukoubenlayout =(LinearLayout) findViewById(R.id.hukoubenlayout);
		jishuView1 =(LinearLayout) findViewById(R.id.jishuView1);
		jishuView2 =(LinearLayout) findViewById(R.id.jishuView2);
	}
	private void InitModel() {
		// An empty CanBaoMessage marks that no insured person is chosen yet.
		CanBaoMessage=new String("");		
		// Initial start label, for example "2018年1月", until the slider updates it.
		StartMessage=String.valueOf(Year)+"年"+String.valueOf(Month)+"月";		
		mContext = this;
        gData = new ArrayList<String>();
        iData = new ArrayList<ArrayList<SheBaoListItem>> ();
        gData.add(new String("费用明细"));
        lData = new ArrayList<SheBaoListItem>();
        lData.add(new SheBaoListItem("分类", "每月 (元)","小计 (元)"));
        lData.add(new SheBaoListItem("养老", "0","0"));
        lData.add(new SheBaoListItem("医疗", "0","0"));
        lData.add(new SheBaoListItem("生育", "0","0"));
        lData.add(new SheBaoListItem("工伤", "0","0"));
        lData.add(new SheBaoListItem("失业", "0","0"));
        lData.add(new SheBaoListItem("大额医疗", "0","0"));
        lData.add(new SheBaoListItem("补缴总数", "0","0"));
        lData.add(new SheBaoListItem("服务费", "0","0"));
        iData.add(lData);
        iData2 = new ArrayList<ArrayList<SheBaoListItem>> ();
        lData2= new ArrayList<SheBaoListItem>();
        lData2.add(new SheBaoListItem("分类", "每月 (元)","小计 (元)"));
        lData2.add(new SheBaoListItem("正常缴纳", "0","0"));
        lData2.add(new SheBaoListItem("大额医疗", "0","0"));
        lData2.add(new SheBaoListItem("补缴总数", "0","0"));
        lData2.add(new SheBaoListItem("服务费", "0","0"));
        iData2.add(lData2);
        // The adapter starts on iData; ChangedSelectItemViewType swaps the rows when the plan
        // changes.
        myAdapter = new SheBaoExpandableListAdapter(gData, iData,mContext);
        exlist_lol.setAdapter(myAdapter);		
		// Default plan is the ("城镇", "五险") pair, which InitView shows on the two buttons.
		SelectItem=SheBaoHelper.FindSelectItem("城镇", "五险");		
		// 23 ticks give indices 0 to 22; thumbs at 11 and 22 select 12 months, matching the
		// defaults of allMonth and InitView.
		rangebar1.setTickCount(23);
		rangebar1.setTickHeight(14);
		rangebar1.setBarWeight(3);
        rangebar1.setStartMonth(Month, 1);
        rangebar1.setThumbIndices(11, 22);
        rangebar1.setThumbStartnum(11);
		ImageView1Id=new String("");
		ImageView2Id=new String("");
		ImageView3Id=new String("");
		ImageView4Id=new String("");
		// Until the slider moves, the range is taken to end in the start year.
		EndYear=Year;
	}
	private void InitCallBack() {
		// While dragging, only the label and month counts update; pricing waits for the release
		// listener below.
		rangebar1.setOnRangeBarChangeListener(new OnRangeBarChangeListener(){
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				SetSliderTextViewText(leftThumbIndex, rightThumbIndex);
			}
		});
		rangebar1.setOnRangeBarChangeListenerUp(new OnRangeBarChangeListener(){
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				// Base-priced plans need a typed base before pricing; otherwise a toast is shown
				// and the old figures stay.
				if(SelectItem.num<6)
				{
					if(EditTextParameter.getText().toString().length()<1)
					{
						// showErrorToast posts to the main-thread handler, so the toast appears on
						// the UI thread.
						new Thread(new Runnable() {
							public void run() {
								showErrorToast();
							}
						}).start();
					}
					else
					{
						ChangedMoney();
					}
				}
				else
				{
					ChangedMoney();	
				}
			}
		});
		checkBox1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked locks the base to the plan minimum and disables editing; unchecked
				// clears it back to 0 and re-enables the field.
				if(isChecked)
				{
					int min=(int)SelectItem.minValue;
					EditTextParameter.setText(String.valueOf(min));
					setParameter=min;
					EditTextParameter.setEnabled(false);
				}
				else
				{
					EditTextParameter.setText("");
					setParameter=0;
					EditTextParameter.setEnabled(true);
				}
				ChangedMoney();	
			}
		});
		EditTextParameter.setOnFocusChangeListener(new OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        //当EditText失去焦点时，验证其内容是否合法
		        if (!hasFocus) 
		        {
		           String msg=EditTextParameter.getText().toString();
		           if(msg.length()>0)
		           {
		        	   int min=(int)SelectItem.minValue;
		        	   int max=(int)SelectItem.maxValue;
		        	   int num=Integer.parseInt(msg);
		        	   // With min 3000 and max 15000, typing 2000 sets setParameter to 0. The
		        	   // posted showErrorToast2 then clears the field, and ChangedMoney leaves the
		        	   // 0 in place because 2000 is out of range.
		        	   if(num>=min&&num<=max)
		        	   {
		        		   setParameter=num;
		        	   }
		        	   else
		    		   {
		        		    setParameter=0;
		        		    new Thread(new Runnable() {
								public void run() {
									showErrorToast2();
								}
							}).start();
		    		   }
		        	   ChangedMoney();	
		           }
		           else
		           {
		        	   // An emptied field resets the base without recalculating; the next
		        	   // ChangedMoney does that.
		        	   setParameter=0;
		           }
		        }
		    }
		});
		// onActivityResult routes result codes 4 to 7 to ImageView1 to ImageView4, the same
		// numbers passed in these extras.
		ImageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheBao2Page.this, ProtectedImageChooseActivity.class);
				intent.putExtra("ProtectedImageChooseActivity", 4);
				startActivityForResult(intent, 0);
			}
		});
		ImageView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheBao2Page.this, ProtectedImageChooseActivity.class);
				intent.putExtra("ProtectedImageChooseActivity", 5);
				startActivityForResult(intent, 1);
			}
		});
		ImageView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheBao2Page.this, ProtectedImageChooseActivity.class);
				intent.putExtra("ProtectedImageChooseActivity", 6);
				startActivityForResult(intent, 1);
			}
		});
		ImageView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheBao2Page.this, ProtectedImageChooseActivity.class);
				intent.putExtra("ProtectedImageChooseActivity", 7);
				startActivityForResult(intent, 1);
			}
		});
	}
	private void InitView() {
		// Same indices as setThumbIndices, so allMonth, bujiaoMonth and the labels match the
		// thumbs before the first ChangedMoney.
		SetSliderTextViewText(11, 22);
		ButtonHuJi.setText(SelectItem.hujiType);
		ButtonSheBao.setText(SelectItem.shebaoType);
		// The hint and base clamp run before pricing so ChangedMoney reads the adjusted base.
		ChangedJiShuText();
		ChangedMoney();	
		ChangedLinearLayoutVisibility(SelectItem.shebaoType);
	}
	private void InitGuangBo() {
		// Any broadcast with the action string from the SystemCache script closes the page. The
		// receiver is unregistered in onDestroy, so the two must stay paired.
		IntentFilter filter = new IntentFilter(SystemCache.GetScript().closeother);
		registerReceiver(broadcastReceiver, filter);		
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
	    public void onReceive(Context context, Intent intent) 
	    {
	    	closeActivity();
	    }
	};
	private Handler mainHandler;
	private void InitHandler() {
		// Created in onCreate on the main thread, so handleMessage runs there. what 0 and -1 come
		// from the fetch thread, and 4 to 7 come from onActivityResult.
		mainHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg){	        
	            // Any message dismisses a showing progress dialog, including image messages; the
	            // flag prevents a second dismiss.
	            if(progressShow){
	            	progressShow = false;
	            	pd.dismiss();
	            }         
	            // Every sender passes a String as obj, so toString is never called on null.
	            String message=msg.obj.toString();
	            int num=msg.what;
	            if(num==0){
	            	// Looks for a server plan with the same household and plan type. Both branches
	            	// break, so only the first such item decides between submitting and the
	            	// "updated" toast; if none matches, nothing happens.
	            	if(listall != null && listall.size() > 0){
	            		for(int i=0;i<listall.size();i++)
	            		{
	            			YangLaoItemClass item=listall.get(i);
	            			if(item.hujiType.equals(SelectItem.hujiType)&&item.shebaoType.equals(SelectItem.shebaoType))
	            			{
	            				if(item.num<6)
	            				{
	            					// For base-priced plans, the current base must fall inside the
	            					// server's [min, max] and every rate must equal SelectItem's.
	            					// Fixed plans below require min and max to match exactly
	            					// instead.
	            					if(item.minValue<=setParameter&&item.maxValue>=setParameter&&item.yanglao==SelectItem.yanglao&&item.yiliao==SelectItem.yiliao
		            					   &&item.shengyu==SelectItem.shengyu&&item.gongshang==SelectItem.gongshang
		            					   &&item.shiye==SelectItem.shiye&&item.itembujiaoParameter==SelectItem.itembujiaoParameter
		            					   &&(item.yearbujiaoParameter==SelectItem.yearbujiaoParameter)&&(item.daeyiliao==SelectItem.daeyiliao))
		            				{
		            					String imagemessage=SheBaoHelper.GetImageMessage(SelectItem.shebaoType,ImageView1Id, ImageView2Id, ImageView3Id, ImageView4Id);
		            					String othermessage=SheBaoHelper.GetOtherMessage("社保",lData,BeiZhuEditText.getText().toString());
		            					// The order text combines the person data, image ids,
		            					// start label, month count, plan, total, fee rows and
		            					// base. It is passed with a leading "4" under the
		            					// "ButtonWindow" extra.
		            					String mes=BaseHelper.getBuyMessage(CanBaoMessage, imagemessage, "天津", StartMessage, allMonth, SelectItem.hujiType, SelectItem.shebaoType, allmoney, othermessage,String.valueOf(setParameter));     					
		            			        Intent intent = new Intent(SheBao2Page.this, GenerateOrdersAddActivity.class);
		            			        intent.putExtra("ButtonWindow", "4" + mes);
		            			        startActivityForResult(intent, 0);
		            			        break;
		            				}
		            				else
		            				{
		            					Toast.makeText(getApplicationContext(), "缴费基数已经更新，请退出系统重新提交", Toast.LENGTH_SHORT).show();
		            					break;
		            				}
	            				}
	            				else
	            				{
	            					if(item.minValue==SelectItem.minValue&&item.maxValue==SelectItem.maxValue&&item.yanglao==SelectItem.yanglao&&item.yiliao==SelectItem.yiliao
		            					   &&item.shengyu==SelectItem.shengyu&&item.gongshang==SelectItem.gongshang
		            					   &&item.shiye==SelectItem.shiye&&item.itembujiaoParameter==SelectItem.itembujiaoParameter
		            					   &&(item.yearbujiaoParameter==SelectItem.yearbujiaoParameter)&&(item.daeyiliao==SelectItem.daeyiliao))
		            				{
		            					String imagemessage=SheBaoHelper.GetImageMessage(SelectItem.shebaoType,ImageView1Id, ImageView2Id, ImageView3Id, ImageView4Id);
		            					// Same submission as above but with the five-row
		            					// fixed-plan table.
		            					String othermessage=SheBaoHelper.GetOtherMessage("社保",lData2,BeiZhuEditText.getText().toString());
		            					String mes=BaseHelper.getBuyMessage(CanBaoMessage, imagemessage, "天津", StartMessage, allMonth, SelectItem.hujiType, SelectItem.shebaoType, allmoney, othermessage,String.valueOf(setParameter));     					
		            			        Intent intent = new Intent(SheBao2Page.this, GenerateOrdersAddActivity.class);
		            			        intent.putExtra("ButtonWindow", "4" + mes);
		            			        startActivityForResult(intent, 0);
		            			        break;
		            				}
		            				else
		            				{
		            					Toast.makeText(getApplicationContext(), "缴费基数已经更新，请退出系统重新提交", Toast.LENGTH_SHORT).show();
		            					break;
		            				}
	            				}
	            			}
	            		}  
	            	}
	            	else
	            	{
	            		Toast.makeText(getApplicationContext(), "基数校验失败，请重新校验", Toast.LENGTH_SHORT).show();
	            	}
	            }
	            if(num==4)
	            {
	            	// The message is "x;y": x is the image to display and y the id that Panding
	            	// later requires.
	            	String[] all=message.split(";");
	            	ImageView1Id=all[1];
	            	ImageLoader.getInstance().displayImage(all[0],ImageView1, SystemCache.GetScript().options);
	            }
	            if(num==5)
	            {
	            	String[] all=message.split(";");
	            	ImageView2Id=all[1];
	            	ImageLoader.getInstance().displayImage(all[0],ImageView2, SystemCache.GetScript().options);
	            }
	            if(num==6)
	            {
	            	String[] all=message.split(";");
	            	ImageView3Id=all[1];
	            	ImageLoader.getInstance().displayImage(all[0],ImageView3, SystemCache.GetScript().options);
	            }
	            if(num==7)
	            {
	            	String[] all=message.split(";");
	            	ImageView4Id=all[1];
	            	ImageLoader.getInstance().displayImage(all[0],ImageView4, SystemCache.GetScript().options);
	            }
	            // A -1 message shows its text, used here when the fetched list is empty.
	            if(num==-1){
	                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	            }
	        }
		};
	}
	/**
	 * Dispatches clicks by view id; the buy path validates, fetches and submits, and the others
	 * open choosers whose results return through onActivityResult.
	 */
	public void OnClick(View view) {
		switch (view.getId()) {
		    case R.id.buybutton:
		    	// The base typed last counts even while its field keeps the focus. Panding shows its
		    	// own toast on the first failed check.
		    	ChangedMoney();
		    	if(Panding())
		    	{
		    		// Every plan other than "五险" asks for confirmation first; cancelling the
		    		// dialog stops the submission.
		    		if(!SelectItem.shebaoType.equals("五险"))
		    		{
		    			new AlertDialog.Builder(SheBao2Page.this)
						.setTitle("警告消息")
						.setMessage("您选择了特殊险种，提交前请先联系社保专员")
						.setPositiveButton("提交订单", new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int whichButton) {  
								// Outside touches can't dismiss the dialog. Back can still cancel
								// it, the empty cancel listener leaves the fetch running, and its
								// result is still handled.
								pd = new ProgressDialog(SheBao2Page.this);
								pd.setCanceledOnTouchOutside(false);
					    		pd.setOnCancelListener(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
									}
								});
					    		pd.setMessage("正在验证...");
					    		pd.show();
					    		progressShow = true;
								Thread thread = new Thread(){
					                public void run(){
					                	// The network fetch runs off the main thread; the result
					                	// reaches the UI only through mainHandler.
					                	listall = ServerHelper.SearchProtectedYangLao();
					    				if(listall.size()>0)
					                    {
					                        Message msg = mainHandler.obtainMessage(0, "");  
					                        mainHandler.sendMessage(msg);
					                    }
					                    else
					                    {
					                        Message msg = mainHandler.obtainMessage(-1,"网络异常，请检查网络连接");  
					                        mainHandler.sendMessage(msg);
					                    }
					                    
					                }
					            };
					            thread.start();		            		
							}  
						}) 
						.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
		    		}
		    		else
		    		{
		    			// "五险" skips the confirmation and goes straight to the same verification.
		    			pd = new ProgressDialog(this);
						pd.setCanceledOnTouchOutside(false);
			    		pd.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
			    		pd.setMessage("正在验证...");
			    		pd.show();
			    		progressShow = true;
						Thread thread = new Thread(){
			                public void run(){
			                	listall = ServerHelper.SearchProtectedYangLao();
			    				if(listall.size()>0)
			                    {
			                        Message msg = mainHandler.obtainMessage(0, "");  
			                        mainHandler.sendMessage(msg);
			                    }
			                    else
			                    {
			                        Message msg = mainHandler.obtainMessage(-1,"网络异常，请检查网络连接");  
			                        mainHandler.sendMessage(msg);
			                    }
			                    
			                }
			            };
			            thread.start();
		    		}
		    	}
		    	break;
			case R.id.ButtonCanBao: {
				// The chosen person returns with result code 3, handled in onActivityResult.
				Intent intent = new Intent(SheBao2Page.this, ProtectedPersonChooseActivity.class);
				intent.putExtra("ButtonWindow", "3");
				startActivityForResult(intent, 0);
		    	break;
			}
			case R.id.ButtonXieYi: {
				// The agreement screen's answer returns with result code 8 and sets checkBox2.
				Intent intent = new Intent(SheBao2Page.this, XieYiActivity.class);
				intent.putExtra("ButtonWindow", 8);
				startActivityForResult(intent, 0);
		    	break;
			}
			case R.id.ButtonHuJi: {
				// The leading "1" and the comma-separated options go to the popup; the chosen
				// household type is handled as result code 1.
				Intent intent = new Intent(SheBao2Page.this, MessagePopupWindow3.class);
				intent.putExtra("ButtonWindow", "1城镇,农业");
				startActivityForResult(intent, 0);
		    	break;
			}
			case R.id.ButtonSheBao: {
				// The plan list depends on the household type, so that must be chosen first. The
				// list from ReturnBaoXianList is sent with a leading "2".
				if(ButtonHuJi.getText().length()<1)
		        {
		    		Toast tst = Toast.makeText(this,"请先选择户籍类型",Toast.LENGTH_SHORT);
		    		tst.show();
		        }
				else
				{
					Intent intent = new Intent(SheBao2Page.this, MessagePopupWindow3.class);
					intent.putExtra("ButtonWindow", "2"+BaseHelper.ReturnBaoXianList(SelectItem.hujiType));
					startActivityForResult(intent, 0);
				}			
		    	break;
			}
			default:
				break;
		}
	}
	private void SetSliderTextViewText(int leftThumbIndex, int rightThumbIndex) {
		int start=0;
		int end=0;
		// Thumbs may cross, so the smaller index is always taken as the start.
		if(leftThumbIndex<=rightThumbIndex)
		{
			start=leftThumbIndex;
			end=rightThumbIndex;
		}
		else
		{
			start=rightThumbIndex;
			end=leftThumbIndex;
		}
		// The constant 11, also the initial left thumb, is passed with Year and Month to turn tick
		// indices into dates.
		String stratstring=BaseHelper.ChangedYearMonthToString(start,Year,Month,11);
		StartMessage=stratstring;
		EndYear=BaseHelper.ChangedYear(end,Year,Month,11);
		String endstring=BaseHelper.ChangedYearMonthToString(end,Year,Month,11);
		// Inclusive count, for example indices 11 to 22 give 12.
		String changedmonth = String.valueOf(end - start + 1);
		allMonth=end - start + 1;
		bujiaoMonth=BaseHelper.ChangedBuJiao(start, end, 11);
		String bujiaomonth = String.valueOf(bujiaoMonth);
		String msg = String.valueOf(stratstring)+"~"+String.valueOf(endstring)+",共计:"
				+String.valueOf(changedmonth)+"月; "+"补缴"+String.valueOf(bujiaomonth)+"月";
		monthtextview.setText(msg);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent is ignored. Cases are chosen by result code, not request code, and every
		// case ignores a message containing "catch".
		if(data!=null)
		{
			String message = data.getStringExtra("ButtonWindow");
			switch (resultCode) {
				case 1:
				    if(!message.contains("catch"))
				    {
				    	String hujitype=message;
					    String shebaotype=ButtonSheBao.getText().toString();
					    if(!hujitype.equals(ButtonHuJi.getText().toString())){
					    	// A different household type resets the plan to "五险"; choosing the
					    	// same type keeps the current plan.
					    	shebaotype="五险";
					    }
					    SelectItem = SheBaoHelper.FindSelectItem(hujitype, shebaotype);
					    ButtonHuJi.setText(SelectItem.hujiType);
					    ButtonSheBao.setText(SelectItem.shebaoType);
					    // The table swap must come before ChangedMoney, which writes rows by index
					    // into the active table. ChangedJiShuText clamps the base to the new
					    // plan's range first.
					    ChangedSelectItemViewType();
					    ChangedJiShuText();
						ChangedMoney();
						ChangedLinearLayoutVisibility(SelectItem.shebaoType);
				    }				    
					break;
				case 2:
					if(!message.contains("catch"))
					{
						String hujitype=ButtonHuJi.getText().toString();
					    String shebaotype=message;
					    SelectItem = SheBaoHelper.FindSelectItem(hujitype, shebaotype);
					    ButtonSheBao.setText(SelectItem.shebaoType);
					    ChangedSelectItemViewType();
					    ChangedJiShuText();
						ChangedMoney();
						ChangedLinearLayoutVisibility(SelectItem.shebaoType);
					}				    
					break;
				case 3:
					if(!message.contains("catch"))
					{
						// Splits on a literal "$" and needs at least six fields; only the second,
						// the person's name, is kept from the helper calls.
						String[] all=message.split("[$]");
						BaseHelper.getnullmessage(all[0]);
						String canname=BaseHelper.getnullmessage(all[1]);
						BaseHelper.getnullmessage(all[2]);
						BaseHelper.getnullmessage(all[3]);
						BaseHelper.getnullmessage(all[4]);
						BaseHelper.getnullmessage(all[5]);
						// A different person clears all four images and ids, so Panding demands
						// new uploads.
						if(!ButtonCanBao.getText().equals(canname))
						{
							ImageView1Id="";
							ImageView1.setImageResource(R.drawable.shenfenzheng1);
							ImageView2Id="";
							ImageView2.setImageResource(R.drawable.shenfenzheng2);
							ImageView3Id="";
							ImageView3.setImageResource(R.drawable.hukouben1);
							ImageView4Id="";
							ImageView4.setImageResource(R.drawable.hukouben2);
						}
						ButtonCanBao.setText(canname);	
						// The full message is kept for age validation, the large-medical lookup
						// and the order text, so pricing is redone.
						CanBaoMessage=message;	
						ChangedMoney();
					}			    
					break;
				case 4:
					if(!message.contains("catch"))
					{
						// Image results go through mainHandler, which also dismisses a showing
						// progress dialog.
						Message msg = mainHandler.obtainMessage(4, message);  
				        mainHandler.sendMessage(msg);
					}	
					break;
				case 5:
					if(!message.contains("catch"))
					{
						Message msg = mainHandler.obtainMessage(5, message);  
				        mainHandler.sendMessage(msg);
					}					
					break;
				case 6:
					if(!message.contains("catch"))
					{
						Message msg = mainHandler.obtainMessage(6, message);  
				        mainHandler.sendMessage(msg);
					}			
					break;
				case 7:
					if(!message.contains("catch"))
					{
						Message msg = mainHandler.obtainMessage(7, message);  
				        mainHandler.sendMessage(msg);
					}					
					break;
				case 8:
					if(!message.contains("catch"))
					{
						// Boolean.valueOf yields true only for "true", ignoring case; anything
						// else unchecks the agreement.
						boolean end = Boolean.valueOf(message);
						checkBox2.setChecked(end);
					}			
					break;
				default:
					break;
			}
		}
	}
	private void ChangedSelectItemViewType() {
		// Plans with num 6 or higher hide the base inputs and use the five-row table. Only num
		// exactly 6 turns off back-pay on the slider.
		if(SelectItem.num>=6)
		{
			jishuView1.setVisibility(View.GONE);
			jishuView2.setVisibility(View.GONE);
			myAdapter.setiData(iData2);	
		}
		else
		{
			jishuView1.setVisibility(View.VISIBLE);
			jishuView2.setVisibility(View.VISIBLE);
			myAdapter.setiData(iData);	
		}
		myAdapter.notifyDataSetChanged();
		if(SelectItem.num==6)
		{
			rangebar1.SetisBuJiao(false);
		}
		else
		{
			rangebar1.SetisBuJiao(true);
		}
	}
	private void ChangedJiShuText() {
		// Casting truncates, so a minValue of 3000.5 becomes 3000 for the hint, the clamp and the
		// checkbox.
		int min=(int)SelectItem.minValue;
		int max=(int)SelectItem.maxValue;		
		EditTextParameter.setHint(String.valueOf(min)+"~"+String.valueOf(max));
		String msg=EditTextParameter.getText().toString();
		if(msg.length()>0)
        {
			int num=Integer.parseInt(msg);
			// While locked to the minimum, any other value is replaced by min. Otherwise the value
			// is clamped: with range 3000~15000, 20000 becomes 15000. An empty field leaves
			// setParameter untouched.
			if(checkBox1.isChecked())
    	    {
				if(num!=min)
				{
					EditTextParameter.setText(String.valueOf(min));
					setParameter=min;
				}
    	    }
			else
			{
				if(num<min)
				{
					EditTextParameter.setText(String.valueOf(min));
					setParameter=min;
				}
				if(num>max)
				{
					EditTextParameter.setText(String.valueOf(max));
					setParameter=max;
				}
			}
        }
	}
	private void ChangedLinearLayoutVisibility(String message) {
		// Only "三险(农综险)" shows the household-register image row.
		if(message.equals("三险(农综险)"))
		{
			hukoubenlayout.setVisibility(View.VISIBLE);
		}
		else
		{
			hukoubenlayout.setVisibility(View.GONE);
		}
	}
	@SuppressWarnings("deprecation")
	private void ChangedMoney() {
		// Two pricing paths follow: base times rates for num below 6, and a fixed monthly minValue
		// otherwise.
		if(SelectItem.num<6)
		{
			// Only an in-range entry replaces setParameter; an out-of-range entry keeps the
			// previous value, and an empty field gives 0.
			String msg=EditTextParameter.getText().toString();
			if(msg.length()>0)
			{
				int num=Integer.parseInt(msg);
				int min=(int)SelectItem.minValue;
				int max=(int)SelectItem.maxValue;
				if(num>=min&&num<=max)
				{
					setParameter=num;
				}
			}
			else
			{
				setParameter=0;
			}
			
			// Regular months exclude back-pay months, for example allMonth 12 with bujiaoMonth 3
			// gives 9.
			int month=allMonth-bujiaoMonth;
			// Each monthly share is base times rate, rounded by doubletoDecimal. For example, base
			// 3000 at rate 0.08 gives 240 per month and 2160 over 9 months.
			double yanglao=BaseHelper.doubletoDecimal(setParameter*SelectItem.yanglao);
			double yiliao=BaseHelper.doubletoDecimal(setParameter*SelectItem.yiliao);
			double shengyu=BaseHelper.doubletoDecimal(setParameter*SelectItem.shengyu);
			double gongshang=BaseHelper.doubletoDecimal(setParameter*SelectItem.gongshang);
			double shiye=BaseHelper.doubletoDecimal(setParameter*SelectItem.shiye);	
			
			double yanglaoall=BaseHelper.doubletoDecimal(setParameter*SelectItem.yanglao*month);
			double yiliaoall=BaseHelper.doubletoDecimal(setParameter*SelectItem.yiliao*month);
			double shengyuall=BaseHelper.doubletoDecimal(setParameter*SelectItem.shengyu*month);
			double gongshangall=BaseHelper.doubletoDecimal(setParameter*SelectItem.gongshang*month);
			double shiyeall=BaseHelper.doubletoDecimal(setParameter*SelectItem.shiye*month);
			
			// Fixed rows in lData: 1 to 5 for the five rates, 6 for large medical, 7 for back-pay
			// and 8 for the service fee; row 0 is the header.
			SheBaoListItem item = (SheBaoListItem) myAdapter.getChild(0, 1); 
			item.tv_text2 = String.valueOf(yanglao);
			item.tv_text3 = String.valueOf(yanglaoall);
			SheBaoListItem item1 = (SheBaoListItem) myAdapter.getChild(0, 2); 
			item1.tv_text2 = String.valueOf(yiliao);
			item1.tv_text3 = String.valueOf(yiliaoall);
			SheBaoListItem item2 = (SheBaoListItem) myAdapter.getChild(0, 3); 
			item2.tv_text2 = String.valueOf(shengyu);
			item2.tv_text3 = String.valueOf(shengyuall);
			SheBaoListItem item3 = (SheBaoListItem) myAdapter.getChild(0, 4); 
			item3.tv_text2 = String.valueOf(gongshang);
			item3.tv_text3 = String.valueOf(gongshangall);
			SheBaoListItem item4 = (SheBaoListItem) myAdapter.getChild(0, 5); 
			item4.tv_text2 = String.valueOf(shiye);	
			item4.tv_text3 = String.valueOf(shiyeall);
			// Back-pay is a lump sum, so it fills both the monthly and subtotal columns.
			double bujiao = ChangedBuJiao();
			SheBaoListItem item5 = (SheBaoListItem) myAdapter.getChild(0, 7); 
			item5.tv_text2 = String.valueOf(bujiao);
			item5.tv_text3 = String.valueOf(bujiao);
			SheBaoListItem item6 = (SheBaoListItem) myAdapter.getChild(0, 8); 
			item6.tv_text2 = String.valueOf(SelectItem.fuwu);
			// The service fee is charged for every month in the range, back-pay months included.
			item6.tv_text3 = String.valueOf(SelectItem.fuwu*allMonth);
			double daeyiliao=SelectItem.daeyiliao;
			// Large medical is charged only with at least one regular month. Plan num 1 never pays
			// it; others look it up from the person, the cached order list, the end year and the
			// start month.
			if(month>0)
			{
				if(SelectItem.num==1)
				{
					daeyiliao=0;
				}
				else
				{
					daeyiliao=SheBaoHelper.FindDaEYiLiao(CanBaoMessage, SystemCache.GetScript().DingDanList,daeyiliao,EndYear,Month);
				}
				SheBaoListItem item7 = (SheBaoListItem) myAdapter.getChild(0, 6); 
				item7.tv_text2 = String.valueOf(daeyiliao);
				item7.tv_text3 = String.valueOf(daeyiliao);
			}
			else
			{
				daeyiliao=0;
				SheBaoListItem item7 = (SheBaoListItem) myAdapter.getChild(0, 6); 
				item7.tv_text2 = String.valueOf(daeyiliao);
				item7.tv_text3 = String.valueOf(daeyiliao);
			}
			double zongjishu=SelectItem.yanglao+SelectItem.yiliao+SelectItem.shengyu+SelectItem.gongshang+SelectItem.shiye;	
			// Total = base × summed rates × regular months + the plan's service fee per month in the
			// range + back-pay + large medical.
			double all=BaseHelper.doubletoDecimal((setParameter)*zongjishu*month
					+SelectItem.fuwu*allMonth+bujiao+daeyiliao);	
			// allmoney is what mainHandler puts into the order message.
			allmoney=all;
			allTextView.setText(String.valueOf(all)+"元");
			buyTextView.setText(String.valueOf(all)+"元");
			// Rows are mutated in place, so the adapter has to be told to redraw.
			myAdapter.notifyDataSetChanged();
		}
		else
		{
			// Fixed-plan rows in lData2 are 1 for regular payment, 2 for large medical, 3 for
			// back-pay and 4 for the service fee. For example, minValue 300 over 9 months gives
			// 2700.
			int month=allMonth-bujiaoMonth;
			double min=SelectItem.minValue;
			double minall=BaseHelper.doubletoDecimal(month*SelectItem.minValue);
			SheBaoListItem item = (SheBaoListItem) myAdapter.getChild(0, 1); 
			item.tv_text2 = String.valueOf(min);
			item.tv_text3 = String.valueOf(minall);
			double bujiao = ChangedBuJiao2();
			SheBaoListItem item1 = (SheBaoListItem) myAdapter.getChild(0, 3); 
			item1.tv_text2 = String.valueOf(bujiao);
			item1.tv_text3 = String.valueOf(bujiao);
			double daeyiliao=SelectItem.daeyiliao;
			if(month>0)
			{
				daeyiliao=SheBaoHelper.FindDaEYiLiao(CanBaoMessage, SystemCache.GetScript().DingDanList,daeyiliao,EndYear,Month);
				SheBaoListItem item3 = (SheBaoListItem) myAdapter.getChild(0, 2); 
				item3.tv_text2 = String.valueOf(daeyiliao);
				item3.tv_text3 = String.valueOf(daeyiliao);
			}
			else
			{
				daeyiliao=0;
				SheBaoListItem item3 = (SheBaoListItem) myAdapter.getChild(0, 2); 
				item3.tv_text2 = String.valueOf(daeyiliao);
				item3.tv_text3 = String.valueOf(daeyiliao);
			}
			SheBaoListItem item2 = (SheBaoListItem) myAdapter.getChild(0, 4); 
			item2.tv_text2 = String.valueOf(SelectItem.fuwu);
			item2.tv_text3 = String.valueOf(SelectItem.fuwu*allMonth);
			// Total for fixed plans: regular months times minValue, plus large medical, plus the
			// service fee over the range, plus back-pay.
			double all=BaseHelper.doubletoDecimal(month*SelectItem.minValue
					+daeyiliao+SelectItem.fuwu*allMonth+bujiao);	
			
			allmoney=all;
			allTextView.setText(String.valueOf(all)+"元");
			buyTextView.setText(String.valueOf(all)+"元");
			myAdapter.notifyDataSetChanged();
		}
	}
	private double ChangedBuJiao(double yanglao,double yiliao,double shengyu,double gongshang,double shiye) {
		double zongshu=0;
		int thismonth=Month;
		int bujiaomm=bujiaoMonth;
		for (int i = bujiaomm; i > 0; i--) {
			thismonth--;
			if (thismonth > 1) {				
				zongshu += yanglao + yiliao + shengyu + gongshang + shiye;
				zongshu+=(Month-thismonth)*SelectItem.itembujiaoParameter;
			} else {
				zongshu += SelectItem.yearbujiaoParameter;
			}
		}
		return BaseHelper.doubletoDecimal(zongshu);
	}
	private double ChangedBuJiao() {
		// Walks back from Month once per back-pay month, and each step adds base times summed
		// rates plus (Month - thismonth) times zhina. A step reaching 0 or below adds
		// yearbujiaoParameter instead. For Month 3 and 3 back-pay months, the steps add 1×zhina,
		// then 2×zhina, then the yearly parameter.
		int min=(int)SelectItem.minValue;
		double zongjishu=SelectItem.yanglao+SelectItem.yiliao+SelectItem.shengyu+SelectItem.gongshang+SelectItem.shiye;	
		double zongshu=0;
		int thismonth=Month;
		int bujiaomm=bujiaoMonth;
		// zhina comes from BaseHelper.ChangedZhiNa using the current base, the plan minimum and
		// itembujiaoParameter.
		int zhina=BaseHelper.ChangedZhiNa(setParameter, min, SelectItem.itembujiaoParameter);
		for (int i = bujiaomm; i > 0; i--) {
			thismonth--;
			if (thismonth >= 1) {				
				zongshu += setParameter*zongjishu;
				zongshu+=(Month-thismonth)*zhina;
			} else {
				zongshu += SelectItem.yearbujiaoParameter;
			}
		}
		return BaseHelper.doubletoDecimal(zongshu);
	}
	private double ChangedBuJiao2() {
		double zongshu=0;
		int thismonth=Month;
		int bujiaomm=bujiaoMonth;
		// "农业" with "上学农综险" adds gongshang per month while thismonth is at least 4. Every other
		// plan adds minValue while thismonth is at least 1. Months past the limit add
		// yearbujiaoParameter; for example, Month 5 with 2 months adds gongshang, then the yearly
		// parameter.
		if(SelectItem.hujiType.equals("农业")&&SelectItem.shebaoType.equals("上学农综险"))
		{
			for (int i = bujiaomm; i > 0; i--) {
				thismonth--;
				if (thismonth >= 4) {
					zongshu+=SelectItem.gongshang;
				} else {
					zongshu += SelectItem.yearbujiaoParameter;
				}
			}
		}
		else
		{
			for (int i = bujiaomm; i > 0; i--) {
				thismonth--;
				if (thismonth >= 1) {
					zongshu+=SelectItem.minValue;
				} else {
					zongshu += SelectItem.yearbujiaoParameter;
				}
			}
		}		
		return BaseHelper.doubletoDecimal(zongshu);
	}
	public void showErrorToast(){
		// Posts through handler, so worker threads can call it.
		handler.post(new Runnable(){
			public void run(){
				Toast.makeText(getApplicationContext(), "请输入社保基数!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void showErrorToast2(){
		// The field is cleared on the main thread together with the toast.
		handler.post(new Runnable(){
			public void run(){
				Toast.makeText(getApplicationContext(), "社保基数输入不合法!", Toast.LENGTH_SHORT).show();
				EditTextParameter.setText("");
			}
		});
	}
	public void closeActivity(){
		// Called from the broadcast receiver; finish is posted through handler.
		handler.post(new Runnable(){
			public void run(){
				finish();
			}
		});
	}
	/**
	 * Checks run in a fixed order and stop at the first failure with its own toast: base (base
	 * plans only), person, minimum age via Validator.PanDingYear against thistime, images, note,
	 * then agreement.
	 */
	private boolean Panding() {
		if(SelectItem.num<6)
		{
			if(EditTextParameter.getText().toString().length() < 1) {
	    		Toast.makeText(getApplicationContext(), "请输入社保基数!", Toast.LENGTH_SHORT).show();
	    		return false;
			}
		}
		if(CanBaoMessage.length() < 1) {
    		Toast.makeText(getApplicationContext(), "请选择参保人!", Toast.LENGTH_SHORT).show();
    		return false;
		}
		if(!Validator.PanDingYear(CanBaoMessage,thistime))
		{
			Toast.makeText(getApplicationContext(), "参保人的最小年龄为16岁!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 三险(农综险) needs both ID card sides and both household register pages, matching the images
		// shown by ChangedLinearLayoutVisibility; other plans need only the ID card sides.
		if(SelectItem.shebaoType.equals("三险(农综险)"))
		{
			if(ImageView1Id.length() < 1) {
	    		Toast.makeText(getApplicationContext(), "请上传身份证正面资料!", Toast.LENGTH_SHORT).show();
	    		return false;
			}
			if(ImageView2Id.length() < 1) {
	    		Toast.makeText(getApplicationContext(), "请上传身份证背面资料!", Toast.LENGTH_SHORT).show();
	    		return false;
			}
			if(ImageView3Id.length() < 1) {
				Toast.makeText(getApplicationContext(), "请上传户口本首页资料!", Toast.LENGTH_SHORT).show();
				return false;
			}
			if(ImageView4Id.length() < 1) {
				Toast.makeText(getApplicationContext(), "请上传户口本本人页资料!", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		else
		{
			if(ImageView1Id.length() < 1) {
	    		Toast.makeText(getApplicationContext(), "请上传身份证正面资料!", Toast.LENGTH_SHORT).show();
	    		return false;
			}
			if(ImageView2Id.length() < 1) {
	    		Toast.makeText(getApplicationContext(), "请上传身份证背面资料!", Toast.LENGTH_SHORT).show();
	    		return false;
			}
		}
		// An empty note passes. A note over 50 characters fails before its characters are checked
		// with IsNormalChar.
		if(BeiZhuEditText.getText().length()>50){
    		Toast.makeText(getApplicationContext(), "备注最多输入50个字", Toast.LENGTH_SHORT).show();
    		return false;
    	}
    	else if(BeiZhuEditText.getText().length()>0&&!Validator.IsNormalChar(BeiZhuEditText.getText().toString())){
			Toast.makeText(getApplicationContext(), "备注包含非法字符", Toast.LENGTH_SHORT).show();
    		return false;
		}
		// checkBox2 is set by the agreement screen's result or by the user, and it must be checked
		// to submit.
		if(!checkBox2.isChecked())
		{
			Toast.makeText(getApplicationContext(), "请同意协议!", Toast.LENGTH_SHORT).show();
    		return false;
		}
		return true;
	}
}
