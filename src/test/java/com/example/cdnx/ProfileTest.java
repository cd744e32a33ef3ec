/*
 * Drives the profile screen under Robolectric through AppTest's helpers. profile() registers a
 * fresh account, logs in on the login screen and opens UserMessageActivity from the main screen.
 * Each test must call it first, because it also sets phone. A test then opens one row's editor,
 * feeds it invalid input and checks the toast, then saves a valid value and returns. Last it
 * checks both the row's label and what a fresh server login, through relogin, loads into
 * SystemCache.
 */
package com.example.cdnx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.controls.MessagePopupWindow;
import com.example.controls.UserItemsButton;
import com.example.view.SetBirthdayView;
import com.example.view.SetNameView;
import com.example.view.SetPasswordView;
import com.example.view.SetSexView;
import com.example.view.SetTelPhoneView;
import com.example.view.SetTuiGuangView;
import com.example.view.SetUserNameView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen: each row edits one value on the stub server and shows it on return. */
public class ProfileTest extends AppTest {

	/**
	 * The number the account was registered with; tests read it only after profile() has set it.
	 */
	private String phone;

	/**
	 * Registers an account, logs in on the login screen and opens the profile from the "mine" tab.
	 */
	private UserMessageActivity profile() throws Exception {
		// The helper returns the new account's phone number, which the login screen then accepts
		// as the user name.
		phone = registerAndLogin("abc123");
		UserLoginActivity login = start(UserLoginActivity.class);
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, "abc123");
		click(login, R.id.loginButton);
		MainActivity main = next(login, MainActivity.class);
		((RadioGroup) main.findViewById(R.id.main_radio)).check(R.id.rb_location);
		return open(main, R.id.LinearLayout1, UserMessageActivity.class);
	}

	/** Opens the screen that the view with id starts, as the app starts it. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
		click(from, id);
		return next(from, type);
	}

	private static String row(Activity profile, int id) {
		// Every profile row carries its own text2 label, so the row is looked up first;
		// findViewById(R.id.text2) on the activity would return only the first match in the view
		// tree.
		return ((TextView) profile.findViewById(id).findViewById(R.id.text2)).getText().toString();
	}

	/** What a fresh login with these credentials puts in SystemCache (false when refused). */
	private static boolean relogin(String user, String pwd) throws Exception {
		Field script = SystemCache.class.getDeclaredField("script");
		script.setAccessible(true);
		// Nulling the static holder drops the state the screens left behind, so GetScript()
		// afterwards reflects this login's reply alone; the field name must match SystemCache or
		// getDeclaredField throws NoSuchFieldException.
		script.set(null, null);
		// A refused login answers the JSON string "null", which onPostExecute turns into false.
		return ServerHelper.onPostExecute(ServerHelper.ServerLogin(user, pwd));
	}

	@Test
	public void userName() throws Exception {
		UserMessageActivity um = profile();
		// The placeholder the row shows while the account has no user name.
		assertEquals("点击输入用户名", row(um, R.id.username));
		SetUserNameView set = open(um, R.id.username, SetUserNameView.class);
		type(set, R.id.text2, "张三abc");
		click(set, R.id.setbutton);
		assertEquals("不允许包含中文", toast());
		type(set, R.id.text2, "ab,c");
		click(set, R.id.setbutton);
		assertEquals("不允许存在非法字符", toast());
		type(set, R.id.text2, "abc");
		click(set, R.id.setbutton);
		// The checks run in order: Chinese, illegal characters, length; "abc" passes the first two
		// and fails only the 4–20 length rule.
		assertEquals("长度应在4~20之间", toast());
		// "u" plus the 11-digit number gives 12 characters, inside 4–20, and is distinct per
		// account because each registered number is; the server refuses a user name already taken.
		String name = "u" + phone;
		type(set, R.id.text2, name);
		click(set, R.id.setbutton);
		back(um, set);
		assertEquals("设置用户名成功", toast());
		assertEquals(name, row(um, R.id.username));
		// The server tries a login as a phone number first and then as a user name, so the new
		// name now signs in.
		assertTrue(relogin(name, "abc123"));
		assertEquals(name, SystemCache.GetScript().LoginUserName);
		// once set, the name is shown read-only
		set = open(um, R.id.username, SetUserNameView.class);
		assertFalse(set.findViewById(R.id.text2).isEnabled());
	}

	@Test
	public void password() throws Exception {
		UserMessageActivity um = profile();
		SetPasswordView set = open(um, R.id.changedpassword, SetPasswordView.class);
		type(set, R.id.edit1, "abc123");
		// Five characters, one short of the six-character minimum.
		type(set, R.id.edit2, "abc12");
		click(set, R.id.setbutton);
		assertEquals("新密码不能少于6位", toast());
		type(set, R.id.edit2, "abc123");
		click(set, R.id.setbutton);
		assertEquals("新旧密码不能相同", toast());
		// The old password is compared by the server, so this message comes back from the change
		// request itself.
		type(set, R.id.edit1, "wrong1");
		type(set, R.id.edit2, "xyz789");
		click(set, R.id.setbutton);
		assertEquals("旧密码输入不正确", toast());
		type(set, R.id.edit1, "abc123");
		// edit2 still holds xyz789 from the step before.
		click(set, R.id.setbutton);
		back(um, set);
		assertEquals("设置密码成功", toast());
		assertFalse(relogin(phone, "abc123"));
		assertTrue(relogin(phone, "xyz789"));
	}

	@Test
	public void referralCode() throws Exception {
		UserMessageActivity um = profile();
		SetTuiGuangView set = open(um, R.id.tuiguang, SetTuiGuangView.class);
		type(set, R.id.text2, "");
		click(set, R.id.setbutton);
		assertEquals("推广码不能为空", toast());
		type(set, R.id.text2, "TG2024");
		click(set, R.id.setbutton);
		back(um, set);
		assertEquals("设置推广码成功", toast());
		// The row shows only that a code is set, not the code, which is read back from the login
		// reply below.
		assertEquals("已设置", row(um, R.id.tuiguang));
		// The result is not asserted; only the fields the login loads are.
		relogin(phone, "abc123");
		assertEquals("TG2024", SystemCache.GetScript().TuiGuang);
	}

	@Test
	public void phone() throws Exception {
		UserMessageActivity um = profile();
		SetTelPhoneView set = open(um, R.id.telphone, SetTelPhoneView.class);
		// Five digits fail the 11-digit mobile format.
		type(set, R.id.edit1, "12345");
		click(set, R.id.yanzhengmabutton);
		assertEquals("电话号输入不合法", toast());
		type(set, R.id.edit1, phone);
		click(set, R.id.yanzhengmabutton);
		assertEquals("电话号码相同", toast());
		String tel = newPhone();
		type(set, R.id.edit1, tel);
		click(set, R.id.yanzhengmabutton);
		String code = smsCode(set, tel);
		// Picks a six-digit code certain to differ from the one sent: if the sent code is 000000
		// it types 111111, otherwise 000000.
		type(set, R.id.edit2, code.equals("000000") ? "111111" : "000000");
		click(set, R.id.setbutton);
		// The server consumes a code only on a match, so this failed attempt leaves the sent code
		// usable for the final save.
		assertEquals("验证码输入错误", toast());
		// the code proves only the number it was sent to
		type(set, R.id.edit1, newPhone());
		type(set, R.id.edit2, code);
		click(set, R.id.setbutton);
		assertEquals("验证码输入错误", toast());
		// edit2 still holds the right code, now paired again with the number it was sent to.
		type(set, R.id.edit1, tel);
		click(set, R.id.setbutton);
		back(um, set);
		assertEquals("手机号绑定成功", toast());
		assertEquals(tel, row(um, R.id.telphone));
		// The old number no longer matches any account's TelPhone, and this account has no user
		// name, so the login is refused.
		assertFalse(relogin(phone, "abc123"));
		assertTrue(relogin(tel, "abc123"));
		assertEquals(tel, SystemCache.GetScript().TelPhone);
	}

	@Test
	public void realName() throws Exception {
		UserMessageActivity um = profile();
		SetNameView set = open(um, R.id.name, SetNameView.class);
		// Saving with nothing chosen yet.
		click(set, R.id.setbutton);
		assertEquals("姓名不能为空", toast());
		type(set, R.id.text2, "张三");
		click(set, R.id.setbutton);
		back(um, set);
		assertEquals("设置姓名成功", toast());
		assertEquals("张三", row(um, R.id.name));
		relogin(phone, "abc123");
		assertEquals("张三", SystemCache.GetScript().Name);
	}

	@Test
	public void sexFromPopup() throws Exception {
		UserMessageActivity um = profile();
		SetSexView set = open(um, R.id.sex, SetSexView.class);
		click(set, R.id.setbutton);
		assertEquals("性别不能为空", toast());
		// Tapping the value opens the choice as its own activity, offering 男 then 女.
		MessagePopupWindow pop = open(set, R.id.text2, MessagePopupWindow.class);
		assertEquals("男", ((TextView) pop.findViewById(R.id.btn1)).getText().toString());
		assertEquals("女", ((TextView) pop.findViewById(R.id.btn2)).getText().toString());
		click(pop, R.id.btn2);
		back(set, pop);
		// The choice is copied back into the editor's label once the popup has closed.
		assertEquals("女", ((TextView) set.findViewById(R.id.text2)).getText().toString());
		click(set, R.id.setbutton);
		back(um, set);
		assertEquals("设置性别成功", toast());
		assertEquals("女", row(um, R.id.sex));
		relogin(phone, "abc123");
		assertEquals("女", SystemCache.GetScript().Sex);
	}

	@Test
	public void birthdayFromDatePicker() throws Exception {
		UserMessageActivity um = profile();
		SetBirthdayView set = open(um, R.id.birthday, SetBirthdayView.class);
		click(set, R.id.setbutton);
		assertEquals("生日不能为空", toast());
		click(set, R.id.text2);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May, shown zero-padded as 1990-05-06.
		picker.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView date = set.findViewById(R.id.text2);
		// Waits until the picker's choice reaches the label before reading it.
		waitFor(() -> date.getText().length() > 0);
		assertEquals("1990-05-06", date.getText().toString());
		click(set, R.id.setbutton);
		back(um, set);
		assertEquals("设置生日成功", toast());
		assertEquals("1990-05-06", row(um, R.id.birthday));
		relogin(phone, "abc123");
		assertEquals("1990-05-06", SystemCache.GetScript().Birthday);
	}

	@Test
	public void rowMadeInCode() throws Exception {
		// Builds a row in code, with the profile activity as its context and outside any layout.
		UserItemsButton item = new UserItemsButton(profile());
		item.SetTextTitle("关于", "v1");
		item.CloseLine();
		// The second argument of SetTextTitle lands in the row's text2 value label.
		assertEquals("v1", ((TextView) item.findViewById(R.id.text2)).getText().toString());
	}

	@Test
	public void aboutShowsServicePhone() throws Exception {
		UserMessageActivity um = profile();
		AboutActivity about = open(um, R.id.about, AboutActivity.class);
		assertEquals("4008801234", ((TextView) about.findViewById(R.id.telTextView)).getText().toString());
		// Clicking the left control finishes the screen.
		click(about, R.id.left_layout);
		assertTrue(about.isFinishing());
	}

	@Test
	public void logoutStopsAutoLogin() throws Exception {
		UserMessageActivity um = profile();
		click(um, R.id.exitbutton);
		assertTrue(um.isFinishing());
		assertFalse(SystemCache.GetScript().IsLogin);
		next(um, UserLoginActivity.class);
		// the next start shows the login screen and does not log in by itself
		assertEquals("false", SystemCache.GetScript().autoLogin.ReturnLoginMessage().split(";")[1]);
		start(UserLoginActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
