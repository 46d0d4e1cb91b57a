/*
 * Drives the camera's remote replay, local replay and remote setup screens against a loopback
 * camera and checks what each screen shows and what it sends back to the device. Each test first
 * stores a camera through addCamera and then opens a screen with that camera's device index in the
 * "_index" extra. Waits on screen state go through TestSupport polling helpers, because frames,
 * times and device replies arrive asynchronously. The playback and session state is then read back
 * through the jniRTSP singleton. The local replay test records a real file through that singleton
 * before opening the list.
 */
package com.sylelin.tive.activity.device;

import static com.sylelin.tive.TestSupport.click;
import static com.sylelin.tive.TestSupport.ctx;
import static com.sylelin.tive.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.remotesetup.RemoteSetupActivity;
import com.sylelin.tive.activity.device.remotesetup.RemoteSetupStreamActivity;
import com.sylelin.tive.activity.device.remotesetup.RemoteSetupStreamTapActivity;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The camera's remote replay, local replay and remote setup, opened as the local list's row menu does. */
@RunWith(RobolectricTestRunner.class)
public class ReplayAndSetupTest {

	/**
	 * Supplies the loopback camera port through camera(user, password) and starts activities
	 * through start(class, intent); every test here depends on both.
	 */
	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/** Stores a camera (model 2, JPEG) on a loopback camera as the add screen does; returns its device index. */
	private String addCamera(String name, int port) {
		// Begins from the shared test camera record and overrides only the model and media fields
		// before storing it.
		TiveData camera = TestSupport.camera(name, port);
		camera.set("_model", 2);
		camera.set("_media", 1);
		return TestSupport.addCamera(camera);
	}

