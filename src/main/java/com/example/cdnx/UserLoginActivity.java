/*
 * Runs the login screen, which offers password login, WeChat OAuth login and automatic login from
 * saved settings. Each path runs its network work on a background thread and posts a result to
 * mainHandler. A message with what=0 carries the text "true" or "false", and what=1 carries error
 * text to show. On success the handler marks the shared SystemCache script as logged in and opens
 * MainActivity. A local broadcast receiver gets the WeChat authorization code and starts the token
 * exchange in getResult.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.AutoLoginClass;
import com.example.cdbase.BaseHelper;
import com.example.cdbase.JsonUtils;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.controls.EditTextImageViewControl;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login state is kept in the singleton returned by SystemCache.GetScript(), not in this activity.
 * Other screens read that state after this one finishes.
 */
public class UserLoginActivity extends Activity {

	private Handler mainHandler;
    private boolean progressShow;
	private ProgressDialog pd;
	private static final String TAG = "UserLoginActivity";

	private EditText et_username;
	private EditText et_password;
	private AutoLoginClass autoLogin;
	private EditTextImageViewControl editControl;
	private TextView titleTextbox;
	
	
	/**
	 * The init order matters: InitAutoLogin needs the edit fields, autoLogin and mainHandler that
	 * the earlier calls set up, because it may start a login at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.activity_user_login);
		
		InitTitleControl();
		InitEditControl();
		InitHandler();
		InitGuangBo();
		InitAutoLogin();
	}

	private void InitTitleControl(){
	  // setFeatureInt for the custom title only works after setContentView has run.
	  getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_childtitlenoreturnbutton);
		
	  titleTextbox=(TextView) findViewById(R.id.titleTextbox);
	  titleTextbox.setText("崇德人社管家");
	}
	
	private void InitEditControl(){
  	  editControl=(EditTextImageViewControl)findViewById(R.id.control1);
	  editControl.setHint("手机号码/用户名","请输入密码");
	  
	  et_username = (EditText)editControl.findViewById(R.id.et_username);
	  et_password = (EditText)editControl.findViewById(R.id.et_password);
	  // The same AutoLoginClass instance is stored in SystemCache so that other code can stop or
	  // change saved auto-login.
	  autoLogin=new AutoLoginClass(this);	
	  SystemCache.GetScript().autoLogin=autoLogin;
	}
	
	private void InitHandler(){
		// Runs on the main thread, so worker threads only post messages here and all UI and
		// activity changes happen in this handler.
		mainHandler = new Handler(){
			 public void handleMessage(Message msg){				 
				    int state=msg.what;
					// Every message dismisses the current dialog first. This includes what=1 error
					// messages, which may arrive from the broadcast receiver.
					pd.dismiss();
	                if(state==0){
	                	boolean end=Boolean.parseBoolean(msg.obj.toString());
	                    if(end){
                       // HuanXinUserName comes from the server user id with dashes removed, or
                       // from the typed username when UserId is empty. For example, "ab-12-cd"
                       // becomes "ab12cd".
                       if(SystemCache.GetScript().UserId.length()>0){
                           SystemCache.GetScript().HuanXinUserName=SystemCache.GetScript().UserId.replace("-","");
                       }else{
	                	   SystemCache.GetScript().HuanXinUserName=et_username.getText().toString();
                       }
                	   SystemCache.GetScript().IsLogin=true;
                	   Intent intent=new Intent();
		               intent.setClass(UserLoginActivity.this, MainActivity.class);
		               startActivity(intent);
	                   finish();
	                    }else{
	            		  Toast.makeText(getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT).show();
	                    }  
	                }
	                if(state==1){
	                   String  error=msg.obj.toString();
	            	   Toast.makeText(getApplicationContext(),error, Toast.LENGTH_SHORT).show();
	                }
			  }
	    };
	}

    private void InitGuangBo(){
    	IntentFilter filter = new IntentFilter(SystemCache.GetScript().guangboaction);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }
      
	
	/**
	 * The receiver ignores broadcasts once IsLogin is true. This keeps a late code from starting a
	 * second login.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		 
        @Override
        public void onReceive(Context context, Intent intent) {
        	   if(SystemCache.GetScript().IsLogin==false){
               String code = intent.getExtras().getString("code");
               // A code that contains Chinese characters is treated as an error message to show,
               // not as an OAuth code.
               if(Validator.isContainChinese(code)){
            	   
                	Message msg=mainHandler.obtainMessage(1,code);
                    mainHandler.sendMessage(msg);  
            	   
               }else{
               getResult(code);
               }
        	   }
  
        }
    };
    
	/**
	 * Uses two WeChat OAuth calls: the code is exchanged for access_token and openid, then those
	 * are used to fetch the user profile. The profile unionid is then sent to ServerWeiChatLogin.
	 */
	private void getResult(final String code){
		new Thread(){
			public void run(){
		
				//通过code获取access_token
				String path="https://api.weixin.qq.com/sns/oauth2/access_token?"
						+"appid="+SystemCache.GetScript().WEIXIN_APP_ID
						+"&secret="+SystemCache.GetScript().WEIXIN_APP_SECRET
						+"&code="+Uri.encode(code)
						+"&grant_type=authorization_code";
				JSONObject jsonObject;
				
				try {
					jsonObject = JsonUtils.initSSLWithHttpClinet(path);
					if(jsonObject!=null){
						String openid=jsonObject.getString("openid").toString().trim();
						String access_token=jsonObject.getString("access_token").toString().trim();
						//通过access_token获取用户信息				
						String infopath="https://api.weixin.qq.com/sns/userinfo?"
							+"access_token="+access_token
							+"&openid="+openid;	
						try {
							
							JSONObject infojsonObject = JsonUtils.initSSLWithHttpClinet(infopath);
							String nickname=infojsonObject.getString("nickname").toString().trim();
							String sex=infojsonObject.getString("sex").toString().trim();
							// These getString calls keep no value, but org.json throws
							// JSONException when a key is missing. The catch below then reports
							// failure.
							infojsonObject.getString("province").toString().trim();
							infojsonObject.getString("city").toString().trim();
							infojsonObject.getString("country").toString().trim();
							infojsonObject.getString("headimgurl").toString().trim();
							infojsonObject.getString("privilege").toString().trim();
							String unionid=infojsonObject.getString("unionid").toString().trim();
										
							//用户注册登录
	                        String returnmess=ServerHelper.ServerWeiChatLogin(unionid);                 	   
	                    	// After a server login succeeds, the name, sex and WeChat ID are each
	                    	// pushed to the server and the cache only when they are non-empty and
	                    	// differ from the cached value.
	                    	if(LoginPanding(returnmess)){
	                    	  //修改昵称
	                    	  nickname=BaseHelper.getNullWXMessage(nickname);
	                    	  if(nickname.length()>0&&!nickname.equals(SystemCache.GetScript().Name)){
	                    		  ServerHelper.ChangedProtectedPersonName(SystemCache.GetScript().UserId, nickname);
	                      	      SystemCache.GetScript().Name=nickname;
	                    	  }
	                    	  //修改性别
	                    	  sex=BaseHelper.getWXSex(sex);
	                    	  if(sex.length()>0&&!sex.equals(SystemCache.GetScript().Sex)){
	                    		  ServerHelper.ChangedProtectedPersonSex(SystemCache.GetScript().UserId, sex);
	                      	      SystemCache.GetScript().Sex=sex;
	                    	  }
	                    	  //修改微信ID
	                    	  if(unionid.length()>0&&!unionid.equals(SystemCache.GetScript().WeiChatID)){
	                    		  ServerHelper.ChangedProtectedPersonWeiChatID(SystemCache.GetScript().UserId, unionid);
	                      	      SystemCache.GetScript().WeiChatID=unionid;
	                    	  }
	                      	  // Saves the unionid so the next launch can take the type 2 path in
	                      	  // InitAutoLogin.
	                      	  autoLogin.SetWeiAutoLogin(unionid);
			                  Message msg=mainHandler.obtainMessage(0,"true");
			                  mainHandler.sendMessage(msg);	
	                    	}else{
	        						autoLogin.StopAuto();
	        						Message msg=mainHandler.obtainMessage(0,"false");
	        						mainHandler.sendMessage(msg);				                    		
	                    	}		
							
						} catch (Exception e1) {
							autoLogin.StopAuto();
							Message msg=mainHandler.obtainMessage(0,"false");
							mainHandler.sendMessage(msg);
						}
						
					}
				
				
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					autoLogin.StopAuto();
					Message msg=mainHandler.obtainMessage(0,"false");
					mainHandler.sendMessage(msg);
				}
				catch (IOException e) {
					e.printStackTrace();
					autoLogin.StopAuto();
					Message msg=mainHandler.obtainMessage(0,"false");
					mainHandler.sendMessage(msg);
				} 
				catch (JSONException e) {
					e.printStackTrace();
					autoLogin.StopAuto();
					Message msg=mainHandler.obtainMessage(0,"false");
					mainHandler.sendMessage(msg);
				}	
		    }
	    }.start();
    }
	
