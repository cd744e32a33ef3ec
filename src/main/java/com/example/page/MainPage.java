/*
 * Builds a page of nine image buttons, and each button opens one service screen after a short
 * check run off the main thread. A click first checks the network. LoadingprogressWindow then
 * shows a dialog and sets progressShow, and a new thread runs one Loading method that posts to
 * mainHandler with a what from 1 to 9. Only what 1 and 2 query ServerHelper.ServerTime; the others
 * post "true" directly. mainHandler closes the dialog and then either starts the matching page or
 * shows a toast. It drops any result that arrives after the dialog was cancelled.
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
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.BasePage;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.Validator;
import com.example.cdnx.PeiXunFuWuPage;
import com.example.cdnx.R;
import com.example.controls.ImageButtonControl;

/**
 * pd and progressShow are shared by all nine buttons. LoadingprogressWindow resets both on each
 * click, and mainHandler clears them when it handles a result.
 */
public class MainPage extends BasePage {
	
    /**
     * Created in InitHandler and runs on the thread that called initView. The loader threads post
     * to it.
     */
    private Handler mainHandler;
    private ProgressDialog pd;
    private boolean progressShow;
    private static final String TAG = "MainPage";
    
    //构造函数
	public MainPage(Context ct) {
		super(ct);
	}
	//载入画面
	@Override
	public View initView(LayoutInflater inflater) {
		
		View thisview = inflater.inflate(R.layout.activity_main_page,null);
		// The handler is set up before the buttons, whose listeners start threads that post to it.
		InitHandler();
		InitButtonView(thisview);
		return thisview;
	}
	//消息队列
	private void InitHandler(){
		mainHandler=new Handler(){
	    	@Override
			public void handleMessage(Message msg) {
				// False once the user cancels the dialog, so a late result neither opens a page
				// nor shows a toast.
				if(progressShow)//等待框仍在显示
				{
					// Only meaningful for what 3 to 9, whose loaders always post "true". For what
					// 1 and 2, obj starts with a digit, so this is false and unused.
					boolean end = Boolean.parseBoolean(msg.obj.toString());
					switch(msg.what)
					{
						case 1://社保服务
							pd.dismiss();//关掉进度框
							progressShow=false;//取消等待框
							String message = msg.obj.toString();
							// The first character is the status flag added by LoadingSheBao: "0"
							// means a usable time and "1" means an error. For obj "1获取时间失败",
							// number is 1 and message becomes "获取时间失败", which is shown in the
							// toast.
							int number = Integer.parseInt(message.substring(0,1));
							message = message.substring(1,message.length());
							switch(number)
							{
								case 0:
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, SheBao1Page.class);
								// The time string, without the flag, goes to the next page under
								// the key "MainPage".
								intent.putExtra("MainPage", message);//服务时间
					        	ct.startActivity(intent);
								break;
								case 1:
								Toast.makeText(ct, "社保信息加载失败！" + message, Toast.LENGTH_SHORT).show();//提示信息
								break;
							}
						break;
						case 2://公积金服务
							pd.dismiss();
							progressShow=false;
							String message2 = msg.obj.toString();
							// Same flag-plus-text format as what 1, produced by LoadingGongJiJin.
							int number2 = Integer.parseInt(message2.substring(0,1));
							message2 = message2.substring(1,message2.length());
							switch(number2)
							{
								case 0:
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, GongJiJin1Page.class);
								intent.putExtra("MainPage", message2);//服务时间
					        	ct.startActivity(intent);
								break;
								case 1:
								Toast.makeText(ct, "公积金信息加载失败！" + message2, Toast.LENGTH_SHORT).show();//提示信息
								break;
							}
						break;
						case 3://政策汇编
							pd.dismiss();
							progressShow=false;
							// Cases 3 to 9 all follow this pattern: open the page when end is
							// true, otherwise show a toast.
							if(end){
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, ZhengCePage.class);
					        	ct.startActivity(intent);
							}else{
								Toast.makeText(ct, " 政策汇编信息加载失败！", Toast.LENGTH_SHORT).show();//提示信息
							}
						break;
						case 4://招聘信息
							pd.dismiss();
							progressShow=false;
							if(end){
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, ZhaoPinPage.class);
					        	ct.startActivity(intent);
							}else{
								Toast.makeText(ct, " 政策汇编信息加载失败！", Toast.LENGTH_SHORT).show();//提示信息
							}
						break;
						case 5://代理服务
							pd.dismiss();
							progressShow=false;
							if(end){
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, DaiLiFuWuPage.class);
					        	ct.startActivity(intent);
							}else{
								Toast.makeText(ct, " 代理服务信息加载失败！", Toast.LENGTH_SHORT).show();//提示信息
							}
						break;
						case 6://外包服务
							pd.dismiss();
							progressShow=false;
							if(end){
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, WaiBaoFuWuPage.class);
					        	ct.startActivity(intent);
							}else{
								Toast.makeText(ct, " 外包服务信息加载失败！", Toast.LENGTH_SHORT).show();//提示信息
							}
						break;
						case 7://培训服务
							pd.dismiss();
							progressShow=false;
							if(end){
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, PeiXunFuWuPage.class);
					        	ct.startActivity(intent);
							}else{
								Toast.makeText(ct, " 培训服务信息加载失败！", Toast.LENGTH_SHORT).show();//提示信息
							}
						break;
						case 8://人才引进
							pd.dismiss();
							progressShow=false;
							if(end){
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, RenCaiYinJinPage.class);
					        	ct.startActivity(intent);
							}else{
								Toast.makeText(ct, " 培训服务信息加载失败！", Toast.LENGTH_SHORT).show();//提示信息
							}
						break;
						case 9://见多识广
							pd.dismiss();
							progressShow=false;
							if(end){
								Intent intent = new Intent();//转下一页
								intent.setClass(ct, JianDuoShiGuangPage.class);
					        	ct.startActivity(intent);
							}else{
								Toast.makeText(ct, " 见多识广信息加载失败！", Toast.LENGTH_SHORT).show();//提示信息
							}
						break;
					}
				}
			}    		
	    };
	}
	//添加按钮
	private void InitButtonView(View thisview)
	{		
		ImageButtonControl SheBaoButton = (ImageButtonControl)thisview.findViewById(R.id.SheBaoButton);
		SheBaoButton.setImage(R.drawable.button1_selector);
    	SheBaoButton.setText("社保服务");
		SheBaoButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	// The network check runs before the dialog is shown, so a click while offline only
            	// shows a toast and starts no thread.
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					// ServerHelper.ServerTime is a network call, so it runs on its own thread, and
					// the result comes back through mainHandler.
					Thread thread=new Thread(){
						public void run(){
							LoadingSheBao();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
		
		ImageButtonControl GongJiJinButton = (ImageButtonControl)thisview.findViewById(R.id.GongJiJinButton);
		GongJiJinButton.setImage(R.drawable.button2_selector);
    	GongJiJinButton.setText("公积金服务");
		GongJiJinButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					Thread thread=new Thread(){
						public void run(){
							LoadingGongJiJin();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
		
		// Labeled 外包服务 and runs LoadingWaiBao, so it ends in what 6 and opens WaiBaoFuWuPage.
		ImageButtonControl GeShuiButton = (ImageButtonControl)thisview.findViewById(R.id.GeShuiButton);
		GeShuiButton.setImage(R.drawable.button3_selector);
    	GeShuiButton.setText("外包服务");
		GeShuiButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					Thread thread=new Thread(){
						public void run(){
							LoadingWaiBao();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
		
		ImageButtonControl RenCaiButton = (ImageButtonControl)thisview.findViewById(R.id.RenCaiButton);
		RenCaiButton.setImage(R.drawable.button4_selector);
    	RenCaiButton.setText("人才引进");
		RenCaiButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					Thread thread=new Thread(){
						public void run(){
							LoadingRenCai();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
		// Labeled 招聘信息; LoadingZhaoPin posts what 4, which opens ZhaoPinPage.
		ImageButtonControl JiFenButton = (ImageButtonControl)thisview.findViewById(R.id.JiFenButton);
		JiFenButton.setImage(R.drawable.button5_selector);
    	JiFenButton.setText("招聘信息");
		JiFenButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					Thread thread=new Thread(){
						public void run(){
							LoadingZhaoPin();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
		ImageButtonControl ZhengCeButton = (ImageButtonControl)thisview.findViewById(R.id.ZhengCeButton);
		ZhengCeButton.setImage(R.drawable.button6_selector);
    	ZhengCeButton.setText("政策汇编");
		ZhengCeButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					Thread thread=new Thread(){
						public void run(){
							LoadingZhengCe();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
		ImageButtonControl JianDuoButton = (ImageButtonControl)thisview.findViewById(R.id.JianDuoButton);
		JianDuoButton.setImage(R.drawable.button7_selector);
    	JianDuoButton.setText("见多识广");
		JianDuoButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					Thread thread=new Thread(){
						public void run(){
							LoadingJianDuoShiGuang();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
		// Labeled 代理服务; LoadingDaiLi posts what 5, which opens DaiLiFuWuPage.
		ImageButtonControl ShangYeButton = (ImageButtonControl)thisview.findViewById(R.id.ShangYeButton);
		ShangYeButton.setImage(R.drawable.button8_selector);
    	ShangYeButton.setText("代理服务");
		ShangYeButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					Thread thread=new Thread(){
						public void run(){
							LoadingDaiLi();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
		// Labeled 培训服务; LoadingPeiXun posts what 7, which opens PeiXunFuWuPage.
		ImageButtonControl TiJianButton = (ImageButtonControl)thisview.findViewById(R.id.TiJianButton);
		TiJianButton.setImage(R.drawable.button9_selector);
    	TiJianButton.setText("培训服务");
		TiJianButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (Panding())// 判断网络状态
			  	{
			  		LoadingprogressWindow();
					Thread thread=new Thread(){
						public void run(){
							LoadingPeiXun();
						}
					};
					thread.start();
			  	}else{
			  		Toast.makeText(ct, "网络不可用!", Toast.LENGTH_SHORT).show();
			  	}
            }
        });
	}
	//网络状态
	private boolean Panding()
	{
		// Checked on the main thread before each load starts.
		return (BaseHelper.isNetWorkConnected(ct));
	}
	//载入等待框
	private void LoadingprogressWindow()
	{
		// Each click creates a fresh dialog and sets the flag that mainHandler checks before
		// acting on a result.
		progressShow=true;
    	pd=new ProgressDialog(ct);
		pd.setCanceledOnTouchOutside(false);
		// Touching outside cannot close the dialog, but the back key can cancel it. Cancelling
		// only clears progressShow: the thread keeps running, and mainHandler ignores its result.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Log.d(TAG, "EMClient.getInstance().onCancel");
				progressShow = false;
			}
		});
		pd.setMessage("正在加载...");
		pd.show();
	}
	//社保
	private void LoadingSheBao()
	{
		// Three outcomes are encoded in one string. An empty time gives "1获取时间失败". Text containing
		// Chinese is taken as an error message and gets "1". Anything else gets "0" and is passed
		// on as the service time.
		final String thisTime = ServerHelper.ServerTime();
		if(thisTime.length() > 0)
		{
			if(Validator.isContainChinese(thisTime)){
				Message msg= mainHandler.obtainMessage(1, "1" + thisTime);//发送数据
				mainHandler.sendMessage(msg);
			}else{
				Message msg= mainHandler.obtainMessage(1, "0" + thisTime);//发送数据
				mainHandler.sendMessage(msg);
			}
		}else{
			Message msg= mainHandler.obtainMessage(1, "1" + "获取时间失败");//发送数据
			mainHandler.sendMessage(msg);
		}
	}
	//公积金
	private void LoadingGongJiJin()
	{
		// Same encoding as LoadingSheBao, posted as what 2.
		final String thisTime = ServerHelper.ServerTime();
		if(thisTime.length() > 0)
		{
			if(Validator.isContainChinese(thisTime)){
				Message msg= mainHandler.obtainMessage(2, "1" + thisTime);//发送数据
				mainHandler.sendMessage(msg);
			}else{
				Message msg= mainHandler.obtainMessage(2, "0" + thisTime);//发送数据
				mainHandler.sendMessage(msg);
			}
		}else{
			Message msg= mainHandler.obtainMessage(2, "1" + "获取时间失败");//发送数据
			mainHandler.sendMessage(msg);
		}	
	}
	//政策汇编
	private void LoadingZhengCe()
	{
		// What 3 to 9 make no server call; these loaders just post "true", so the page opens
		// whenever the dialog is still showing.
		Message msg= mainHandler.obtainMessage(3, "true");//发送数据
		mainHandler.sendMessage(msg);
	}
	//招聘信息
	private void LoadingZhaoPin()
	{
		Message msg= mainHandler.obtainMessage(4, "true");//发送数据
		mainHandler.sendMessage(msg);
	}
	//代理服务
	private void LoadingDaiLi()
	{
		Message msg= mainHandler.obtainMessage(5, "true");//发送数据
		mainHandler.sendMessage(msg);
	}
	//外包服务
	private void LoadingWaiBao()
	{
		Message msg= mainHandler.obtainMessage(6, "true");//发送数据
		mainHandler.sendMessage(msg);
	}
	//培训服务
	private void LoadingPeiXun()
	{
		Message msg= mainHandler.obtainMessage(7, "true");//发送数据
		mainHandler.sendMessage(msg);
	}
	//人才引进
	private void LoadingRenCai()
	{
		Message msg= mainHandler.obtainMessage(8, "true");//发送数据
		mainHandler.sendMessage(msg);
	}
	//见多识广
	private void LoadingJianDuoShiGuang()
	{
		Message msg= mainHandler.obtainMessage(9, "true");//发送数据
		mainHandler.sendMessage(msg);
	}

	/**
	 * The lifecycle hooks from BasePage are left empty; all setup happens in initView.
	 */
	@Override
	public void initData() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		
	}

}
