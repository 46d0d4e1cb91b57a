/*
 * Drives the Local tab's add and edit screens the way a user does: typing into fields, clicking
 * navigation buttons and choosing from list dialogs. Started activities are only recorded, so each
 * test starts them from the recorded intent and hands the results back itself with receiveResult.
 * openAdd keeps the list tab and the add intent in fields, so a test can later deliver the add
 * screen's result to that same list. Stored rows are checked through DatabaseHandler and
 * TestSupport.object. Cameras seeded with addCamera get distinct ports, because a camera at a
 * stored address and port is refused.
 */
package com.sylelin.tive.activity.management;

import static com.sylelin.tive.TestSupport.ctx;
import static com.sylelin.tive.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.activity.devicelist.MainLocalActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.zennorel.TOTOLINK.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add / edit screens of the Local tab: cameras, discovery, layouts, recorders. */
@RunWith(RobolectricTestRunner.class)
public class ManagementTest {

	/**
	 * Used to start screens, to start a tab screen inside its host, and to run fake cameras whose
	 * camera method returns the port they listen on.
	 */
	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/**
	 * Every click whose effect is posted is followed by this 100 ms idle, so the effect has landed
	 * before the next assertion reads the views.
	 */
	private static void idle() {
		TestSupport.idleFor(100);
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Fails when no dialog has been shown, so calling it also asserts that the last action raised
	 * a dialog.
	 */
	private static String dialogText() {
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog", dlg);
		return ((TextView) dlg.findViewById(R.id.dialog_body)).getText().toString();
	}

	/**
	 * Set by openAdd and kept so that addCamera can later deliver the insert result to the list
	 * that started the add screen.
	 */
	private MainLocalActivity mList;
	/**
	 * The request the list started. receiveResult needs this same intent to match the result to
	 * the pending request.
	 */
	private Intent mAddIntent;

	/** The list's Add (navigation bar right) as the user reaches it: returns the add screen. */
	private ManageActivity openAdd() {
		// The list is reached as a tab inside MainActivity. Its Add button is on the main screen's
		// navigation bar, not on the tab.
		MainActivity main = screens.start(MainActivity.class, null);
		mList = screens.startTab(main, MainLocalActivity.class);
		main.findViewById(R.id.navi_button_right).performClick();
		// The click only records a start-for-result on the list tab. Target and request code are
		// checked before the screen is started by hand.
		ShadowActivity.IntentForResult started = shadowOf(mList).getNextStartedActivityForResult();
		assertEquals(ManageActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(TiveConstant.REQUEST_MANAGEMENT, started.requestCode);
		mAddIntent = started.intent;
		// Starting from the recorded intent gives the add screen exactly the extras the list
		// passed to it.
		ManageActivity manage = screens.start(ManageActivity.class, started.intent);
		idle();
		return manage;
	}

	/** Stores a camera as the add screen does; returns its device _index. */
	private static String addCamera(String name, int port) {
		// Adds the fields the add screen would set on top of TestSupport.camera's name and port.
		TiveData camera = TestSupport.camera(name, port);
		camera.set("_media", 1); camera.set("_channel", 0); camera.set("_extra_text", "80");
		return TestSupport.addCamera(camera);
	}

	/**
	 * The host's right navigation button saves the shown tab. The tests use it for the camera,
	 * layout and recorder tabs alike.
	 */
	private static void save(ManageActivity manage) {
		manage.findViewById(R.id.navi_button_right).performClick();
	}

	/**
	 * ListView makes child views only during layout. After the adapter holds exactly `rows` items,
	 * the list is measured and laid out at 480x800, so getChildAt in clickRow returns real rows.
	 */
	private static ListView waitRows(Activity a, int listId, int rows) {
		final ListView list = (ListView) a.findViewById(listId);
		TestSupport.waitFor(rows + " rows", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * The position doubles as the id argument. Rows beyond what fits in 800 px would have no child
	 * view.
	 */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void addCamera() throws Exception {
		// The fake camera accepts admin/1234. Its port is typed into the advanced page so that
		// Check and the save both reach it.
		int port = screens.camera("admin", "1234");
		ManageActivity manage = openAdd();
		ManageDeviceActivity device = screens.startTab(manage, ManageDeviceActivity.class);
		assertEquals("Add camera (basic)", text(manage, R.id.navi_text_title));

		// basic page -> advanced page, which takes the name and URL typed on the basic page
		type(device, R.id.device_basic_info_edit_name, "Porch");
		type(device, R.id.device_basic_info_edit_url, "127.0.0.1");
		// The selector moves to the advanced page. The idle lets that switch finish before the
		// host's title is read.
		device.findViewById(R.id.device_basic_info_selector).performClick();
		idle();
		assertEquals("Add camera (advanced)", text(manage, R.id.navi_text_title));
		assertEquals("Porch", text(device, R.id.device_info_edit_name));
		assertEquals("127.0.0.1", text(device, R.id.device_info_edit_url));

		// Save with an empty name: told so, nothing stored
		type(device, R.id.device_info_edit_name, "");
		save(manage);
		idle();
		// An empty name is refused before anything is stored: the dialog shows and the screen
		// keeps running.
		assertEquals(ctx().getString(R.string.dialog_message_empty_name), dialogText());
		assertTrue(!manage.isFinishing());

		// Valid values, with the credentials the fake camera accepts and its port.
		type(device, R.id.device_info_edit_name, "Door");
		type(device, R.id.device_info_edit_url, "127.0.0.1");
		type(device, R.id.device_info_edit_port, Integer.toString(port));
		type(device, R.id.device_option_edit_id, "admin");
		type(device, R.id.device_option_edit_pw, "1234");

		// Check (the advanced page's): the camera answers and its snapshot is shown
		View page = (View) device.findViewById(R.id.manage_device_info_view).getParent();
		page.findViewById(R.id.device_function_btn_check).performClick();
		final ImageView snapshot = (ImageView) page.findViewById(R.id.device_function_image_result);
		// Check works in the background. A drawable on the result image shows the snapshot
		// arrived, and only then is the result text compared.
		TestSupport.waitFor("check", 10000, () -> snapshot.getDrawable() != null);
		assertEquals(ctx().getString(R.string.text_device_function_text_result_succeeded),
				((TextView) page.findViewById(R.id.device_function_text_result)).getText().toString());

		save(manage);
		// The save finishes the screen once stored and returns RESULT_CODE_INSERT for the list.
		TestSupport.waitFor("saved", 10000, () -> manage.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_INSERT, shadowOf(manage).getResultCode());
		// The object row named Door gives _type_index, the key of the device row, where port and
		// password are kept as strings.
		TiveData cam = DatabaseHandler.getInstance().selectDeviceInfo(ctx(), TestSupport.object("Door").get("_type_index"));
		assertEquals(Integer.toString(port), cam.get("_port"));
		assertEquals("1234", cam.get("_userpw"));
		// The save also leaves a cached thumbnail for the new object.
		assertNotNull("thumbnail", TiveThumbnailUtil.getInstance().LoadObjectThumbCache(ctx(), new TiveObject(TestSupport.object("Door"))));

		// back in the list, which reloads and shows the camera
		shadowOf(mList).receiveResult(mAddIntent, TiveConstant.RESULT_CODE_INSERT, null);
		final ListView list = (ListView) mList.findViewById(R.id.camera_list);
		TestSupport.waitFor("list", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Door", ((TiveData) list.getAdapter().getItem(0)).get("_name"));
	}

	@Test
	public void aCameraAtAStoredAddressIsNotSaved() {
		// The stored camera sits on port 8090. A second camera typed with loopback and that port
		// is refused with the failed-saving dialog, and nothing named "Gate again" is stored.
		addCamera("Gate", 8090);
		ManageActivity manage = openAdd();
		ManageDeviceActivity device = screens.startTab(manage, ManageDeviceActivity.class);
		device.findViewById(R.id.device_basic_info_selector).performClick();
		idle();
		type(device, R.id.device_info_edit_name, "Gate again");
		type(device, R.id.device_info_edit_url, "127.0.0.1");
		type(device, R.id.device_info_edit_port, "8090");
		save(manage);
		// The refusal comes after background work, so the test waits for the dialog instead of
		// idling a fixed time.
		TestSupport.waitFor("refused", 10000, () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(ctx().getString(R.string.dialog_message_failed_saving), dialogText());
		assertTrue(!manage.isFinishing());
		assertNull(TestSupport.object("Gate again"));
	}

	@Test
	public void thePickerTakesNoMoreCamerasThanFreeChannels() {
		addCamera("Cam A", 8081);
		addCamera("Cam B", 8082);
		// channelKey 2 is the channel being filled and maxSelectChannelKey 1 allows one camera.
		// The second tap must therefore be turned away with the select-error toast.
		Intent intent = new Intent(ctx(), MultipleSelectDeviceActivity.class).putExtra("channelKey", 2).putExtra("maxSelectChannelKey", 1);
		MultipleSelectDeviceActivity select = screens.start(MultipleSelectDeviceActivity.class, intent);
		ListView cameras = waitRows(select, R.id.select_camera_list, 2);
		clickRow(cameras, 0);
		clickRow(cameras, 1);
		assertEquals(ctx().getString(R.string.toast_message_device_select_error), ShadowToast.getTextOfLatestToast());
		select.findViewById(R.id.navi_button_right).performClick();
		Intent result = shadowOf(select).getResultIntent();
		// The result returns the channel unchanged, a count of 1 and the name of the first tap,
		// Cam A.
		assertEquals(TiveConstant.RESULT_CODE_SELECT_CAMERA, shadowOf(select).getResultCode());
		assertEquals(2, result.getIntExtra("channelKey", -1));
		assertEquals(1, result.getIntExtra("multiDeviceCountKey", -1));
		assertEquals("Cam A", result.getStringExtra("multiDeviceNameKey"));
	}

	@Test
	public void discoveryFillsTheAdvancedForm() throws Exception {
		// Discovery finds this fake camera and lists it as "Camera <port>" on loopback.
		int port = screens.camera("admin", "admin");
		ManageActivity manage = openAdd();
		ManageDeviceActivity device = screens.startTab(manage, ManageDeviceActivity.class);
		device.findViewById(R.id.device_basic_info_selector).performClick();
		idle();

		// Discovery is started for a result by the device tab itself, not by the host, so the
		// result is later delivered to the tab.
		device.findViewById(R.id.device_option_btn_discovery).performClick();
		ShadowActivity.IntentForResult started = shadowOf(device).getNextStartedActivityForResult();
		assertEquals(DiscoveryActivity.class.getName(), started.intent.getComponent().getClassName());

		DiscoveryActivity discovery = screens.start(DiscoveryActivity.class, started.intent);
		ListView list = waitRows(discovery, R.id.list_local_camera, 1);
		assertEquals("Camera " + port, ((TextView) list.getChildAt(0).findViewById(R.id.select_camera_list_name)).getText().toString());
		clickRow(list, 0);
		// Tapping the found camera finishes discovery with RESULT_CODE_DISCOVERY. Its result
		// intent, handed to the device tab, fills name, URL and port.
		assertTrue(discovery.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_DISCOVERY, shadowOf(discovery).getResultCode());

		shadowOf(device).receiveResult(started.intent, TiveConstant.RESULT_CODE_DISCOVERY, shadowOf(discovery).getResultIntent());
		idle();
		assertEquals("Camera " + port, text(device, R.id.device_info_edit_name));
		assertEquals("127.0.0.1", text(device, R.id.device_info_edit_url));
		assertEquals(Integer.toString(port), text(device, R.id.device_info_edit_port));
	}

	@Test
	public void editCamera() {
		addCamera("Porch", 8082);
		// Garden's device index is passed as _index to the edit screen. Porch exists only to own
		// port 8082.
		String index = addCamera("Garden", 8081);
		Intent intent = new Intent(ctx(), ModifyDeviceActivity.class).putExtra("_index", index);
		ModifyDeviceActivity modify = screens.start(ModifyDeviceActivity.class, intent);
		// The form loads in the background. Once Garden's name appears, its other fields are
		// filled too.
		TestSupport.waitFor("loaded", 10000, () -> "Garden".equals(text(modify, R.id.device_info_edit_name)));

		// the address of another stored camera is refused, the screen stays
		type(modify, R.id.device_info_edit_port, "8082");
		modify.findViewById(R.id.navi_button_right).performClick();
		TestSupport.waitFor("refused", 10000, () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(ctx().getString(R.string.dialog_message_failed_saving), dialogText());
		assertTrue(!modify.isFinishing());

		// Trace: port 8082 belongs to Porch and is refused, while 8081 is Garden's own and is
		// accepted. The edited camera's own address therefore does not count as a clash, and the
		// rename updates the same device row with RESULT_CODE_UPDATE.
		type(modify, R.id.device_info_edit_port, "8081");
		type(modify, R.id.device_info_edit_name, "Backyard");
		modify.findViewById(R.id.navi_button_right).performClick();
		TestSupport.waitFor("saved", 10000, () -> modify.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_UPDATE, shadowOf(modify).getResultCode());
		assertNotNull(TestSupport.object("Backyard"));
		assertEquals("Backyard", DatabaseHandler.getInstance().selectDeviceInfo(ctx(), index).get("_name"));
	}

	@Test
	public void editWithoutACameraIndexSaysSoAndCloses() {
		// With no _index extra, the screen raises the invalid-index dialog at start. Its positive
		// button finishes the screen.
		ModifyDeviceActivity modify = screens.start(ModifyDeviceActivity.class, new Intent(ctx(), ModifyDeviceActivity.class));
		assertEquals(ctx().getString(R.string.dialog_message_invalid_index), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(modify.isFinishing());
	}

	@Test
	public void addAndEditLayout() {
		addCamera("Cam A", 8081);
		addCamera("Cam B", 8082);
		ManageActivity manage = openAdd();
		// The layout tab of the add screen. The host title confirms which tab is shown.
		ManageLayoutActivity layout = screens.startTab(manage, ManageLayoutActivity.class);
		assertEquals("Add layout", text(manage, R.id.navi_text_title));

		// layout type 4 (2x2) from the type picker
		layout.findViewById(R.id.manage_layout_btn_type).performClick();
		idle();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		// Position 1 of the type list is the four-cell type. Choosing it rebuilds the row list
		// with four channel rows.
		types.performItemClick(null, 1, 1);
		idle();
		LinearLayout rows = (LinearLayout) layout.findViewById(R.id.multiview_list_root);
		assertEquals(4, rows.getChildCount());
		type(layout, R.id.manage_layout_edit_name, "Front");

		// channel 1 -> pick both cameras
		rows.getChildAt(0).performClick();
		// With every channel empty, the picker is told it may take up to four cameras, the
		// layout's cell count.
		ShadowActivity.IntentForResult started = shadowOf(layout).getNextStartedActivityForResult();
		assertEquals(MultipleSelectDeviceActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(4, started.intent.getIntExtra("maxSelectChannelKey", 0));
		MultipleSelectDeviceActivity select = screens.start(MultipleSelectDeviceActivity.class, started.intent);
		ListView cameras = waitRows(select, R.id.select_camera_list, 2);
		clickRow(cameras, 0);
		clickRow(cameras, 1);
		select.findViewById(R.id.navi_button_right).performClick();
		assertEquals(TiveConstant.RESULT_CODE_SELECT_CAMERA, shadowOf(select).getResultCode());
		// Two cameras picked for channel 1 fill channels 1 and 2, in the order they were tapped.
		shadowOf(layout).receiveResult(started.intent, TiveConstant.RESULT_CODE_SELECT_CAMERA, shadowOf(select).getResultIntent());
		idle();
		assertEquals("Cam A", name(rows, 0));
		assertEquals("Cam B", name(rows, 1));

		// delete channel 2
		rows.getChildAt(1).findViewById(R.id.multiview_btn_device_delete).performClick();
		// A deleted channel shows the choose-device prompt again.
		assertEquals(ctx().getString(R.string.manage_multiview_row_info_node_choose_device), name(rows, 1));

		save(manage);
		TestSupport.waitFor("saved", 10000, () -> manage.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_INSERT, shadowOf(manage).getResultCode());
		TiveData stored = TestSupport.object("Front");
		// The layout object is stored with _type "2". Its _type_index keys the group of cells.
		assertEquals("2", stored.get("_type"));
		TiveDataSet cells = DatabaseHandler.getInstance().selectDeviceGroup(ctx(), stored.get("_type_index"));
		// Only one cell is stored, because channel 2 was cleared before saving.
		assertEquals(1, cells.getDataCount());
		assertEquals("Cam A", cells.getData(0).get("_name"));

		// edit: loads name and cells, renamed and saved
		Intent intent = new Intent(ctx(), ModifyLayoutActivity.class).putExtra("_index", stored.get("_type_index"));
		// The edit screen rebuilds four rows from the stored type and fills channel 1 from the
		// stored group.
		ModifyLayoutActivity modify = screens.start(ModifyLayoutActivity.class, intent);
		TestSupport.waitFor("loaded", 10000, () -> "Front".equals(text(modify, R.id.manage_layout_edit_name)));
		LinearLayout editRows = (LinearLayout) modify.findViewById(R.id.multiview_list_root);
		assertEquals(4, editRows.getChildCount());
		assertEquals("Cam A", name(editRows, 0));
		type(modify, R.id.manage_layout_edit_name, "Front door");
		modify.findViewById(R.id.navi_button_right).performClick();
		TestSupport.waitFor("saved", 10000, () -> modify.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_UPDATE, shadowOf(modify).getResultCode());
		assertNotNull(TestSupport.object("Front door"));
	}

	/**
	 * Reads a channel row's device name: a camera name, or the choose-device prompt when the
	 * channel is empty.
	 */
	private static String name(LinearLayout rows, int channel) {
		return ((TextView) rows.getChildAt(channel).findViewById(R.id.multiview_text_device_name)).getText().toString();
	}

	/** Taps a channel row, picks the given rows in the camera picker and hands the choice back. */
	private void pick(Activity screen, LinearLayout rows, int channel, int cameras, int... picks) {
		// Works for both the add and the edit layout screens, because the picker is started from
		// and answers to `screen`. `cameras` is the row count the picker must show, and `picks`
		// are tapped in order.
		rows.getChildAt(channel).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		MultipleSelectDeviceActivity select = screens.start(MultipleSelectDeviceActivity.class, started.intent);
		ListView list = waitRows(select, R.id.select_camera_list, cameras);
		for (int p : picks) clickRow(list, p);
		select.findViewById(R.id.navi_button_right).performClick();
		shadowOf(screen).receiveResult(started.intent, TiveConstant.RESULT_CODE_SELECT_CAMERA, shadowOf(select).getResultIntent());
		idle();
	}

	/** Chooses an entry of a spinner button's list dialog. */
	private static void spin(Activity screen, int buttonId, int position) {
		// Opens the spinner's list dialog and chooses a position, idling after each step so the
		// dialog and the choice both take effect.
		screen.findViewById(buttonId).performClick();
		idle();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list)).performItemClick(null, position, position);
		idle();
	}

	@Test
	public void reopeningAFilledChannelReplacesItsCamera() {
		// Five cameras, Cam A to Cam E, on ports 8081 to 8085.
		for (int i = 0; i < 5; i++) addCamera("Cam " + (char) ('A' + i), 8081 + i);
		ManageActivity manage = openAdd();
		ManageLayoutActivity layout = screens.startTab(manage, ManageLayoutActivity.class);
		spin(layout, R.id.manage_layout_btn_type, 1); // 4 (2x2)
		LinearLayout rows = (LinearLayout) layout.findViewById(R.id.multiview_list_root);
		// After this, channel 1 holds A and channel 2 holds B, while channels 3 and 4 are free.
		pick(layout, rows, 0, 5, 0, 1);
		pick(layout, rows, 0, 5, 2, 3, 4); // channel 1 again: two free channels and itself
		// Trace: reopening channel 1 and picking C, D and E puts C into channel 1 in place of A,
		// leaves B in channel 2, and puts D and E into the free channels 3 and 4.
		assertEquals("Cam C", name(rows, 0));
		assertEquals("Cam B", name(rows, 1));
		assertEquals("Cam D", name(rows, 2));
		assertEquals("Cam E", name(rows, 3));
	}

	@Test
	public void shrinkingTheEditedLayoutDropsTheHiddenChannels() {
		// Front holds Cam A in cell 1 and Cam D in cell 4, with cells 2 and 3 empty.
		String index = TestSupport.addLayout("Front", addCamera("Cam A", 8081), null, null, addCamera("Cam D", 8084));
		ModifyLayoutActivity modify = screens.start(ModifyLayoutActivity.class, new Intent(ctx(), ModifyLayoutActivity.class).putExtra("_index", index));
		TestSupport.waitFor("loaded", 10000, () -> "Front".equals(text(modify, R.id.manage_layout_edit_name)));
		LinearLayout rows = (LinearLayout) modify.findViewById(R.id.multiview_list_root);
		spin(modify, R.id.manage_layout_btn_type, 0); // shrink to 2, grow back to 4
		spin(modify, R.id.manage_layout_btn_type, 1);
		// Shrinking to two cells dropped cell 4, so growing back to four shows it empty rather
		// than restoring Cam D.
		assertEquals(ctx().getString(R.string.manage_multiview_row_info_node_choose_device), name(rows, 3));
		// Saved at the two-cell type, the stored group keeps only Cam A.
		spin(modify, R.id.manage_layout_btn_type, 0);
		modify.findViewById(R.id.navi_button_right).performClick();
		TestSupport.waitFor("saved", 10000, () -> modify.isFinishing());
		TiveDataSet cells = DatabaseHandler.getInstance().selectDeviceGroup(ctx(), index);
		assertEquals(1, cells.getDataCount());
		assertEquals("Cam A", cells.getData(0).get("_name"));
	}

	@Test
	public void theCameraPagesWorkAfterTheScreenIsRebuilt() {
		// The camera tab is started alone, without the host ManageActivity, and is recreated while
		// it is on the basic page.
		ActivityController<ManageDeviceActivity> c = Robolectric.buildActivity(ManageDeviceActivity.class).setup();
		c.recreate();
		ManageDeviceActivity device = c.get();
		idle();
		type(device, R.id.device_basic_info_edit_name, "Porch");
		type(device, R.id.device_basic_info_edit_url, "127.0.0.1");
		device.findViewById(R.id.device_basic_info_selector).performClick();
		idle();
		// After the rebuild, the basic page still copies its name to the advanced page.
		assertEquals("Porch", text(device, R.id.device_info_edit_name));
		type(device, R.id.device_info_edit_name, "Door");
		c.recreate(); // on the advanced page
		device = c.get();
		idle();
		// The advanced page and the name typed there survive the second rebuild.
		assertEquals("Door", text(device, R.id.device_info_edit_name));
		type(device, R.id.device_info_edit_url, "127.0.0.1");
		type(device, R.id.device_info_edit_port, "8085");
		// With no host navigation bar, save is called on the tab itself. The object appears once
		// the background insert has run.
		device.save();
		TestSupport.waitFor("saved", 10000, () -> TestSupport.object("Door") != null);
	}

	@Test
	public void leavingTheDdvrlsAddressTypeShowsTheAddressAgain() {
		ManageActivity manage = openAdd();
		ManageRecorderActivity recorder = screens.startTab(manage, ManageRecorderActivity.class);
		View url = recorder.findViewById(R.id.recorder_info_node_url);
		spin(recorder, R.id.recorder_info_btn_model_type, 1); // model type 5
		spin(recorder, R.id.recorder_info_btn_address, 1); // address type 2
		// Model type position 1 together with address type position 1 hides the URL row. Going
		// back to model type position 0 shows it again.
		assertEquals(View.GONE, url.getVisibility());
		spin(recorder, R.id.recorder_info_btn_model_type, 0);
		assertEquals(View.VISIBLE, url.getVisibility());
		spin(recorder, R.id.recorder_info_btn_model_type, 1);
		spin(recorder, R.id.recorder_info_btn_address, 1);
		// With the URL hidden once more, choosing model position 1 also brings the URL row back.
		spin(recorder, R.id.recorder_info_btn_model, 1);
		assertEquals(View.VISIBLE, url.getVisibility());
	}

	@Test
	public void addAndEditRecorder() {
		ManageActivity manage = openAdd();
		ManageRecorderActivity recorder = screens.startTab(manage, ManageRecorderActivity.class);
		assertEquals("Add recorder", text(manage, R.id.navi_text_title));

		type(recorder, R.id.recorder_info_edit_name, "Shop DVR");
		type(recorder, R.id.recorder_info_edit_url, "127.0.0.1");
		type(recorder, R.id.recorder_info_edit_port, "9000");
		type(recorder, R.id.recorder_info_edit_web_port, "8080");
		// Recorder name, address, port and web port are typed on the recorder tab, and then the
		// host saves.
		save(manage);
		TestSupport.waitFor("saved", 10000, () -> manage.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_INSERT, shadowOf(manage).getResultCode());
		TiveData stored = TestSupport.object("Shop DVR");
		// The recorder object is stored with _type "3". Its _type_index keys the recorder row read
		// by selectDVRInfo.
		assertEquals("3", stored.get("_type"));

		Intent intent = new Intent(ctx(), ModifyRecorderActivity.class).putExtra("_index", stored.get("_type_index"));
		ModifyRecorderActivity modify = screens.start(ModifyRecorderActivity.class, intent);
		// The edit screen loads the row in the background. The ports read back as the text saved,
		// and the edited name and port land in the same row.
		TestSupport.waitFor("loaded", 10000, () -> "Shop DVR".equals(text(modify, R.id.recorder_info_edit_name)));
		assertEquals("9000", text(modify, R.id.recorder_info_edit_port));
		assertEquals("8080", text(modify, R.id.recorder_info_edit_web_port));
		type(modify, R.id.recorder_info_edit_name, "Store DVR");
		type(modify, R.id.recorder_info_edit_port, "9001");
		modify.findViewById(R.id.navi_button_right).performClick();
		TestSupport.waitFor("saved", 10000, () -> modify.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_UPDATE, shadowOf(modify).getResultCode());
		TiveData dvr = DatabaseHandler.getInstance().selectDVRInfo(ctx(), stored.get("_type_index"));
		assertEquals("Store DVR", dvr.get("_name"));
		assertEquals("9001", dvr.get("_port"));
	}
}
