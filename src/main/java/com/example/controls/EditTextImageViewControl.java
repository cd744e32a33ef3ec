/*
 * Composite input: inflates a phone field, a masked password field and verification-code rows
 * whose heights start at 0. setLayoutParams(true) restores the saved heights and creates a
 * 60-second TimeCount once. The code button checks the phone locally, starts the countdown and
 * calls ButtonCallBack.ButtonOnClick, or passes the error text to ErrorOnClick. The host must call
 * setMyCallBack first, because clicks are ignored while no callback is set.
 */
package com.example.controls;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.callback.ButtonCallBack;
import com.example.cdbase.Validator;
import com.example.cdnx.R;

public class EditTextImageViewControl extends RelativeLayout {
	private ImageView imgView1;
	private EditText editView1;
	private ImageView imgView2;
	private EditText editView2;
	/**
	 * Heights the code rows had in the inflated layout, saved before collapsing so
	 * setLayoutParams(true) can restore them.
	 */
	private int oldheight1;
	private int oldheight2;
	
	//表示验证码输入那一栏
	private LinearLayout yanzheng1;
	private RelativeLayout yanzheng2;
	
	private Button yanzhengbutton;
	private LinearLayout type2_1;
	private RelativeLayout type2_2;
	
	/**
	 * Null until setLayoutParams(true) first runs; the code button's success path starts it, so
	 * the code rows must be shown before a valid click.
	 */
	private TimeCount counttime;
	private ButtonCallBack mBack;
	

	public EditTextImageViewControl(Context context) {
		this(context, null);
	}

	public void setMyCallBack(ButtonCallBack mBack) {
		this.mBack=mBack;
	}
	
	public EditTextImageViewControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.control_edittextimageview, this, true);

		imgView1 = (ImageView) findViewById(R.id.imgview1);
		editView1 = (EditText) findViewById(R.id.et_username);

		imgView2 = (ImageView) findViewById(R.id.imgview2);
		editView2 = (EditText) findViewById(R.id.et_password);
		
		yanzheng1 = (LinearLayout) findViewById(R.id.yanzheng1);
		yanzheng2 = (RelativeLayout) findViewById(R.id.yanzheng2);
		yanzhengbutton = (Button)findViewById(R.id.yanzhengmabutton);
		
		type2_1 = (LinearLayout) findViewById(R.id.type21);
		type2_2 = (RelativeLayout)findViewById(R.id.type22);

		this.setClickable(true);
		this.setFocusable(true);
		
		//设置属性
		InitView();
		//用来设置按钮响应
		InitButtonClick();
		editView2.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	//设置初始的布局信息，让验证码的那个布局不可见
	private void InitView() {
		// The casts require both code rows to have LinearLayout params; height 0 hides them while
		// they stay in the layout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yanzheng1
				.getLayoutParams();
		oldheight1 = layoutParams.height;
		layoutParams.height = 0;
		yanzheng1.setLayoutParams(layoutParams);
		
		android.widget.LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yanzheng2
				.getLayoutParams();
		oldheight2 = layoutParams2.height;
		layoutParams2.height = 0;
		yanzheng2.setLayoutParams(layoutParams2);
	}
	
	//设置验证码按钮的响应
	//互相调用的都是callback里面的
	private void InitButtonClick() {
		yanzhengbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mBack!=null){
					//开启判断，判断电话号码和状态
					String message=pandingsmall();
					// An empty string means the phone passed; e.g. an empty phone yields 电话不能为空
					// and goes to ErrorOnClick instead.
					if(message.length()==0)
					{
						//开启倒计
						counttime.start();
						//回调到活动的方法，在活动的方法里面，弹出验证码界面
						mBack.ButtonOnClick();
					}
					else
					{
						mBack.ErrorOnClick(message);
					}
				}
			}
		});
	}
	
	//做一些小的判断，在具体的开启验证码之前
	private String pandingsmall()
	{
		String returnmes="";
		// 获得电话
		String mobile = editView1.getText().toString();
		// Only the phone is checked here, and emptiness is reported before format.
		if (mobile.length() == 0) {
			returnmes="电话不能为空";
		}
		else if (!Validator.IsMobile(mobile)) {
			returnmes="手机号输入不合法";
		}
		return returnmes;
	}
	
	public void setLayoutParams(boolean isupdate) {
		if (isupdate) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yanzheng1
					.getLayoutParams();
			layoutParams.height = oldheight1;
			yanzheng1.setLayoutParams(layoutParams);
			
			android.widget.LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yanzheng2
					.getLayoutParams();
			layoutParams2.height = oldheight2;
			yanzheng2.setLayoutParams(layoutParams2);
			// Created once and reused, so repeated calls do not create extra timers.
			if (counttime == null) {
				counttime = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			}
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yanzheng1
					.getLayoutParams();
			layoutParams.height = 0;
			yanzheng1.setLayoutParams(layoutParams);
			
			android.widget.LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yanzheng2
					.getLayoutParams();
			layoutParams2.height = 0;
			yanzheng2.setLayoutParams(layoutParams2);
		}
	}
	
	//设置属性2
	public void SetType2(){
		// Shows the code rows first, then collapses both type2 rows.
		setLayoutParams(true);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) type2_1
				.getLayoutParams();
		layoutParams.height = 0;
		type2_1.setLayoutParams(layoutParams);
		
		android.widget.LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) type2_2
				.getLayoutParams();
		layoutParams2.height = 0;
		type2_2.setLayoutParams(layoutParams2);
	}

	/**
	 * 设置文本框是否可编辑
	 */
	public void Setet_usernameEnable(boolean enable)
	{
		// Same view that editView1 holds.
		EditText et_username=(EditText)findViewById(R.id.et_username);
		et_username.setEnabled(enable);
	}

	public void setImage(int resId1, int resId2) {
		imgView1.setImageResource(resId1);
		imgView2.setImageResource(resId2);
	}

	public void setHint(String hint1, String hint2) {
		editView1.setHint(hint1);
		editView2.setHint(hint2);
	}

	public void setText(String text1, String text2) {
		editView1.setText(text1);
		editView2.setText(text2);
	}

	public void setTextColor(int color1, int color2) {
		editView1.setTextColor(color1);
		editView2.setTextColor(color2);
	}

	public void setTextSize(float size1, float size2) {
		editView1.setTextSize(size1);
		editView2.setTextSize(size2);
	}
	
	

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// Used with 60000 ms total and 1000 ms ticks.
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			//计时完毕时触发
			yanzhengbutton.setText("获取验证码");
			// Makes the button usable again after the countdown so another code can be requested.
			yanzhengbutton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//计时过程显示
			yanzhengbutton.setClickable(false);
			// Shows whole seconds left, e.g. 42500 ms becomes 42s, and keeps the button
			// unclickable while ticking.
			yanzhengbutton.setText(millisUntilFinished / 1000+"s");
		}
	}

}