	/**
	 * Calls onKeyDown directly with only an ACTION_DOWN event, so the activity's own back handling
	 * runs without a full key dispatch.
	 */
	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void remoteReplayPlaysTheCameraRecordingsWithControlsAndSnapshot() throws Exception {
		// The returned port is what the stored camera points at, so the replay session talks to
		// this test's loopback camera.
		String index = addCamera("Door", screens.camera("admin", "admin"));
		RemoteReplayActivity a = screens.start(RemoteReplayActivity.class,
				new Intent(ctx(), RemoteReplayActivity.class).putExtra("_index", index));

		// The zoom view exists only once the screen has loaded, so looking it up earlier would
		// yield null.
		TestSupport.waitFor("the replay screen", 10000, () -> a.findViewById(R.id.remote_replay_tiveview) != null);
		final TiveZoomView zoom = (TiveZoomView) a.findViewById(R.id.remote_replay_tiveview);
		TestSupport.waitFor("a played picture", 10000, () -> zoom.getImage() != null);
		// The time label must read yyyy-MM-dd HH:mm:ss before the controls are tested, since later
		// steps compare and cut this exact format.
		TestSupport.waitFor("the recording time", 5000, () -> text(a, R.id.remote_replay_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// Pause: the picture and the recording time stand still; play: they move on.
		click(a, R.id.remote_replay_btn_play_and_pause);
		assertEquals("Pause", ShadowToast.getTextOfLatestToast());
		// Lets any frame already in flight land before the still picture and time are captured.
		TestSupport.runFor(400);
		Bitmap still = zoom.getImage();
		String time = text(a, R.id.remote_replay_time);
		TestSupport.runFor(1500);
		// assertSame compares object identity, so any newly decoded frame would fail even if its
		// pixels matched.
		assertSame(still, zoom.getImage());
		assertEquals(time, text(a, R.id.remote_replay_time));

		click(a, R.id.remote_replay_btn_play_and_pause);
		assertEquals("Play", ShadowToast.getTextOfLatestToast());
		// Both the bitmap reference and the time label must change to count as playing again.
		TestSupport.waitFor("playing again", 5000, () -> zoom.getImage() != still && !time.equals(text(a, R.id.remote_replay_time)));

		// Paused, ten steps forward (a frame each) show the time a second on; fast forward plays on
		// from there; goto first plays from the start of that day.
		click(a, R.id.remote_replay_btn_play_and_pause);
		// Reads the paused playback position as year, month, day, hour, minute and second, in the
		// order Calendar.set takes them below.
		int[] at = jniRTSP.getInstance().GetTimePB(0, 1, 1, 2, 1);
		java.util.Calendar next = java.util.Calendar.getInstance();
		// Month is reduced by one because Calendar months are zero-based. Adding one second relies
		// on Calendar's leniency, so 10:15:59 becomes 10:16:00.
		next.set(at[0], at[1] - 1, at[2], at[3], at[4], at[5] + 1);
		// Formats the expected label in the same pattern checked earlier, so it can be compared as
		// a string.
		String stepped = String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", next);
		for (int k = 0; k < 10; k++)
			click(a, R.id.remote_replay_btn_forward_step);
		// Ten single-frame steps are expected to move the label exactly one second past the paused
		// position.
		TestSupport.waitFor("ten steps on", 5000, () -> stepped.equals(text(a, R.id.remote_replay_time)));
		click(a, R.id.remote_replay_btn_fast_forward_play);
		assertEquals(ctx().getString(R.string.toast_remote_jni_pb_ctrl_ff), ShadowToast.getTextOfLatestToast());
		// Fast forward only has to move the label away from the stepped value.
		TestSupport.waitFor("fast forward plays", 5000, () -> !stepped.equals(text(a, R.id.remote_replay_time)));
		click(a, R.id.remote_replay_btn_goto_first);
		assertEquals(ctx().getString(R.string.toast_remote_jni_pb_ctrl_goto_first), ShadowToast.getTextOfLatestToast());
		// The first ten characters are the yyyy-MM-dd part, so this asserts playback restarted
		// within the first minute of that same day.
		TestSupport.waitFor("played from the first", 5000, () -> text(a, R.id.remote_replay_time).startsWith(stepped.substring(0, 10) + " 00:00:"));

		// Search: playback goes to the picked date and time (half an hour ago) and plays from there.
		click(a, R.id.remote_replay_func_button_search);
		// The search button's dialog is the most recent one, which holds the date and time
		// pickers.
		Dialog search = ShadowDialog.getLatestDialog();
		java.util.Calendar when = java.util.Calendar.getInstance();
		when.add(java.util.Calendar.MINUTE, -30);
		((DatePicker) search.findViewById(R.id.remote_datetime_search_date_picker)).updateDate(when.get(java.util.Calendar.YEAR),
				when.get(java.util.Calendar.MONTH), when.get(java.util.Calendar.DAY_OF_MONTH));
		TimePicker clock = (TimePicker) search.findViewById(R.id.remote_datetime_search_time_picker);
		clock.setHour(when.get(java.util.Calendar.HOUR_OF_DAY));
		clock.setMinute(when.get(java.util.Calendar.MINUTE));
		search.findViewById(R.id.remote_datetime_search_btn_play).performClick();
		// Built only to minute precision because the time picker has no seconds.
		String picked = String.format("%04d-%02d-%02d %02d:%02d", when.get(java.util.Calendar.YEAR), when.get(java.util.Calendar.MONTH) + 1,
				when.get(java.util.Calendar.DAY_OF_MONTH), when.get(java.util.Calendar.HOUR_OF_DAY), when.get(java.util.Calendar.MINUTE));
		// Pressing play in the search dialog must also close it.
		assertFalse(search.isShowing());
		// Requiring seconds other than ":00" shows playback has run on from the picked minute
		// rather than just jumping there.
		TestSupport.waitFor("played from the picked time", 5000, () -> text(a, R.id.remote_replay_time).startsWith(picked)
				&& !text(a, R.id.remote_replay_time).endsWith(":00"));

		// Snapshot as in live view: a JPEG in the album and a thumbnail in the strip.
		click(a, R.id.remote_replay_func_button_snap);
		TiveSnapshotBar bar = (TiveSnapshotBar) a.findViewById(R.id.tiveviewer_snapshot_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(1, ((ViewGroup) bar.findViewById(R.id.tive_snapshot_bar_gallery)).getChildCount());
		// Counts only .jpg files in the storage directory, so any other files kept there do not
		// affect the check.
		assertEquals(1, TiveUtil.getStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg")).length);

		// Back closes the playback session.
		back(a);
		TestSupport.waitFor("closed", 5000, () -> a.isFinishing());
		// The playback status for the same channel arguments used by GetTimePB is expected to read
		// 10 once the screen has finished.
		assertEquals(10, jniRTSP.getInstance().CheckStatusPB(0, 1, 1, 2, 1));
	}

	@Test
	public void backWhileReplayLoadsClosesThePlaybackTheLoadingOpens() throws Exception {
		Intent intent = new Intent(ctx(), RemoteReplayActivity.class).putExtra("_index", addCamera("Door", screens.camera("admin", "admin")));
		// Creates the activity without starting it through Screens, so backWhileLoading can press
		// back while the screen is still loading.
		TestSupport.backWhileLoading(Robolectric.buildActivity(RemoteReplayActivity.class, intent).create().get());
		// A status of 0 here is the expected result after the session opened during loading is
		// closed again.
		assertEquals(0, jniRTSP.getInstance().CheckStatus(0, 0, 0, 0, 0));
	}

	@Test
	public void backWhileSetupLoadsClosesTheSessionTheLoadingOpens() throws Exception {
		Intent intent = new Intent(ctx(), RemoteSetupActivity.class).putExtra("_index", addCamera("Door", screens.camera("admin", "admin")));
		TestSupport.backWhileLoading(Robolectric.buildActivity(RemoteSetupActivity.class, intent).create().get());
		assertEquals(0, jniRTSP.getInstance().CheckStatus(0, 0, 0, 0, 0));
	}

	@Test
	public void localReplayListsThisCamerasRecordingsAndPlaysOne() throws Exception {
		int port = screens.camera("admin", "admin");
		String index = addCamera("Door", port);

		// A recording of this camera, as the live viewer's record button makes it, and one of another camera.
		jniRTSP jni = jniRTSP.getInstance();
		// The record path is named from host, port and a trailing argument; the list later filters
		// files by this camera's port.
		String path = TiveUtil.getRecordFileName("127.0.0.1", Integer.toString(port), 1);
		// Opens a session directly on the loopback camera, the same way the live viewer's record
		// button path does.
		jni.Init("127.0.0.1", Integer.toString(port), "admin", "admin", 3, 1, 1, 2, 1, "", 1, 0, 0, 0);
		jni.SetRecord(3, 1, 1, 2, 1, 1, path);
		// Recording for over a second makes the list and player show a duration of "00:01".
		Thread.sleep(1300);
		jni.SetRecord(3, 1, 1, 2, 1, 0, path);
		jni.Destroy(3, 1, 1, 2, 1);
		// A copy named for port + 1 acts as another camera's recording, which the list must leave
		// out.
		File other = new File(TiveUtil.getRecordFileName("127.0.0.1", Integer.toString(port + 1), 1));
		Files.copy(new File(path).toPath(), other.toPath());

		LocalReplayListActivity list = screens.start(LocalReplayListActivity.class,
				new Intent(ctx(), LocalReplayListActivity.class).putExtra("_index", index));
		final ListView listView = (ListView) list.findViewById(R.id.list_local_replay);
		// Exactly one row proves the other camera's file was filtered out.
		TestSupport.waitFor("one recording listed", 10000, () -> listView.getAdapter().getCount() == 1);
		// Passing a null convertView makes the adapter build a fresh row to inspect.
		View row = listView.getAdapter().getView(0, null, listView);
		String name = new File(path).getName();
		assertEquals(TiveUtil.getRecordFileNameDateString(name), text(row, R.id.local_list_txt_info));
		assertEquals("00:01", text(row, R.id.local_list_txt_duration));
		assertTrue(((ImageView) row.findViewById(R.id.local_list_img_thumb)).getDrawable() instanceof BitmapDrawable);

		// Opening it plays the file.
		listView.performItemClick(row, 0, 0);
		// The list opens the player for a result, and the request code is what lets the list
		// recognise the returned thumbnail.
		ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(TiveConstant.REQUEST_LOCAL_REPLAY_THUMB, opened.requestCode);
		// Replays the captured intent on a new instance of the same activity class, which then
		// shows the player views.
		LocalReplayListActivity viewer = screens.start(LocalReplayListActivity.class, opened.intent);
		TestSupport.waitFor("the player", 10000, () -> viewer.findViewById(R.id.local_replay_viewer_zoomview) != null);
		final TiveZoomView zoom = (TiveZoomView) viewer.findViewById(R.id.local_replay_viewer_zoomview);
		TestSupport.waitFor("a picture of the file", 10000, () -> zoom.getImage() != null);
		assertEquals("00:01", text(viewer, R.id.local_replay_textview_end_time));
		// The pause button turning disabled is the signal that playback reached the end of the
		// file.
		TestSupport.waitFor("played to the end", 10000, () -> !viewer.findViewById(R.id.local_replay_bottom_btn_pause).isEnabled());

		// Back hands the last picture to the list, which keeps it as the thumbnail.
		back(viewer);
		TestSupport.waitFor("viewer closed", 5000, () -> viewer.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_LOCAL_REPLAY_THUMB_OK, shadowOf(viewer).getResultCode());
		Intent result = shadowOf(viewer).getResultIntent();
		assertNotNull(result.getByteArrayExtra(TiveConstant.LOCAL_REPLAY_BITMAP));
		// Deletes existing thumbnails for this recording so that the count below can only be met
		// by one written from the returned bytes.
		for (File f : thumbnails(name))
			assertTrue(f.delete());
		// Delivers the viewer's result to the list as if the player had returned normally.
		shadowOf(list).receiveResult(opened.intent, TiveConstant.RESULT_CODE_LOCAL_REPLAY_THUMB_OK, result);
		assertEquals(1, thumbnails(name).size());
	}

	/** Files in the thumbnail cache made for the recording file name. */
	private static List<File> thumbnails(String recordName) {
		// Scans the cache directory and one level of subdirectories below it, matching names that
		// start with the recording's file name.
		List<File> found = new ArrayList<File>();
		File[] dirs = TiveUtil.getStorageDirectory(TiveConstant.SDCARD_CACHE_DIR).listFiles();
		// listFiles returns null for a missing or unreadable directory, which is treated as empty
		// here.
		for (File dir : dirs == null ? new File[0] : dirs) {
			File[] files = dir.listFiles();
			for (File f : files == null ? new File[0] : files)
				if (f.getName().startsWith(recordName))
					found.add(f);
		}
		return found;
	}

	/** The stream tab's row showing the item name. */
	private static View streamRow(Activity tab, String itemName) {
		// Rows are looked up by their name label rather than by position, so a different row order
		// does not break the tests.
		ViewGroup rows = (ViewGroup) tab.findViewById(R.id.layout_stream_setup_list_root);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (itemName.equals(text(rows.getChildAt(i), R.id.stream_setup_row_text_name)))
				return rows.getChildAt(i);
		// Failing with the item name shows which expected row the device did not offer.
		throw new AssertionError("no row " + itemName);
	}

	/**
	 * Stream setup as the setup screen opens it. Its tabs are hosted by LocalActivityManager, which
	 * makes no child activities under Robolectric, so the first tab is started with the intent the
	 * host gives it (stream 0 of the device).
	 */
	private RemoteSetupStreamTapActivity openStreamSetup(RemoteSetupActivity setup, String index) {
		click(setup, R.id.remote_setup_selector_stream);
		// Consumes the intent the click queued, so a second call to this helper sees its own
		// start.
		Intent started = shadowOf(setup).getNextStartedActivity();
		assertEquals(RemoteSetupStreamActivity.class.getName(), started.getComponent().getClassName());
		final RemoteSetupStreamActivity streams = screens.start(RemoteSetupStreamActivity.class, started);
		assertEquals(ctx().getString(R.string.remote_setup_stream_title), text(streams, R.id.navi_text_title));

		// Starts stream 0's tab directly with the same extras the host would give it.
		final RemoteSetupStreamTapActivity tab = screens.start(RemoteSetupStreamTapActivity.class,
				new Intent(ctx(), RemoteSetupStreamTapActivity.class).putExtra("tap_index", 0).putExtra("_index", index));
		TestSupport.waitFor("stream rows", 10000, () -> tab.findViewById(R.id.layout_stream_setup_list_root) != null);
		return tab;
	}

	@Test
	public void remoteSetupShowsTheDeviceAndSavesAStreamSettingThatReadsBack() throws Exception {
		String index = addCamera("Door", screens.camera("admin", "admin"));
		RemoteSetupActivity setup = screens.start(RemoteSetupActivity.class,
				new Intent(ctx(), RemoteSetupActivity.class).putExtra("_index", index));
		TestSupport.waitFor("device info", 10000, () -> setup.findViewById(R.id.remote_setup_device_info_ipv4) != null);
		assertEquals("127.0.0.1", text(setup, R.id.remote_setup_device_info_ipv4));
		// Only the 00:1A prefix is fixed; the other four octets may be any uppercase hex pair.
		assertTrue(text(setup, R.id.remote_setup_device_info_mac).matches("00:1A(:[0-9A-F]{2}){4}"));

		// Stream 1: resolution 640x480 -> 1280x720, saved.
		RemoteSetupStreamTapActivity tab = openStreamSetup(setup, index);
		View row = streamRow(tab, "Resolution");
		assertEquals("640x480", text(row, R.id.stream_setup_row_text_value));
		// The down button opens a TiveSpinner listing the values the device offers.
		row.findViewById(R.id.stream_setup_row_btn_down).performClick();
		// Idles briefly so the dialog is shown before getLatestDialog reads it.
		TestSupport.idleFor(10);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof TiveSpinner);
		ListView items = (ListView) spinner.findViewById(R.id.dialog_spinner_list);
		// Item 0 of this list is expected to be 1280x720, and picking it writes the value into the
		// row and closes the spinner.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		TestSupport.idleFor(10);
		assertEquals("1280x720", text(row, R.id.stream_setup_row_text_value));
		assertFalse(spinner.isShowing());

		tab.save(); // what the host's Save does for the shown tab
		TestSupport.waitFor("saved", 5000, () -> ctx().getString(R.string.toast_message_remote_setup_save_pass).equals(ShadowToast.getTextOfLatestToast()));

		// Opened again, the stream setup reads the saved value back from the device.
		RemoteSetupStreamTapActivity again = openStreamSetup(setup, index);
		assertEquals("1280x720", text(streamRow(again, "Resolution"), R.id.stream_setup_row_text_value));

		// Image setup: the rows the device offers with its current values; a changed one is saved.
		click(setup, R.id.remote_setup_selector_image);
		ViewGroup rows = (ViewGroup) setup.findViewById(R.id.remote_setup_list_layout_1);
		// The image page is expected to offer four rows, with Brightness first at value 5.
		assertEquals(4, rows.getChildCount());
		assertEquals("Brightness", text(rows.getChildAt(0), R.id.remote_setup_item_combo_box_item));
		assertEquals("5", text(rows.getChildAt(0), R.id.remote_setup_item_combo_box_value));
		rows.getChildAt(0).findViewById(R.id.remote_setup_item_combo_box_btn).performClick();
		TestSupport.idleFor(10);
		ListView values = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		// Picks item 7, which is expected to set Brightness to "7" as read back at the end.
		values.performItemClick(values.getAdapter().getView(7, null, values), 7, 7);
		// Clears the earlier stream-save toast, so the wait below can only pass on a new save
		// toast.
		ShadowToast.reset();
		// The right navigation button saves the image settings; the left one then leaves the page,
		// so reselecting it reloads values from the device.
		click(setup, R.id.navi_button_right);
		TestSupport.waitFor("image saved", 5000, () -> ctx().getString(R.string.toast_message_remote_setup_save_pass).equals(ShadowToast.getTextOfLatestToast()));
		click(setup, R.id.navi_button_left);
		click(setup, R.id.remote_setup_selector_image);
		rows = (ViewGroup) setup.findViewById(R.id.remote_setup_list_layout_1);
		assertEquals("7", text(rows.getChildAt(0), R.id.remote_setup_item_combo_box_value));
	}
}
