/*
 * Robolectric tests of the account screens against the stub server, driven through AppTest's
 * helpers. They cover splash to login, registration with an SMS code, password login and automatic
 * login, forgot password, and the home tabs and Back key. UI steps wait for worker-thread replies
 * by idling the main looper. Screens that return results are linked by handing the callee's result
 * back to the caller with back().
 */
package com.example.cdnx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;

import org.junit.Test;

/** Jobs 1-5: start, register, log in (and again by itself), forgot password, home tabs. */
public class AccountTest extends AppTest {

	/**
	 * Reads a TextView's current text by id, for labels and input fields alike.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Registers through the screens and returns the login screen after it has received the
	 * registration result. The code is first tried wrong, then right but with another phone. Both
	 * are refused before the right pair succeeds.
	 */
	private UserLoginActivity register(String phone, String pwd) throws Exception {
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.zhucebutton);
		UserRegisteredActivity reg = next(login, UserRegisteredActivity.class);
		type(reg, R.id.et_username, phone);
		type(reg, R.id.et_password, pwd);
		click(reg, R.id.zhucebutton);
		click(reg, R.id.yanzhengmabutton);
		String code = smsCode(reg, phone);
		// Picks a code that surely differs from the one sent: "111111" if the real one is
		// "000000", otherwise "000000".
		type(reg, R.id.et_yanzhengma, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.zhucebutton);
		assertEquals("验证码输入错误", toast());
		// the code proves only the number it was sent to
		type(reg, R.id.et_username, newPhone());
		type(reg, R.id.et_yanzhengma, code);
		click(reg, R.id.zhucebutton);
		assertEquals("验证码输入错误", toast());
		type(reg, R.id.et_username, phone);
		click(reg, R.id.zhucebutton);
		assertEquals("注册成功!", toast());
		assertTrue(reg.isFinishing());
		// Hands the finished register screen's result to the login screen, which the caller then
		// checks for the filled-in phone and password.
		back(login, reg);
		return login;
	}

	@Test
	public void splashOpensLoginAfterThreeSeconds() throws Exception {
		OneActivity one = start(OneActivity.class);
		// With the main looper drained and no time passed, the splash must not have moved on yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(one).getNextStartedActivity());
		// Sleeps a little past three seconds of real time, then next() waits for the login screen
		// to start.
		Thread.sleep(3100);
		UserLoginActivity login = next(one, UserLoginActivity.class);
		assertTrue(one.isFinishing());
		assertEquals("崇德人社管家", text(login, R.id.titleTextbox));
	}

	@Test
	public void registerThenLogInAndAgainByItself() throws Exception {
		String phone = newPhone();
		UserLoginActivity login = register(phone, "secret1");
		assertEquals(phone, text(login, R.id.et_username));
		assertEquals("secret1", text(login, R.id.et_password));

		type(login, R.id.et_password, "wrong12");
		click(login, R.id.loginButton);
		assertEquals("登录失败！", toast());

		type(login, R.id.et_password, "secret1");
		click(login, R.id.loginButton);
		MainActivity main = next(login, MainActivity.class);
		assertEquals(phone, SystemCache.GetScript().TelPhone);
		((RadioGroup) main.findViewById(R.id.main_radio)).check(R.id.rb_location);
		// Checking rb_location above switches the tab. The phone and user id shown there must
		// match the cached account.
		assertEquals(phone, text(main, R.id.TelphoneTextView));
		assertEquals(SystemCache.GetScript().UserId, text(main, R.id.TuiGuangTextView));

		// the next start logs in by itself with the saved account
		UserLoginActivity again = start(UserLoginActivity.class);
		next(again, MainActivity.class);
	}

	@Test
	public void registeringAPhoneTwiceIsRefused() throws Exception {
		String phone = registerAndLogin("secret1");
		UserRegisteredActivity reg = start(UserRegisteredActivity.class);
		type(reg, R.id.et_username, phone);
		click(reg, R.id.zhucebutton);
		click(reg, R.id.yanzhengmabutton);
		assertEquals("该手机号已注册!", toast());
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		String phone = registerAndLogin("oldpwd1");
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.wangjibutton);
		UserFindActivity find = next(login, UserFindActivity.class);
		type(find, R.id.et_username, phone);
		click(find, R.id.yanzhengmabutton);
		type(find, R.id.et_yanzhengma, smsCode(find, phone));
		click(find, R.id.nextbutton);
		UserEndActivity end = next(find, UserEndActivity.class);
		assertEquals(phone, text(end, R.id.et_username));
		type(end, R.id.et_password, "newpwd1");
		click(end, R.id.wanchengbutton);
		assertEquals("密码重置成功！", toast());
		// The reset screen's result goes back to the find screen, which must then finish. The find
		// screen's own result puts the new password into the login field.
		back(find, end);
		waitFor(find::isFinishing);
		back(login, find);
		assertEquals("newpwd1", text(login, R.id.et_password));
		click(login, R.id.loginButton);
		next(login, MainActivity.class);
		// The old password no longer logs in: the server answers with the quoted string null.
		assertEquals("\"null\"", ServerHelper.ServerLogin(phone, "oldpwd1"));
	}

	@Test
	public void forgotPasswordRefusesAnEmptyWrongOrUnknownPhone() throws Exception {
		UserFindActivity find = start(UserFindActivity.class);
		click(find, R.id.yanzhengmabutton);
		assertEquals("电话不能为空", toast());
		TextView back = (TextView) find.findViewById(R.id.button1);
		// The back label's height must fit one line of text plus its padding, so the title bar
		// does not clip it.
		assertTrue("title bar clips 返回", back.getHeight() >= back.getLineHeight() + back.getTotalPaddingTop() + back.getTotalPaddingBottom());
		type(find, R.id.et_username, "1234");
		click(find, R.id.yanzhengmabutton);
		assertEquals("手机号输入不合法", toast());
		type(find, R.id.et_username, newPhone());
		click(find, R.id.yanzhengmabutton);
		assertEquals("该手机号未注册!", toast());
	}

	@Test
	public void homeTabsSwitchWithTheRadioButtons() throws Exception {
		registerAndLogin("secret1");
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		RadioGroup radio = (RadioGroup) main.findViewById(R.id.main_radio);
		// Tab ids map to pages out of order: rb_navi is 0, rb_routeplan 1, rb_location 2.
		assertEquals(R.id.rb_navi, radio.getCheckedRadioButtonId());
		assertEquals(0, pager.getCurrentItem());
		radio.check(R.id.rb_location);
		assertEquals(2, pager.getCurrentItem());
		radio.check(R.id.rb_routeplan);
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(main.findViewById(R.id.exlist_lol1));
		assertNotNull(main.findViewById(R.id.SheBaoButton));
		// Back once only warns; a second press leaves
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
