/*
 * Runs the app for a person to watch rather than as a check. It builds the launcher OneActivity,
 * prints its view tree, waits out the splash, then builds and prints the activity the splash
 * started. Printing walks the decor view depth first and shows only views that are visible and
 * laid out.
 */
package com.example.cdnx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the host's part only. Runs the launcher OneActivity against the backend
 * at -Dcdnx.server, waits out the splash and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(OneActivity.class).setup().get();
		print(screen);
		// Must outlast the splash's delay before the queued switch to the next screen is run.
		Thread.sleep(3100);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Passing the captured intent along keeps its extras for the started screen.
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or unmeasured view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
			return;
		}
		// EditText and Button both extend TextView, so they are tested before it.
		if (view instanceof EditText) {
			System.out.println("[输入框] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
		} else if (view instanceof Button) {
			System.out.println("[按钮] " + ((Button) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
