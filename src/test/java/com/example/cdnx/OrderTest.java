/*
 * Drives the insurance and housing-fund order screens end to end under Robolectric, and checks two
 * pricing helpers directly. Most tests log in, create insured persons and uploaded images on the
 * server through ServerHelper, and open an order page with a start time in its intent. They then
 * fill the page by faking each chooser's reply and check the priced table, the confirm screen and
 * the order as saved on the server. The helpers answer a chooser by delivering a result intent
 * that carries a "ButtonWindow" extra, drag the month range bar with synthetic touches, and read
 * list rows through their adapters. PayService.paid is static state that one test sets and the
 * @After method clears.
 */
package com.example.cdnx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SheBaoHelper;
import com.example.cdbase.SystemCache;
import com.example.controls.DingDanItemModel;
import com.example.controls.SheBaoExpandableListView;
import com.example.controls.SheBaoListItem;
import com.example.page.GongJiJin1Page;
import com.example.page.GongJiJin2Page;
import com.example.page.SheBao1Page;
import com.example.page.SheBao2Page;
import com.example.pay.PayService;
import com.example.rangebar.RangeBar;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 9-11: 社保 and 公积金 orders, their pricing, payment and My orders. */
public class OrderTest extends AppTest {

	@After
	public void unpaid() {
		// Without this reset, a paid flag left by one test would make the next test's payment
		// succeed and skip the "unpaid" path.
		PayService.paid = false;
	}

	/** Adds an insured person on the server; returns the record ProtectedPersonChooseActivity hands back. */
	static String person(String name, String card) {
		// The person is filed under the logged-in user, so registerAndLogin must run first; the
		// fixed phone and company go into both the server record and the returned string.
		String id = ServerHelper.AddProtectedPerson(SystemCache.GetScript().UserId, "13800000000", 1, card, "某公司", name);
		// Builds the '$'-separated record with fields id, name, sex, phone, card, company and a
		// trailing 0; field 4 is the card, which the first test reads back as
		// InsuredPersonInfo[4].
		return id + "$" + name + "$男$13800000000$" + card + "$某公司$0";
	}

	/** Uploads an image; returns "url;id" as ProtectedImageChooseActivity hands back. */
	static String image() throws Exception {
		File f = File.createTempFile("card", ".png");
		// The file holds only the first four bytes of the PNG signature, which is enough for the
		// upload path exercised here.
		Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		Map<String, String> p = new HashMap<String, String>();
		p.put("UserID", SystemCache.GetScript().UserId);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", f);
		// post returns the new image's id; the URL is then looked up from that id, giving the
		// "url;id" pair the page expects.
		String id = ServerHelper.post(p, files);
		return ServerHelper.FindImageUrl(id) + ";" + id;
	}

	/** Taps a view that opens a chooser, checks which, and answers it as the chooser does. */
	static void choose(Activity page, int id, Class<?> chooser, int code, String answer) {
		click(page, id);
		// The tap must have started exactly the expected chooser; the assert compares class names.
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(chooser.getName(), started.getComponent().getClassName());
		// The code argument is passed as the result code, and it is what tells the page which
		// chooser answered: 3 is the person, 4 to 7 the images, 8 the agreement, and 1 and 2 the
		// popups.
		shadowOf(page).receiveResult(started, code, new Intent().putExtra("ButtonWindow", answer));
		// Idling the main looper runs any work the page posts from its result handler before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the thumb at tick from to tick to and lets go. */
	static void drag(Activity page, int from, int to, int ticks) throws Exception {
		RangeBar bar = (RangeBar) page.findViewById(R.id.rangebar1);
		// Until layout has run the bar has zero width, which would put every touch at x = 0.
		waitFor(() -> bar.getWidth() > 0);
		// w is half the width of one tick cell, so tick i's centre lies at w × (2i + 1); for
		// example a width of 230 with 23 ticks gives w = 5, and tick 11 sits at x = 115.
		float w = bar.getWidth() / (2f * ticks);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// DOWN lands on the start tick, while MOVE and UP both land on the target tick, so the
		// thumb is released exactly there.
		float[] xs = { w * (2 * from + 1), w * (2 * to + 1), w * (2 * to + 1) };
		for (int i = 0; i < 3; i++) {
			// The arguments are downTime, eventTime, action, x, y and metaState; y is a fixed 10
			// inside the bar.
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], xs[i], 10, 0));
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static SheBaoListItem row(Activity page, int i) {
		SheBaoExpandableListView list = (SheBaoExpandableListView) page.findViewById(R.id.exlist_lol);
		// Reads child i of group 0 from the expandable table; the tests read the table's rows from
		// index 1 up.
		return (SheBaoListItem) list.getExpandableListAdapter().getChild(0, i);
	}

