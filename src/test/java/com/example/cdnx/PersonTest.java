/*
 * Exercises the insured-person screens end to end under Robolectric: the list, adding, editing,
 * deleting, pull to refresh, and choosing a person for another screen. The helpers open the list
 * through the main screen's mine tab, fill the add form (including the sex popup), and read rows
 * back through the list adapter. To pull, a helper sets the layout refreshing, calls onRefresh
 * directly, then waits until refreshing ends. Some tests change the server directly through
 * ServerHelper to stand for edits made elsewhere, then check that the screens merge them or refuse
 * stale actions.
 */
package com.example.cdnx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.controls.MessagePopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: insured persons — list, add, edit, delete, pull to refresh, and choosing one for an order. */
public class PersonTest extends AppTest {

	/** Waits until the screen's loading dialog has closed. */
	static void loaded() throws Exception {
		// Only the most recent dialog is checked, so it must be the screen's loading dialog, shown
		// before this is called.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens a row of the "mine" tab, as the user does after logging in. */
	static <T extends Activity> T fromMine(int row, Class<T> type) throws Exception {
		MainActivity main = start(MainActivity.class);
		// Switches to the mine tab first; the row id is only clickable once that tab is showing.
		click(main, R.id.rb_location);
		click(main, row);
		return next(main, type);
	}

	/** The rows of a person list as shown: "name tel" joined by ";". */
	static String rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listView);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is inflated fresh from the adapter, so the text matches its current data.
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(i > 0 ? ";" : "").append(((TextView) row.findViewById(R.id.name)).getText())
					.append(' ').append(((TextView) row.findViewById(R.id.telphone)).getText());
		}
		return sb.toString();
	}

	/** Pulls the list down and waits until the refresh ends. */
	static void pull(SwipeRefreshLayout.OnRefreshListener screen) throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((Activity) screen).findViewById(R.id.chat_swipe_layout);
		// Calling onRefresh directly does not set the spinner, so it is set first; otherwise the
		// wait below would end at once.
		swipe.setRefreshing(true);
		screen.onRefresh();
		waitFor(() -> !swipe.isRefreshing());
	}

	/** Fills the add form (sex through its popup: 1 男, 2 女) and saves. */
	static void fill(ProtectedPersonAddActivity add, String name, int sex, String tel, String num, String company) throws Exception {
		type(add, R.id.EditTextName, name);
		// A sex of 0 skips the popup and leaves sex blank, which the validation case for sex
		// relies on.
		if (sex > 0) {
			click(add, R.id.LinearLayoutSex);
			MessagePopupWindow pop = next(add, MessagePopupWindow.class);
			click(pop, sex == 1 ? R.id.btn1 : R.id.btn2);
			// Closing the popup delivers its choice back to the form.
			back(add, pop);
		}
		type(add, R.id.EditTextTelphone, tel);
		type(add, R.id.EditTextNum, num);
		type(add, R.id.EditTextCompany, company);
		click(add, R.id.SaveButton);
	}

	static void add(ProtectedPersonAllActivity all, String name, int sex, String tel, String num, String company) throws Exception {
		click(all, R.id.right_layout);
		ProtectedPersonAddActivity add = next(all, ProtectedPersonAddActivity.class);
		fill(add, name, sex, tel, num, company);
		// Returns to the list after the form finishes, so the list can reload.
		back(all, add);
	}

	static ProtectedPersonMessageActivity open(ProtectedPersonAllActivity all, int row) throws Exception {
		ListView lv = (ListView) all.findViewById(R.id.listView);
		// Clicking with a null view still runs the list's item listener for that position.
		lv.performItemClick(null, row, row);
		return next(all, ProtectedPersonMessageActivity.class);
	}

	@Test
	public void addEditDeletePersons() throws Exception {
		registerAndLogin("abc123");
		ProtectedPersonAllActivity all = fromMine(R.id.LinearLayout2, ProtectedPersonAllActivity.class);
		loaded();
		add(all, "张三", 1, "13800000001", "110105194912310", "");
		waitFor(() -> rows(all).equals("张三 13800000001"));
		add(all, "李四", 2, "13800000002", "11010519491231002X", "崇德公司");
		waitFor(() -> rows(all).equals("张三 13800000001;李四 13800000002"));

		ProtectedPersonMessageActivity msg = open(all, 0);
		assertEquals("男", ((TextView) msg.findViewById(R.id.TextViewSex)).getText().toString());
		click(msg, R.id.right_layout1);
		type(msg, R.id.EditTextName, "张三丰");
		type(msg, R.id.EditTextTelphone, "13900000009");
		click(msg, R.id.SaveButton);
		back(all, msg);
		waitFor(() -> rows(all).equals("张三丰 13900000009;李四 13800000002"));
		// A pull re-reads the server, proving that the edit was stored there and not only shown
		// locally.
		pull(all);
		assertEquals("张三丰 13900000009;李四 13800000002", rows(all));

		msg = open(all, 1);
		assertEquals("女", ((TextView) msg.findViewById(R.id.TextViewSex)).getText().toString());
		// right_layout2 is the delete action on the detail screen.
		click(msg, R.id.right_layout2);
		back(all, msg);
		waitFor(() -> rows(all).equals("张三丰 13900000009"));
		pull(all);
		assertEquals("张三丰 13900000009", rows(all));
	}

	@Test
	public void addPersonChecks() throws Exception {
		registerAndLogin("abc123");
		ProtectedPersonAddActivity add = start(ProtectedPersonAddActivity.class);
		String[][] cases = {
				{"", "1", "13800000001", "110105194912310", "", "请输入姓名"},
				{"王五", "0", "13800000001", "110105194912310", "", "请填写性别"},
				{"王五", "1", "", "110105194912310", "", "请填写电话"},
				{"王五", "1", "13800000001", "", "", "请填写身份证"},
				{"王五", "1", "12800000001", "110105194912310", "", "电话号输入不合法"},
				{"王五", "1", "13800000001", "110105194912310021", "", "身份证不合法"},
				{"王,五", "1", "13800000001", "110105194912310", "", "姓名中不能含有非法字符"},
				{"王五", "1", "13800000001", "110105194912310", "A$B", "公司中不能含有非法字符"}};
		for (String[] c : cases) {
			((TextView) add.findViewById(R.id.TextViewSex)).setText("");
			fill(add, c[0], Integer.parseInt(c[1]), c[2], c[3], c[4]);
			assertEquals(c[5], toast());
		}
		// The same ID number twice: the server's reply is shown and the screen stays.
		fill(add, "王五", 1, "13800000001", "110105194912310", "");
		// The first valid save closes the screen; a new one is started for the duplicate.
		waitFor(add::isFinishing);
		add = start(ProtectedPersonAddActivity.class);
		fill(add, "赵六", 2, "13800000002", "110105194912310", "");
		assertEquals("该参保人已存在!", toast());
		// When the server refuses the card as a duplicate, the screen stays open.
		assertTrue(!add.isFinishing());
	}

	@Test
	public void refreshMergesWithServer() throws Exception {
		registerAndLogin("abc123");
		String me = SystemCache.GetScript().UserId;
		String a = ServerHelper.AddProtectedPerson(me, "13800000001", 1, "110105194912310", "", "甲");
		String b = ServerHelper.AddProtectedPerson(me, "13800000002", 1, "110105194912311", "", "乙");
		ProtectedPersonAllActivity all = start(ProtectedPersonAllActivity.class);
		loaded();
		assertEquals("甲 13800000001;乙 13800000002", rows(all));
		ProtectedPersonMessageActivity msg = open(all, 0);
		// Elsewhere the first is deleted, the second changed and a third added.
		ServerHelper.DeleteProtectedPerson(me, a);
		ServerHelper.ChangedProtectedPersonMessage(me, b, "13800000005", 1, "110105194912311", "", "乙二");
		ServerHelper.AddProtectedPerson(me, "13800000003", 0, "110105194912312", "", "丙");
		// Deleting the first here as well is refused: the dialog closes and says so.
		click(msg, R.id.right_layout2);
		assertEquals("删除参保人失败！", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pull(all);
		assertEquals("乙二 13800000005;丙 13800000003", rows(all));
	}

	@Test
	public void choosePersonForCaller() throws Exception {
		registerAndLogin("abc123");
		String me = SystemCache.GetScript().UserId;
		ServerHelper.AddProtectedPerson(me, "13800000001", 1, "110105194912310", "", "甲");
		String id = ServerHelper.AddProtectedPerson(me, "13800000002", 0, "11010519491231002X", "崇德公司", "乙");
		// The value "3" in the extra comes back as the result code.
		Intent intent = new Intent().putExtra("ButtonWindow", "3");
		ProtectedPersonChooseActivity choose = Robolectric.buildActivity(ProtectedPersonChooseActivity.class, intent).setup().get();
		loaded();
		((ListView) choose.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		assertTrue(choose.isFinishing());
		assertEquals(3, shadowOf(choose).getResultCode());
		// A sex code of 0 is shown as 女, and the company entered is kept in the record.
		assertEquals(id + "$乙$女$13800000002$11010519491231002X$崇德公司$1",
				shadowOf(choose).getResultIntent().getStringExtra("ButtonWindow"));
	}
}
