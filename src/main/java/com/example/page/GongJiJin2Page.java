/*
 * Runs a provident-fund purchase form. The start date passed in picks the first billable month,
 * and a two-thumb month slider sets the covered span and how many of those months are back-paid.
 * Edits to the base, the type, the span or the lock checkbox call ChangedMoney, which stores the
 * accepted base in setParameter and rewrites the fee rows in place. Person, agreement, type and
 * ID-photo choices come back through onActivityResult by result code, and photos are routed
 * through mainHandler. Submitting validates the form, fetches the server's fund list on a worker
 * thread, then re-checks the base on mainHandler before opening the order screen.
 */
package com.example.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.GongJiJinHelper;
import com.example.cdbase.GongJiJinItemClass;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SheBaoHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.cdnx.GenerateOrdersAddActivity;
import com.example.cdnx.ProtectedImageChooseActivity;
import com.example.cdnx.ProtectedPersonChooseActivity;
import com.example.cdnx.R;
import com.example.controls.MessagePopupWindow3;
import com.example.controls.SheBaoExpandableListAdapter;
import com.example.controls.SheBaoExpandableListView;
import com.example.controls.SheBaoListItem;
import com.example.rangebar.RangeBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GongJiJin2Page extends Activity {
	private TextView titleTextbox;
	private Button button1;
	// 控件
	private SheBaoExpandableListView exlist_lol;
	private RangeBar rangebar1;
	private TextView monthtextview;
	private Button ButtonCanBao, ButtonXieYi, ButtonLeiXing;
	private EditText EditTextParameter;
	private EditText BeiZhuEditText;
	private CheckBox checkBox1, checkBox2;
	private TextView buyTextView, allTextView;
	private ImageView ImageView1;
	private ImageView ImageView2;
	// 内部数据
	private int Month = 6;
	/**
	 * Year and the Month above are overwritten by InitLoadDateTime before any use; together they
	 * name the first month the slider counts from.
	 */
	private int Year = 2017;
	/**
	 * Months covered by the slider, end minus start plus one; 12 matches the default thumbs at
	 * indices 2 and 13. bujiaoMonth is the back-paid part of those, as counted by
	 * BaseHelper.ChangedBuJiao.
	 */
	private int allMonth = 12;
	private int bujiaoMonth = 0;
	/**
	 * Last computed total, sent with the order.
	 */
	private double allmoney;
	/**
	 * Full '$'-separated record of the chosen insured person; it stays empty until one is chosen,
	 * and Panding rejects an empty one.
	 */
	private String CanBaoMessage;
	/**
	 * Label of the first covered month, refreshed whenever the slider moves.
	 */
	private String StartMessage;

	/**
	 * Base last accepted within the selected type's min..max, or 0 when the field is empty or
	 * rejected; every fee amount and the submitted base come from it.
	 */
	private int setParameter = 0;// 设置金额基数

	/**
	 * Server ids of the front and back ID photos; empty means not uploaded, and Panding refuses to
	 * submit until both are set.
	 */
	private String ImageView1Id;
	private String ImageView2Id;
	/**
	 * Incoming date rebuilt as yyyy-MM-dd without the month advance, used for the age check in
	 * Panding.
	 */
	private String thistime;

	private Context mContext;

	// 集合
	private ArrayList<String> gData = null;
	private ArrayList<ArrayList<SheBaoListItem>> iData = null;
	/**
	 * Rows of the single fee group: a header row, then fund, back pay and service fee at child
	 * positions 1 to 3, which ChangedMoney rewrites in place.
	 */
	private ArrayList<SheBaoListItem> lData = null;
	// adapter
	private SheBaoExpandableListAdapter myAdapter = null;

	/**
	 * Current fund type, whose min, max and rate drive validation and pricing.
	 */
	private GongJiJinItemClass SelectItem;

	// 加载显示
	private ProgressDialog pd;
	/**
	 * True while pd is showing, so the handler dismisses it only once.
	 */
	private boolean progressShow;
	/**
	 * Written by the submit worker thread before it posts message 0, then read by mainHandler.
	 */
	private List<GongJiJinItemClass> listall;
	/**
	 * Created when the Activity is constructed on the main thread, so runnables posted from worker
	 * threads show toasts and finish there.
	 */
	private Handler handler = new Handler();
	private Handler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; the custom title layout itself is
		// set later in InitTitleControl.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gongjijin_activity_2);

		// Order matters: the date sets Year and Month before InitModel uses them, views are found
		// before InitModel and the callbacks touch them, and SelectItem exists before InitView
		// reads its range.
		InitLoadDateTime();
		InitTitleControl();
		InitControl();
		InitModel();
		InitCallBack();
		InitView();
		InitGuangBo();
		InitHandler();
	}

	/**
	 * 初始化加载日期时间
	 */
	private void InitLoadDateTime() {
		// Expects extra GongJiJin1 holding year, month and day at fixed offsets, as in 2017-06-12,
		// so it must be at least ten characters long.
		Bundle bundle = this.getIntent().getExtras();
		String time = bundle.getString("GongJiJin1");
		String year = time.substring(0, 4);
		String month = time.substring(5, 7);
		String day = time.substring(8, 10);
		int Day = Integer.parseInt(day);
		thistime = String.valueOf(year) + "-" + String.valueOf(month) + "-"
				+ String.valueOf(day);
		Year = Integer.parseInt(year);
		Month = Integer.parseInt(month);
		// After the 5th, the first billable month is the next one: 2017-12-20 gives Day 20 and
		// Month 13, which rolls to January 2018, while 2017-12-05 stays December 2017.
		if (Day > 5) {
			Month = Month + 1;
			if (Month > 12) {
				Month = 1;
				Year = Year + 1;
			}
		}
	}

	/**
	 * 初始化标题栏控件
	 */
	private void InitTitleControl() {
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_childtitle);
		titleTextbox = (TextView) findViewById(R.id.titleTextbox);
		titleTextbox.setText("公积金服务");
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void InitControl() {
		exlist_lol = (SheBaoExpandableListView) findViewById(R.id.exlist_lol);
		rangebar1 = (RangeBar) findViewById(R.id.rangebar1);
		monthtextview = (TextView) findViewById(R.id.monthtextview);
		ButtonCanBao = (Button) findViewById(R.id.ButtonCanBao);
		ButtonXieYi = (Button) findViewById(R.id.ButtonXieYi);
		ButtonLeiXing = (Button) findViewById(R.id.ButtonLeiXing);
		EditTextParameter = (EditText) findViewById(R.id.EditTextParameter);
		BeiZhuEditText = (EditText) findViewById(R.id.BeiZhuEditText);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		allTextView = (TextView) findViewById(R.id.allTextView);
		buyTextView = (TextView) findViewById(R.id.buyTextView);
		ImageView1 = (ImageView) findViewById(R.id.ImageView1);
		ImageView2 = (ImageView) findViewById(R.id.ImageView2);
	}

	/**
	 * 初始化数据
	 */
	private void InitModel() {
		CanBaoMessage = new String("");
		StartMessage = String.valueOf(Year) + "年" + String.valueOf(Month) + "月";
		mContext = GongJiJin2Page.this;
		gData = new ArrayList<String>();
		iData = new ArrayList<ArrayList<SheBaoListItem>>();
		gData.add(new String("费用明细"));
		lData = new ArrayList<SheBaoListItem>();
		lData.add(new SheBaoListItem("分类", "每月 (元)", "小计 (元)"));
		lData.add(new SheBaoListItem("公积金", "0", "0"));
		lData.add(new SheBaoListItem("补缴", "0", "0"));
		lData.add(new SheBaoListItem("服务费", "0", "0"));
		iData.add(lData);
		myAdapter = new SheBaoExpandableListAdapter(gData, iData, mContext);
		exlist_lol.setAdapter(myAdapter);

		// Fourteen ticks give indices 0 to 13; thumbs at 2 and 13 cover 12 months, matching
		// allMonth's default.
		rangebar1.setTickCount(14);
		rangebar1.setTickHeight(14);
		rangebar1.setBarWeight(3);
		rangebar1.setStartMonth(Month, 2);
		rangebar1.setThumbIndices(2, 13);// 设置数据
		rangebar1.setThumbStartnum(2);
		ImageView1Id = new String("");
		ImageView2Id = new String("");
		SelectItem = GongJiJinHelper.FindSelectItem("公积金A");
	}

	/**
	 * 控件事件回调
	 */
	private void InitCallBack() {
		// Dragging only refreshes the month label and counts; amounts are recomputed on release by
		// the listener below.
		rangebar1.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(RangeBar rangeBar,
					int leftThumbIndex, int rightThumbIndex) {
				SetSliderTextViewText(leftThumbIndex, rightThumbIndex);
			}
		});
		rangebar1
				.setOnRangeBarChangeListenerUp(new RangeBar.OnRangeBarChangeListener() {
					@Override
					public void onIndexChangeListener(RangeBar rangeBar,
							int leftThumbIndex, int rightThumbIndex) {
						// On release, an empty base shows a prompt instead of recalculating; the
						// toast goes through handler, so it runs on the main thread although it is
						// started from a new thread.
						boolean isNormal = EditTextParameter.getText()
								.toString().length() < 1 ? false : true;
						if (!isNormal) {
							new Thread(new Runnable() {
								public void run() {
									showErrorToast();// 提示输入基数
								}
							}).start();
						} else {
							ChangedMoney();
						}
					}
				});
		checkBox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked locks the base to the type's minimum and disables typing;
						// unchecked clears the field, resets the base to 0 and re-enables it.
						if (isChecked) {
							EditTextParameter.setText(String
									.valueOf((int) SelectItem.minValue));
							setParameter = (int) SelectItem.minValue;
							EditTextParameter.setEnabled(false);
						} else {
							EditTextParameter.setText("");
							setParameter = 0;
							EditTextParameter.setEnabled(true);
						}
						ChangedMoney();
					}
				});
		EditTextParameter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs when the field loses focus. With a range of 1000~5000, 3000
				// becomes setParameter, while 6000 sets 0 and recalculates, then the posted
				// runnable warns and clears the field; ChangedMoney keeps the 0 because 6000 is
				// out of range. Empty text sets 0 without recalculating.
				if (!hasFocus) {
					String msg = EditTextParameter.getText().toString();
					if (msg.length() > 0) {
						int num = Integer.parseInt(msg);
						if (num >= (int) SelectItem.minValue
								&& num <= (int) SelectItem.maxValue) {
							setParameter = num;
						} else {
							setParameter = 0;
							new Thread(new Runnable() {
								public void run() {
									showErrorToast2();// 显示基数不合法
								}
							}).start();
						}
						ChangedMoney();
					} else {
						setParameter = 0;
					}
				}
			}
		});
		// Request extras 4 and 5 mark front and back; result codes 4 and 5 route each picture to
		// its message in mainHandler.
		ImageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GongJiJin2Page.this,
						ProtectedImageChooseActivity.class);
				intent.putExtra("ProtectedImageChooseActivity", 4);
				startActivityForResult(intent, 0);
			}
		});
		ImageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GongJiJin2Page.this,
						ProtectedImageChooseActivity.class);
				intent.putExtra("ProtectedImageChooseActivity", 5);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void InitView() {
		// 类型
		ButtonLeiXing.setText(SelectItem.gongjijinType);
		// 滑动块
		SetSliderTextViewText(2, 13);
		// 计算
		EditTextParameter.setHint(String.valueOf((int) SelectItem.minValue)
				+ "~" + String.valueOf((int) SelectItem.maxValue));
		// Fills the fee table for the default span while the base is still empty, so every amount
		// is 0 except the service fee, 12 × 50 = 600.
		ChangedMoney();
	}

	/**
	 * 初始化广播
	 */
	private void InitGuangBo() {
		// Any broadcast with the closeother action finishes this page; the receiver stays
		// registered until onDestroy, which must unregister it.
		IntentFilter filter = new IntentFilter(SystemCache.GetScript().closeother);
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * 初始化接收程序
	 */
	private void InitHandler() {
		// Runs on the main thread; every message first dismisses the progress dialog if one is
		// showing.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressShow) {
					progressShow = false;
					pd.dismiss();
				}
				// Each sender shown passes a string object: message 0 carries an empty string, the
				// others carry text.
				String message = msg.obj.toString();
				switch (msg.what) {
				// Message 0 means the server list arrived. The first entry of the selected type
				// decides: if the base still lies in its range, the order text is built and the
				// order screen opens; otherwise the user is told the base changed. With no entry
				// of that type nothing happens.
				case 0:
					if (listall != null && listall.size() > 0) {
						for (int i = 0; i < listall.size(); i++) {
							GongJiJinItemClass item = listall.get(i);
							if (item.gongjijinType
									.equals(SelectItem.gongjijinType)) {
								if (item.minValue <= setParameter
										&& item.maxValue >= setParameter) {
									String imagemessage = SheBaoHelper
											.GetImageMessage(ImageView1Id,
													ImageView2Id);
									String othermessage = SheBaoHelper
											.GetOtherMessage("公积金", lData,
													BeiZhuEditText.getText()
															.toString());
									String mes = BaseHelper.getBuyMessage(
											CanBaoMessage, imagemessage, "天津",
											StartMessage, allMonth,
											ButtonLeiXing.getText().toString(),
											allmoney, othermessage,
											String.valueOf(setParameter));
									Intent intent = new Intent(
											GongJiJin2Page.this,
											GenerateOrdersAddActivity.class);
									intent.putExtra("ButtonWindow", "4" + mes);
									startActivityForResult(intent, 0);
								} else {
									Toast.makeText(getApplicationContext(),
											"缴费基数已经更新，请退出系统重新提交", Toast.LENGTH_SHORT)
											.show();
								}
								break;
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "基数校验失败，请重新校验",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Messages 4 and 5 carry 'image;id': the first part is displayed and the second
				// kept as that photo's id for submission.
				if (msg.what == 4) {
					String[] all = message.split(";");
					ImageView1Id = all[1];
					ImageLoader.getInstance().displayImage(all[0], ImageView1,
							SystemCache.GetScript().options);
				}
				if (msg.what == 5) {
					String[] all = message.split(";");
					ImageView2Id = all[1];
					ImageLoader.getInstance().displayImage(all[0], ImageView2,
							SystemCache.GetScript().options);
				}
				if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.buybutton:
			// 提交: the base typed last counts even while its field keeps the focus
			ChangedMoney();
			// Panding shows the first problem as a toast and returns false; only a complete form
			// starts the server check.
			if (Panding()) {
				pd = new ProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
				pd.setMessage("正在验证...");
				pd.show();
				progressShow = true;
				// The fund list is fetched off the main thread; an empty list is reported as a
				// network error through message -1.
				Thread thread = new Thread() {
					@Override
					public void run() {
						listall = ServerHelper.SearchProtectedGongJiJin();
						if (listall.size() > 0) {
							Message msg = mainHandler.obtainMessage(0, "");
							mainHandler.sendMessage(msg);
						} else {
							Message msg = mainHandler.obtainMessage(
									-1, "网络异常，请检查网络连接");
							mainHandler.sendMessage(msg);
						}
					}
				};
				thread.start();
			}

			break;
		case R.id.ButtonLeiXing:
			Intent intent1 = new Intent(GongJiJin2Page.this,
					MessagePopupWindow3.class);
			// onActivityResult reads the type choice under result code 1.
			intent1.putExtra("ButtonWindow", "1"
					+ BaseHelper.ReturnGongJiJinList());
			startActivityForResult(intent1, 0);
			break;
		case R.id.ButtonCanBao:
			Intent intent = new Intent(GongJiJin2Page.this,
					ProtectedPersonChooseActivity.class);
			intent.putExtra("ButtonWindow", "3");
			startActivityForResult(intent, 0);
			break;
		case R.id.ButtonXieYi:
			Intent intent2 = new Intent(GongJiJin2Page.this,
					XieYiActivity.class);
			intent2.putExtra("ButtonWindow", 8);
			startActivityForResult(intent2, 0);
			break;
		default:
			break;
		}
	}

	// 设置滑动事件
	private void SetSliderTextViewText(int leftThumbIndex, int rightThumbIndex) {
		int start, end;
		// Thumbs may cross, so the smaller index is taken as the start. For example, indices 13
		// and 2 give start 2, end 13 and allMonth 12.
		if (leftThumbIndex <= rightThumbIndex) {
			start = leftThumbIndex;
			end = rightThumbIndex;
		} else {
			start = rightThumbIndex;
			end = leftThumbIndex;
		}
		String stratstring = BaseHelper.ChangedYearMonthToString(start, Year,
				Month, 2);
		StartMessage = stratstring;
		String endstring = BaseHelper.ChangedYearMonthToString(end, Year, Month,
				2);
		String changedmonth = String.valueOf(end - start + 1);
		allMonth = end - start + 1;
		// The back-paid count comes from BaseHelper, and ChangedMoney prices it on its own row.
		bujiaoMonth = BaseHelper.ChangedBuJiao(start, end, 2);
		String bujiaomonth = String.valueOf(bujiaoMonth);
		String msg = String.valueOf(stratstring) + "~"
				+ String.valueOf(endstring) + "," + "共计:"
				+ String.valueOf(changedmonth) + "月; " + "补缴"
				+ String.valueOf(bujiaomonth) + "月";
		monthtextview.setText(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart by resultCode, not requestCode, and a reply whose text contains
		// 'catch' is ignored.
		if (data != null) {
			String message = data.getStringExtra("ButtonWindow");
			switch (resultCode) {
			case 1:
				if (!message.contains("catch")) {
					SelectItem = GongJiJinHelper.FindSelectItem(message);
					ButtonLeiXing.setText(SelectItem.gongjijinType);
					// The new type's range: hint, and a base locked to its minimum or kept inside it.
					int min = (int) SelectItem.minValue, max = (int) SelectItem.maxValue;
					EditTextParameter.setHint(String.valueOf(min) + "~" + String.valueOf(max));
					String base = EditTextParameter.getText().toString();
					if (base.length() > 0) {
						int num = Integer.parseInt(base);
						EditTextParameter.setText(String.valueOf(checkBox1.isChecked()
								|| num < min ? min : Math.min(num, max)));
					}
					ChangedMoney();
				}
				break;
			case 3:// 参保人选择
				if (!message.contains("catch")) {
					// The person record is split on '$', bracketed because '$' is special in a
					// regex; it needs at least six fields, and field 1 is the name.
					String[] all = message.split("[$]");
					BaseHelper.getnullmessage(all[0]);
					String name = BaseHelper.getnullmessage(all[1]);
					BaseHelper.getnullmessage(all[2]);
					BaseHelper.getnullmessage(all[3]);
					BaseHelper.getnullmessage(all[4]);
					BaseHelper.getnullmessage(all[5]);
					// A different person invalidates the ID photos, so both ids are cleared and
					// the placeholders restored.
					if (!ButtonCanBao.getText().equals(name)) {
						ImageView1Id = "";
						ImageView1.setImageResource(R.drawable.shenfenzheng1);
						ImageView2Id = "";
						ImageView2.setImageResource(R.drawable.shenfenzheng2);
					}
					ButtonCanBao.setText(name);
					CanBaoMessage = message;
				}
				break;
			case 4:// 身份证正面资料
				if (!message.contains("catch")) {
					// Photo results are handed to mainHandler rather than applied here.
					Message msg = mainHandler.obtainMessage(4, message);
					mainHandler.sendMessage(msg);
				}
				break;
			case 5:// 身份证反面资料
				if (!message.contains("catch")) {
					Message msg = mainHandler.obtainMessage(5, message);
					mainHandler.sendMessage(msg);
				}
				break;
			case 8:
				if (!message.contains("catch")) {
					// The agreement screen's reply is parsed with Boolean.valueOf, which gives
					// false for any text other than 'true' in any case.
					boolean end = Boolean.valueOf(message);
					checkBox2.setChecked(end);
				}
			default:
				break;
			}
		}
	}

	/**
	 * 更新价格
	 */
	private void ChangedMoney() {
		String msg = EditTextParameter.getText().toString();
		// An out-of-range base keeps the previous setParameter; only an empty field resets it to
		// 0.
		if (msg.length() > 0) {
			int num = Integer.parseInt(msg);
			if (num >= (int) SelectItem.minValue
					&& num <= (int) SelectItem.maxValue) {
				setParameter = num;
			}
		} else {
			setParameter = 0;
		}
		// Months split into regular and back-paid, and both use the same monthly amount, base
		// times rate, doubled. Example: base 2000 and rate 0.1 give 200 a month; over 12 months
		// with 2 back-paid that is 200×2×10 = 4000 regular, 200×2×2 = 800 back pay and 12×50 = 600
		// service, 5400 in total.
		int month = allMonth - bujiaoMonth;
		int gongjijin = BaseHelper.doubleToInt((setParameter * SelectItem.rate));
		int allgongjijin = gongjijin * 2 * month;
		int bujiao = BaseHelper.doubleToInt((setParameter * SelectItem.rate));
		int bujiaoall = bujiao * 2 * bujiaoMonth;
		// Rows 1 to 3 of group 0 are edited in place, and notifyDataSetChanged at the end redraws
		// them.
		SheBaoListItem item = (SheBaoListItem) myAdapter.getChild(0, 1);
		item.tv_text2 = String.valueOf(gongjijin);
		item.tv_text3 = String.valueOf(allgongjijin);
		SheBaoListItem item2 = (SheBaoListItem) myAdapter.getChild(0, 2);
		item2.tv_text2 = String.valueOf(bujiao);
		item2.tv_text3 = String.valueOf(bujiaoall);
		SheBaoListItem item3 = (SheBaoListItem) myAdapter.getChild(0, 3);
		item3.tv_text2 = "50";
		item3.tv_text3 = String.valueOf(allMonth * 50);
		int all = allgongjijin + bujiaoall + allMonth * 50;
		allmoney = all;
		allTextView.setText(String.valueOf(all) + "元");
		buyTextView.setText(String.valueOf(all) + "元");
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 提示输入公积金基数
	 */
	public void showErrorToast() {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "请输入公积金基数!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 提示公积金基数不合法并清空输入
	 */
	public void showErrorToast2() {
		// The field is cleared on the main thread after the toast, so this comes after the
		// recalculation the focus listener has already run.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "公积金基数输入不合法!",
						Toast.LENGTH_SHORT).show();
				EditTextParameter.setText("");
			}
		});
	}

	/**
	 * 接收到关闭指令
	 */
	public void closeActivity() {
		// Posts finish to handler so it runs on the main thread, whatever thread delivers the
		// broadcast.
		handler.post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	// 接收关闭广播
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeActivity();
		}
	};

	// 调用照相机
	protected void selectPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	/**
	 * 判断
	 */
	private boolean Panding() {
		// Checks run in this order and only the first failure is shown: base, person, the age
		// check against thistime, front and back photos, remark length up to 50 and its
		// characters, then the agreement box.
		if (EditTextParameter.getText().toString().length() < 1) {
			Toast.makeText(getApplicationContext(), "请输入公积金基数!",
					Toast.LENGTH_SHORT).show();
		} else if (CanBaoMessage.length() < 1) {
			Toast.makeText(getApplicationContext(), "请选择参保人!", Toast.LENGTH_SHORT)
					.show();
		} else if (!Validator.PanDingYear(CanBaoMessage, thistime)) {
			Toast.makeText(getApplicationContext(), "参保人的最小年龄为16岁!",
					Toast.LENGTH_SHORT).show();
		} else if (ImageView1Id.length() < 1) {
			Toast.makeText(getApplicationContext(), "请上传身份证正面资料!",
					Toast.LENGTH_SHORT).show();
		} else if (ImageView2Id.length() < 1) {
			Toast.makeText(getApplicationContext(), "请上传身份证背面资料!",
					Toast.LENGTH_SHORT).show();
		} else if (BeiZhuEditText.getText().length() > 50) {
			Toast.makeText(getApplicationContext(), "备注最多输入50个字",
					Toast.LENGTH_SHORT).show();
		} else if (BeiZhuEditText.getText().length() > 0
				&& !Validator.IsNormalChar(BeiZhuEditText.getText().toString())) {
			Toast.makeText(getApplicationContext(), "备注包含非法字符",
					Toast.LENGTH_SHORT).show();
		} else if (!checkBox2.isChecked()) {
			Toast.makeText(getApplicationContext(), "请同意协议!",
					Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

}
