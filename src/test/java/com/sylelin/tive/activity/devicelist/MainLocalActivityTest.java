/*
 * Robolectric tests for the Local tab list and the screens it opens. The helpers store cameras,
 * layouts and recorders in the database through TestSupport and DatabaseHandler. They then start
 * MainLocalActivity and poll until the ListView holds the expected number of rows. Each test reads
 * row text, thumbnails and the stored order, and drives the search box, the type filter, row popup
 * menus, the delete dialog, long-press drag with OK/Cancel, and the send-link share. Everything
 * must be stored before startList, because the list loads when the activity starts. The row count
 * passed to startList must equal what was stored, or the wait times out.
 */
package com.sylelin.tive.activity.devicelist;

import static com.sylelin.tive.TestSupport.addLayout;
import static com.sylelin.tive.TestSupport.clickMenu;
import static com.sylelin.tive.TestSupport.ctx;
import static com.sylelin.tive.TestSupport.menuTitles;
import static com.sylelin.tive.TestSupport.rowMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.activity.device.LocalReplayListActivity;
import com.sylelin.tive.activity.device.RemoteReplayActivity;
import com.sylelin.tive.activity.device.remotesetup.RemoteSetupActivity;
import com.sylelin.tive.activity.group.LayoutViewerActivity;
import com.sylelin.tive.activity.management.ManageRecorderActivity;
import com.sylelin.tive.activity.management.ModifyDeviceActivity;
import com.sylelin.tive.activity.recorder.RecorderViewLiveActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.util.ImageFileCache;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Local tab: list, row menu, delete, reorder, share. */
@RunWith(RobolectricTestRunner.class)
public class MainLocalActivityTest {

	/** Stores a camera (JPEG, channel 0) the way the add screen does and returns its device _index. */
	private static String addCamera(String name, int port) {
		// Only the media type and channel are set here, on top of TestSupport's defaults. The
		// delete test builds its replay-folder name from address, port and this channel 0, so
		// changing the channel breaks that test.
		TiveData camera = TestSupport.camera(name, port);
		camera.set("_media", 1); camera.set("_channel", 0);
		return TestSupport.addCamera(camera);
	}

	private static String addRecorder(String name) {
		TiveData d = new TiveData();
		d.set("_brand", 1); d.set("_model_type", 5); d.set("_model", 0); d.set("_media", 1);
		d.set("_address_type", 0); d.set("_max_channel", 4); d.set("_stream", 1);
		d.set("_name", name); d.set("_url", "127.0.0.1"); d.set("_port", "9000");
		d.set("_userid", "admin"); d.set("_userpw", "admin"); d.set("_fps", 30); d.set("_extra_text", "80");
		assertTrue(DatabaseHandler.getInstance().insertDVRInfo(ctx(), d));
		// Returns the object's "_type_index", not a device index, looked up by name. Names must
		// therefore be unique among stored objects.
		return TestSupport.object(name).get("_type_index");
	}

	private static List<String> storedNames() {
		// Reads the objects in stored order, which lets the drag tests tell a shown reorder from a
		// saved one. A null set gives an empty list instead of failing.
		TiveDataSet set = DatabaseHandler.getInstance().selectObjectList(ctx(), 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; set != null && i < set.getDataCount(); i++)
			names.add(set.getData(i).get("_name"));
		return names;
	}

