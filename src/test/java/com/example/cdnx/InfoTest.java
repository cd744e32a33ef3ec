/*
 * Tests the information screens reached from the home screen: article lists that open detail
 * pages, category web pages, the agreement page, the FAQ lists and the customer-service call
 * popup. Detail and web pages are checked by fetching the URL their WebView loaded from the stub
 * server and looking for an HTML page. The last tests cover the offline toasts, reuse of a cached
 * category list and the toast shown when the server returns nothing.
 */
package com.example.cdnx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cdbase.SystemCache;
import com.example.controls.HtmlModelItems;
import com.example.controls.MessagePopupWindow2;
import com.example.controls.SheBaoExpandableListView;
import com.example.page.DaiLiFuWuPage;
import com.example.page.JianDuoShiGuangPage;
import com.example.page.MessageShowPage;
import com.example.page.RenCaiYinJinPage;
import com.example.page.ShangYeBaoXianPage;
import com.example.page.WaiBaoFuWuPage;
import com.example.page.XieYiActivity;
import com.example.page.ZhaoPinMessageShow;
import com.example.page.ZhaoPinPage;
import com.example.page.ZhengCePage;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 12, 13, 14, 16, 18: information pages, FAQ and calls to customer service. */
public class InfoTest extends AppTest {

	/**
	 * The home screen from the latest open() or test setup. Each open() replaces it with a fresh
	 * one.
	 */
	private MainActivity main;

	/** Logs in, opens the home screen and taps one of MainPage's buttons. */
	private <T extends Activity> T open(int button, Class<T> type) throws Exception {
		// Each call registers a new account and starts a new home screen, so each loop iteration
		// begins from its own screen.
		registerAndLogin("123456");
		main = start(MainActivity.class);
		click(main, button);
		return next(main, type);
	}

