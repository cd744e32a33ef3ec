/*
 * Builds a profile tab page that shows the cached user's name, phone number and user id, and wires
 * seven clickable rows to other screens, a phone call or a chat login. initView inflates the
 * layout and then runs InitControl, InitModel, InitCallBack and InitHandler in that order, because
 * the later steps dereference the views looked up first. Every value shown comes from the shared
 * SystemCache script object, and ResultModel and onActivityResult re-read it after the user edits
 * their details. The chat row starts a background login that posts a "true" or "false" string to
 * mainHandler, which dismisses the progress dialog and either opens LiaoTianActivity or shows a
 * failure toast.
 */
package com.example.page;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BasePage;
import com.example.cdbase.SystemCache;
import com.example.cdnx.MainActivity;
import com.example.cdnx.ProtectedDingDanAllActivity;
import com.example.cdnx.ProtectedImageAllActivity;
import com.example.cdnx.ProtectedPersonAllActivity;
import com.example.cdnx.R;
import com.example.cdnx.UserMessageActivity;
import com.example.controls.MessagePopupWindow4;
import com.example.liaotian.LiaoTianActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class ThreePage extends BasePage{
	
	private LinearLayout LinearLayout1 ;
	private LinearLayout LinearLayout2 ;
    private LinearLayout LinearLayout3 ;
    private LinearLayout LinearLayout4 ;
    private LinearLayout LinearLayout5 ;
    private LinearLayout LinearLayout6 ;
    private LinearLayout LinearLayout7 ;
    
	private TextView LoginNameTextView;
	private TextView TelphoneTextView;
	private  TextView TuiGuangTextView;
	
	/**
	 * Recreated on every login call, so it refers to the dialog of the latest attempt.
	 */
	private  ProgressDialog pd ; 
	/**
	 * Set to true by login and cleared by the dialog's cancel listener; mainHandler reads it to
	 * decide whether a posted result still has a visible dialog to act on.
	 */
	private  boolean progressShow;
	/**
	 * Created with no Looper argument, so it binds to the thread that runs initView, and results
	 * posted from the SDK callback thread are handled there.
	 */
	private Handler mainHandler;
	
	
    

	public ThreePage(Context ct){
		super(ct);
	}
	/**
	 * 初始化视图
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_three_page, null);
		
		// InitModel and InitCallBack use the view fields without null checks, so this lookup has
		// to come first.
		InitControl(view);
		
		InitModel();
		
		InitCallBack();
		
		InitHandler();
		
		return view;
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void onResume() {
		
	}
	
	private void InitControl(View thisview)
	{
	    LinearLayout1= (LinearLayout) thisview.findViewById(R.id.LinearLayout1);
	    LinearLayout2= (LinearLayout) thisview.findViewById(R.id.LinearLayout2);
	    LinearLayout3= (LinearLayout) thisview.findViewById(R.id.LinearLayout3);
	    LinearLayout4= (LinearLayout) thisview.findViewById(R.id.LinearLayout4);
	    LinearLayout5= (LinearLayout) thisview.findViewById(R.id.LinearLayout5);
	    LinearLayout6= (LinearLayout) thisview.findViewById(R.id.LinearLayout6);
	    LinearLayout7= (LinearLayout) thisview.findViewById(R.id.LinearLayout7);
	    
		LoginNameTextView=(TextView) thisview.findViewById(R.id.LoginNameTextView);
		TelphoneTextView=(TextView) thisview.findViewById(R.id.TelphoneTextView);
		TuiGuangTextView=(TextView) thisview.findViewById(R.id.TuiGuangTextView);
	}
	
	/**
	 * Each text view falls back to fixed placeholder text when the cached string is empty; a null
	 * LoginUserName or TelPhone would throw here.
	 */
	private void InitModel()
	{
		//显示登陆用户名字
		if (SystemCache.GetScript().LoginUserName.length()>0) {
			LoginNameTextView.setText(SystemCache.GetScript().LoginUserName);
		}else {
			LoginNameTextView.setText("未设置用户名");	
		}
		//显示手机号
		if (SystemCache.GetScript().TelPhone.length()>0) {
			TelphoneTextView.setText(SystemCache.GetScript().TelPhone);
		}else {
			TelphoneTextView.setText("未设置手机号码");	
		}
		
		// UserId is shown as it is, with no empty check or placeholder.
		TuiGuangTextView.setText(SystemCache.GetScript().UserId);	
		
		
		
	}
	
	private void InitCallBack()
	{
		
		LinearLayout1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The SetUserName extra is passed as an empty string, and the activity is started
				// through a cast of ct with request code 0, so this page must be hosted by a
				// MainActivity or the cast throws ClassCastException.
				Intent intent = new Intent();
                intent.setClass(ct, UserMessageActivity.class);
                intent.putExtra("SetUserName", "");
                ((MainActivity)ct).startActivityForResult(intent, 0);
			}	
		});
		
		LinearLayout2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(ct, ProtectedPersonAllActivity.class);
                ct.startActivity(intent);		
			}	
		});
		
		LinearLayout3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(ct, ProtectedImageAllActivity.class);
                ct.startActivity(intent);		
			}	
		});
		
		LinearLayout4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(ct, ProtectedDingDanAllActivity.class);
                ct.startActivity(intent);		
			}	
		});
		
		LinearLayout5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
                // Shows a progress dialog and logs in on a background thread; the outcome arrives
                // later through mainHandler.
                login();
			}	
		});
		
		
		LinearLayout6.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent = new Intent(
			      Intent.ACTION_CALL, Uri.parse("tel:"+SystemCache.GetScript().KFTelphone));
				
				ct.startActivity(intent);			
			}	
		});
		
		LinearLayout7.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(ct, MessagePopupWindow4.class);
                ct.startActivity(intent);		
			}	
		});
	}
	
	@SuppressLint("HandlerLeak")
	private void InitHandler()
	{
		
        mainHandler = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg)  {
			    // Messages carry the string "true" or "false" as obj; parseBoolean maps "true" in
			    // any letter case to true and everything else to false.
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
					// Failures are reported only while the dialog is still active; if it was
					// cancelled, the result is dropped without a toast.
					if(progressShow) 
					{
						pd.dismiss();
					    Toast.makeText(ct, "连接失败!", Toast.LENGTH_SHORT).show();
					}
				}		
        	}

        };
        
    }
	
	
	/**
	 * progressShow is set before the dialog is shown and before the thread starts, so a fast reply
	 * can never read a stale false left by an earlier cancelled attempt.
	 */
	private void login()
	{
		//进度框显示
		progressShow = true;
		
		pd = new ProgressDialog(ct);
		
		pd.setCanceledOnTouchOutside(false); //点击外部不可取消
		// A back-button cancel only clears the flag; the login keeps running and the handler
		// ignores its later result.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  @Override
		  public void onCancel(DialogInterface dialog) {		
			  progressShow = false;} });
		pd.setMessage("正在连接..." );
		pd.show();
		//登陆
		Thread thread = new Thread(){
			public void run() {
				HuanXinLogin();					
			}
		};
		// HuanXinLogin runs off the main thread and touches no views; it only posts to
		// mainHandler.
		thread.start();
	}
	
	
     private void HuanXinLogin()
     {
    	 // When the cached IsLoginHuanXin flag is already set, no SDK call is made and success is
    	 // posted at once.
    	 if(!SystemCache.GetScript().IsLoginHuanXin){
    	
	      String username =SystemCache.GetScript().HuanXinUserName; 
	      String password =SystemCache.GetScript().HuanXinUserName; 
	      // Both callbacks update the cached flag before posting, so a tap after onError retries
	      // the SDK login, while a tap after onSuccess skips it.
	      EMClient.getInstance().login(username, password, new EMCallBack() {
								@Override
								public void onSuccess() {
									SystemCache.GetScript().IsLoginHuanXin=true;
									Message msg = mainHandler.obtainMessage(0, "true");
									mainHandler.sendMessage(msg);
								}
								@Override
								public void onProgress(int progress, String status) {
	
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
	        Message msg = mainHandler.obtainMessage(0, "true");
			mainHandler.sendMessage(msg);    		
    	}
    }
	/**
	 * Public hook that refreshes the header views from SystemCache by re-running InitModel.
	 */
	public void ResultModel()
	{	
		InitModel();	
	}
	
	
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      // Only result code 0 refreshes the views; an empty LoginUserName keeps the previous text
	      // instead of the placeholder, and TelPhone is written without the empty check that
	      // InitModel applies.
	      if (resultCode == 0) {
	          //更新视图
	    	  if (SystemCache.GetScript().LoginUserName.length()>0) {
	    	      LoginNameTextView.setText(SystemCache.GetScript().LoginUserName);
	    	  }
	    	  TelphoneTextView.setText(SystemCache.GetScript().TelPhone);
	      }
	   }
	    
}