	/**
	 * Starts the Local tab with the intent MainActivity gives its tab (MainActivity hosts it through
	 * LocalActivityManager, which does not create child activities under Robolectric) and waits
	 * for the list.
	 */
	private static MainLocalActivity startList(final int rows) {
		Intent tab = new Intent(ctx(), MainLocalActivity.class);
		MainLocalActivity local = Robolectric.buildActivity(MainLocalActivity.class, tab).setup().get();
		final ListView list = (ListView) local.findViewById(R.id.camera_list);
		// Both the adapter count and the laid-out child count must match. Row views exist only
		// once children are laid out, and rowText reads children, not adapter items.
		TestSupport.waitFor("list rows", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& list.getChildCount() == rows);
		return local;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.camera_list);
	}

	private static String rowText(Activity a, int row, int id) {
		// The row index is a child index, which equals the adapter position only while the list is
		// unscrolled and every row fits on screen.
		return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
	}

	private static List<String> shownNames(Activity a) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list(a).getChildCount(); i++)
			names.add(rowText(a, i, R.id.main_list_txt_name));
		return names;
	}

	private static String str(int id) {
		return ctx().getString(id);
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Builds a single-pointer event at the view's horizontal middle and the given y, in the
		// view's own coordinates. The 50 ms idle afterwards lets the list's handlers and any
		// posted work run before the next assertion.
		MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		TestSupport.idleFor(50);
	}

	private static float rowCenterY(ListView list, int row) {
		View child = list.getChildAt(row);
		// Midpoint of the child's top and bottom in list coordinates; for example, top 100 and
		// bottom 200 give y 150.
		return (child.getTop() + child.getBottom()) / 2f;
	}

	@Test
	public void listShowsObjectsAndSearchAndFilterNarrowIt() {
		String cam = addCamera("Front door", 8080);
		// Saves a 64x48 thumbnail for the camera. The assertion further down expects the row to
		// show a bitmap 320 px wide, so the list does not show the saved size unchanged.
		TiveThumbnailUtil.getInstance().SaveDeviceThumbCache(ctx(),
				new TiveDevice(DatabaseHandler.getInstance().selectDeviceInfo(ctx(), cam)), Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		addLayout("Lobby", cam);
		addRecorder("Shop DVR");

		// One camera, one layout and one recorder give three rows, shown in that insertion order.
		MainLocalActivity local = startList(3);
		assertEquals(Arrays.asList("Front door", "Lobby", "Shop DVR"), shownNames(local));
		assertEquals("127.0.0.1:8080", rowText(local, 0, R.id.main_list_txt_info));
		// The layout row's info text is a channel count rather than an address.
		assertEquals("4 Channels", rowText(local, 1, R.id.main_list_txt_info));
		assertTrue(rowText(local, 2, R.id.main_list_txt_info).endsWith("127.0.0.1:9000"));
		ImageView thumb = (ImageView) list(local).getChildAt(0).findViewById(R.id.main_list_img_thumb);
		assertEquals(320, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, local.findViewById(R.id.list_empty_text).getVisibility());

		// keyword
		EditText search = (EditText) local.findViewById(R.id.functionbar_edit_search);
		search.setText("door");
		// Idles so the text-change filtering runs before the rows are read.
		TestSupport.idleFor(50);
		assertEquals(Arrays.asList("Front door"), shownNames(local));
		// Clears the keyword before filtering, so the type filter acts on the full list and not on
		// the narrowed one.
		search.setText("");
		TestSupport.idleFor(50);

		// type filter: the third entry of camera_filter is layouts (type 2)
		local.findViewById(R.id.functionbar_btn_filter).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		ListView items = (ListView) spinner.findViewById(R.id.dialog_spinner_list);
		// Clicks entry 2 with a view freshly built by the adapter, passing 2 as both position and
		// id.
		items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
		TestSupport.idleFor(50);
		assertEquals(Arrays.asList("Lobby"), shownNames(local));
		assertEquals(ctx().getResources().getStringArray(R.array.camera_filter)[2],
				((TextView) local.findViewById(R.id.functionbar_text_filter)).getText().toString());
	}

	@Test
	public void rowMenuStartsEachScreenWithTheRowsIndex() {
		String cam = addCamera("Gate", 8081);
		addLayout("Hall", cam);
		String dvr = addRecorder("Store");
		MainLocalActivity local = startList(3);

		PopupWindow menu = rowMenu(local, 0);
		List<String> titles = menuTitles(menu);
		// For a camera, the first three items are live, edit and delete; the other items follow
		// them and are checked by title only.
		assertEquals(Arrays.asList(str(R.string.text_action_item_title_live), str(R.string.text_action_item_title_edit),
				str(R.string.text_action_item_title_delete)), titles.subList(0, 3));
		assertTrue(titles.contains(str(R.string.text_action_item_title_local_replay)));
		clickMenu(menu, str(R.string.text_action_item_title_live));
		assertFalse(menu.isShowing());
		// getNextStartedActivity removes the intent it returns, so each later read sees only the
		// next screen started.
		Intent live = shadowOf(local).getNextStartedActivity();
		assertEquals(LiveViewerActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(cam, live.getStringExtra("_index"));

		clickMenu(rowMenu(local, 0), str(R.string.text_action_item_title_edit));
		Intent edit = shadowOf(local).getNextStartedActivity();
		assertEquals(ModifyDeviceActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(cam, edit.getStringExtra("_index"));

		clickMenu(rowMenu(local, 0), str(R.string.text_action_item_title_local_replay));
		Intent replay = shadowOf(local).getNextStartedActivity();
		assertEquals(LocalReplayListActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(cam, replay.getStringExtra("_index"));

		clickMenu(rowMenu(local, 0), str(R.string.text_action_item_title_remote_replay));
		// Remote replay is started for a result, so it is read from the for-result queue together
		// with its request code.
		ShadowActivity.IntentForResult remote = shadowOf(local).getNextStartedActivityForResult();
		assertEquals(RemoteReplayActivity.class.getName(), remote.intent.getComponent().getClassName());
		assertEquals(cam, remote.intent.getStringExtra("_index"));
		assertEquals(TiveConstant.REQUEST_REMOTE_REPLAY, remote.requestCode);

		clickMenu(rowMenu(local, 0), str(R.string.text_action_item_title_remote_setup));
		Intent setup = shadowOf(local).getNextStartedActivity();
		assertEquals(RemoteSetupActivity.class.getName(), setup.getComponent().getClassName());
		assertEquals(cam, setup.getStringExtra("_index"));

		// a layout has no replay or setup items
		PopupWindow layoutMenu = rowMenu(local, 1);
		// A layout's menu holds only the three common items: live, edit and delete.
		assertEquals(3, menuTitles(layoutMenu).size());
		clickMenu(layoutMenu, str(R.string.text_action_item_title_live));
		Intent group = shadowOf(local).getNextStartedActivity();
		assertEquals(LayoutViewerActivity.class.getName(), group.getComponent().getClassName());

		// a recorder opens the recorder viewer
		PopupWindow dvrMenu = rowMenu(local, 2);
		// A recorder gets no local-replay item, and its live item opens the recorder viewer with
		// the recorder's "_type_index".
		assertFalse(menuTitles(dvrMenu).contains(str(R.string.text_action_item_title_local_replay)));
		clickMenu(dvrMenu, str(R.string.text_action_item_title_live));
		Intent recorder = shadowOf(local).getNextStartedActivity();
		assertEquals(RecorderViewLiveActivity.class.getName(), recorder.getComponent().getClassName());
		assertEquals(dvr, recorder.getStringExtra("_index"));
	}

	@Test
	public void deleteAsksThenRemovesRowThumbnailAndReplayFolder() throws Exception {
		String cam = addCamera("Yard", 8082);
		TiveDevice device = new TiveDevice(DatabaseHandler.getInstance().selectDeviceInfo(ctx(), cam));
		TiveThumbnailUtil.getInstance().SaveDeviceThumbCache(ctx(), device, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// The replay folder is named by the hashCode of the address-port-channel string under the
		// cache directory. It gets one file, so deleting it requires removing a non-empty
		// directory.
		File replayDir = new File(TiveUtil.getStorageDirectory(TiveConstant.SDCARD_CACHE_DIR), "" + "127.0.0.1-8082-0".hashCode());
		assertTrue(replayDir.mkdirs());
		assertTrue(new File(replayDir, "thumb1.jpg").createNewFile());
		// Saving the thumbnail also fills the image memory cache under "address:port"; the delete
		// must clear that entry.
		assertNotNull(ImageFileCache.getInstance(ctx()).getMemoryCache("127.0.0.1:8082"));
		MainLocalActivity local = startList(1);

		clickMenu(rowMenu(local, 0), str(R.string.text_action_item_title_delete));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.dialog_message_ask_delete), ((TextView) ask.findViewById(R.id.dialog_body)).getText().toString());
		assertEquals(str(R.string.dialog_button_yes), ((TextView) ask.findViewById(R.id.dialog_button_positive)).getText().toString());
		ask.findViewById(R.id.dialog_button_positive).performClick();

		final View empty = local.findViewById(R.id.list_empty_text);
		// Polls for the empty-list text, because the list does not refresh within the click
		// itself.
		TestSupport.waitFor("empty list", 10000, () -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, storedNames().size());
		assertFalse(replayDir.exists());
		assertNull(ImageFileCache.getInstance(ctx()).getMemoryCache("127.0.0.1:8082"));
	}

	/** The edit bar slides out when the order was saved (or reverted). */
	private static void waitBarHidden(View bar) {
		// Passes on any state other than VISIBLE, so both GONE and INVISIBLE count as hidden.
		TestSupport.waitWithClock("edit bar hidden", 10000, () -> bar.getVisibility() != View.VISIBLE);
	}

	@Test
	public void longPressDragsRowAndOkSavesTheOrder() throws Exception {
		addCamera("A", 8001);
		addCamera("B", 8002);
		addCamera("C", 8003);
		MainLocalActivity local = startList(3);
		ListView list = list(local);
		View bar = local.findViewById(R.id.editcontrolbar);
		// The edit bar starts hidden; only a drag shows it.
		assertTrue(bar.getVisibility() != View.VISIBLE);

		// long press on A, drag it onto C's row, let go: B A C
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		TestSupport.idleFor(50);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// While A is being dragged it leaves the list, so only B and C remain as child rows.
		assertEquals(Arrays.asList("B", "C"), shownNames(local));
		// Dropping at the centre of row 1 (C) inserts A before C, giving B A C.
		float y = rowCenterY(list, 1);
		touch(list, MotionEvent.ACTION_MOVE, y);
		touch(list, MotionEvent.ACTION_UP, y);
		assertEquals(Arrays.asList("B", "A", "C"), shownNames(local));
		// The drop only changes what is shown; the database keeps A B C until OK is pressed.
		assertEquals(Arrays.asList("A", "B", "C"), storedNames());

		local.findViewById(R.id.main_list_edit_button_ok).performClick();
		waitBarHidden(bar);
		assertEquals(Arrays.asList("B", "A", "C"), storedNames());
		assertEquals(Arrays.asList("B", "A", "C"), shownNames(local));
	}

	@Test
	public void dragCancelRevertsAndIsRefusedWhileSearching() throws Exception {
		addCamera("A", 8001);
		addCamera("B", 8002);
		MainLocalActivity local = startList(2);
		ListView list = list(local);

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		TestSupport.idleFor(50);
		// A drop at the list's last pixel row puts the dragged row at the end, so two rows become
		// B A.
		touch(list, MotionEvent.ACTION_UP, list.getHeight() - 1);
		assertEquals(Arrays.asList("B", "A"), shownNames(local));
		// Cancel restores both the shown and the stored order to A B.
		local.findViewById(R.id.main_list_edit_button_cancel).performClick();
		waitBarHidden(local.findViewById(R.id.editcontrolbar));
		assertEquals(Arrays.asList("A", "B"), shownNames(local));
		assertEquals(Arrays.asList("A", "B"), storedNames());

		// with a keyword set, a long press only asks to clear the search
		((EditText) local.findViewById(R.id.functionbar_edit_search)).setText("A");
		TestSupport.idleFor(50);
		// With a keyword set, the long press shows the filter dialog and starts no drag; the list
		// stays narrowed until the dialog's positive button clears the search.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		TestSupport.idleFor(50);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.dialog_message_exists_filter), ((TextView) ask.findViewById(R.id.dialog_body)).getText().toString());
		assertEquals(Arrays.asList("A"), shownNames(local));
		ask.findViewById(R.id.dialog_button_positive).performClick();
		TestSupport.idleFor(50);
		assertEquals(Arrays.asList("A", "B"), shownNames(local));
	}

	@Test
	public void sendLinkSharesTheCameraSettingsAsText() {
		String cam = addCamera("Porch", 8084);
		Intent edit = new Intent(ctx(), ModifyDeviceActivity.class).putExtra("_index", cam);
		// visible() attaches the views so the share button can be clicked; the 500 ms idle lets
		// the screen load the device before sharing.
		ModifyDeviceActivity modify = Robolectric.buildActivity(ModifyDeviceActivity.class, edit).setup().visible().get();
		TestSupport.idleFor(500);

		modify.findViewById(R.id.device_function_btn_sendlink).performClick();
		// The share goes through a chooser intent that carries the ACTION_SEND intent as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(modify).getNextStartedActivity();
		assertNotNull(chooser);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text starts with the bracketed app prefix and a newline, and each field follows as
		// "label::  value"; the failing text is the assertion message.
		assertTrue(text, text.startsWith("[" + TiveConstant.APP_PREFIX_NAME + "]\n"));
		assertTrue(text, text.contains(str(R.string.text_camera_name) + "::  Porch"));
		assertTrue(text, text.contains(str(R.string.text_camera_port) + "::  8084"));

		// a recorder being added (the recorder tab of the add screen) shares its own fields
		ManageRecorderActivity recorder = Robolectric.buildActivity(ManageRecorderActivity.class).setup().get();
		((EditText) recorder.findViewById(R.id.recorder_info_edit_name)).setText("Shop DVR");
		((EditText) recorder.findViewById(R.id.recorder_info_edit_url)).setText("127.0.0.1");
		((EditText) recorder.findViewById(R.id.recorder_info_edit_port)).setText("9000");
		recorder.findViewById(R.id.device_function_btn_sendlink).performClick();
		Intent recorderSend = shadowOf(recorder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String recorderText = recorderSend.getStringExtra(Intent.EXTRA_TEXT);
		// The object-type line carries 3 between its two colons, followed by the recorder tab's
		// title.
		assertTrue(recorderText, recorderText.contains(str(R.string.text_object_type) + ":3:  " + str(R.string.tab_recorder)));
		assertTrue(recorderText, recorderText.contains(str(R.string.text_recorder_name) + "::  Shop DVR"));
	}
}