	private static ListView loaded(Activity page, int rows) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.listView);
		// Waits on the adapter count, not on laid-out rows, so the list need not be drawn.
		waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static String rowTitle(ListView list, int row) {
		// Builds the row straight from the adapter with a null convertView, so it need not be on
		// screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText().toString();
	}

	/** Taps a row and returns the URL its detail screen loads, after checking the stub serves it. */
	private static <T extends Activity> String openRow(Activity page, ListView list, int row, Class<T> type,
			String title) throws Exception {
		// The view argument is null; position and id are both the row index.
		list.performItemClick(null, row, row);
		T detail = next(page, type);
		// Callers pass null where the detail screen's title is not checked.
		if (title != null) {
			assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
		}
		return served(detail);
	}

	/** The URL the page's WebView loaded; the stub server answers it with a page. */
	private static String served(Activity page) throws Exception {
		WebView web = (WebView) page.findViewById(R.id.webView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// Fetches the URL over real HTTP. The "\\A" delimiter makes Scanner return the whole body
		// as one token.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));
		}
		return url;
	}

	/** The call button opens MessagePopupWindow2 with the service number; the typed number is called. */
	private static void call(Activity page) throws Exception {
		click(page, R.id.telbutton);
		MessagePopupWindow2 popup = next(page, MessagePopupWindow2.class);
		assertEquals("4008801234", ((TextView) popup.findViewById(R.id.btn1)).getText().toString());
		// Typing over the shown number proves the call uses the field's text, not the built-in
		// number.
		type(popup, R.id.btn1, "02258881234");
		click(popup, R.id.btn2);
		back(page, popup);
		// The call intent can be read only after the popup's result has been handed back to the
		// page.
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:02258881234", dial.getDataString());
	}

	@Test
	public void serviceListsOpenArticles() throws Exception {
		int[] buttons = { R.id.GeShuiButton, R.id.ShangYeButton, R.id.TiJianButton };
		// The arrays run in parallel by index. For example, i 0 taps GeShuiButton, expects
		// WaiBaoFuWuPage, and its row 1 article must end in article-402.html.
		Class<?>[] pages = { WaiBaoFuWuPage.class, DaiLiFuWuPage.class, PeiXunFuWuPage.class };
		String[] names = { "外包服务", "代理服务", "培训服务" };
		String[] first = { "人事外包服务", "个人社保代理缴纳", "社保业务办理培训班招生" };
		String[] ids = { "402", "302", "102" };
		for (int i = 0; i < 3; i++) {
			Activity page = open(buttons[i], pages[i].asSubclass(Activity.class));
			ListView list = loaded(page, 2);
			assertEquals(first[i], rowTitle(list, 0));
			// Row 1, the second article, must open MessageShowPage titled with the service's name.
			assertTrue(openRow(page, list, 1, MessageShowPage.class, names[i]).endsWith("/pages/article-" + ids[i] + ".html"));
			call(page);
		}
	}

	@Test
	public void recruitAndPolicyListsOpenArticles() throws Exception {
		ZhaoPinPage zhaoPin = open(R.id.JiFenButton, ZhaoPinPage.class);
		ListView list = loaded(zhaoPin, 2);
		assertEquals("招聘：人事专员2名", rowTitle(list, 0));
		assertEquals("2024-03-05", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.time)).getText().toString());
		// The recruit detail screen is opened with a null title, so only its URL is checked.
		assertTrue(openRow(zhaoPin, list, 0, ZhaoPinMessageShow.class, null).endsWith("/pages/article-201.html"));
		call(zhaoPin);

		ZhengCePage zhengCe = open(R.id.ZhengCeButton, ZhengCePage.class);
		list = loaded(zhengCe, 2);
		assertEquals("关于调整社会保险缴费基数的通知", rowTitle(list, 0));
		assertTrue(openRow(zhengCe, list, 1, MessageShowPage.class, "政策汇编").endsWith("/pages/article-802.html"));
		call(zhengCe);
	}

	@Test
	public void webPagesLoadTheirCategoryPage() throws Exception {
		RenCaiYinJinPage renCai = open(R.id.RenCaiButton, RenCaiYinJinPage.class);
		assertTrue(served(renCai).endsWith("/pages/rencai.html"));
		// The loaded URL must be the one held in the cache's RenCaiYinJin field.
		assertEquals(SystemCache.GetScript().RenCaiYinJin, shadowOf((WebView) renCai.findViewById(R.id.webView)).getLastLoadedUrl());
		call(renCai);
		JianDuoShiGuangPage jianDuo = open(R.id.JianDuoButton, JianDuoShiGuangPage.class);
		assertTrue(served(jianDuo).endsWith("/pages/jianduo.html"));
	}

	@Test
	public void agreementAgreeReturnsTrue() throws Exception {
		// Started as the order screens start it: request 0, "ButtonWindow" 8.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieYiActivity.class).putExtra("ButtonWindow", 8);
		XieYiActivity xieYi = Robolectric.buildActivity(XieYiActivity.class, intent).setup().get();
		assertTrue(served(xieYi).endsWith("/pages/xieyi.html"));
		// On this page telbutton agrees. The screen finishes with result code 8, the value passed
		// in ButtonWindow, and the string true.
		click(xieYi, R.id.telbutton);
		assertTrue(xieYi.isFinishing());
		assertEquals(8, shadowOf(xieYi).getResultCode());
		assertEquals("true", shadowOf(xieYi).getResultIntent().getStringExtra("ButtonWindow"));
	}

	@Test
	public void faqExpandsAndThreePageCallsDirectly() throws Exception {
		registerAndLogin("123456");
		main = start(MainActivity.class);
		click(main, R.id.rb_routeplan);
		int[] lists = { R.id.exlist_lol1, R.id.exlist_lol2, R.id.exlist_lol3, R.id.exlist_lol4, R.id.exlist_lol5,
				R.id.exlist_lol6, R.id.exlist_lol7 };
		for (int id : lists) {
			SheBaoExpandableListView faq = (SheBaoExpandableListView) main.findViewById(id);
			ExpandableListAdapter adapter = faq.getExpandableListAdapter();
			// Each of the seven lists holds one group. Clicking position 0 must expand it and show
			// a non-empty child text.
			assertEquals(1, adapter.getGroupCount());
			assertTrue(((TextView) adapter.getGroupView(0, false, null, faq).findViewById(R.id.tv_group_name)).length() > 0);
			faq.performItemClick(null, 0, 0);
			assertTrue(faq.isGroupExpanded(0));
			assertTrue(((TextView) adapter.getChildView(0, 0, true, null, faq).findViewById(R.id.tv_text1)).length() > 0);
		}
		assertEquals("如何联系社保专员", ((SheBaoExpandableListView) main.findViewById(R.id.exlist_lol3)).getExpandableListAdapter().getGroup(0));

		click(main, R.id.rb_location);
		// This tab's call row dials the service number at once, with no popup.
		click(main, R.id.LinearLayout6);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4008801234", dial.getDataString());
	}

	@Test
	public void shangYeBaoXianStartedDirectly() throws Exception {
		registerAndLogin("123456");
		ShangYeBaoXianPage page = start(ShangYeBaoXianPage.class);
		ImageView image = (ImageView) page.findViewById(R.id.imageview);
		assertTrue(image.getDrawable() != null);
		// The image must be stretched to the display's full pixel width.
		assertEquals(page.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
		call(page);
		// Cancelling the popup places no call.
		click(page, R.id.telbutton);
		MessagePopupWindow2 popup = next(page, MessagePopupWindow2.class);
		click(popup, R.id.btn_cancel);
		back(page, popup);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void networkOffShowsNetworkUnavailable() throws Exception {
		registerAndLogin("123456");
		main = start(MainActivity.class);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		int[] buttons = { R.id.SheBaoButton, R.id.GongJiJinButton, R.id.GeShuiButton, R.id.RenCaiButton, R.id.JiFenButton,
				R.id.ZhengCeButton, R.id.JianDuoButton, R.id.ShangYeButton, R.id.TiJianButton };
		for (int button : buttons) {
			click(main, button);
			// The home buttons' toast ends in "!", but the agreement page's toast below does not.
			// Each assertion matches its own text.
			assertEquals("网络不可用!", toast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// The agreement page checks the network itself.
		Intent intent = new Intent(main, XieYiActivity.class).putExtra("ButtonWindow", 8);
		Robolectric.buildActivity(XieYiActivity.class, intent).setup();
		assertEquals("网络不可用", toast());
	}

	@Test
	public void cachedCategoriesReusedAndEmptyRepliesFail() throws Exception {
		// A cached category list is used as it is: its OutSourcing entry here points at the recruit articles.
		HtmlModelItems item = new HtmlModelItems();
		item.TypeID = "2";
		item.TypeCode = "OutSourcing";
		// Added to the cached category list, which the page uses as it is. TypeID 2 makes the
		// OutSourcing page list the recruit articles.
		SystemCache.GetScript().DataList.add(item);
		assertEquals("招聘：人事专员2名", rowTitle(loaded(start(WaiBaoFuWuPage.class), 2), 0));
		assertEquals(2, SystemCache.GetScript().WaiBaoData.size());

		// The server answers an empty list for a category without articles.
		item.TypeCode = "ProxyService";
		// The same cached item is edited in place. With TypeID 99, the ProxyService page asks for
		// a category that has no articles.
		item.TypeID = "99";
		start(DaiLiFuWuPage.class);
		assertEquals("连接服务器失败!", toast());
		assertEquals(0, SystemCache.GetScript().DaiLiData.size());

		// No server: the category list comes back empty.
		SystemCache.GetScript().DataList.clear();
		// Nothing listens on loopback port 1, so requests to this address fail. AppTest's @Before
		// sets the property back for the next test.
		System.setProperty("cdnx.server", "http://127.0.0.1:1");
		start(ZhengCePage.class);
		assertEquals("连接服务器失败!", toast());
		start(RenCaiYinJinPage.class);
		assertEquals("连接服务器失败!", toast());
		// The failed fetch leaves the category list empty.
		assertEquals(0, SystemCache.GetScript().DataList.size());
	}
}
