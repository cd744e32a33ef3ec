/*
 * Shows one record passed in as comma-separated text, lets the user edit it or delete it on the
 * server, and reports the outcome to the caller under result code 2. Fields start read-only; the
 * edit button enables them and shows the save button, and sex is picked through
 * MessagePopupWindow. Delete and save run their server calls on worker threads and post the
 * replies to mainHandler, where what 1 is a save reply and any other what is a delete reply. The
 * returned "ProtectedPerson" extra starts with "1" after a save, "2" after a delete, and is empty
 * on back.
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
import android.view.View;
import android.view.View.OnClickListener;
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
import com.example.controls.MessagePopupWindow;

public class ProtectedPersonMessageActivity extends Activity{
	private RelativeLayout left_layout,right_layout1,right_layout2;
	private EditText EditTextName;
	private TextView TextViewSex;
	private EditText EditTextTelphone;
	private EditText EditTextNum;
	private EditText EditTextCompany;
	private Button SaveButton;
	private LinearLayout LinearLayoutSex;
	/**
	 * Fields 0 and 6 of the incoming string; position is sent back unchanged after a delete.
	 */
	private String Id,position;
	/**
	 * False until the edit button is pressed; it gates the sex popup.
	 */
	private boolean IsEdit;
	private ProgressDialog pd;
	/**
	 * Set true when a delete starts and false if the dialog is cancelled; the handler does not
	 * read it.
	 */
	private boolean progressShow;
	private Handler mainHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.activity_protected_person_message);
		InitControl();
		InitModel();
		InitView();
		InitCallBack();
		// Creating the handler last is enough, because worker threads that use it start only from
		// clicks after onCreate returns.
		InitHandler();
	}
	private void InitControl(){//控件初始化
		left_layout=(RelativeLayout)this.findViewById(R.id.left_layout);
		right_layout1=(RelativeLayout)this.findViewById(R.id.right_layout1);
		right_layout2=(RelativeLayout)this.findViewById(R.id.right_layout2);
		LinearLayoutSex=(LinearLayout)this.findViewById(R.id.LinearLayoutSex);
		EditTextName=(EditText)this.findViewById(R.id.EditTextName);
		TextViewSex=(TextView)this.findViewById(R.id.TextViewSex);
		EditTextTelphone=(EditText)this.findViewById(R.id.EditTextTelphone);
		EditTextNum=(EditText)this.findViewById(R.id.EditTextNum);
		EditTextCompany=(EditText)this.findViewById(R.id.EditTextCompany);
		SaveButton=(Button)this.findViewById(R.id.SaveButton);
	}
	
	private void InitModel(){//加载数据
		Bundle extras = getIntent().getExtras();
		String msg=extras.getString("ProtectedPersonMessage");
		// Expects seven fields id,name,sex,telphone,num,company,position, e.g.
		// "u1,Ann,M,555,42,Co,3"; fewer throws ArrayIndexOutOfBoundsException.
		String[] all=msg.split(",");
		Id=BaseHelper.getnullmessage(all[0]);
		EditTextName.setText(BaseHelper.getnullmessage(all[1]));
		TextViewSex.setText(BaseHelper.getnullmessage(all[2]));
		EditTextTelphone.setText(BaseHelper.getnullmessage(all[3]));
		EditTextNum.setText(BaseHelper.getnullmessage(all[4]));
		EditTextCompany.setText(BaseHelper.getnullmessage(all[5]));	
		position=BaseHelper.getnullmessage(all[6]);
		IsEdit=false;
	}
	
	private void InitView(){
		// TextViewSex is not disabled here; it changes only through the popup result.
		EditTextName.setEnabled(false);
		EditTextTelphone.setEnabled(false);
		EditTextNum.setEnabled(false);
		EditTextCompany.setEnabled(false);
		SaveButton.setVisibility(View.GONE);
	}
	
	private void InitCallBack(){//回调函数设置
		left_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				       Intent intent = new Intent();
				       intent.putExtra("ProtectedPerson", "");
				       // Back returns an empty extra under code 2.
				       setResult(2, intent);//返回结果
				       finish();
				       finish();
			}
		});
		
		right_layout1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				EditTextName.setEnabled(true);
				EditTextTelphone.setEnabled(true);
				EditTextNum.setEnabled(true);
				EditTextCompany.setEnabled(true);
				SaveButton.setVisibility(View.VISIBLE);
				IsEdit=true;
			}
		});
		
		right_layout2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				progressShow=true;
	    		pd = new ProgressDialog(ProtectedPersonMessageActivity.this);
	    		// Touching outside does not cancel, but back still can; a cancel clears only
	    		// progressShow, and the thread's reply still arrives.
	    		pd.setCanceledOnTouchOutside(false);
	    		pd.setOnCancelListener(new OnCancelListener(){   
	                @Override    
	                public void onCancel(DialogInterface dialog) {  
	                	progressShow=false;
	                }    
	              });    
	    		pd.setMessage("正在删除...");
	    		pd.show();
            	Thread thread=new Thread(){
        	        public void run(){  
        	        	// The reply string "true" means the record was deleted; any other value is
        	        	// shown as a failure.
        	        	String mes=ServerHelper.DeleteProtectedPerson(SystemCache.GetScript().UserId,Id);
            		    Message msg=mainHandler.obtainMessage(0,mes);
            			mainHandler.sendMessage(msg);
        	    	}
        	    };  
        	    thread.start(); 
			}
		});
		
		LinearLayoutSex.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {// 编辑状态下弹出性别选择框
				if(IsEdit){
	               Intent intent =new Intent(ProtectedPersonMessageActivity.this, MessagePopupWindow.class);
				   intent.putExtra("SetView", 1);
			       startActivityForResult(intent, 4);
				}
			}
		});
		
		SaveButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
			    final String message=Id+","+BaseHelper.gethefamessage(EditTextName.getText().toString())+","
			    +BaseHelper.gethefamessage(TextViewSex.getText().toString())+","+
			    BaseHelper.gethefamessage(EditTextTelphone.getText().toString())
			    +","+BaseHelper.gethefamessage(EditTextNum.getText().toString())+","
			    +BaseHelper.gethefamessage(EditTextCompany.getText().toString());
			    // View text is read here on the main thread before the worker starts; the order
			    // phone, sex, num, company, name matches the arguments passed below.
			    final String[] fields={EditTextTelphone.getText().toString(),TextViewSex.getText().toString(),
			    		EditTextNum.getText().toString(),EditTextCompany.getText().toString(),EditTextName.getText().toString()};
			    // The change is saved on the server first; on "true" the caller gets "1" plus
			    // id,name,sex,telphone,num,company under code 2, e.g. "1u1,A,男,123,456,C".
			    new Thread(){
			    	public void run(){
			    		// The sex text is converted by BaseHelper.getSex before it is sent.
			    		String mes=ServerHelper.ChangedProtectedPersonMessage(SystemCache.GetScript().UserId,Id,fields[0],BaseHelper.getSex(fields[1]),fields[2],fields[3],fields[4]);
			    		// A reply other than "true" is passed on unchanged as the toast text.
			    		mainHandler.sendMessage(mainHandler.obtainMessage(1,mes.equals("true")?"1"+message:mes));
			    	}
			    }.start();
			}
		});
	}
	
	private void InitHandler(){//初始化消息队列
		mainHandler = new Handler() {  
            public void handleMessage(Message msg) {  
		        if(msg.what==1){//保存修改的回复
		        	if(msg.obj.toString().startsWith("1")){
		        		Intent intent = new Intent();
		        		intent.putExtra("ProtectedPerson", msg.obj.toString());
		        		setResult(2, intent);//返回结果
		        		finish();
		        	}else{
		        		Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
		        	}
		        	return;
		        }
		        // Any what other than 1 is a delete reply; success returns "2" plus id and
		        // position, e.g. "2u1,3".
		        if(msg.obj.toString().equals("true")){
		        	   pd.dismiss();
		               Intent intent = new Intent();
				       intent.putExtra("ProtectedPerson", "2"+Id+","+position);
				       setResult(2, intent);//返回结果
				       finish();
		        }
		        else{
		        	pd.dismiss();
		        	Toast.makeText(getApplicationContext(), "删除参保人失败！", Toast.LENGTH_SHORT).show();
		        }
	        }   
        };  
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            String message= data.getStringExtra("UserMessage");
            switch(resultCode){
               case 99:
            	  // Result code 99 carries "1" or "2" in "UserMessage", setting 男 or 女; other
            	  // numbers leave the sex unchanged, and the request code is not checked.
            	  int retnum=Integer.parseInt(message);
            	  if(retnum==1){
            		  TextViewSex.setText("男");
            	  }
            	  if(retnum==2){
            		  TextViewSex.setText("女");
            	  }
            	  break;
               default:
            	   break;
            }
          }
       }
	
}
