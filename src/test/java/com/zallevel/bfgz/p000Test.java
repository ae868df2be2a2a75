/*
 * Drives the lesson activity p000 under Robolectric and checks its start screen, its registration
 * prompt, lesson picking, stroke drawing, auto-advance, its exit paths and its paid-lesson gate.
 * Each test builds a fresh activity through start(), which stores it in the activity field so
 * tearDown can clear its run flag. Tests start the stroke thread by hand with runStrokes, and
 * waitFor polls the fields that thread writes until they reach expected values. Expected images
 * come straight from the raw track resources through track() and are compared with the activity's
 * buffer and bitmaps.
 */
package com.zallevel.bfgz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.veeservice.usertraffic.MyVeeService;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class p000Test {
	private p000 activity;

	@Before
	public void setUp() {
		// Robolectric's media player fails to prepare a source it has no info for; here every
		// source gets a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() {
		// Clears the run flag that runStrokes and the paid-lesson setup raise, as the exit paths
		// also do.
		if (activity != null) activity.TrackThread_Run = 0;
	}

	private ActivityController<p000> start() {
		// setup() takes the activity through create, start, resume and visible before any
		// assertion.
		ActivityController<p000> controller = Robolectric.buildActivity(p000.class).setup();
		activity = controller.get();
		return controller;
	}

	/* What p000 does once registered; no key is made for it. */
	private void runStrokes() {
		activity.TrackThread_Run = 1;
		activity.thread.start();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and fails with "timed out" after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int sound(MediaPlayer player) {
		// A missing player reads as 0, which never matches a real sound id.
		return player == null ? 0 : shadowOf(player).getSourceResId();
	}

	/**
	 * Relies on the track resource ids being consecutive from track0, skips a 48-byte header and
	 * reads 640 x 480 pixels at two bytes each, 614400 bytes in all.
	 */
	private byte[] track(int t) throws Exception {
		byte[] data = new byte[640 * 480 * 2];
		try (InputStream in = activity.getResources().openRawResource(R.raw.track0 + t)) {
			in.skip(48);
			new DataInputStream(in).readFully(data);
		}
		return data;
	}

	private static void assertExits(Runnable action) {
		// Lets every permission through but turns System.exit into a SecurityException carrying
		// the status. The test passes only for status 0, because fail() throws an AssertionError
		// that this catch does not swallow.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			fail("did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void startShowsLessonGridWithFirstSelected() {
		ActivityController<p000> controller = start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(7, activity.gridView.getChildCount());
		// The selected lesson shows its k001 image and the others their k000 images, which assumes
		// consecutive drawable ids.
		assertEquals(R.drawable.k001_000, resId(activity.imageButton[0].getBackground()));
		for (int i = 1; i < 7; i++) assertEquals(R.drawable.k000_000 + i, resId(activity.imageButton[i].getBackground()));

		activity.select_word(0, 2);
		activity.display_mode = 1;
		// Lesson choice and display mode must survive a recreate of the activity.
		activity = controller.recreate().get();
		assertEquals(2, activity.button_num);
		assertEquals(1, activity.display_mode);
	}

	@Test
	public void freshInstallIsNotRegistered() {
		start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("软件未注册!请注册后使用。", shadowOf(dialog).getMessage());
		assertEquals(0, activity.TrackThread_Run);
		assertFalse(activity.thread.isAlive());
		// A fresh install has no stored registration rows, so the thread is never started.
		assertFalse(NotePadProvider.cur.moveToFirst());

		assertExits(() -> {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
		});
		assertExits(() -> {
			dialog.cancel();
			shadowOf(getMainLooper()).idle();
		});
	}

	@Test
	public void pickingALessonLoadsItsTrackImagesAndSound() throws Exception {
		start();
		// A touch-down alone is enough to select a lesson.
		activity.imageButton[4].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(4, activity.button_num);
		assertEquals(R.drawable.k000_000, resId(activity.imageButton[0].getBackground()));
		assertEquals(R.drawable.k001_000 + 4, resId(activity.imageButton[4].getBackground()));
		assertEquals(R.drawable.k000_000 + 4, resId(activity.linearLayout2.getBackground()));
		// The lessons map to tracks as observed here: lesson 4 to track 1, lesson 6 to track 2 and
		// lesson 2 to track 0. The raw stream is already closed once the buffer is filled.
		assertArrayEquals(track(1), activity.track_buff);
		assertThrows(IllegalStateException.class, activity.inputStream::read);
		assertEquals((int) activity.p000_soundIds[16], sound(activity.mediaPlayer));
		assertEquals(2, activity.redraw);

		activity.gridView.performItemClick(activity.imageButton[6], 6, 6);
		assertEquals(R.drawable.k000_000 + 4, resId(activity.imageButton[4].getBackground()));
		assertArrayEquals(track(2), activity.track_buff);
		activity.gridView.performItemClick(activity.imageButton[2], 2, 2);
		assertArrayEquals(track(0), activity.track_buff);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void strokesFillTheThreePanesFromTheTrack() throws Exception {
		start();
		activity.select_word(0, 1);
		runStrokes();
		waitFor(() -> activity.redraw == 1 && sound(activity.mediaPlayer) == activity.p000_soundIds[7]);
		byte[] track = track(0);
		for (int j = 0; j < 3; j++) {
			int cell = 3 + j;
			for (int y = 0; y < 144; y++) {
				for (int x = 0; x < 144; x++) {
					// Track rows are stored bottom-up in 144-pixel cells, three per row, and panes
					// j use cells 3 to 5. For cell 4 at x = 0, y = 0 this gives ((479 - 144) * 640
					// + 144) * 2 = 429088.
					int off = ((479 - y - cell / 3 * 144) * 640 + x + cell % 3 * 144) * 2;
					boolean stroke = track[off] != 0 || track[off + 1] != 0;
					// A pixel counts as a stroke when either of its two bytes is non-zero, and it
					// must then be black in the pane, offset by 21 and 24.
					assertEquals(stroke, activity.word_bitmap_s[j].getPixel(x + 21, y + 24) == Color.BLACK);
				}
			}
			Bitmap pane = activity.word_bitmap_o[j];
			// The centre of each overlay pane must not be fully transparent.
			assertNotEquals(0, pane.getPixel(pane.getWidth() / 2, pane.getHeight() / 2) & 0xFF000000);
		}
	}

	@Test
	public void readAllMovesOnToTheNextLesson() throws Exception {
		start();
		runStrokes();
		shadowOf(activity).clickMenuItem(1);
		assertEquals(0, activity.button_num);
		waitFor(() -> activity.redraw == 1);
		// While the lesson is still 0, the advance to lesson 1 happens only after the main looper
		// runs for 1.5 seconds.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, activity.button_num);
		waitFor(() -> activity.redraw == 0);
	}

	@Test
	public void tapModeStaysOnTheLesson() throws Exception {
		start();
		runStrokes();
		shadowOf(activity).clickMenuItem(1);
		// Menu item 0 after item 1 switches back, so the same wait leaves the lesson and the
		// redraw state unchanged.
		shadowOf(activity).clickMenuItem(0);
		waitFor(() -> activity.redraw == 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(0, activity.button_num);
		assertEquals(1, activity.redraw);
	}

	@Test
	public void exitButtonBackKeyAndMenuEndTheProgram() throws Exception {
		start();
		activity.select_word(0, 1);
		runStrokes();
		MediaPlayer player = activity.mediaPlayer;
		View exit = activity.findViewById(R.id.EXIT_Button);
		exit.getOnFocusChangeListener().onFocusChange(exit, true);
		assertEquals(R.drawable.exit_focus, resId(exit.getBackground()));
		exit.getOnFocusChangeListener().onFocusChange(exit, false);
		assertEquals(R.drawable.k004_000, resId(exit.getBackground()));
		// The exit click must end the program with status 0, release the media player and let the
		// stroke thread finish within 5 seconds.
		assertExits(exit::performClick);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		activity.thread.join(5000);
		assertFalse(activity.thread.isAlive());

		activity.TrackThread_Run = 1;
		// The back key also clears the run flag, and menu item 2 exits as well.
		assertExits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, activity.TrackThread_Run);
		assertExits(() -> shadowOf(activity).clickMenuItem(2));
	}

	@Test
	public void paidLessonsOpenOnlyWhenExchanged() throws Exception {
		Field v17 = p000.class.getDeclaredField("Def_v17");
		v17.setAccessible(true);
		// Sets the private static Def_v17 by reflection. The finally block restores it and the
		// service flag, so later tests in the same JVM see the defaults.
		v17.setInt(null, 1);
		try {
			start();
			assertEquals(1, activity.TrackThread_Run);
			activity.select_word(0, 3);
			// While unpaid, lesson 3 is refused and the selection stays on 0, but lesson 2 still
			// opens.
			assertEquals(0, activity.button_num);
			activity.select_word(0, 2);
			assertEquals(2, activity.button_num);
			MyVeeService.setExchangedForTest(true);
			activity.select_word(2, 3);
			assertEquals(3, activity.button_num);
		} finally {
			v17.setInt(null, 0);
			MyVeeService.setExchangedForTest(false);
		}
	}
}
