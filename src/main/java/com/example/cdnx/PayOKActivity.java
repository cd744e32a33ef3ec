/*
 * Shows the receipt after a payment. InitModel parses the PayOK extra into the text fields and
 * starts a worker thread that fetches the server time. InitHandler's Handler then shows that time
 * or a toast on the UI thread, which is why InitHandler runs before InitModel. The top-right
 * layout and the return button both close the two order screens held in static script fields,
 * broadcast the closeother action and finish. A first Back press is consumed and does nothing.
 */
package com.example.cdnx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;

public class PayOKActivity extends Activity
{

	// 顶部控件
	private RelativeLayout right_layout;
	private TextView idtextview;
	private TextView nametextview;

	private TextView typetextview;
	private TextView timetextview;
	private TextView moneytextview;

	private ImageView typeimageview;
	
	// 圆角按钮
	private Button ReturnButton;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_ok);

		InitControl();
		InitCallBack();
		InitHandler();
		InitModel();
	}
	private void InitControl() 
	{
		right_layout = (RelativeLayout)findViewById(R.id.right_layout);
		idtextview = (TextView)findViewById(R.id.idtextview);
		nametextview = (TextView)findViewById(R.id.nametextview);
		
		typetextview = (TextView)findViewById(R.id.typetextview);
		timetextview = (TextView)findViewById(R.id.timetextview);
		moneytextview = (TextView)findViewById(R.id.moneytextview);
		
		typeimageview = (ImageView)findViewById(R.id.typeimageview);
		
		ReturnButton = (Button)findViewById(R.id.ReturnButton);
	}
	private void InitCallBack() 
	{
		right_layout.setOnClickListener
		(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						// Finishes each order screen kept in a static field and clears the
						// reference so a later click does not finish it again; the ReturnButton
						// handler repeats the same steps.
						if(GenerateOrdersAddActivity.script != null)
						{
							GenerateOrdersAddActivity.script.finish();
							GenerateOrdersAddActivity.script = null;
						}
						if(ProtectedDingDanMessageActivity.script != null)
						{
							ProtectedDingDanMessageActivity.script.finish();
							ProtectedDingDanMessageActivity.script = null;
						}
						Intent i = new Intent(SystemCache.GetScript().closeother);
						i.putExtra("code", "");   
						PayOKActivity.this.sendBroadcast(i);
						PayOKActivity.this.finish();
					}

				}
		);
		ReturnButton.setOnClickListener
		(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						if(GenerateOrdersAddActivity.script != null)
						{
							GenerateOrdersAddActivity.script.finish();
							GenerateOrdersAddActivity.script = null;
						}
						if(ProtectedDingDanMessageActivity.script != null)
						{
							ProtectedDingDanMessageActivity.script.finish();
							ProtectedDingDanMessageActivity.script = null;
						}
						Intent i = new Intent(SystemCache.GetScript().closeother);
						i.putExtra("code", "");   
						PayOKActivity.this.sendBroadcast(i);
						PayOKActivity.this.finish();
					}

				}
		);
	}
	private void InitModel() 
	{
		Bundle bundle = getIntent().getExtras();
		String thisStringdata = bundle.getString("PayOK");		
		// PayOK is a semicolon list. Field 0 goes to idtextview, field 1 holds the name, field 2
		// is the type, field 3 is the amount and field 4 picks the icon. Fewer fields throw
		// ArrayIndexOutOfBoundsException.
		String[] all = thisStringdata.split(";");
		
		idtextview.setText(all[0]);
		
		// [$] matches a literal dollar sign, since a bare $ is the regex end anchor; "A$B" gives B
		// as the name.
		String[] canbaoall = all[1].split("[$]");
		nametextview.setText(canbaoall[1]);
		
		int num = Integer.parseInt(all[2]);
		// Types other than 1 and 2 leave typetextview as it was laid out.
		if(1 == num)
			typetextview.setText("社保");
		if(2 == num)
			typetextview.setText("公积金");

		// 缴费金额
		double money = Double.parseDouble(all[3]) / 100;
		moneytextview.setText(money + "元");
	
		//支付图标
	    int type = Integer.parseInt(all[4]);
		// Values other than 0, 1 and 2 keep the image from the layout.
		switch (type) 
		{
		 case 0:
			 typeimageview.setImageResource(R.drawable.weixinpay);
			 break;
		 case 1:
			 typeimageview.setImageResource(R.drawable.zhifubao);
			 break;
		 case 2:
			 typeimageview.setImageResource(R.drawable.yinhangka);
			 break;
		}
		// 获取服务器时间
		Thread thread = new Thread()
		{
			@Override
			public void run() 
			{
				String ThisTime = ServerHelper.ServerTime();
				// An empty result posts 1 with a failure text. A result containing Chinese is
				// treated as an error message and toasted. Anything else is posted as 0 and shown
				// as the time.
				if(ThisTime.length() > 0)
				{
					boolean ischinese = Validator.isContainChinese(ThisTime);
					if(ischinese == true)
					{
						Message msg = mainHandler.obtainMessage(1, ThisTime);
						mainHandler.sendMessage(msg);
					}
					else
					{
						Message msg = mainHandler.obtainMessage(0, ThisTime);
						mainHandler.sendMessage(msg);
					}
				}
				else
				{
					Message msg = mainHandler.obtainMessage(1, "获取时间失败");
					mainHandler.sendMessage(msg);
				}				
			}
		};
		thread.start();
	}

	private Handler mainHandler;
	private void InitHandler()
	{
		mainHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Code 0 sets the time text and code 1 shows msg.obj as a short toast; other codes
				// are ignored.
				int state = msg.what;
				if(state == 0)
				{
					String thisTime = msg.obj.toString();
					timetextview.setText(thisTime);
				}
				if(state == 1)
				{
					String error = msg.obj.toString();
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returns true on the first Back press, so the key is consumed and the screen stays open.
		boolean flag = false;
		// 返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			flag = true;
		}
		return flag;
	}
	
}
