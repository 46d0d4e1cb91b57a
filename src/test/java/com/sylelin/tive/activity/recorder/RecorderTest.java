/*
 * Covers the recorder screens: the live grid, the one-channel viewer, remote replay and web setup.
 * addRecorder stores a recorder that points at a fresh fake camera on loopback. Each test then
 * starts a screen with that recorder's _index and waits, with the clock running, for pictures or
 * text. Grid helpers walk the TableLayout cells, match each by its channel label and read its
 * viewer image. Results between the grid and the one-channel viewer are handed over with
 * receiveResult.
 */
package com.sylelin.tive.activity.recorder;

import static com.sylelin.tive.TestSupport.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.devicelist.MainLocalActivity;
import com.sylelin.tive.activity.recorder.remotesetup.RecorderRemoteSetupActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Recorder screens: live grid, one channel, remote replay, web setup. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/** Stores a 4-channel recorder answering on loopback (web port 8080); returns its index. */
	private String addRecorder(String name) throws Exception {
		// Defaults to four channels, the grid size most tests expect.
		return addRecorder(name, 4);
	}

	private String addRecorder(String name, int channels) throws Exception {
		TiveData d = new TiveData();
		// The numeric fields are the stored recorder settings. _max_channel sets how many channels
		// the grid offers, and _extra_text holds the web port that web setup puts in its address.
		d.set("_brand", 1); d.set("_model_type", 4); d.set("_model", 9); d.set("_media", 2);
		d.set("_address_type", 1); d.set("_max_channel", channels); d.set("_stream", 1);
		// Each recorder gets its own fake camera accepting admin/1234, whose port becomes the
		// recorder's port.
		d.set("_name", name); d.set("_url", "127.0.0.1"); d.set("_port", Integer.toString(screens.camera("admin", "1234")));
		d.set("_userid", "admin"); d.set("_userpw", "1234"); d.set("_fps", 30); d.set("_extra_text", "8080");
		// The index is read back from the object row by name, so recorder names must be unique
		// within a test.
		assertTrue(DatabaseHandler.getInstance().insertDVRInfo(ctx(), d));
		return TestSupport.object(name).get("_type_index");
	}

	/**
	 * Every wait in this class goes through waitWithClock with a 15 s limit.
	 */
	private static void waitFor(String what, Callable<Boolean> condition) {
		TestSupport.waitWithClock(what, 15000, condition);
	}

	/** The channel labels of the grid, row by row. */
	private static List<String> channels(Activity a) {
		// Lists labels row by row, left to right. With a 2x2 grid the result is CH 1, CH 2, CH 3,
		// CH 4.
		TableLayout table = (TableLayout) a.findViewById(R.id.recorder_view_table);
		List<String> names = new ArrayList<String>();
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				names.add(((TextView) row.getChildAt(c).findViewById(R.id.recorder_view_table_cell_ch)).getText().toString());
		}
		return names;
	}

	/**
	 * Returns null when no cell carries that label, for example a channel on another layer.
	 */
	private static ImageView viewer(Activity a, String channel) {
		TableLayout table = (TableLayout) a.findViewById(R.id.recorder_view_table);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				View cell = row.getChildAt(c);
				if (channel.equals(((TextView) cell.findViewById(R.id.recorder_view_table_cell_ch)).getText().toString()))
					return (ImageView) cell.findViewById(R.id.recorder_view_table_cell_viewer);
			}
		}
		return null;
	}

	/** The picture a channel's cell shows (the 32x32 "no image" placeholder counts as none). */
	private static Drawable picture(Activity a, String channel) {
		ImageView v = viewer(a, channel);
		Drawable d = v == null ? null : v.getDrawable();
		// Trace: a 32x32 placeholder has width 32 and gives null, while a frame decoded at 320x240
		// is returned.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 320 ? d : null;
	}

	private static boolean isSelected(Activity a, String channel) {
		Drawable bg = viewer(a, channel).getBackground();
		// A cell counts as selected only when its viewer's background was built from
		// dvr_cell_select.
		return bg != null && shadowOf(bg).getCreatedFromResId() == R.drawable.dvr_cell_select;
	}

	/**
	 * A down and an up 10 ms apart at (20, 20). Two calls 100 ms apart make the double tap used
	 * below.
	 */
	private static void tap(View v, long downTime) {
		MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 20f, 20f, 0);
		MotionEvent up = MotionEvent.obtain(downTime, downTime + 10, MotionEvent.ACTION_UP, 20f, 20f, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/** Opens the split menu and picks the item with this tag (channels per layer, 20/21 layer pre/next). */
	private static void split(Activity a, int tag) {
		assertTrue(a.findViewById(R.id.tiveviewer_btn_screen).performClick());
		TestSupport.idleFor(50);
		// The menu is a popup window. Items are found by their Integer tag, the popup is dismissed
		// after the click, and a missing tag fails the test.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			if (Integer.valueOf(tag).equals(tracks.getChildAt(i).getTag())) {
				tracks.getChildAt(i).performClick();
				popup.dismiss();
				TestSupport.idleFor(50);
				return;
			}
		}
		throw new AssertionError("no split item " + tag);
	}

	@Test
	public void liveGridSplitsSelectsAndSnapsTheSelectedChannel() throws Exception {
		final RecorderViewLiveActivity a = screens.start(RecorderViewLiveActivity.class,
				new Intent(ctx(), RecorderViewLiveActivity.class).putExtra("_index", addRecorder("Shop")));
		// Pictures arrive from the stream in the background. Waiting for CH 1 first shows that the
		// grid is up.
		waitFor("channel 1 picture", () -> picture(a, "CH 1") != null);
		assertEquals(Arrays.asList("CH 1", "CH 2", "CH 3", "CH 4"), channels(a));
		// every cell shows its own channel's picture (session 0's, with the channel drawn small)
		for (String ch : channels(a)) {
			// The expected frame is built with frameJpeg at 320x240 for session 0, with the
			// channel number taken from the label after "CH ". Each cell must decode to exactly
			// that bitmap.
			byte[] own = jniRTSP.frameJpeg(320, 240, 0, Integer.parseInt(ch.substring(3)));
			waitFor(ch + " picture", () -> picture(a, ch) != null
					&& ((BitmapDrawable) picture(a, ch)).getBitmap().sameAs(BitmapFactory.decodeByteArray(own, 0, own.length)));
		}
		TextView name = (TextView) a.findViewById(R.id.recorder_view_time);
		assertEquals("Shop", name.getText().toString());
		// the 2x2 grid fits under the name on the screen
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) name.getLayoutParams();
		int cellHeight = viewer(a, "CH 1").getLayoutParams().height;
		// The name's height and margins plus two cell heights must not exceed the display height.
		assertTrue(name.getHeight() + lp.topMargin + lp.bottomMargin + 2 * cellHeight <= a.getWindowManager().getDefaultDisplay().getHeight());

		// Tag 2 shows two channels per layer. Tag 21 moves to the next layer, CH 3 and CH 4, and
		// selects its first channel.
		split(a, 2);
		assertEquals(Arrays.asList("CH 1", "CH 2"), channels(a));
		split(a, 21);
		assertEquals(Arrays.asList("CH 3", "CH 4"), channels(a));
		assertTrue(isSelected(a, "CH 3"));

		// A single tap moves the selection to CH 4. The idle gives the tap time to be handled
		// before selection is read.
		tap(viewer(a, "CH 4"), SystemClock.uptimeMillis());
		TestSupport.idleFor(400);
		assertTrue(isSelected(a, "CH 4"));
		assertFalse(isSelected(a, "CH 3"));
		waitFor("channel 4 picture", () -> picture(a, "CH 4") != null);

		// Snap writes exactly one .jpg to the storage directory. Its 320x240 size matches the
		// channel frame, not the grid.
		assertTrue(a.findViewById(R.id.tiveviewer_btn_snap).performClick());
		File[] snaps = TiveUtil.getStorageDirectory().listFiles((d, n) -> n.endsWith(".jpg"));
		assertEquals(1, snaps.length);
		// the channel's own picture, not the screen's grid
		Bitmap saved = BitmapFactory.decodeFile(snaps[0].getPath());
		assertEquals(320, saved.getWidth());
		assertEquals(240, saved.getHeight());
	}

	@Test
	public void aSixChannelRecorderStartsOnTheLargestGridThatFits() throws Exception {
		final RecorderViewLiveActivity a = screens.start(RecorderViewLiveActivity.class,
				new Intent(ctx(), RecorderViewLiveActivity.class).putExtra("_index", addRecorder("Hall", 6)));
		waitFor("the grid", () -> !channels(a).isEmpty());
		assertEquals(Arrays.asList("CH 1", "CH 2", "CH 3", "CH 4"), channels(a));
	}

	@Test
	public void doubleTapOpensOneChannelWhoseBackReturnsToTheGrid() throws Exception {
		String index = addRecorder("Depot");
		final RecorderViewLiveActivity grid = screens.start(RecorderViewLiveActivity.class,
				new Intent(ctx(), RecorderViewLiveActivity.class).putExtra("_index", index));
		waitFor("channel 1 picture", () -> picture(grid, "CH 1") != null);

		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart on CH 2 open the one-channel viewer for a result.
		tap(viewer(grid, "CH 2"), t);
		tap(viewer(grid, "CH 2"), t + 100);
		final ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
		waitFor("one channel viewer", () -> (opened[0] = shadowOf(grid).getNextStartedActivityForResult()) != null);
		Intent intent = opened[0].intent;
		assertEquals(RecorderOneChViewLiveActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(index, intent.getStringExtra("_index"));
		// selectedChannel uses the label's number, so CH 2 gives 2. maxCell is the grid's four
		// cells.
		assertEquals(2, intent.getIntExtra("selectedChannel", 0));
		assertEquals(4, intent.getIntExtra("maxCell", 0));

		final RecorderOneChViewLiveActivity one = screens.start(RecorderOneChViewLiveActivity.class, intent);
		final TiveZoomView zoom = (TiveZoomView) one.findViewById(R.id.tiveviewer_zoomview);
		final TextView ch = (TextView) one.findViewById(R.id.recorder_one_ch_control_textview_ch);
		waitFor("channel 2 live", () -> zoom.getImage() != null);
		assertEquals("CH 2", ch.getText().toString());
		// Next layer in the one-channel viewer moves from CH 2 to CH 3 and streams again.
		assertTrue(one.findViewById(R.id.recorder_one_ch_control_btn_layer_next).performClick());
		waitFor("channel 3", () -> "CH 3".equals(ch.getText().toString()) && zoom.getImage() != null);

		// The grid's current CH 2 drawable is kept, to prove the grid draws fresh frames after the
		// return instead of the stale one.
		final Drawable lastOnGrid = picture(grid, "CH 2");
		assertTrue(one.findViewById(R.id.recorder_one_ch_control_btn_back).performClick());
		waitFor("one channel closed", one::isFinishing);
		assertEquals(TiveConstant.RESULT_CODE_RECORDER_ONE_CHANNEL_RETURN, shadowOf(one).getResultCode());

		// The one-channel viewer's result is delivered to the grid under the request intent that
		// opened it.
		shadowOf(grid).receiveResult(intent, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
		waitFor("grid pictures again", () -> picture(grid, "CH 2") != null && picture(grid, "CH 2") != lastOnGrid);
		assertEquals(Arrays.asList("CH 1", "CH 2", "CH 3", "CH 4"), channels(grid));
		// CH 2 is still selected on the grid even though the viewer ended on CH 3.
		assertTrue(isSelected(grid, "CH 2"));

		// Back before the loading ran: the closed screen leaves the grid's channels as they are
		TestSupport.backWhileLoading(Robolectric.buildActivity(RecorderOneChViewLiveActivity.class, intent).create().get());
		// CH 1 on the grid must keep changing its picture, showing that the grid's streaming goes
		// on.
		final Drawable channelOne = picture(grid, "CH 1");
		waitFor("channel 1 still live on the grid", () -> picture(grid, "CH 1") != channelOne);
	}

	@Test
	public void oneChannelOfAMissingRecorderShowsItsDialogAndCloses() throws Exception {
		// _index 999 matches no stored recorder, so the viewer shows the invalid-data dialog. Its
		// positive button finishes the screen.
		RecorderOneChViewLiveActivity one = screens.start(RecorderOneChViewLiveActivity.class,
				new Intent(ctx(), RecorderOneChViewLiveActivity.class).putExtra("_index", "999").putExtra("selectedChannel", 1).putExtra("maxCell", 4));
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof TiveDialog);
		TiveDialog dlg = (TiveDialog) ShadowDialog.getLatestDialog();
		assertEquals(ctx().getString(R.string.dialog_message_invalid_data), dlg.getMessage());
		assertTrue(dlg.findViewById(R.id.dialog_button_positive).performClick());
		assertTrue(one.isFinishing());
	}

	@Test
	public void replayButtonsDrivePlaybackAndSearchPlaysFromThePickedTime() throws Exception {
		final RecorderViewRemoteReplayActivity a = screens.start(RecorderViewRemoteReplayActivity.class,
				new Intent(ctx(), RecorderViewRemoteReplayActivity.class).putExtra("_index", addRecorder("Office")));
		final TextView time = (TextView) a.findViewById(R.id.recorder_view_time);
		// Replay is up once CH 1 shows a picture and the time text has 19 characters, a full date
		// and time.
		waitFor("replay picture", () -> picture(a, "CH 1") != null && time.getText().length() == 19);
		View playPause = a.findViewById(R.id.remote_replay_btn_play_and_pause);
		// The play/pause button's tag is 1 while playing and 0 while paused.
		assertEquals(1, playPause.getTag());

		// pause: the playback time stands still
		assertTrue(playPause.performClick());
		assertEquals(0, playPause.getTag());
		String paused = time.getText().toString();
		// A real sleep plus clock idling: the time must stay unchanged while paused.
		Thread.sleep(1500);
		TestSupport.idleFor(1500);
		assertEquals(paused, time.getText().toString());

		// goto first: the start of that day, playing again
		assertTrue(a.findViewById(R.id.remote_replay_btn_goto_first).performClick());
		// Goto first jumps to the start of the paused day, the first 10 characters followed by
		// 00:00:0, and playback resumes.
		assertTrue(time.getText().toString().startsWith(paused.substring(0, 10) + " 00:00:0"));
		assertEquals(1, playPause.getTag());

		// search: play from 2021-03-04 10:20
		assertTrue(a.findViewById(R.id.remote_replay_func_button_search).performClick());
		waitFor("search", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog search = ShadowDialog.getLatestDialog();
		((DatePicker) search.findViewById(R.id.remote_datetime_search_date_picker)).updateDate(2021, 2, 4);
		TimePicker tp = (TimePicker) search.findViewById(R.id.remote_datetime_search_time_picker);
		tp.setHour(10);
		tp.setMinute(20);
		assertTrue(search.findViewById(R.id.remote_datetime_search_btn_play).performClick());
		waitFor("played from the search", () -> time.getText().toString().startsWith("2021-03-04 10:2"));

		// a time after now has nothing recorded: the replay goes on where it was
		assertTrue(a.findViewById(R.id.remote_replay_func_button_search).performClick());
		waitFor("search again", () -> ShadowDialog.getLatestDialog() != search && ShadowDialog.getLatestDialog().isShowing());
		Dialog again = ShadowDialog.getLatestDialog();
		((DatePicker) again.findViewById(R.id.remote_datetime_search_date_picker)).updateDate(2099, 0, 1);
		assertTrue(again.findViewById(R.id.remote_datetime_search_btn_play).performClick());
		// A date far after now is refused with the playback-control toast. The time keeps showing
		// the previous search's minute, so replay continued where it was.
		waitFor("refused", () -> ctx().getString(R.string.toast_remote_error_pb_ctrl).equals(ShadowToast.getTextOfLatestToast()));
		waitFor("replay goes on", () -> time.getText().toString().startsWith("2021-03-04 10:2"));
	}

	@Test
	public void webSetupOpensTheRecordersSetupPage() throws Exception {
		String index = addRecorder("Garage");
		// The page expected both from the row menu and in-app: the web port from _extra_text and
		// the stored credentials in the query.
		String page = "http://127.0.0.1:8080/cgi-bin/login_setup.cgi?username=admin&password=1234";

		// the local list's row menu: Remote setup opens the page in the browser
		final MainLocalActivity local = screens.start(MainLocalActivity.class, new Intent(ctx(), MainLocalActivity.class));
		final ListView list = (ListView) local.findViewById(R.id.camera_list);
		// The stored recorder is the list's only row.
		waitFor("list row", () -> list.getChildCount() == 1);
		// Remote setup in row 0's menu starts an ACTION_VIEW intent whose data is the setup page.
		TestSupport.clickMenu(TestSupport.rowMenu(local, 0), ctx().getString(R.string.text_action_item_title_remote_setup));
		Intent browser = shadowOf(local).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(page, browser.getDataString());

		// the in-app page of the same setup
		RecorderRemoteSetupActivity a = screens.start(RecorderRemoteSetupActivity.class,
				new Intent(ctx(), RecorderRemoteSetupActivity.class).putExtra("_type", "3").putExtra("_index", index));
		final WebView web = (WebView) a.findViewById(R.id.webview);
		// The in-app screen loads the page into its WebView once the recorder has been read, so
		// the test waits for the first loaded URL.
		waitFor("setup page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}
}