	/** Fills person, both ID images and the agreement on a page-2 screen. */
	static void fill(Activity page, String person) throws Exception {
		// The replies are given in order: person, front image, back image, then agreement; the
		// final assert shows the agreement reply ticks checkBox2.
		choose(page, R.id.ButtonCanBao, ProtectedPersonChooseActivity.class, 3, person);
		choose(page, R.id.ImageView1, ProtectedImageChooseActivity.class, 4, image());
		choose(page, R.id.ImageView2, ProtectedImageChooseActivity.class, 5, image());
		choose(page, R.id.ButtonXieYi, com.example.page.XieYiActivity.class, 8, "true");
		assertTrue(((CheckBox) page.findViewById(R.id.checkBox2)).isChecked());
	}

	static ProtectedDingDanAllActivity myOrders(int rows) throws Exception {
		ProtectedDingDanAllActivity list = start(ProtectedDingDanAllActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Waits until the list shows exactly the expected number of rows, so a call with the wrong
		// count does not return normally.
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return list;
	}

	static String rowText(ProtectedDingDanAllActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The view is built fresh, with a null convertView, so it reflects the adapter's current
		// data and not a recycled row.
		View v = lv.getAdapter().getView(position, null, lv);
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.name, R.id.state, R.id.type, R.id.money }) {
			sb.append(((TextView) v.findViewById(id)).getText()).append(' ');
		}
		// The four texts are joined by single spaces, and the trailing one is trimmed.
		return sb.toString().trim();
	}

	static <T extends Activity> T open(Class<T> type, String key, String value) {
		// setup() runs the activity through create, start and resume, with the one extra in place.
		return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
	}

	@Test
	public void sheBaoOrderWithBackPayIsSavedUnpaidAndListed() throws Exception {
		registerAndLogin("abc123");
		String person = person("张三", "120101199001011234");
		// The page takes the server's time under the "MainPage" key; its message text must say the
		// order can be placed now.
		SheBao1Page one = open(SheBao1Page.class, "MainPage", ServerHelper.ServerTime());
		assertTrue(text(one, R.id.messageText).startsWith("当前可以办理"));
		click(one, R.id.buybutton);
		SheBao2Page page = next(one, SheBao2Page.class);
		assertEquals("城镇", text(page, R.id.ButtonHuJi));
		assertEquals("五险", text(page, R.id.ButtonSheBao));
		type(page, R.id.EditTextParameter, "5000");
		// Moves the left thumb from tick 11 to tick 8 on a 23-tick bar; the label then reads 15
		// months, of which 3 are back pay.
		drag(page, 11, 8, 23);
		assertTrue(text(page, R.id.monthtextview), text(page, R.id.monthtextview).endsWith("共计:15月; 补缴3月"));
		// 12 regular months of 5000 × 0.24; the total is the sum of the table's subtotals
		assertEquals("1200.0", row(page, 1).tv_text2);
		assertEquals("14400.0", row(page, 1).tv_text3);
		assertEquals("750.0", row(page, 8).tv_text3);
		// Rows 1 to 8 are summed the way the page sums them; the total is formatted with
		// doubletoDecimal to match both total labels.
		double sum = 0;
		for (int i = 1; i <= 8; i++) {
			sum += Double.parseDouble(row(page, i).tv_text3);
		}
		String total = BaseHelper.doubletoDecimal(sum) + "元";
		assertEquals(total, text(page, R.id.allTextView));
		assertEquals(total, text(page, R.id.buyTextView));
		fill(page, person);
		type(page, R.id.BeiZhuEditText, "尽快办理");
		click(page, R.id.buybutton);
		GenerateOrdersAddActivity order = next(page, GenerateOrdersAddActivity.class);
		assertEquals("参保人：张三", text(order, R.id.name));
		assertEquals("缴纳月数：15个月", text(order, R.id.buymonth));
		assertEquals("社保类型：五险", text(order, R.id.jiaonatype));
		assertEquals("合计：" + total, text(order, R.id.allTextView));
		click(order, R.id.buybutton);
		// PayService.paid is false here, so payment fails and the order stays saved as unpaid.
		assertEquals("订单已提交，支付未完成", toast());
		// paying again does not save the order twice
		click(order, R.id.buybutton);
		assertEquals("订单已提交，支付未完成", toast());
		ProtectedDingDanAllActivity list = myOrders(1);
		assertEquals("参保人:张三 未支付 订单类型:社保 费用:" + total, rowText(list, 0));
		// Offset 0 fetches the first page of the user's orders, which holds the one just saved.
		DingDanItemModel saved = ServerHelper.SearchDingDanPerson(SystemCache.GetScript().UserId, 0).get(0);
		assertEquals("120101199001011234", saved.InsuredPersonInfo[4]);
		assertEquals("15", saved.MixInfo[2]);
		// MixInfo fields 3 to 5 hold household type, plan and order type; field 2 is the month
		// count and the last field is the base.
		assertEquals(Arrays.asList("城镇", "五险", "社保"), Arrays.asList(saved.MixInfo).subList(3, 6));
		assertEquals("5000", saved.MixInfo[saved.MixInfo.length - 1]);
		assertEquals(2, saved.image.length);
	}

	@Test
	public void gongJiJinOrderPaidShowsPayOkAndPaidInList() throws Exception {
		registerAndLogin("abc123");
		String person = person("李四", "120101198505051234");
		// The controller is kept so that the entry page can be destroyed explicitly at the end.
		ActivityController<GongJiJin1Page> first = Robolectric.buildActivity(GongJiJin1Page.class,
				new Intent().putExtra("MainPage", ServerHelper.ServerTime())).setup();
		GongJiJin1Page one = first.get();
		click(one, R.id.buybutton);
		GongJiJin2Page page = next(one, GongJiJin2Page.class);
		assertEquals("公积金A", text(page, R.id.ButtonLeiXing));
		// the minimum-base box locks the base to the minimum of the type chosen, also after a change
		click(page, R.id.checkBox1);
		choose(page, R.id.ButtonLeiXing, com.example.controls.MessagePopupWindow3.class, 1, "公积金C");
		assertEquals("3000~25000", ((TextView) page.findViewById(R.id.EditTextParameter)).getHint().toString());
		assertEquals("3000", text(page, R.id.EditTextParameter));
		assertEquals("300", row(page, 1).tv_text2);
		choose(page, R.id.ButtonLeiXing, com.example.controls.MessagePopupWindow3.class, 1, "公积金A");
		// Unticking the box frees the base field so that it can be typed.
		click(page, R.id.checkBox1);
		type(page, R.id.EditTextParameter, "3000");
		// Moves the left thumb two ticks back on a 14-tick bar, giving the two back-pay months in
		// the next comment.
		drag(page, 2, 0, 14);
		// 3000 × 0.22 = 660 a month, twice: 12 regular months 15840, 2 back-pay months 2640, 14 × 50 service
		assertEquals("15840", row(page, 1).tv_text3);
		assertEquals("2640", row(page, 2).tv_text3);
		assertEquals("700", row(page, 3).tv_text3);
		assertEquals("19180元", text(page, R.id.allTextView));
		fill(page, person);
		click(page, R.id.buybutton);
		GenerateOrdersAddActivity order = next(page, GenerateOrdersAddActivity.class);
		assertEquals("公积金类型：公积金A", text(order, R.id.jiaonatype));
		assertEquals(View.GONE, order.findViewById(R.id.hujitype).getVisibility());
		ListView pay = (ListView) order.findViewById(R.id.listview);
		// Selects the pay method at position 1, which is saved as PayType "1" below.
		pay.getAdapter().getView(1, null, pay).performClick();
		// With the flag set before the tap, the payment succeeds and the flow goes on to
		// PayOKActivity.
		PayService.paid = true;
		click(order, R.id.buybutton);
		PayOKActivity ok = next(order, PayOKActivity.class);
		DingDanItemModel saved = ServerHelper.SearchDingDanPerson(SystemCache.GetScript().UserId, 0).get(0);
		assertEquals(saved.out_trade_no, text(ok, R.id.idtextview));
		assertEquals("李四", text(ok, R.id.nametextview));
		assertEquals("公积金", text(ok, R.id.typetextview));
		assertEquals("19180.0元", text(ok, R.id.moneytextview));
		assertEquals("1", saved.PayType);
		assertEquals("公积金", saved.MixInfo[4]);
		click(ok, R.id.ReturnButton);
		// Returning from the success screen must also finish the confirm screen.
		assertTrue(order.isFinishing());
		assertEquals("参保人:李四 已支付 订单类型:公积金 费用:19180.0元", rowText(myOrders(1), 0));
		// the entry page, closed by the same broadcast, lets go of its receiver
		waitFor(one::isFinishing);
		// Finishing alone does not run onDestroy under Robolectric, so the lifecycle is driven to
		// destroy.
		first.pause().stop().destroy();
		// A receiver class whose enclosing class is GongJiJin1Page means that page's receiver is
		// still registered.
		assertTrue(shadowOf(one.getApplication()).getReceiversForIntent(new Intent(SystemCache.GetScript().closeother))
				.stream().noneMatch(r -> r.getClass().getEnclosingClass() == GongJiJin1Page.class));
	}

	@Test
	public void myOrdersPageOnPullAndDeleteFromDetail() throws Exception {
		registerAndLogin("abc123");
		String user = SystemCache.GetScript().UserId;
		String person = person("王五", "120101198001011234");
		// Eleven orders are stored straight on the server; their MixInfo holds start, month count,
		// type and the price table, with the base as the last field.
		for (int i = 0; i < 11; i++) {
			ServerHelper.AddDingDan(user, person, "天津$2024年" + (i + 1) + "月$3$公积金B$公积金$分类 每月 (元) 小计 (元)$公积金 320 1920"
					+ "$补缴 320 0$服务费 50 150$备注:$2000", "a$b", "0", "207000");
		}
		// The first load shows 10 of the 11 orders.
		ProtectedDingDanAllActivity list = myOrders(10);
		// A refresh fetches the rest, bringing the list to 11.
		list.onRefresh();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		// The stored amount "207000" is shown as 2070.0元; row 0 is the last order added, the one
		// whose start month is 11.
		assertEquals("参保人:王五 未支付 订单类型:公积金 费用:2070.0元", rowText(list, 0));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ProtectedDingDanMessageActivity detail = next(list, ProtectedDingDanMessageActivity.class);
		String no = ((DingDanItemModel) lv.getAdapter().getItem(0)).out_trade_no;
		assertEquals("订单号：" + no, text(detail, R.id.dingdan));
		assertEquals("起始年月：2024年11月", text(detail, R.id.starttime));
		assertEquals("公积金类型：公积金B", text(detail, R.id.buytype));
		assertEquals("费用：2070.0元", text(detail, R.id.allmoney));
		assertEquals(View.GONE, detail.findViewById(R.id.re1).getVisibility());
		assertEquals("1920", row(detail, 1).tv_text3);
		click(detail, R.id.buybutton);
		assertEquals("支付未完成", toast());
		click(detail, R.id.quxiaobutton);
		waitFor(detail::isFinishing);
		// Result code 1 is what the detail screen returns after a delete.
		assertEquals(1, shadowOf(detail).getResultCode());
		// Robolectric does not pass the result back to the list by itself, so it is handed over
		// here, as the list would receive it.
		shadowOf(list).receiveResult(new Intent(list, ProtectedDingDanMessageActivity.class), 1, shadowOf(detail).getResultIntent());
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertFalse(((DingDanItemModel) lv.getAdapter().getItem(0)).out_trade_no.equals(no));
		// Ten orders remain on the server, counted across the pages at offsets 0 and 10.
		assertEquals(10, ServerHelper.SearchDingDanPerson(user, 0).size() + ServerHelper.SearchDingDanPerson(user, 10).size());
	}

	/** Leaving My orders lets go of its closeother receiver. */
	@Test
	public void myOrdersClosedReleasesReceiver() throws Exception {
		registerAndLogin("abc123");
		// Destroying straight after setup must unregister the receiver that setup registered.
		Robolectric.buildActivity(ProtectedDingDanAllActivity.class).setup().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(SystemCache.GetScript().closeother)));
	}

	/** Submitting is refused, with the page's toast, until person, images and agreement are given. */
	@Test
	public void sheBaoOrderRefusals() throws Exception {
		registerAndLogin("abc123");
		// The page is opened directly, without page 1, so the plan data page 1 would load is put
		// in the cache here.
		SystemCache.GetScript().YangLaoData.addAll(ServerHelper.SearchProtectedYangLao());
		SheBao2Page page = open(SheBao2Page.class, "SheBao1", "2024-03-03 10:00:00");
		click(page, R.id.buybutton);
		assertEquals("请输入社保基数!", toast());
		type(page, R.id.EditTextParameter, "5000");
		click(page, R.id.buybutton);
		assertEquals("请选择参保人!", toast());
		// This card gives an age under 16, so the age check refuses it.
		choose(page, R.id.ButtonCanBao, ProtectedPersonChooseActivity.class, 3, person("小明", "120101201001011234"));
		click(page, R.id.buybutton);
		assertEquals("参保人的最小年龄为16岁!", toast());
		choose(page, R.id.ButtonCanBao, ProtectedPersonChooseActivity.class, 3, person("赵六", "120101199001011234"));
		click(page, R.id.buybutton);
		assertEquals("请上传身份证正面资料!", toast());
		choose(page, R.id.ImageView1, ProtectedImageChooseActivity.class, 4, image());
		choose(page, R.id.ImageView2, ProtectedImageChooseActivity.class, 5, image());
		click(page, R.id.buybutton);
		assertEquals("请同意协议!", toast());
		// 三险(农综险) also needs both household-register pages
		choose(page, R.id.ButtonHuJi, com.example.controls.MessagePopupWindow3.class, 1, "农业");
		choose(page, R.id.ButtonSheBao, com.example.controls.MessagePopupWindow3.class, 2, "三险(农综险)");
		choose(page, R.id.ButtonXieYi, com.example.page.XieYiActivity.class, 8, "true");
		assertEquals(View.VISIBLE, page.findViewById(R.id.hukoubenlayout).getVisibility());
		click(page, R.id.buybutton);
		assertEquals("请上传户口本首页资料!", toast());
		// "&" counts as an illegal character in the remark.
		type(page, R.id.BeiZhuEditText, "a&b");
		choose(page, R.id.ImageView3, ProtectedImageChooseActivity.class, 6, image());
		choose(page, R.id.ImageView4, ProtectedImageChooseActivity.class, 7, image());
		click(page, R.id.buybutton);
		assertEquals("备注包含非法字符", toast());
		// a special plan asks first; a plan changed on the server since loading is refused
		type(page, R.id.BeiZhuEditText, "");
		// Changing the plan's rate after the page has loaded makes the submitted pricing differ
		// from the current data.
		SheBaoHelper.FindSelectItem("农业", "三险(农综险)").yanglao = 0.2;
		click(page, R.id.buybutton);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您选择了特殊险种，提交前请先联系社保专员", shadowOf(ask).getMessage().toString());
		// Confirming the special-plan dialog goes on to submit, which the rate check then refuses.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("缴费基数已经更新，请退出系统重新提交", toast());
		// 公积金 checks the same in its own order
		SystemCache.GetScript().GongJiJinData.addAll(ServerHelper.SearchProtectedGongJiJin());
		GongJiJin2Page gjj = open(GongJiJin2Page.class, "GongJiJin1", "2024-03-03");
		click(gjj, R.id.buybutton);
		assertEquals("请输入公积金基数!", toast());
		type(gjj, R.id.EditTextParameter, "3000");
		click(gjj, R.id.buybutton);
		assertEquals("请选择参保人!", toast());
		choose(gjj, R.id.ButtonCanBao, ProtectedPersonChooseActivity.class, 3, person("钱七", "120101199201011234"));
		click(gjj, R.id.buybutton);
		assertEquals("请上传身份证正面资料!", toast());
		choose(gjj, R.id.ImageView1, ProtectedImageChooseActivity.class, 4, image());
		choose(gjj, R.id.ImageView2, ProtectedImageChooseActivity.class, 5, image());
		click(gjj, R.id.buybutton);
		assertEquals("请同意协议!", toast());
		// then it goes through, on the base typed with its field still focused: 3000 × 0.22 × 2 × 12 + 12 × 50
		choose(gjj, R.id.ButtonXieYi, com.example.page.XieYiActivity.class, 8, "true");
		click(gjj, R.id.buybutton);
		assertEquals("合计：16440.0元", text(next(gjj, GenerateOrdersAddActivity.class), R.id.allTextView));
	}

	/**
	 * Pricing on 2024-03-03 (start month 3): base 5000, thumbs 7..22 = 2023年11月~2025年2月, four
	 * back-pay months of which two reach into 2023.
	 */
	@Test
	public void sheBaoPricingRules() throws Exception {
		registerAndLogin("abc123");
		SystemCache.GetScript().YangLaoData.addAll(ServerHelper.SearchProtectedYangLao());
		SheBao2Page page = open(SheBao2Page.class, "SheBao1", "2024-03-03 10:00:00");
		type(page, R.id.EditTextParameter, "5000");
		// Moves the left thumb from tick 11 to tick 7 on a 23-tick bar, which gives the four
		// back-pay months.
		drag(page, 11, 7, 23);
		assertEquals("2023年11月~2025年2月,共计:16月; 补缴4月", text(page, R.id.monthtextview));
		// a month is 5000 × 0.367 = 1835; late fee 5 × 5000 / 3500 ≈ 7 a month of delay:
		// Feb 1835 + 7, Jan 1835 + 14, two months of 2023 at 300
		assertEquals("4291.0", row(page, 7).tv_text3);
		assertEquals("180.0", row(page, 6).tv_text3);
		assertEquals("27291.0元", text(page, R.id.allTextView));
		// 一险 carries no 大额医疗
		choose(page, R.id.ButtonSheBao, com.example.controls.MessagePopupWindow3.class, 2, "一险");
		assertEquals("0.0", row(page, 6).tv_text3);
		// flat plan 积分入户五险: no back-pay, so the left thumb goes back to the start month and stays
		choose(page, R.id.ButtonSheBao, com.example.controls.MessagePopupWindow3.class, 2, "积分入户五险");
		assertEquals("2024年3月~2025年2月,共计:12月; 补缴0月", text(page, R.id.monthtextview));
		// The drag is ignored for this plan; the range keeps its start month.
		drag(page, 11, 3, 23);
		assertTrue(text(page, R.id.monthtextview).startsWith("2024年3月~"));
		assertEquals("18000.0", row(page, 1).tv_text3);
		assertEquals("18780.0元", text(page, R.id.allTextView));
		// 农业 二险 has its own service fee, 60 a month: base 3500 (clamped by the plans before) × 0.35 × 12
		// + 12 × 60 + 180
		choose(page, R.id.ButtonHuJi, com.example.controls.MessagePopupWindow3.class, 1, "农业");
		choose(page, R.id.ButtonSheBao, com.example.controls.MessagePopupWindow3.class, 2, "二险");
		assertEquals("720.0", row(page, 8).tv_text3);
		assertEquals("15600.0元", text(page, R.id.allTextView));
		// a December date starts in January of the next year
		assertEquals("2017年12月", BaseHelper.ChangedYearMonthToString(10, 2018, 1, 11));
		assertEquals(2017, BaseHelper.ChangedYear(10, 2018, 1, 11));
	}

	/** 大额医疗 is waived only by a paid order of the same person that ends in the new range's end year. */
	@Test
	public void daEYiLiaoOncePerYear() {
		String person = "p1$甲$男$138$120101199001011234$c$0";
		List<DingDanItemModel> orders = Arrays.asList(order("120101199001011234", 1, "2024年1月", "12"),
				order("120101199001011234", 0, "2025年1月", "12"), order("999", 1, "2025年1月", "12"));
		// January to December 2024 ends in 2024, not 2025
		assertEquals(180, SheBaoHelper.FindDaEYiLiao(person, orders, 180, 2025, 3), 0);
		// The paid order covers months 1 to 12 of one year, so it ends in that end year and the
		// fee drops to 0.
		assertEquals(0, SheBaoHelper.FindDaEYiLiao(person, orders, 180, 2024, 3), 0);
		// An empty person record matches no order, so the full fee of 180 is kept.
		assertEquals(180, SheBaoHelper.FindDaEYiLiao("", orders, 180, 2024, 3), 0);
		// A paid twelve-month order starting in month 5 runs into the next year, matching an end
		// year of 2025.
		assertEquals(0, SheBaoHelper.FindDaEYiLiao(person,
				Arrays.asList(order("120101199001011234", 1, "2024年5月", "12")), 180, 2025, 3), 0);
	}

	static DingDanItemModel order(String card, int status, String start, String months) {
		DingDanItemModel m = new DingDanItemModel();
		m.status = status;
		// The card sits at index 4 of the '$' split, as in the records person() builds.
		m.InsuredPersonInfo = ("x$n$男$t$" + card + "$c").split("[$]");
		// MixInfo puts the start month at index 1 and the month count at index 2, as FindDaEYiLiao
		// is given them here.
		m.MixInfo = ("天津$" + start + "$" + months + "$城镇$五险$社保").split("[$]");
		return m;
	}
}
