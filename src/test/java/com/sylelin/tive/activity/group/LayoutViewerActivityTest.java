/*
 * Robolectric tests for the layout grid viewer, opened the way the local list opens a layout. The
 * Screens rule supplies test cameras: each test stores cameras pointing at them, including a port
 * with no camera, and builds a layout from the cameras' indexes. The helpers find grid cells in
 * the TableLayout in row-major order and read each cell's name and background picture. The tests
 * then poll until pictures or names appear, and cover taps, a fling that wraps to the first
 * layout, and a layout index that does not exist.
 */
package com.sylelin.tive.activity.group;

import static com.sylelin.tive.TestSupport.addLayout;
import static com.sylelin.tive.TestSupport.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.zennorel.TOTOLINK.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The layout multi-view (LayoutViewerActivity), opened as the local list opens a layout. */
@RunWith(RobolectricTestRunner.class)
public class LayoutViewerActivityTest {

	/**
	 * Shared by all tests in this class: start opens the activity, and camera(id, pw) returns the
	 * port of a test camera that needs those credentials.
	 */
	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/** Stores a camera (media 1 = JPEG: snapshots; 2 = H.264: stream); returns its device index. */
	private static String addCamera(String name, int port, int media, String id, String pw) {
		TiveData camera = TestSupport.camera(name, port);
		camera.set("_media", media);
		camera.set("_userid", id);
		camera.set("_userpw", pw);
		return TestSupport.addCamera(camera);
	}

	/** Opens the layout as the local list does (extras "_index" and "_type" 2). */
	private LayoutViewerActivity open(String layoutIndex) {
		Intent intent = new Intent(ctx(), LayoutViewerActivity.class).putExtra("_index", layoutIndex).putExtra("_type", 2);
		return screens.start(LayoutViewerActivity.class, intent);
	}

	/** Cell i of the grid (row-major): its picture view and its name. */
	private static LinearLayout cell(LayoutViewerActivity a, int i) {
		TableLayout table = (TableLayout) a.findViewById(R.id.tive_table_layout);
		// Returns null until the grid is built, so the polling helpers can call it from the start.
		if (table.getChildCount() == 0)
			return null;
		int cols = ((TableRow) table.getChildAt(0)).getChildCount();
		// The column count comes from the first row. For a 2x2 grid, cell 3 is row 3/2 = 1, column
		// 3%2 = 1.
		return (LinearLayout) ((TableRow) table.getChildAt(i / cols)).getChildAt(i % cols);
	}

	private static String name(LayoutViewerActivity a, int i) {
		if (cell(a, i) == null)
			return null;
		// In each cell, child 0 is the picture view and child 1 is the name text.
		return ((TextView) cell(a, i).getChildAt(1)).getText().toString();
	}

	/** The picture a cell shows, or null while it shows the "no image" placeholder. */
	private static Bitmap picture(LayoutViewerActivity a, int i) {
		if (cell(a, i) == null)
			return null;
		Drawable d = cell(a, i).getChildAt(0).getBackground();
		// A background created from the camera_noimage resource counts as no picture, just as a
		// non-bitmap background does.
		if (!(d instanceof BitmapDrawable) || shadowOf(d).getCreatedFromResId() == R.drawable.camera_noimage)
			return null;
		return ((BitmapDrawable) d).getBitmap();
	}

	@Test
	public void cellsShowStreamSnapshotEmptyAndDeadCamera() throws Exception {
		// Media 2 makes the cell show the stream's frames; the snapshot camera uses media 1 and
		// its own credentials, which the test camera checks.
		String stream = addCamera("Stream cam", screens.camera("admin", "1234"), 2, "admin", "1234");
		String snap = addCamera("Snap cam", screens.camera("snapuser", "secret"), 1, "snapuser", "secret");
		String dead = addCamera("Dead cam", TestSupport.deadPort(), 2, "admin", "1234");
		// The null slot in the layout becomes a cell named "-".
		final LayoutViewerActivity a = open(addLayout("Hall", stream, snap, null, dead));

		// Waits longer than elsewhere because the pictures come from the test cameras over the
		// network.
		TestSupport.waitFor("stream and snapshot pictures", 15000, () -> picture(a, 0) != null && picture(a, 1) != null);
		// the stream cell shows the library's frame (320x240), the snapshot cell the camera's JPEG
		// fetched with its id/password and scaled for a 4-cell grid (480x360)
		assertEquals(320, picture(a, 0).getWidth());
		assertEquals(480, picture(a, 1).getWidth());
		assertEquals("Snap cam", name(a, 1));
		assertEquals("-", name(a, 2));
		assertEquals("Dead cam", name(a, 3));
		// Gives the dead camera time to fail, then checks that its cell still shows the
		// placeholder.
		TestSupport.idleFor(1500);
		assertEquals(null, picture(a, 3));
	}

