/*
 * Collects a new insured person's name, sex, phone, ID number and optional company, sends them to
 * the server, and hands the saved record back to the caller. onCreate binds the views and then the
 * handler before the click callbacks, because the save path posts to mainHandler. Save runs
 * Panding first, and a worker thread calls ServerHelper.AddProtectedPerson only if every check
 * passes. The worker hands the server's reply to mainHandler as message 0. Sex is picked on a
 * popup screen started with request code 4, and its result code 99 fills TextViewSex.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.controls.MessagePopupWindow;

public class ProtectedPersonAddActivity extends Activity {
	private RelativeLayout left_layout;
	private LinearLayout LinearLayoutSex;
	private EditText EditTextName;
	private TextView TextViewSex;
	private EditText EditTextTelphone;
	private EditText EditTextNum;
	private EditText EditTextCompany;
	private Button SaveButton;
	private Handler mainHandler;
	/**
	 * Set true when the dialog opens and false when the user cancels it; the reply handler does
	 * not read it.
	 */
	private boolean progressShow;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protected_person_add);
		InitControl();
		InitModel();
		InitHandler();
		InitCallBack();
	}
	private void InitControl()
	{
		left_layout = (RelativeLayout)findViewById(R.id.left_layout);
		LinearLayoutSex = (LinearLayout)findViewById(R.id.LinearLayoutSex);
		EditTextName = (EditText)findViewById(R.id.EditTextName);
		TextViewSex = (TextView)findViewById(R.id.TextViewSex);
		EditTextTelphone = (EditText)findViewById(R.id.EditTextTelphone);
		EditTextNum = (EditText)findViewById(R.id.EditTextNum);
		EditTextCompany = (EditText)findViewById(R.id.EditTextCompany);
		SaveButton = (Button)findViewById(R.id.SaveButton);
	}
	private void InitModel()
	{
		
	}
	private void InitCallBack()
	{
		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Leaving returns result code 1 with an empty ProtectedPerson extra, which the
				// list screen skips because it only acts on non-empty text.
				intent.putExtra("ProtectedPerson", "");
				ProtectedPersonAddActivity.this.setResult(1, intent);
				ProtectedPersonAddActivity.this.finish();
				ProtectedPersonAddActivity.this.finish();
			}
		});
		LinearLayoutSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ProtectedPersonAddActivity.this,MessagePopupWindow.class);
				// SetView 1 and request code 4 select the popup; its reply is read in
				// onActivityResult.
				intent.putExtra("SetView", 1);
				ProtectedPersonAddActivity.this.startActivityForResult(intent,4);
			}
		});
		SaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addmessage();	
			}
		});
	}
	//添加 被 保险人信息
	private void addmessage()
	{
		if(Panding())
		{
			progressShow = true;
			pd=new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			//设置取消监听
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {  
			    public void onCancel(DialogInterface dialog) {  
			    	progressShow = false;
			    }  
			});  
			pd.setMessage("正在添加...");
			pd.show(); 
			Thread thread = new Thread()
	    	{
	    		@Override
	    		public void run()
	    		{
	    			// The worker reads the current field texts and waits on the server call; the
	    			// reply string reaches the main thread as message 0.
	    			int sex = BaseHelper.getSex(TextViewSex.getText().toString());
	    			String message = ServerHelper.AddProtectedPerson(SystemCache.GetScript().UserId,EditTextTelphone.getText().toString(),sex,EditTextNum.getText().toString(),EditTextCompany.getText().toString(),EditTextName.getText().toString());
	    			Message msg= mainHandler.obtainMessage(0,message);
	    	    	mainHandler.sendMessage(msg);
	    		}
	    	};
	    	thread.start();		
		}
	}
	private void InitHandler()
	{
		mainHandler =new Handler()
		{  
			@Override  
			public void handleMessage(Message msg) 
			{  
				String message = msg.obj.toString();
				pd.dismiss();
				// A reply containing Chinese text, or the literal "false", is shown as a toast and
				// the screen stays open; any other reply is taken as the new record's id.
				if(!Validator.isContainChinese(message))
				{
					if(message.equals("false"))
					{
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}else
					{
						// Fields follow the order id, name, sex, phone, ID number, company; e.g.
						// reply 42 with an empty company gives
						// "42,<name>,<sex>,<phone>,<number>,@null".
						String mes = message + "," + gethefamessage(EditTextName.getText().toString())+","+gethefamessage(TextViewSex.getText().toString())+","+gethefamessage(EditTextTelphone.getText().toString())+","+gethefamessage(EditTextNum.getText().toString())+","+gethefamessage(EditTextCompany.getText().toString());
						Intent intent = new Intent();
						intent.putExtra("ProtectedPerson",mes);
						ProtectedPersonAddActivity.this.setResult(1, intent);
				    	ProtectedPersonAddActivity.this.finish();
					}
				}else
				{
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if(data!=null)
			{
				String message = data.getStringExtra("UserMessage");
				// Only result code 99 is handled; the UserMessage extra must parse as an integer,
				// 1 and 2 set the sex text, and other numbers leave it unchanged.
				switch (resultCode) {
					case 99:
					{
						int retnum = Integer.parseInt(message);
						if(retnum==1)
						{
							TextViewSex.setText("男");
						}
						if(retnum==2)
						{
							TextViewSex.setText("女");
						}
					}	
					break;
				}				
			}
	}
	private String gethefamessage(String message)
	{
		if(message.length()>0)
		{
			return message;
		}
		else
		{
			return "@null"; 
		}
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, which is shown as a toast:
	 * required name, sex, phone and ID number, then phone and ID formats, then character checks,
	 * then the network. Company is optional and only checked when non-empty. Returns true only
	 * when every check passes.
	 */
	private boolean Panding()
	{
		boolean ret = false;
		String name = EditTextName.getText().toString();
		String sex = TextViewSex.getText().toString();
		String telphone = EditTextTelphone.getText().toString();
		String num = EditTextNum.getText().toString();
		String Company = EditTextCompany.getText().toString();
		Toast tst = null;
		if(name.length()==0)
		{
			tst = Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT);
			tst.show();
		}else if(sex.length()==0)
		{
			tst = Toast.makeText(this, "请填写性别", Toast.LENGTH_SHORT);
			tst.show();
		}else if(telphone.length()==0)
		{
			tst = Toast.makeText(this, "请填写电话", Toast.LENGTH_SHORT);
			tst.show();
		}else if(num.length()==0)
		{
			tst = Toast.makeText(this, "请填写身份证", Toast.LENGTH_SHORT);
			tst.show();
		}else if(Validator.IsMobile(telphone)==false)
		{
			tst = Toast.makeText(this, "电话号输入不合法", Toast.LENGTH_SHORT);
			tst.show();
		}else if(Validator.isCardId(num)==false)
		{
			tst = Toast.makeText(this, "身份证不合法", Toast.LENGTH_SHORT);
			tst.show();
		}
		else if(Validator.IsNormalChar(name)==false)
		{
			tst = Toast.makeText(this, "姓名中不能含有非法字符", Toast.LENGTH_SHORT);
			tst.show();
		}else if(Validator.IsNormalChar(telphone)==false)
		{
			tst = Toast.makeText(this, "电话号中不能含有非法字符", Toast.LENGTH_SHORT);
			tst.show();
		}else if(Validator.IsNormalChar(num)==false)
		{
			tst = Toast.makeText(this, "身份证中不能含有非法字符", Toast.LENGTH_SHORT);
			tst.show();
		}else if(Company.length()>0&&Validator.IsNormalChar(Company)==false)
		{
			tst = Toast.makeText(this, "公司中不能含有非法字符", Toast.LENGTH_SHORT);
			tst.show();
		}else if(!BaseHelper.isNetWorkConnected(this))
		{
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}else
		{
			ret = true;
		}
		return ret;
	}
}
