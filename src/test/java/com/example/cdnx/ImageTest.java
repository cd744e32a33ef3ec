package com.example.cdnx;

import static com.example.cdnx.PersonTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.controls.FlowLayout;
import com.example.controls.ImageViewZR;
import com.example.controls.MessagePopupWindow;
import com.example.controls.ProtectedImageItemModel;
import com.example.liaotian.EaseShowBigImage2Activity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: uploaded documents — tiles, upload from gallery and camera, full-screen view, choosing one for an order. */
public class ImageTest extends AppTest {

	/** A 4x4 red PNG. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4YWMDRwzEcQAREhQBbrqBkwAAAABJRU5ErkJggg==");
	static int picks = 0;

	@Before
	public void login() {
		registerAndLogin("abc123");
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * Stands in for the system's media provider: starting the camera with a file Uri, the platform
	 * asks it to scan that file (targetSdkVersion below 30); it answers with the file's own Uri.
	 */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Taps +, picks camera (1) or gallery (2) in the popup, and returns what the screen then started. */
	static Intent pick(Activity screen, int choice) throws Exception {
		click(screen, R.id.right_layout);
		MessagePopupWindow pop = next(screen, MessagePopupWindow.class);
		click(pop, choice == 1 ? R.id.btn1 : R.id.btn2);
		back(screen, pop);
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The gallery app hands back the content Uri of a picture. */
	static void gallery(Activity screen) throws Exception {
		Intent intent = pick(screen, 2);
		assertEquals(Intent.ACTION_PICK, intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/" + ++picks);
		shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PNG));
		shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The camera app writes the picture to the file it was given and answers OK without data. */
	static void camera(Activity screen, byte[] picture) throws Exception {
		Intent intent = pick(screen, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
		Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), picture);
		shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
	}

	static FlowLayout tiles(Activity screen) {
		return (FlowLayout) screen.findViewById(R.id.listView);
	}

	/** Waits until the screen shows n tiles, all loaded. */
	static void shown(Activity screen, int n) throws Exception {
		waitFor(() -> {
			if (tiles(screen).getChildCount() != n) {
				return false;
			}
			for (int i = 0; i < n; i++) {
				if (!((ImageViewZR) tiles(screen).getChildAt(i)).isfinished) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void uploadAndViewImages() throws Exception {
		ProtectedImageAllActivity all = PersonTest.fromMine(R.id.LinearLayout3, ProtectedImageAllActivity.class);
		loaded();
		gallery(all);
		shown(all, 1);
		gallery(all);
		shown(all, 2);
		camera(all, PNG);
		shown(all, 3);
		// The tiles wrap in the flow with the 1 px margins the screen passes: one row of three.
		FlowLayout flow = tiles(all);
		int width = all.getWindowManager().getDefaultDisplay().getWidth(), step = SystemCache.GetScript().XiShu + 2;
		flow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
		flow.layout(0, 0, width, flow.getMeasuredHeight());
		assertEquals(step, flow.getMeasuredHeight());
		for (int i = 0; i < 3; i++) {
			assertEquals(1 + step * i, flow.getChildAt(i).getLeft());
			assertEquals(1, flow.getChildAt(i).getTop());
		}

		ImageViewZR tile = (ImageViewZR) tiles(all).getChildAt(2);
		tile.performClick();
		EaseShowBigImage2Activity big = next(all, EaseShowBigImage2Activity.class);
		assertEquals(tile.GetUrl(), big.getIntent().getStringExtra("filepath"));
		assertNotNull(((ImageView) big.findViewById(R.id.image)).getDrawable());

		// Opened again, the screen lists the three from the server.
		ProtectedImageAllActivity again = start(ProtectedImageAllActivity.class);
		shown(again, 3);
	}

	@Test
	public void uploadFailureReply() throws Exception {
		ProtectedImageAllActivity all = start(ProtectedImageAllActivity.class);
		loaded();
		// The camera answers OK but wrote nothing: the server rejects the empty file.
		camera(all, new byte[0]);
		assertEquals("上传图片失败!", toast());
		assertEquals(0, tiles(all).getChildCount());
	}

	/** The screen is recreated while the camera is open (the system reclaimed it): the photo still uploads, on both screens. */
	@Test
	public void cameraAfterRecreate() throws Exception {
		List<Class<? extends Activity>> screens = Arrays.asList(ProtectedImageAllActivity.class, ProtectedImageChooseActivity.class);
		for (int i = 0; i < 2; i++) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screens.get(i),
					new Intent().putExtra("ProtectedImageChooseActivity", 5)).setup();
			loaded();
			Intent intent = pick(c.get(), 1);
			Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.write(new File(out.getPath()).toPath(), PNG);
			c.recreate();
			shadowOf(c.get()).receiveResult(intent, Activity.RESULT_OK, null);
			shown(c.get(), i + 1);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void chooseImageForCaller() throws Exception {
		Intent intent = new Intent().putExtra("ProtectedImageChooseActivity", 5);
		ProtectedImageChooseActivity choose = Robolectric.buildActivity(ProtectedImageChooseActivity.class, intent).setup().get();
		loaded();
		gallery(choose);
		shown(choose, 1);
		tiles(choose).getChildAt(0).performClick();
		List<ProtectedImageItemModel> mine = ServerHelper.SearchProtectedImage(SystemCache.GetScript().UserId);
		assertEquals(5, shadowOf(choose).getResultCode());
		assertEquals(mine.get(0).URL + ";" + mine.get(0).AttachmentID,
				shadowOf(choose).getResultIntent().getStringExtra("ButtonWindow"));
	}
}
