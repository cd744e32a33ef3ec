/*
 * Order detail page. onCreate takes the DingDanItemModel from the intent, and InitView lays out
 * its fields from the "$"-split MixInfo and InsuredPersonInfo arrays and builds the fee table.
 * InitCallBack wires the delete and pay buttons. Both actions run on a worker thread started by
 * Loading and report back through mainHandler. Delete ends the page with result 1 and the order
 * number; payment opens PayOKActivity.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.controls.DingDanItemModel;
import com.example.controls.SheBaoExpandableListAdapter;
import com.example.controls.SheBaoExpandableListView;
import com.example.controls.SheBaoListItem;
import com.example.pay.PayService;

import java.util.ArrayList;

/**
 * 订单详情：显示ProtectedDingDanAllActivity传来的订单（"ProtectedDingDanMessage"）及费用明细；
 * 未支付的订单可以支付或删除，删除后返回结果1，"id"为订单号。
 */
public class ProtectedDingDanMessageActivity extends Activity {

	public static ProtectedDingDanMessageActivity script;

	private DingDanItemModel item;
	private Handler mainHandler;
	private ProgressDialog pd;
	private boolean progressShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		script = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protected_ding_dan_message);
		// The caller must supply this extra, because InitView reads item straight away.
		item = (DingDanItemModel) getIntent().getSerializableExtra("ProtectedDingDanMessage");
		InitView();
		InitHandler();
		InitCallBack();
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private void InitView() {
		// MixInfo: 城市$起始年月$月数$[户籍类型$]类型$"社保"或"公积金"$明细...$备注:..$基数
		String[] mix = item.MixInfo;
		// mix[4] equal to 公积金 marks a housing-fund order. first is the index of the order-type
		// marker that comes before the detail rows.
		boolean gongjijin = mix[4].equals("公积金");
		int first = gongjijin ? 5 : 6;
		setText(R.id.dingdan, "订单号：" + item.out_trade_no);
		setText(R.id.state, "订单状态：" + (item.status == 1 ? "已支付" : "未支付"));
		setText(R.id.name, "参保人：" + item.InsuredPersonInfo[1]);
		setText(R.id.type, "订单类型：" + (gongjijin ? "公积金" : "社保"));
		setText(R.id.place, "缴纳地区：" + mix[0]);
		setText(R.id.starttime, "起始年月：" + mix[1]);
		setText(R.id.month, "缴纳月数：" + mix[2] + "个月");
		if (gongjijin) {
			findViewById(R.id.re1).setVisibility(View.GONE);
			setText(R.id.buytype, "公积金类型：" + mix[3]);
		} else {
			setText(R.id.huji, "户籍类型：" + mix[3]);
			setText(R.id.buytype, "社保类型：" + mix[4]);
		}
		// The base is always the last part and the remark the one before it.
		String base = mix[mix.length - 1];
		setText(R.id.jishu, "缴费基数：" + base);
		// Flat-price plans carry base 0.
		if (base.equals("0")) {
			findViewById(R.id.jishuView).setVisibility(View.GONE);
		}
		String[] pays = { "微信支付", "支付宝支付", "银行卡支付" };
		// parseInt throws on non-numeric PayType, and values outside 0..2 show an empty name.
		int payType = Integer.parseInt(item.PayType);
		setText(R.id.paytype, "支付方式：" + (payType >= 0 && payType < 3 ? pays[payType] : ""));
		// total_fee is in fen, so 123450 shows as 1234.5.
		setText(R.id.allmoney, "费用：" + BaseHelper.doubletoDecimal(item.total_fee / 100) + "元");
		setText(R.id.beizhu, mix[mix.length - 2]);
		// The first detail row is the header, whose columns hold spaces themselves.
		ArrayList<SheBaoListItem> rows = new ArrayList<SheBaoListItem>();
		rows.add(new SheBaoListItem("分类", "每月 (元)", "小计 (元)"));
		// Rows lie strictly between the marker and the remark, and each row "name monthly
		// subtotal" splits on spaces into three cells. Example: a social-insurance order with 10
		// parts has its marker at 6, so only index 7 is a row.
		for (int i = first + 1; i < mix.length - 2; i++) {
			String[] cell = mix[i].split(" ");
			rows.add(new SheBaoListItem(cell[0], cell[1], cell[2]));
		}
		ArrayList<String> gData = new ArrayList<String>();
		gData.add("费用明细");
		ArrayList<ArrayList<SheBaoListItem>> iData = new ArrayList<ArrayList<SheBaoListItem>>();
		iData.add(rows);
		SheBaoExpandableListView exlist_lol = (SheBaoExpandableListView) findViewById(R.id.exlist_lol);
		exlist_lol.setAdapter(new SheBaoExpandableListAdapter(gData, iData, this));
		exlist_lol.expandGroup(0);
		// Paid orders can no longer be paid or deleted.
		if (item.status == 1) {
			findViewById(R.id.bottomlayout).setVisibility(View.GONE);
		}
	}

	private void InitHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressShow) {
					// The flag makes sure the dialog is dismissed only once.
					progressShow = false;
					pd.dismiss();
				}
				String message = msg.obj.toString();
				// 0 paid: obj is the PayOK text; 1 deleted; -1 error text.
				if (msg.what == 0) {
					Intent intent = new Intent(ProtectedDingDanMessageActivity.this, PayOKActivity.class);
					intent.putExtra("PayOK", message);
					startActivity(intent);
				}
				if (msg.what == 1) {
					Intent intent = new Intent();
					intent.putExtra("id", item.out_trade_no);
					// The calling page receives result code 1 with the deleted order number in
					// "id".
					setResult(1, intent);
					finish();
				}
				if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private void Loading(String message, Thread thread) {
		// The dialog is shown and pd set before the thread starts, so the handler always finds pd
		// to dismiss.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(message);
		pd.show();
		progressShow = true;
		thread.start();
	}

	private void InitCallBack() {
		((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.quxiaobutton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Loading("正在删除...", new Thread() {
					public void run() {
						String reply = ServerHelper.DeleteDingDan(SystemCache.GetScript().UserId, item.out_trade_no);
						// Any reply other than "true", including ERROR, is shown as a toast.
						mainHandler.sendMessage(mainHandler.obtainMessage(reply.equals("true") ? 1 : -1, reply));
					}
				});
			}
		});
		((Button) findViewById(R.id.buybutton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Loading("正在支付...", new Thread() {
					public void run() {
						// total_fee is already in fen, so it is only rounded, not multiplied.
						String fee = String.valueOf(Math.round(item.total_fee));
						String reply = PayService.pay(item.out_trade_no, Integer.parseInt(item.PayType), fee);
						if (reply.equals("true")) {
							reply = ServerHelper.PayDingDan(SystemCache.GetScript().UserId, item.out_trade_no, item.PayType);
						}
						if (reply.equals("true")) {
							// Uses the same housing-fund test as InitView.
							int type = item.MixInfo[4].equals("公积金") ? 2 : 1;
							// Builds the PayOK text in the same shape GenerateOrdersAddActivity
							// sends, with the person record re-joined by "$".
							String payok = item.out_trade_no + ";" + TextUtils.join("$", item.InsuredPersonInfo) + ";" + type + ";" + fee + ";" + item.PayType;
							mainHandler.sendMessage(mainHandler.obtainMessage(0, payok));
						} else {
							mainHandler.sendMessage(mainHandler.obtainMessage(-1, reply));
						}
					}
				});
			}
		});
	}
}