	@Test
	public void tapOnCellOpensItsLiveView() throws Exception {
		String stream = addCamera("Door", screens.camera("admin", "1234"), 2, "admin", "1234");
		final LayoutViewerActivity a = open(addLayout("Front", stream));
		TestSupport.waitFor("first picture", 15000, () -> picture(a, 0) != null);

		// performClick returns true only when a click listener ran, so this also proves that the
		// cell is tappable.
		assertTrue(cell(a, 0).getChildAt(0).performClick());
		final Intent[] started = new Intent[1];
		// The one-element array carries the intent out of the lambda, which can only capture
		// effectively final locals.
		TestSupport.waitFor("live view", 10000, () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(LiveViewerActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(stream, started[0].getStringExtra("_index"));
	}

	@Test
	public void tapOnEmptyCellIsIgnored() throws Exception {
		String stream = addCamera("Door", screens.camera("admin", "1234"), 2, "admin", "1234");
		final LayoutViewerActivity a = open(addLayout("Front", stream, null));
		TestSupport.waitFor("first picture", 15000, () -> picture(a, 0) != null);

		assertEquals("-", name(a, 1));
		cell(a, 1).getChildAt(0).performClick();
		// Runs the clock 1.5 s so that any late reaction to the empty-cell tap would surface
		// before the checks.
		TestSupport.runFor(1500);
		// the empty cell opens nothing and the grid keeps running
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertTrue(!a.isFinishing());
		assertTrue(cell(a, 0).getChildAt(0).performClick());
		final Intent[] started = new Intent[1];
		TestSupport.waitFor("live view", 10000, () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(stream, started[0].getStringExtra("_index"));
	}

	@Test
	public void flingOnLastLayoutWrapsToFirst() throws Exception {
		addLayout("First", addCamera("Cam A", screens.camera("admin", "1234"), 2, "admin", "1234"));
		String last = addLayout("Last", addCamera("Cam B", screens.camera("admin", "1234"), 2, "admin", "1234"));
		final LayoutViewerActivity a = open(last);
		TestSupport.waitFor("layout Last", 10000, () -> "Cam B".equals(name(a, 0)));

		// a fast right-to-left swipe of 300 px: the next layout, after the last one the first
		long t = SystemClock.uptimeMillis();
		// Four events 10 ms apart move from x 400 to 100: a 300 px leftward swipe within 30 ms;
		// the first is DOWN, the last UP, the rest MOVE.
		float[] xs = { 400f, 300f, 200f, 100f };
		for (int k = 0; k < xs.length; k++) {
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + k * 10, action, xs[k], 300f, 0);
			a.dispatchTouchEvent(e);
			e.recycle();
		}
		// the new layout loads after the grid has stopped and a short delay
		TestSupport.waitWithClock("layout First", 10000, () -> "Cam A".equals(name(a, 0)));
	}

	@Test
	public void missingLayoutShowsDialogAndCloses() {
		// "999" is an index that no stored layout has, so the viewer shows the not-exist dialog,
		// and its positive button finishes the screen.
		LayoutViewerActivity a = open("999");
		TestSupport.waitFor("dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof TiveDialog);
		TiveDialog dlg = (TiveDialog) ShadowDialog.getLatestDialog();
		assertEquals(ctx().getString(R.string.dialog_message_not_exist_layout_data), dlg.getMessage());
		assertTrue(dlg.findViewById(R.id.dialog_button_positive).performClick());
		assertTrue(a.isFinishing());
	}
}