	/**
	 * The stored login message is semicolon-separated: type; auto flag; username; password; WeChat
	 * id. For example, "1;true;user1;pw;null" fills both fields and calls login().
	 * "2;true;null;null;xyz" calls autologinweixin("xyz").
	 */
	private void InitAutoLogin(){
       String mes=autoLogin.ReturnLoginMessage();
	   String[] all= mes.split(";");
	   String a0=nullforkong(all[0]);			   
	   String a1=nullforkong(all[1]);
	   String a2=nullforkong(all[2]);
	   String a3=nullforkong(all[3]);
	   String a4=nullforkong(all[4]);
	   // Both the type and the auto flag must be non-empty, or no auto-login runs.
	   if(a0.length()>=1&&a1.length()>=1){
   	   int type=Integer.parseInt(a0);
	   boolean auto=Boolean.parseBoolean(a1);
	   if(auto){  
	   if(type==1){	   	
   	   et_username.setText(a2);
   	   et_password.setText(a3);
   	   if(Panding()){
  	      login();
  	    }
	   }
	   if(type==2){
	   autologinweixin(a4);
	   }
	   }
	   }
    }
	
	/**
	 * Uses the stored unionid to log in on the server without another WeChat authorization. It
	 * skips the profile sync that getResult performs.
	 */
	private void autologinweixin(String unid){
		progressShow = true;
		// The IsWXLogin flag in the shared cache records which login method is in use.
		SystemCache.GetScript().IsWXLogin=true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling only clears progressShow. The worker thread keeps running and still posts its
		// result.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
	         @Override
	         public void onCancel(DialogInterface dialog) {
	           Log.d(TAG, "EMClient.getInstance().onCancel");
	           progressShow = false;
	         }
		 });
		pd.setMessage("正在登录...");
		pd.show();	
		
		final String weixinid=unid;
		
		Thread thread=new Thread() {
				public void run() {
					
					String returnmess=ServerHelper.ServerWeiChatLogin(weixinid);
					
					if(LoginPanding(returnmess)){
				      Message msg=mainHandler.obtainMessage(0,"true");
				      mainHandler.sendMessage(msg);
					}else{				
						Message msg=mainHandler.obtainMessage(0,"false");
						mainHandler.sendMessage(msg);				
							
					}		
				}
			};
			thread.start();
	}
	
	
	/**
	 * Turns the literal text "null" into an empty string and returns any other value unchanged, so
	 * the length checks in InitAutoLogin treat it as missing.
	 */
	private String nullforkong(String mes){
		String r="";
		if(mes.equals("null")){
			r="";
		}else{
			r=mes;
		}
		return r;
	}
	
	
    @Override
    protected void onDestroy() {
    	// Unregisters the receiver added in InitGuangBo, so broadcasts stop reaching a destroyed
    	// activity.
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
    
	/**
	 * Click handler shared by the buttons. The registration and find-password screens are both
	 * started with request code 0, and onActivityResult handles them together.
	 */
	public void ButtonOnclick(View view){
		switch(view.getId()){	
		case R.id.loginButton:
			if(Panding()){
				login();
			}
			break;
		case R.id.zhucebutton:	
	    	Intent intent1 = new Intent();
	    	intent1=new Intent(this, com.example.cdnx.UserRegisteredActivity.class);
	    	intent1.putExtra("UserLoginActivity", "");
	    	startActivityForResult(intent1,0);
			break;
		case R.id.wangjibutton:
		    Intent intent2 = new Intent();
		    intent2.setClass(this, UserFindActivity.class);
		    intent2.putExtra("UserLoginActivity", "");
		    startActivityForResult(intent2,0);
			break;	
		case R.id.weixinbutton:
			loginWithWeixin();
			break;
		}
	}
	
	/**
	 * Credentials are saved for auto-login only after the server accepts them. A failure calls
	 * StopAuto so a bad saved login is not retried.
	 */
	private void login(){
	   progressShow = true;
	   SystemCache.GetScript().IsWXLogin=false;
	   pd = new ProgressDialog(this);
	   pd.setCanceledOnTouchOutside(false);
	   pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
	     @Override
	     public void onCancel(DialogInterface dialog) {
	    	 Log.d(TAG, "EMClient.getInstance().onCancel");
	    	 progressShow = false;
	     }
      });
      pd.setMessage("正在登录...");
      pd.show();	
		
		Thread thread=new Thread() {
			public void run() {
				
				boolean end =ServiceLogin();
				
				if(end){
				// The worker thread reads the EditText contents here.
				autoLogin.SetAutoLogin(et_username.getText().toString(),et_password.getText().toString());
				Message msg=mainHandler.obtainMessage(0,"true");
				mainHandler.sendMessage(msg);
				}else{
					autoLogin.StopAuto();
					Message msg=mainHandler.obtainMessage(0,"false");
					mainHandler.sendMessage(msg);				
				}			
			}
		};
		thread.start();	  
	}
	
	
	private boolean ServiceLogin() {
		String username = et_username.getText().toString();
		String password = et_password.getText().toString();		
		String msg=ServerHelper.ServerLogin(username,password);			
		Boolean bo=LoginPanding(msg);
		return bo;
	}
	
	/**
	 * The server reply is a failure when it is exactly the quoted text "null", including its
	 * quotes. Any other reply is judged by ServerHelper.onPostExecute.
	 */
	private boolean LoginPanding(String msg){
		boolean bo=true;
		if(msg.equals("\"null\"")){
			bo=false;
		}else{
			bo=ServerHelper.onPostExecute(msg);
		}
		return bo;
	}
	
	/**
	 * Checks run in order: username, then password, then network. Only the first failing check
	 * shows a toast.
	 */
	private boolean Panding(){
		 boolean or=false;
		 String username = et_username.getText().toString();
		 String password = et_password.getText().toString();
		 
		 if (username.length()==0) {
			 Toast tst=Toast.makeText(this,"用户名不能为空",Toast.LENGTH_SHORT);
			 tst.show();
		 } else if (password.length()==0) {
			 Toast tst=Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT);
			 tst.show();
		}else if(!BaseHelper.isNetWorkConnected(this)){
			Toast.makeText(this,"网络不可用", Toast.LENGTH_SHORT).show();
		}else{
			or=true;
		}
		return or;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    
        // The first Back press kills the whole process instead of just finishing the activity.
        // Held-key repeats are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 
        	
        	android.os.Process.killProcess(android.os.Process.myPid());
        	
            return true; 
        } 

        return false; 

    } 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The requestCode is not checked, so both child screens share these branches. Result code
		// 0, which matches Activity.RESULT_CANCELED, carries "username,,,password" in the
		// UserRegistered extra. Result code 1 starts WeChat login.
		if (data != null) {
			if(resultCode==0){
				String[] all= data.getStringExtra("UserRegistered").split(",,,");				
				et_username.setText(all[0]);
				et_password.setText(all[1]);			
			}		
			
			if(resultCode==1){
				loginWithWeixin();

			}
			
		}
	}
	
	private void loginWithWeixin(){
		
		// Sending the request only opens WeChat. The authorization code comes back later as a
		// local broadcast to broadcastReceiver, and the dialog stays open until a handler message
		// dismisses it.
		if (SystemCache.GetScript().mWeixinAPI != null
				&& SystemCache.GetScript().mWeixinAPI.isWXAppInstalled()) {
		
		progressShow = true;
		SystemCache.GetScript().IsWXLogin=true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
	         @Override
	         public void onCancel(DialogInterface dialog) {
	           Log.d(TAG, "EMClient.getInstance().onCancel");
	           progressShow = false;
	         }
		 });
		pd.setMessage("正在登录...");
		pd.show();	
		
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = SystemCache.GetScript().WEIXIN_SCOPE;
		req.state = SystemCache.GetScript().WEIXIN_STATE;
		SystemCache.GetScript().mWeixinAPI.sendReq(req);
		
		} else {
			Toast.makeText(this, "安装微信后才可以使用微信登陆",
					Toast.LENGTH_SHORT).show();
		}
	}

}
