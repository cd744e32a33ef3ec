/*
 * Order confirmation page. onCreate splits the incoming order text into all, shows its fields, and
 * offers three payment choices. Pressing pay shows a progress dialog and starts a worker thread.
 * The worker saves the order once with ServerHelper.AddDingDan, charges it through PayService,
 * then marks it paid with ServerHelper.PayDingDan. It posts the outcome to mainHandler, which runs
 * on the main thread, closes the dialog, and opens PayOKActivity or shows a message.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.controls.GenerateOrdersItem;
import com.example.controls.PayAdapter;
import com.example.pay.PayService;

/**
 * 确认订单：显示SheBao2Page/GongJiJin2Page传来的订单信息（"ButtonWindow"，
 * 见BaseHelper.getBuyMessage），选择支付方式，在服务器保存订单后支付。
 * 支付成功打开PayOKActivity，否则订单保持未支付。
 */
public class GenerateOrdersAddActivity extends Activity {

	public static GenerateOrdersAddActivity script;

	private RelativeLayout left_layout;
	private TextView name, place, starttime, buymonth, hujitype, jiaonatype, allTextView;
	private ListView listview;
	private Button buybutton1, buybutton;
	private PayAdapter adapter;
	private ProgressDialog pd;
	private boolean progressShow;
	private Handler mainHandler;
	//参保人&图片&地区&起始年月&月数&户籍类型&社保类型&金额&其他信息&基数
	private String[] all;
	//订单号，保存到服务器后才有
	private String out_trade_no = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference to the most recent instance; each new instance overwrites it.
		script = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_generate_orders_add);
		// Views must be bound before InitModel writes text into them.
		InitControl();
		InitModel();
		InitHandler();
		InitCallBack();
	}

	private void InitControl() {
		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		name = (TextView) findViewById(R.id.name);
		place = (TextView) findViewById(R.id.place);
		starttime = (TextView) findViewById(R.id.starttime);
		buymonth = (TextView) findViewById(R.id.buymonth);
		hujitype = (TextView) findViewById(R.id.hujitype);
		jiaonatype = (TextView) findViewById(R.id.jiaonatype);
		allTextView = (TextView) findViewById(R.id.allTextView);
		listview = (ListView) findViewById(R.id.listview);
		buybutton1 = (Button) findViewById(R.id.buybutton1);
		buybutton = (Button) findViewById(R.id.buybutton);
	}

	private void InitModel() {
		// The first character is the caller's code "4", the rest the order message.
		String msg = getIntent().getExtras().getString("ButtonWindow");
		// Dropping the first char and splitting on "&" gives the ten fields listed above all. Text
		// with fewer fields throws when they are indexed.
		all = msg.substring(1).split("&");
		// The person field is "$"-joined, and index 1 holds the name.
		name.setText("参保人：" + all[0].split("[$]")[1]);
		place.setText("缴纳地区：" + all[2]);
		starttime.setText("起始年月：" + all[3]);
		buymonth.setText("缴纳月数：" + all[4] + "个月");
		if (all[5].equals("公积金")) {
			hujitype.setVisibility(View.GONE);
			jiaonatype.setText("公积金类型：" + all[6]);
		} else {
			hujitype.setText("户籍类型：" + all[5]);
			jiaonatype.setText("社保类型：" + all[6]);
		}
		allTextView.setText("合计：" + all[7] + "元");
		adapter = new PayAdapter(this);
		String[] pays = { "微信支付", "支付宝支付", "银行卡支付" };
		for (int i = 0; i < pays.length; i++) {
			GenerateOrdersItem item = new GenerateOrdersItem();
			item.Type = i;
			item.message = pays[i];
			// Type values 0, 1 and 2 follow the order of pays and match the payType codes of
			// ServerHelper.AddDingDan. The first choice is preselected.
			item.IsChecked = i == 0;
			adapter.AddModel(item);
		}
		listview.setAdapter(adapter);
	}

	private void InitHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The flag makes sure the dialog is dismissed only once.
				if (progressShow) {
					progressShow = false;
					pd.dismiss();
				}
				String message = msg.obj.toString();
				// 0 paid: obj is the PayOK text; 1 saved but unpaid; -1 error text.
				if (msg.what == 0) {
					Intent intent = new Intent(GenerateOrdersAddActivity.this, PayOKActivity.class);
					intent.putExtra("PayOK", message);
					startActivity(intent);
				}
				if (msg.what == 1) {
					// The order is already saved, so the next press reuses out_trade_no instead of
					// creating another order.
					buybutton.setText("重新支付");
					Toast.makeText(getApplicationContext(), "订单已提交，" + message, Toast.LENGTH_SHORT).show();
				}
				if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private void InitCallBack() {
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		left_layout.setOnClickListener(close);
		buybutton1.setOnClickListener(close);
		buybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = new ProgressDialog(GenerateOrdersAddActivity.this);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("正在提交...");
				pd.show();
				progressShow = true;
				// The selection is read on the main thread before the worker starts.
				final int payType = adapter.GetSelectModel();
				new Thread() {
					public void run() {
						Pay(payType);
					}
				}.start();
			}
		});
	}

	/**
	 * Runs on a worker thread: saves the order once, then pays it through the payment service.
	 */
	private void Pay(int payType) {
		String userId = SystemCache.GetScript().UserId;
		// Converts yuan to fen: "1234.5" gives 123450.
		String fee = String.valueOf(Math.round(Double.parseDouble(all[7]) * 100));
		boolean gongjijin = all[5].equals("公积金");
		// Only the first attempt saves the order; a retry after a failed payment reuses the stored
		// number.
		if (out_trade_no.length() < 1) {
			// MixInfo: 城市$起始年月$月数$[户籍类型$]类型$其他信息$基数, see ServerHelper.AddDingDan.
			String mix = all[2] + "$" + all[3] + "$" + all[4] + "$" + (gongjijin ? "" : all[5] + "$") + all[6]
					+ "$" + all[8] + "$" + all[9];
			// A social-insurance mix is city$start$months$household$type$other$base. A
			// housing-fund mix leaves out the household part.
			String reply = ServerHelper.AddDingDan(userId, all[0], mix, all[1], String.valueOf(payType), fee);
			// ERROR and the server's failure messages are Chinese while an order number is not, so
			// any Chinese in the reply marks failure.
			if (Validator.isContainChinese(reply)) {
				mainHandler.sendMessage(mainHandler.obtainMessage(-1, reply));
				return;
			}
			out_trade_no = reply;
		}
		// The order is marked paid on the server only when the payment service replies "true".
		String reply = PayService.pay(out_trade_no, payType, fee);
		if (reply.equals("true")) {
			reply = ServerHelper.PayDingDan(userId, out_trade_no, String.valueOf(payType));
		}
		if (reply.equals("true")) {
			// PayOK text is order number;person record;2 for housing fund or 1 for social
			// insurance;fee in fen;pay type.
			String payok = out_trade_no + ";" + all[0] + ";" + (gongjijin ? 2 : 1) + ";" + fee + ";" + payType;
			mainHandler.sendMessage(mainHandler.obtainMessage(0, payok));
		} else {
			// Either the payment or the marking failed; the order stays saved and unpaid.
			mainHandler.sendMessage(mainHandler.obtainMessage(1, reply));
		}
	}
}
