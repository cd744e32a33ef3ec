/*
 * First step of password recovery: the user enters a phone number, requests a verification code
 * through the custom control's button, types the code, then moves on to UserEndActivity.
 * ButtonOnClick fetches the code reply from ServerHelper.YanZhengFind on a worker thread and posts
 * it to mainHandler as what=1. ErrorOnClick posts control errors as what=2. When UserEndActivity
 * returns a result without the "catch" marker, onActivityResult posts it as what=3, and the
 * handler hands it on to this screen's caller and finishes.
 */
package com.example.cdnx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.callback.ButtonCallBack;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.Validator;
import com.example.controls.EditTextImageViewControl;

public class UserFindActivity extends Activity implements ButtonCallBack{

	private TextView titleTextbox ;
	private Button button1 ;
	private Button nextbutton ;

	private EditTextImageViewControl editControl ;
	private EditText et_username ;
	private EditText et_yanzhengma ;
	
	private Handler mainHandler ;
	
	/**
	 * Stays null until a what=1 reply without Chinese characters arrives; Panding will not move on
	 * while it is null.
	 */
	private String YanZhengMa ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_user_find);
		InitTitleControl();
		InitEditControl();
		InitHandler();
	}

private void InitTitleControl() {
	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_childtitle);
	titleTextbox = (TextView) this.findViewById(R.id.titleTextbox);
	titleTextbox.setText("忘记密码");
	button1 = (Button) this.findViewById(R.id.button1);
	button1.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			 finish();
		}});
	nextbutton = (Button) this.findViewById(R.id.nextbutton);
	nextbutton.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
		  
            if(Panding())  
            {  
            	String s=et_username.getText().toString();
        		 Intent i = new Intent(UserFindActivity.this,UserEndActivity.class);
        		 i.putExtra("UserName", s);
        		 i.putExtra("YanZhengMa", et_yanzhengma.getText().toString());
        		 // Request code 0; the outcome comes back in onActivityResult.
        		 UserFindActivity.this.startActivityForResult(i, 0) ;
			 
            }   
		}});
}

@Override  
protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
    super.onActivityResult(requestCode, resultCode, data) ;  
    // A back press on the next screen without setResult gives null data, so nothing is done.
    if( data==null) return ;
    String s = data.getStringExtra("UserEndActivity");
    // UserEndActivity sets 0 for both cancel and success; the "catch" marker in the extra is what
    // separates them.
    switch(resultCode)   
    {    
       case 0:
              if(!s.contains("catch"))
              {
            	 // what=3 makes the handler forward the "number,,,password" string and close this
            	 // screen.
            	 Message msg = mainHandler.obtainMessage(3, s);
         		 mainHandler.sendMessage(msg);
              }        	  
              break ;  
    }  
    
}
private void InitEditControl() {
	 
	editControl = (EditTextImageViewControl) findViewById(R.id.control1);
	editControl.setHint("手机号码", "请输入密码");
	editControl.SetType2();
	et_username=(EditText) editControl.findViewById(R.id.et_username);
	et_yanzhengma=(EditText) editControl.findViewById(R.id.et_yanzhengma);
	// Registers this activity so the control's button calls ButtonOnClick and its errors call
	// ErrorOnClick.
	editControl.setMyCallBack(this);
}

private void InitHandler() {
	mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{    
			// Each of the three message codes carries a String in obj.
			String str = msg.obj.toString();
			switch((msg.what))
			{  
			 case 1:
				 if(!Validator.isContainChinese(str))
				 {
					 // The stored reply is only checked for null in Panding; the code the user
					 // types is what gets forwarded.
					 YanZhengMa=str;
				 }
				 else
				 {
					 Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show() ;	
				 }
				 break;
			 case 2:
				 // what=2 only shows the control's error text on the main thread.
				 Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show() ;	   
				 break ;
			 case 3:
				 Intent data = new Intent();
				 // Passes UserEndActivity's "number,,,password" string on unchanged, under a
				 // different key.
				 data.putExtra("UserRegistered", str);
				 setResult(0, data);
				 finish();
				 break;
			 default:
				 break ;
				
			}
		}
	};
	
}
/**
 * Checks in order and toasts only the first failure: empty number, a number Validator.IsMobile
 * rejects, an empty code, then no code reply received yet; true only when all pass.
 */
private boolean Panding()   
{  
	String e_username = et_username.getText().toString();
	String e_yanzhengma = et_yanzhengma.getText().toString();
    if (e_username.length()==0)  
    {  
        Toast toast = Toast.makeText(this,"电话号码不能为空",Toast.LENGTH_SHORT);  
        toast.show(); 
        return false;
    }  
    else if(!Validator.IsMobile(e_username))
    {
        Toast toast = Toast.makeText(this,"电话号输入不合法",Toast.LENGTH_SHORT);  
        toast.show(); 
        return false;
    }
    else if(e_yanzhengma.length()==0)  
    {   
        Toast toast = Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT);  
        toast.show(); 
        return false;
    }  
    else if(YanZhengMa == null)  
    {   
        Toast toast = Toast.makeText(this,"验证码输入错误",Toast.LENGTH_SHORT);  
        toast.show(); 
        return false;
    } 
    else    
    {   
        return true;  
    }  
}  
@Override
public void ButtonOnClick() {
             // The network call runs off the main thread; its reply is posted back as what=1 so
             // the UI is updated on the main thread.
             Thread thread = new Thread()  
             {  
                 @Override  
                 public void run()  
                 {     
                	 String s=ServerHelper.YanZhengFind(et_username.getText().toString());
 		        	Message msg = mainHandler.obtainMessage(1, s);
 		    		mainHandler.sendMessage(msg);

		              
                 }  
             };  
             thread.start();     
 }
@Override
public void ErrorOnClick(String str) {
	 // Routed through the handler so the toast is shown on the main thread even when the control
	 // calls from elsewhere.
	 Message msg = mainHandler.obtainMessage(2, str);
		mainHandler.sendMessage(msg);
	 
}
 
}
