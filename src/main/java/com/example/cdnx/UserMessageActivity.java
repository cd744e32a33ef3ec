/*
 * Shows and edits the logged-in user's profile, filling each UserItemsButton row from the shared
 * SystemCache.GetScript() object. Row taps go through OnClick, which starts editor activities for
 * result; onActivityResult reads their result code and updates the cache and the matching row.
 * WeChat binding takes a longer path: loginWithWeixin sends a SendAuth request, and a local
 * broadcast returns a code to broadcastReceiver. getResult then trades that code for the user's
 * unionid on a worker thread and stores it through ServerHelper, posting the outcome to
 * mainHandler on the main thread. Logout ends the HuanXin session when one is active and then
 * opens UserLoginActivity.
 */
package com.example.cdnx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.JsonUtils;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.controls.UserItemsButton;
import com.example.view.SetBirthdayView;
import com.example.view.SetNameView;
import com.example.view.SetPasswordView;
import com.example.view.SetSexView;
import com.example.view.SetTelPhoneView;
import com.example.view.SetTuiGuangView;
import com.example.view.SetUserNameView;
import com.hyphenate.EMCallBack;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UserMessageActivity extends Activity{

	private static final String TAG="UserMessageActivity";
	/**
	 * Set when the WeChat progress dialog opens and cleared if the user cancels it.
	 */
	private boolean progressShow;
	/**
	 * Created in loginWithWeixin and dismissed by mainHandler when a WeChat binding result or
	 * error arrives, so both share this one field.
	 */
	private ProgressDialog pd;
	private TextView titleTextbox;
	private Button button1;
	private UserItemsButton username;
	private UserItemsButton changedpassword;
	private UserItemsButton tuiguang;
	private UserItemsButton telphone;
	private UserItemsButton weixin;
	private UserItemsButton name;
	private UserItemsButton sex;
	private UserItemsButton birthday;
	private UserItemsButton about;
	/**
	 * Built in InitHandler on the main thread, so messages posted from the receiver or the
	 * getResult worker thread run where views and toasts may be touched.
	 */
	private Handler mainHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and InitTitleControl
		// can only set the title layout after it. InitHandler also runs before InitGuangBo, so
		// mainHandler exists before any broadcast can reach the receiver.
		this.requestWindowFeature(getWindow().FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_message);
		InitTitleControl();
		InitControl();
		InitHandler();
		InitGuangBo();
	}
	private void InitTitleControl(){
		getWindow().setFeatureInt(getWindow().FEATURE_CUSTOM_TITLE, R.layout.activity_childtitle);
		titleTextbox=(TextView)findViewById(R.id.titleTextbox);
		titleTextbox.setText("个人信息");
		button1=(Button)findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				Intent intent=new Intent();
				intent.putExtra("UserMessageActivity", "111");
				// Returns result code 0 with a marker extra, so the caller can tell the screen was
				// closed through the title button.
				UserMessageActivity.this.setResult(0, intent);
				UserMessageActivity.this.finish();
				
			}
			
		});
	}
	private void InitControl(){
		username=(UserItemsButton)findViewById(R.id.username);
		// Each row shows the cached value when it is non-empty and otherwise a prompt or a blank.
		// The promotion code and WeChat rows show only a set or bound state, never the value
		// itself.
		if(SystemCache.GetScript().LoginUserName.length()>0){
			username.SetTextTitle("用户名", SystemCache.GetScript().LoginUserName);
		}
		else{
			username.SetTextTitle("用户名", "点击输入用户名");
		}
		changedpassword=(UserItemsButton)findViewById(R.id.changedpassword);
		changedpassword.SetTextTitle("修改密码", "点击修改密码");
		tuiguang=(UserItemsButton)findViewById(R.id.tuiguang);
		if(SystemCache.GetScript().TuiGuang.length()>0){
			tuiguang.SetTextTitle("推广码", "已设置");
		}
		else{
			tuiguang.SetTextTitle("推广码", "点击输入推广码");
		}
		tuiguang.CloseLine();
		telphone=(UserItemsButton)findViewById(R.id.telphone);
		if(SystemCache.GetScript().TelPhone.length()>0){			
			telphone.SetTextTitle("手机", SystemCache.GetScript().TelPhone);
		}
		else{
			telphone.SetTextTitle("手机", "点击输入手机号");
		}
		weixin=(UserItemsButton)findViewById(R.id.weixin);
		if( SystemCache.GetScript().WeiChatID.length()>0){
			weixin.SetTextTitle("微信", "已绑定");
		}
		else{
			weixin.SetTextTitle("微信", "未绑定");
		}
		weixin.CloseLine();
		name=(UserItemsButton)findViewById(R.id.name);
		if( SystemCache.GetScript().Name.length()>0){
			name.SetTextTitle("姓名", SystemCache.GetScript().Name);
		}
		else{
			name.SetTextTitle("姓名", "");
		}
		sex=(UserItemsButton)findViewById(R.id.sex);
		if( SystemCache.GetScript().Sex.length()>0){
			sex.SetTextTitle("性别", SystemCache.GetScript().Sex);
		}
		else{
			sex.SetTextTitle("性别", "");
		}
		birthday=(UserItemsButton)findViewById(R.id.birthday);
		if( SystemCache.GetScript().Birthday.length()>0){
			birthday.SetTextTitle("生日", SystemCache.GetScript().Birthday);
		}
		else{
			birthday.SetTextTitle("生日", "");
		}
		birthday.CloseLine();
		about=(UserItemsButton)findViewById(R.id.about);
		about.SetTextTitle("关于", "");
		about.CloseLine();
	}
	@SuppressLint("HandlerLeak")
	private void InitHandler(){
		mainHandler=new Handler(){
		     @Override
		     public void handleMessage(Message msg){			    	
		    	// what 0 carries a WeChat binding outcome and what 1 carries an error text. The
		    	// progress dialog is dismissed first in either case.
		    	int state=msg.what;
		    	pd.dismiss();
		    	if(state==0){
			    	// Boolean.parseBoolean is true only for the text "true" in any letter case. So
			    	// getResult's "true" marks success, and any server or exception text falls
			    	// through to the else branch and is shown as a toast.
			    	boolean end=Boolean.parseBoolean(msg.obj.toString());
			    	if(end==true){
			    		weixin.SetTextTitle("微信", "已绑定");
			    		Toast.makeText(getApplicationContext(), "微信绑定成功！", Toast.LENGTH_SHORT).show();
			    	}
			    	else{
			    		Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
			    	}
		    	}
		    	if(state==1){
		    		String error=msg.obj.toString();
			    	Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			    	}
			    	
		     }
		};
	}
	BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        // Receives the code delivered after a WeChat authorization request. A code for which
        // Validator.isContainChinese returns true is treated as an error message and shown. Any
        // other code starts the token exchange in getResult.
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            final String code=bundle.getString("code");
            if(Validator.isContainChinese(code)==true){  		
            	Message msg =mainHandler.obtainMessage(1, code);
    			mainHandler.sendMessage(msg);
            }
            else{   
     		   getResult(code);
            }
        }
	};
	private void InitGuangBo(){
		// The action string comes from the cache, so the sender of the code broadcast must use the
		// same value. The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(SystemCache.GetScript().guangboaction); 
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
	}
	@Override
	protected void onDestroy(){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	/**
	 * Runs two WeChat API calls on a new thread, away from the main thread. The first trades the
	 * authorization code for an access_token and openid, and the second uses those to fetch the
	 * user info that holds the unionid.
	 */
	private void getResult(final String code){
		new Thread(){
			public void run(){
				 //通过code获取网页授权access_token和openid
				  String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+SystemCache.GetScript().WEIXIN_APP_ID+"&secret="+SystemCache.GetScript().WEIXIN_APP_SECRET+"&code="+Uri.encode(code)+"&grant_type=authorization_code";
				  try {
					JSONObject jsonObject =JsonUtils.initSSLWithHttpClinet(path);
					if(jsonObject!=null){
						// getString throws JSONException when a key is absent; the outer catch
						// reports it to mainHandler as a what-0 message.
						String openid=jsonObject.getString("openid").toString().trim();
						String access_token=jsonObject.getString("access_token").toString().trim();
						 //通过网页授权access_token和openid获取用户基本信息
					 	String path2 = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
					 	// Any failure while fetching or reading the user info, including a missing
					 	// field, is caught below and reported as a what-0 message with the
					 	// exception text.
					 	try {
					 		JSONObject jsonObject2 =JsonUtils.initSSLWithHttpClinet(path2);
					 		String nickname=jsonObject2.getString("nickname").toString().trim();
					 	    String sex=jsonObject2.getString("sex").toString().trim();
					 	    String province=jsonObject2.getString("province").toString().trim();
					 	    String city=jsonObject2.getString("city").toString().trim();
					 	    String country=jsonObject2.getString("country").toString().trim();
					 	    String headimgurl=jsonObject2.getString("headimgurl").toString().trim();
					 	    String privilege=jsonObject2.getString("privilege").toString().trim();
					 		String unionid=jsonObject2.getString("unionid").toString().trim();
					 	    // An empty unionid cannot be bound, so it is reported as a failure
					 	    // without calling the server.
					 	    if(unionid.length()>0){
					 	    	String returnmess=ServerHelper.ChangedProtectedPersonWeiXinId(SystemCache.GetScript().UserId, unionid);
					 	    	// A reply for which Validator.isContainChinese returns true is
					 	    	// passed on as the error text. Any other reply counts as success,
					 	    	// and the unionid is cached as WeiChatID, which both InitControl
					 	    	// and ChangedWeiXin check.
					 	    	if(Validator.isContainChinese(returnmess)==true){
					 	    		Message msg =mainHandler.obtainMessage(0, returnmess);
					 			    mainHandler.sendMessage(msg);
					 	    	}
					 	    	else{
					 	    		SystemCache.GetScript().WeiChatID=unionid;
					 	    		Message msg =mainHandler.obtainMessage(0, "true");
					 			    mainHandler.sendMessage(msg);
					 	    	}
					 	    }
					 	    else{
					 	    	Message msg =mainHandler.obtainMessage(0, "微信绑定失败");
					 	    	mainHandler.sendMessage(msg);
					 	    }
					    	} 
					 		catch (Exception e) {
					 			Message msg =mainHandler.obtainMessage(0, e.toString());
				 			    mainHandler.sendMessage(msg);
					         }
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
			 			Message msg =mainHandler.obtainMessage(0, e.toString());
		 			    mainHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
			 			Message msg =mainHandler.obtainMessage(0, e.toString());
		 			    mainHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
			 			Message msg =mainHandler.obtainMessage(0, e.toString());
		 			    mainHandler.sendMessage(msg);
					}
		     }
		}.start();
	}
	/**
	 * Every editor is started with request code 0. The editors are told apart later only by the
	 * result code they return, as handled in onActivityResult.
	 */
	public void OnClick(View view){
		switch(view.getId()){
			case  R.id.name:{
				Intent intent=new Intent(UserMessageActivity.this,SetNameView.class);
				intent.putExtra("SetNameView", "");
				this.startActivityForResult(intent, 0);
			}break;
			case R.id.telphone:{
			Intent intent=new Intent(UserMessageActivity.this,SetTelPhoneView.class);
			intent.putExtra("SetTelPhone", "");
			this.startActivityForResult(intent, 0);
			}break;
			case  R.id.username:{
			// isset is true only when no login name is cached, which tells SetUserNameView whether
			// a name is being set for the first time.
			boolean isset=true;
			if(SystemCache.GetScript().LoginUserName.length()>0){
				isset=false;
			}
			Intent intent=new Intent(UserMessageActivity.this,SetUserNameView.class);
			intent.putExtra("SetUserName", isset);
			this.startActivityForResult(intent, 0);
			}break;
			case R.id.changedpassword:{
			Intent intent=new Intent(UserMessageActivity.this,SetPasswordView.class);
			this.startActivityForResult(intent, 0);	
			}break;
			case R.id.tuiguang:{
			// istui follows the same rule: it is true only when no promotion code is cached yet.
			boolean istui=true;
			if(SystemCache.GetScript().TuiGuang.length()>0){
				istui=false;
			}
			Intent intent=new Intent(UserMessageActivity.this,SetTuiGuangView.class);
			intent.putExtra("SetTuiGuang", istui);
			this.startActivityForResult(intent, 0);	
			}break;
			case R.id.weixin:{
			ChangedWeiXin();
			}break;
			case R.id.sex:{
				Intent intent=new Intent(UserMessageActivity.this,SetSexView.class);
				intent.putExtra("SetSexView", "");
				this.startActivityForResult(intent, 0);
			}break;
			case R.id.birthday:{
				Intent intent=new Intent(UserMessageActivity.this,SetBirthdayView.class);
				intent.putExtra("SetBirthdayView", "");
				this.startActivityForResult(intent, 0);	
			}break;
			case R.id.about:{
				Intent intent=new Intent(UserMessageActivity.this, AboutActivity.class);
				this.startActivity(intent);
			}break;
			case R.id.exitbutton:{
				logout();
			}break;			
		default:
			break;		
		}
	}
	private void ChangedWeiXin(){
		// An account already bound to WeChat needs a confirmation before it is rebound. Cancelling
		// the dialog does nothing, and an unbound account goes straight to authorization.
		if(SystemCache.GetScript().WeiChatID.length()>0){
			new AlertDialog.Builder(this)
			.setTitle("是否更换绑定的微信号?")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int which) {
				 loginWithWeixin();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				   
				}
			})
			.show();
		}
		else{
			loginWithWeixin();
		}
	}
	private void loginWithWeixin() {   
        // Requires both a created API object and an installed WeChat app; otherwise only a toast
        // is shown and no request is sent.
        if (SystemCache.GetScript().mWeixinAPI != null && SystemCache.GetScript().mWeixinAPI.isWXAppInstalled()) {               
            progressShow = true;
            // IsWXLogin is set before the request goes out, and the dialog cannot be dismissed by
            // touching outside it. The dialog stays up until mainHandler dismisses it or the user
            // cancels.
            SystemCache.GetScript().IsWXLogin=true;
            pd = new ProgressDialog(UserMessageActivity.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
            pd.setMessage("正在连接...");
            pd.show();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = SystemCache.GetScript().WEIXIN_SCOPE;
            req.state = SystemCache.GetScript().WEIXIN_STATE;
            SystemCache.GetScript().mWeixinAPI.sendReq(req);
        } else {
        	Toast.makeText(this, "安装微信后才可以使用微信登陆", Toast.LENGTH_SHORT).show();
        }
    }
	private void logout(){
    	
		// This local dialog shadows the pd field, so the WeChat flow's dialog is left untouched.
		final ProgressDialog pd = new ProgressDialog(UserMessageActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d(TAG, "EMClient.getInstance().onCancel");
			}
		});
		pd.setMessage("正在退出登录..");
		pd.show();
		if(SystemCache.GetScript().IsLoginHuanXin==true){
			// The HuanXin callbacks hop to the UI thread with runOnUiThread before touching the
			// dialog, the activity or toasts.
			InitApplication.getInstance().logout(false, new EMCallBack() {
				@Override
				public void onSuccess() {
					UserMessageActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							// On success the session flags are cleared, auto-login is stopped,
							// this screen is finished and the login screen is opened. The else
							// branch below does the same when no HuanXin session was active.
							SystemCache.GetScript().IsLoginHuanXin=false;
							// 重新显示登陆页面
							UserMessageActivity.this.finish();
							SystemCache.GetScript().IsLogin=false;
							SystemCache.GetScript().autoLogin.StopAuto();
							Intent intent=new Intent();
							intent.setClass(UserMessageActivity.this, UserLoginActivity.class);
							UserMessageActivity.this.startActivity(intent);
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					UserMessageActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							// On error the HuanXin flag is still cleared, but IsLogin stays as it
							// was and the user remains on this screen with a failure toast.
							SystemCache.GetScript().IsLoginHuanXin=false;
							Toast.makeText(UserMessageActivity.this, "登出失败", Toast.LENGTH_SHORT).show();
						}
					});

				}
			});
		}
		else{
			pd.dismiss();
			UserMessageActivity.this.finish();
			SystemCache.GetScript().IsLogin=false;
			SystemCache.GetScript().autoLogin.StopAuto();
			Intent intent=new Intent();
			intent.setClass(UserMessageActivity.this, UserLoginActivity.class);
			UserMessageActivity.this.startActivity(intent);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as when an editor closes without setting a result, changes nothing.
		if(data!=null){
			String message=data.getStringExtra("UserMessage");
			switch(resultCode){
			// Codes 1 and 7 (user name and promotion code) carry the new value itself. A non-empty
			// value is stored in the cache and shown, and an empty one means failure.
			case 1:{
				if(message.length()>0){
						SystemCache.GetScript().LoginUserName=message;
					username.SetTextTitle("用户名", message);
					Toast tst = Toast.makeText(this,"设置用户名成功",Toast.LENGTH_SHORT);  
				    tst.show();  
				}
                else{
                	Toast tst = Toast.makeText(this,"设置用户名失败",Toast.LENGTH_SHORT);  
				    tst.show();  
                }
			}break;
			case 2:{
				// Codes 2 to 6 carry a numeric status in which 0 means success. For example, "0"
				// for code 3 re-reads TelPhone from the cache into the row and shows the success
				// toast, while "1" only shows the failure toast.
				if(Integer.parseInt(message)==0){
					Toast tst = Toast.makeText(this,"设置密码成功",Toast.LENGTH_SHORT);  
				    tst.show();  
				}
				else{
					Toast tst = Toast.makeText(this,"设置密码失败",Toast.LENGTH_SHORT);  
				    tst.show();  
				}
			}break;
			case 3:{
				if(Integer.parseInt(message)==0){
					telphone.SetTextTitle("手机", SystemCache.GetScript().TelPhone);
					Toast tst = Toast.makeText(this,"手机号绑定成功",Toast.LENGTH_SHORT);  
					tst.show();
				}
				else{
					Toast tst = Toast.makeText(this,"手机号绑定失败",Toast.LENGTH_SHORT);  
				    tst.show();  
				}
			}break;
			case 4:{
				if(Integer.parseInt(message)==0){
					name.SetTextTitle("姓名", SystemCache.GetScript().Name);
					Toast tst = Toast.makeText(this,"设置姓名成功",Toast.LENGTH_SHORT);  
					tst.show();
				}
				else{
					Toast tst = Toast.makeText(this,"设置姓名失败",Toast.LENGTH_SHORT);  
				    tst.show();  
				}
			}break;
			case 5:{
				if(Integer.parseInt(message)==0){
					sex.SetTextTitle("性别", SystemCache.GetScript().Sex);
					Toast tst = Toast.makeText(this,"设置性别成功",Toast.LENGTH_SHORT);  
					tst.show();
				}
				else{
					Toast tst = Toast.makeText(this,"设置性别失败",Toast.LENGTH_SHORT);  
				    tst.show();  
				}
			}break;
			case 6:{
				if(Integer.parseInt(message)==0){
					birthday.SetTextTitle("生日", SystemCache.GetScript().Birthday);
					Toast tst = Toast.makeText(this,"设置生日成功",Toast.LENGTH_SHORT);  
					tst.show();
				}
				else{
					Toast tst = Toast.makeText(this,"设置生日失败",Toast.LENGTH_SHORT);  
				    tst.show();  
				}
			}break;
			case 7:{
				if(message.length()>0){
						SystemCache.GetScript().TuiGuang=message;
						tuiguang.SetTextTitle("推广码", "已设置");
					Toast tst = Toast.makeText(this,"设置推广码成功",Toast.LENGTH_SHORT);  
					tst.show();
				}
				else{
					Toast tst = Toast.makeText(this,"设置推广码失败",Toast.LENGTH_SHORT);  
				    tst.show();  
				}
			}break;
			default:
				break;
					
			
			}
		}
	}
}
