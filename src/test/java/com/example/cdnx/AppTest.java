package com.example.cdnx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the stub server runs in-process and the app is pointed at it; each test
 * starts from an empty SystemCache and no in-app broadcast receivers, as a fresh start of the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static StubServer server;
	private static int phones = 0;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		String base = "http://127.0.0.1:" + server.port();
		System.setProperty("cdnx.server", base);
		System.setProperty("cdnx.weixin", base);
		Field script = SystemCache.class.getDeclaredField("script");
		script.setAccessible(true);
		script.set(null, null);
		Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
		local.setAccessible(true);
		local.set(null, null);
	}

	/** Runs the main looper until the condition holds (worker threads post to it), 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until a toast shows, and returns its text. */
	public static String toast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** Waits until from starts an activity of the given class, and creates it from that intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Hands the finished callee's result back to the caller that started it for a result. */
	public static void back(Activity caller, Activity callee) throws Exception {
		waitFor(callee::isFinishing);
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/**
	 * Waits until the screen has the server's answer that the SMS was sent, and returns the code the
	 * stub server sent the phone (what the user reads from the SMS).
	 */
	public static String smsCode(Activity screen, String phone) throws Exception {
		Field field = screen.getClass().getDeclaredField("YanZhengMa");
		field.setAccessible(true);
		waitFor(() -> field.get(screen) != null);
		return server.sms(phone);
	}

	public static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Types into a field, which the user must be able to see: shown, and laid out with some height. */
	public static void type(Activity activity, int id, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		EditText field = (EditText) activity.findViewById(id);
		assertTrue("field not shown", field.isShown());
		for (View view = field; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			assertTrue("field laid out with no height", view.getHeight() > 0);
		}
		field.setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	/** A phone number not registered yet. */
	public static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
	}

	/** Registers an account on the stub server through the app's own calls and logs it in. */
	public static String registerAndLogin(String pwd) {
		String phone = newPhone();
		ServerHelper.YanZhengRegistered(phone);
		ServerHelper.ServerRegistered(phone, pwd, "", server.sms(phone));
		ServerHelper.onPostExecute(ServerHelper.ServerLogin(phone, pwd));
		SystemCache.GetScript().IsLogin = true;
		return phone;
	}
}
