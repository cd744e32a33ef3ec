package com.example.cdnx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartSmokeTest {
	@Test
	public void splash() throws Exception {
		OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
		Thread.sleep(3200);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(one).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.loginButton));
	}
}
