/*
 * Robolectric tests that walk the cloud screens from login onwards, chaining activities the way
 * the system would. start builds each screen from a parcelled copy of its intent. follow and
 * forResult take the next intent a screen handed over and start its target, and back returns the
 * child's result to the parent. Cloud users, devices and links are seeded through jniRTSP calls,
 * which the screens then query. The helpers type into edit boxes in on-screen order, press dialog
 * buttons, and read list rows and popup items. Each test covers one flow: register, login, device
 * list, add/edit/password/delete, account password, live view, group view or remote setup.
 */
package com.sylelin.tive.activity.incen;

import static com.sylelin.tive.TestSupport.ctx;
import static com.sylelin.tive.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.table.GroupTableItemCheckBoxView;
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

/** The cloud (Incen) screens, reached from their own launcher entry, IncenIntroLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class IncenTest {

	/**
	 * Upper bound in milliseconds for every poll in this class.
	 */
	private static final long WAIT = 10000;

	// ---- helpers ----

	private static String str(int id) {
		return ctx().getString(id);
	}

	/** Starts the screen with the intent as the system hands it over (extras parcelled). */
	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		// Writing the intent to a parcel and reading it back gives the screen a new Intent, with
		// extras rebuilt as the system would deliver them.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent delivered = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		T a = Robolectric.buildActivity(c, delivered).setup().get();
		TestSupport.idleFor(50);
		return a;
	}

	/** Starts the activity the given screen asked for (the intent it handed to the system). */
	private static <T extends Activity> T follow(Activity from, Class<T> c) {
		final Activity f = from;
		final String name = c.getName();
		final Intent[] next = new Intent[1];
		// the started-activity queue is shared by all screens: skip what earlier steps left there
		TestSupport.waitFor("a started " + c.getSimpleName(), WAIT, () -> {
			next[0] = shadowOf(f).getNextStartedActivity();
			return next[0] != null && name.equals(next[0].getComponent().getClassName());
		});
		return start(c, next[0]);
	}

	private static void collect(View v, List<View> out) {
		// Pre-order walk: the view itself comes first, then each child subtree in index order.
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static List<View> views(Activity a) {
		List<View> out = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	/** Types into the screen's edit boxes, top to bottom; null skips one. */
	private static void type(Activity a, String... values) {
		// Counts only shown EditTexts, and a null value still takes its box. type(a, null, null,
		// "x") writes the third box only, and values beyond the last box are ignored.
		int i = 0;
		for (View v : views(a)) {
			if (v instanceof EditText && v.isShown() && i < values.length) {
				if (values[i] != null) {
					((EditText) v).setText(values[i]);
				}
				i++;
			}
		}
	}

	private static void navi(Activity a, int which) {
		// which is 1 for the left button, 2 for the right one, and any other value for sync. The
		// isShown assertion fails the test when that button is hidden.
		int id = which == 1 ? R.id.navi_button_left : which == 2 ? R.id.navi_button_right : R.id.navi_button_sync;
		assertTrue(a.findViewById(id).isShown());
		a.findViewById(id).performClick();
		TestSupport.idleFor(50);
	}

	/** Waits for a dialog with this message and returns it. */
	private static Dialog dialog(final String message) {
		TestSupport.waitFor("dialog '" + message + "'", WAIT, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the latest dialog is checked, and it must be showing with exactly this body
			// text.
			return d != null && d.isShowing() && message.equals(((TextView) d.findViewById(R.id.dialog_body)).getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}

	private static void press(Dialog d, boolean ok) {
		d.findViewById(ok ? R.id.dialog_button_positive : R.id.dialog_button_negative).performClick();
		TestSupport.idleFor(50);
	}

	private static void waitToast(final int id) {
		// Compares the latest toast only, so an earlier toast with the same text does not count
		// once a newer one has appeared.
		TestSupport.waitFor("toast " + str(id), WAIT, () -> str(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void waitFinished(final Activity a) {
		TestSupport.waitFor(a.getClass().getSimpleName() + " finished", WAIT, () -> a.isFinishing());
	}

	/** The rows the list shows now, laid out as on a phone screen. */
	private static List<View> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// Measures and lays the list out at 480x1600 so the ListView creates its row children
		// without a window; rows that would fall below 1600 px are not returned.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(list.getChildAt(i));
		}
		return out;
	}

	private static Bitmap thumb(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.main_list_img_thumb);
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** "device-id badge" of every row of the device list, once it shows the given number of rows. */
	private static List<String> listed(final Activity a, final int count) {
		// A negative count skips the wait; assertListed uses this because it polls the whole list
		// itself.
		TestSupport.waitFor(count + " rows", WAIT, () -> count < 0 || rows(a, R.id.incen_main_list_activity_list_view).size() == count);
		List<String> out = new ArrayList<String>();
		for (View row : rows(a, R.id.incen_main_list_activity_list_view)) {
			out.add(text(row, R.id.main_list_txt_info) + " " + text(row, R.id.main_list_txt_connect));
		}
		return out;
	}

	/** Waits until the device list shows exactly these rows ("device-id badge"). */
	private static void assertListed(final Activity a, final String... expected) {
		TestSupport.waitFor("list " + Arrays.asList(expected), WAIT, () -> Arrays.asList(expected).equals(listed(a, -1)));
	}

	/** Taps a row of the device list and returns the titles of the popup that opens. */
	private static List<String> tapRow(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.incen_main_list_activity_list_view);
		View row = rows(a, R.id.incen_main_list_activity_list_view).get(position);
		// Clicks with the row view and uses the position as the id too, then returns the titles of
		// the popup the click opened.
		list.performItemClick(row, position, position);
		TestSupport.idleFor(50);
		return popupTitles();
	}

	private static List<View> popupItems() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(w);
		assertTrue(w.isShowing());
		List<View> all = new ArrayList<View>();
		collect(w.getContentView(), all);
		List<View> items = new ArrayList<View>();
		for (View v : all) {
			// Popup entries are the views with an Integer tag and a click listener; the other
			// views in the popup are layout.
			if (v.getTag() instanceof Integer && v.hasOnClickListeners()) {
				items.add(v);
			}
		}
		return items;
	}

	private static List<String> popupTitles() {
		List<String> out = new ArrayList<String>();
		for (View item : popupItems()) {
			out.add(text(item, R.id.title));
		}
		return out;
	}

	private static void popupClick(String title) {
		for (View item : popupItems()) {
			if (title.equals(text(item, R.id.title))) {
				item.performClick();
				TestSupport.idleFor(50);
				return;
			}
		}
		// Fails the test when no entry has this title, rather than doing nothing.
		throw new AssertionError("no popup item " + title);
	}

	/** Logs in from the launcher entry; returns the device list it opens. */
	private static IncenMainListActivity login(String id, String pw) {
		// Starts the login screen with ACTION_MAIN, as the launcher entry does.
		IncenIntroLoginActivity login = start(IncenIntroLoginActivity.class, new Intent(Intent.ACTION_MAIN));
		type(login, id, pw);
		login.findViewById(R.id.incen_intro_login_activity_layout_login_button_login).performClick();
		return follow(login, IncenMainListActivity.class);
	}

	private static void cloudUser(String id, String pw) {
		// Adds the account on the cloud side; the first two arguments are empty and the error info
		// object is not checked.
		jniRTSP.getInstance().P2PUserAdd("", "", id, pw, new JNIErrorInfo());
	}


	private static void cloudDevice(String id, String pw, boolean online) {
		// Registers a device with its password; online controls whether the list shows it as On or
		// Off.
		jniRTSP.registerCloudDevice(id, pw, online);
	}

	private static void cloudAdd(String user, String pw, String device, String devicePw) {
		// Links the device to the user with the given device password. A password that differs
		// from the registered one makes the list show PW.
		jniRTSP.getInstance().P2PCameraAdd("", "", user, pw, "nothing", device, devicePw, new JNIErrorInfo());
	}

	/** Starts the screen the given one asked a result of; back(..) hands the result back. */
	private static <T extends Activity> T forResult(Activity from, Class<T> c) {
		final Activity f = from;
		final String name = c.getName();
		final Intent[] next = new Intent[1];
		TestSupport.waitFor("a started " + c.getSimpleName(), WAIT, () -> {
			// Reads the for-result queue instead of the plain one, and drops entries for other
			// classes as follow does.
			org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(f).getNextStartedActivityForResult();
			next[0] = r == null ? null : r.intent;
			return next[0] != null && name.equals(next[0].getComponent().getClassName());
		});
		return start(c, next[0]);
	}

	private static int back(Activity from, Activity child) {
		// Waits for the child to finish, then hands its result code and intent to the parent
		// through receiveResult. The code is returned so the caller can assert on it.
		waitFinished(child);
		int code = shadowOf(child).getResultCode();
		shadowOf(from).receiveResult(child.getIntent(), code, shadowOf(child).getResultIntent());
		TestSupport.idleFor(50);
		return code;
	}

	// ---- register ----

	@Test
	public void registerChecksFieldsThenCreatesTheAccount() {
		IncenIntroLoginActivity login = start(IncenIntroLoginActivity.class, new Intent(Intent.ACTION_MAIN));
		login.findViewById(R.id.incen_intro_login_activity_layout_login_button_regist).performClick();
		IncenRegistIDActivity regist = follow(login, IncenRegistIDActivity.class);

		// Saving with nothing typed must stop at the empty-id dialog.
		navi(regist, 2);
		press(dialog(str(R.string.dialog_message_empty_id)), true);
		// The three boxes are id, password and confirmation; here the last two differ.
		type(regist, "reg-user", "secret1", "secret2");
		navi(regist, 2);
		press(dialog(str(R.string.dialog_message_not_match_new_pw)), true);
		// Only the confirmation is retyped, so id and password keep their values.
		type(regist, null, null, "secret1");
		navi(regist, 2);
		waitToast(R.string.toast_message_remote_setup_save_pass);
		waitFinished(regist);

		// the same id again is refused by the cloud with its error code
		IncenRegistIDActivity again = start(IncenRegistIDActivity.class, new Intent());
		type(again, "reg-user", "other", "other");
		navi(again, 2);
		TestSupport.waitFor("error dialog", WAIT, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body)).getText().toString().startsWith("Error Code: "));
		assertFalse(again.isFinishing());

		// the new account logs in
		assertNotNull(login("reg-user", "secret1"));
	}

	// ---- login ----

	@Test
	public void loginOpensTheListOnlyForRightCredentialsAndRemembersTheId() {
		cloudUser("log-user", "pw-1");
		IncenIntroLoginActivity login = start(IncenIntroLoginActivity.class, new Intent(Intent.ACTION_MAIN));
		login.findViewById(R.id.incen_intro_login_activity_layout_login_button_login).performClick();
		// Login with empty boxes stops at the empty-id dialog.
		press(dialog(str(R.string.dialog_message_empty_id)), true);

		type(login, "log-user", "wrong");
		login.findViewById(R.id.incen_intro_login_activity_layout_login_button_login).performClick();
		press(dialog(str(R.string.dialog_message_incorrect_id_password_combination)), true);
		// A wrong password opens no list.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, null, "pw-1");
		login.findViewById(R.id.incen_intro_login_activity_layout_login_button_login).performClick();
		follow(login, IncenMainListActivity.class);
		// After a successful login the password box is cleared, while the id is kept for the next
		// start.
		assertEquals("", ((EditText) login.findViewById(R.id.incen_intro_login_activity_layout_login_edit_pw)).getText().toString());

		IncenIntroLoginActivity later = start(IncenIntroLoginActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals("log-user", ((EditText) later.findViewById(R.id.incen_intro_login_activity_layout_login_edit_id)).getText().toString());
	}

	// ---- device list ----

	@Test
	public void deviceListShowsBadgesThumbnailsRefreshAndMenusByModeAndFlag() {
		cloudUser("list-user", "pw");
		// LIST-PW is linked below with "old" although its password is "dpw", LIST-OFF is offline,
		// and LIST-NEW is linked only after login.
		cloudDevice("LIST-ON", "dpw", true);
		cloudDevice("LIST-PW", "dpw", true);
		cloudDevice("LIST-OFF", "dpw", false);
		cloudDevice("LIST-NEW", "dpw", true);
		cloudAdd("list-user", "pw", "LIST-ON", "dpw");
		cloudAdd("list-user", "pw", "LIST-PW", "old");
		cloudAdd("list-user", "pw", "LIST-OFF", "dpw");
		// Only LIST-ON has a saved thumbnail, so only its row shows an image.
		TiveThumbnailUtil.getInstance().SaveIncenDeviceThumbCache(ctx(), "LIST-ON", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

		IncenMainListActivity list = login("list-user", "pw");
		assertListed(list, "LIST-ON On", "LIST-PW PW", "LIST-OFF Off");
		List<View> rows = rows(list, R.id.incen_main_list_activity_list_view);
		assertNotNull(thumb(rows.get(0)));
		assertNull(thumb(rows.get(1)));

		// account login: the row menu follows the connect flag
		String live = str(R.string.text_action_item_title_live), edit = str(R.string.edit_title), setup = str(R.string.text_setup),
				delete = str(R.string.text_action_item_title_delete), password = str(R.string.text_password);
		// The row menu follows the badge: On gives live, edit, setup and delete, PW gives password
		// and delete, and Off gives delete only.
		assertEquals(Arrays.asList(live, edit, setup, delete), tapRow(list, 0));
		assertEquals(Arrays.asList(password, delete), tapRow(list, 1));
		assertEquals(Arrays.asList(delete), tapRow(list, 2));

		// refresh picks up a device added elsewhere
		cloudAdd("list-user", "pw", "LIST-NEW", "dpw");
		// The list shows LIST-NEW only after the sync button reloads it.
		navi(list, 3);
		assertListed(list, "LIST-ON On", "LIST-PW PW", "LIST-OFF Off", "LIST-NEW On");

		// device login: no menu button, no delete
		IncenMainListActivity device = login("LIST-ON", "dpw");
		assertFalse(device.findViewById(R.id.navi_button_right).isShown());
		// The sync button must sit right of the log-out button, not overlap it.
		assertTrue("Sync clear of Log out", device.findViewById(R.id.navi_button_sync).getLeft() >= device.findViewById(R.id.navi_button_left).getRight());
		TestSupport.waitFor("one row", WAIT, () -> rows(device, R.id.incen_main_list_activity_list_view).size() == 1);
		assertEquals(Arrays.asList(live, edit, setup), tapRow(device, 0));
	}

	// ---- add, edit, stored password, delete ----

	@Test
	public void addEditSetPasswordAndDeleteShowInTheList() {
		cloudUser("edit-user", "pw");
		cloudDevice("EDIT-CAM", "campw", true);
		IncenMainListActivity list = login("edit-user", "pw");
		// The new account starts with an empty list.
		listed(list, 0);

		navi(list, 2);
		popupClick(str(R.string.text_add_device));
		IncenAddDeviceActivity add = forResult(list, IncenAddDeviceActivity.class);
		navi(add, 2);
		press(dialog(str(R.string.dialog_message_empty_device_id)), true);
		// The password is wrong on purpose, so the device is added anyway and shows the PW badge
		// afterwards.
		type(add, "EDIT-CAM", "wrong");
		// a quick second tap on Save adds nothing more and shows no error
		add.findViewById(R.id.navi_button_right).performClick();
		navi(add, 2);
		waitToast(R.string.toast_message_remote_setup_save_pass);
		assertEquals(IncenMainListActivity.RESULT_CODE_INCEN_RELOAD, back(list, add));
		TestSupport.runFor(300);
		// After 300 ms no dialog may be showing, which proves the double tap left no error behind.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertListed(list, "EDIT-CAM PW");

		tapRow(list, 0);
		popupClick(str(R.string.text_password));
		IncenUpdateDevicePasswordActivity pw = forResult(list, IncenUpdateDevicePasswordActivity.class);
		// Storing the real password turns the row's badge from PW to On.
		type(pw, "campw", "campw");
		navi(pw, 2);
		assertEquals(IncenMainListActivity.RESULT_CODE_INCEN_RELOAD, back(list, pw));
		assertListed(list, "EDIT-CAM On");

		tapRow(list, 0);
		popupClick(str(R.string.edit_title));
		IncenEditDeviceActivity edit = forResult(list, IncenEditDeviceActivity.class);
		// Only the first box, the name, is typed; the list must show the new name after reloading.
		type(edit, "Front door");
		navi(edit, 2);
		assertEquals(IncenMainListActivity.RESULT_CODE_INCEN_RELOAD, back(list, edit));
		TestSupport.waitFor("new name", WAIT, () -> "Front door".equals(text(rows(list, R.id.incen_main_list_activity_list_view).get(0), R.id.main_list_txt_name)));

		tapRow(list, 0);
		popupClick(str(R.string.text_action_item_title_delete));
		press(dialog(str(R.string.dialog_message_ask_delete)), true);
		// After the confirmed delete the list is empty.
		listed(list, 0);

		// a delete the cloud refuses shows its error code and leaves the list open
		cloudAdd("edit-user", "pw", "EDIT-CAM", "campw");
		navi(list, 3);
		listed(list, 1);
		JNIErrorInfo err = new JNIErrorInfo();
		// Removes the link on the cloud side behind the list's back, so the list's own delete
		// request is refused.
		jniRTSP.getInstance().P2PCameraRemove("", "", "edit-user", "pw", "EDIT-CAM", err);
		tapRow(list, 0);
		popupClick(str(R.string.text_action_item_title_delete));
		press(dialog(str(R.string.dialog_message_ask_delete)), true);
		TestSupport.waitFor("error dialog", WAIT, () -> ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body)).getText().toString().startsWith("Error Code: "));
		press(ShadowDialog.getLatestDialog(), true);
		assertFalse(list.isFinishing());
	}

	// ---- account password ----

	@Test
	public void changedAccountPasswordSendsBackToLoginWhereOnlyTheNewOneWorks() {
		cloudUser("acct-user", "old-pw");
		IncenMainListActivity list = login("acct-user", "old-pw");
		navi(list, 2);
		popupClick(str(R.string.text_set_password));
		IncenSetUserPasswordActivity sup = follow(list, IncenSetUserPasswordActivity.class);

		// The boxes are current, new and confirm; a wrong current password gives the mismatch
		// dialog.
		type(sup, "not-it", "new-pw", "new-pw");
		navi(sup, 2);
		press(dialog(str(R.string.dialog_message_not_match_pw)), true);
		// Retypes only the current password; new and confirm keep "new-pw".
		type(sup, "old-pw");
		navi(sup, 2);
		waitToast(R.string.toast_message_remote_setup_save_pass);
		Intent next = shadowOf(sup).getNextStartedActivity();
		assertEquals(IncenIntroLoginActivity.class.getName(), next.getComponent().getClassName());
		// A successful change sends the user back to login with CLEAR_TOP set.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		IncenIntroLoginActivity login = start(IncenIntroLoginActivity.class, next);
		type(login, "acct-user", "old-pw");
		login.findViewById(R.id.incen_intro_login_activity_layout_login_button_login).performClick();
		press(dialog(str(R.string.dialog_message_incorrect_id_password_combination)), true);
		assertNotNull(login("acct-user", "new-pw"));
	}

	// ---- live view ----

	@Test
	public void liveViewShowsFramesWithItsControlsAndSavesTheThumbnailOnLeaving() throws Exception {
		cloudUser("live-user", "pw");
		cloudDevice("LIVE-CAM", "cpw", true);
		cloudAdd("live-user", "pw", "LIVE-CAM", "cpw");
		IncenMainListActivity list = login("live-user", "pw");
		listed(list, 1);
		tapRow(list, 0);
		popupClick(str(R.string.text_action_item_title_live));
		final IncenSingleLiveViewerActivity live = forResult(list, IncenSingleLiveViewerActivity.class);
		final TiveZoomView zoom = (TiveZoomView) live.findViewById(R.id.view_zoomview);
		// a snap tapped as soon as the controls show, before the first frame, reports an error
		TestSupport.waitFor("the snap button", WAIT, () -> live.findViewById(R.id.viewer_control_view_bottom_control_btn_snap).isShown());
		// The snap is pressed only if no frame has arrived yet, since snapping without a frame
		// must give the error toast.
		if (zoom.getImage() == null) {
			live.findViewById(R.id.viewer_control_view_bottom_control_btn_snap).performClick();
			waitToast(R.string.toast_message_snap_error);
		}
		TestSupport.waitFor("a frame", WAIT, () -> zoom.getImage() != null);

		// status overlay: device, mode and the stream's numbers, refreshed about once a second
		live.findViewById(R.id.viewer_control_view_top_control_btn_status).performClick();
		assertTrue(live.findViewById(R.id.viewer_control_view_status).isShown());
		TestSupport.waitFor("the device name", WAIT, () -> "LIVE-CAM".equals(text(live.getWindow().getDecorView(), R.id.viewer_control_view_status_name)));
		// The resolution text must end in two positive numbers joined by " x ", such as "640 x
		// 480".
		TestSupport.waitFor("status", WAIT, () -> text(live.getWindow().getDecorView(), R.id.viewer_control_view_status_res).matches(".*[1-9][0-9]* x [1-9][0-9]*"));

		// freeze keeps the picture, unfreeze takes new frames again
		live.findViewById(R.id.viewer_control_view_top_control_btn_freeze).performClick();
		Bitmap frozen = zoom.getImage();
		// Runs 900 ms while frozen; the view must still hold the very same Bitmap object.
		TestSupport.runFor(900);
		assertSame(frozen, zoom.getImage());
		live.findViewById(R.id.viewer_control_view_top_control_btn_freeze).performClick();
		TestSupport.waitFor("a new frame", WAIT, () -> zoom.getImage() != frozen);

		// snapshot writes a picture file
		live.findViewById(R.id.viewer_control_view_bottom_control_btn_snap).performClick();
		waitToast(R.string.toast_message_snap_pass);
		// Counts the files whose names start with the snapshot prefix in the storage directory;
		// the test expects exactly one.
		assertEquals(1, snapshots());

		// speaker, mic and scale mode
		live.findViewById(R.id.viewer_control_view_top_control_btn_speaker).performClick();
		assertTrue(live.findViewById(R.id.viewer_control_view_top_control_btn_speaker).isSelected());
		live.findViewById(R.id.viewer_control_view_bottom_control_btn_mic).performClick();
		assertTrue(live.findViewById(R.id.viewer_control_view_bottom_control_btn_mic).isSelected());
		// Joins the two scale flags into one string; the screen button must change at least one of
		// them.
		String mode = zoom.IsCenterScaleMode() + "/" + zoom.IsOriginalScaleMode();
		live.findViewById(R.id.viewer_control_view_bottom_control_btn_screen).performClick();
		assertTrue(!mode.equals(zoom.IsCenterScaleMode() + "/" + zoom.IsOriginalScaleMode()));

		live.findViewById(R.id.viewer_control_view_btn_back).performClick();
		// Back returns the thumbnail-update code, and the device's thumbnail is then saved in the
		// cache.
		assertEquals(IncenMainListActivity.RESULT_CODE_UPDATE_THUMBNAIL, back(list, live));
		assertNotNull(TiveThumbnailUtil.getInstance().LoadIncenDeviceThumbCache(ctx(), "LIVE-CAM"));

		// Back while the device still connects closes the screen; the loading then leaves it unconnected
		backWhileLoading(IncenSingleLiveViewerActivity.class, live.getIntent(), 0);
	}

	/** Back before the loading ran closes the screen; the loading then leaves the given indexes unconnected. */
	private static void backWhileLoading(Class<? extends Activity> c, Intent intent, int... indexes) throws Exception {
		// The activity is only created, not resumed, so Back arrives before the loading has run.
		// Each given index must then report status 0.
		TestSupport.backWhileLoading(Robolectric.buildActivity(c, intent).create().get());
		for (int i : indexes) {
			assertEquals(0, jniRTSP.getInstance().P2PCheckStatus(i, 0, 0, 0, 0));
		}
	}

	private static int snapshots() {
		// A missing directory gives a null list, which counts as zero files.
		String[] names = TiveUtil.getStorageDirectory().list();
		int n = 0;
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].startsWith(TiveUtil.SNAPSHOT_FILE_NAME_HEAD)) {
				n++;
			}
		}
		return n;
	}

	// ---- group view ----

	@Test
	public void groupViewPicksOnlineDevicesAndShowsEachInItsCell() throws Exception {
		cloudUser("grp-user", "pw");
		cloudDevice("GRP-A", "p", true);
		cloudDevice("GRP-B", "p", true);
		cloudDevice("GRP-OFF", "p", false);
		cloudAdd("grp-user", "pw", "GRP-A", "p");
		// GRP-OFF is linked between the two online devices; the pick list must show only GRP-A and
		// GRP-B, in that order.
		cloudAdd("grp-user", "pw", "GRP-OFF", "p");
		cloudAdd("grp-user", "pw", "GRP-B", "p");
		IncenMainListActivity list = login("grp-user", "pw");
		listed(list, 3);
		navi(list, 2);
		popupClick(str(R.string.tab_layout));
		final IncenGroupSetupActivity setup = follow(list, IncenGroupSetupActivity.class);
		TestSupport.waitFor("slots", WAIT, () -> setup.findViewById(R.id.group_table_view2).isShown());

		// two channels by default: pick both online devices for them
		List<View> slots = rowsOf(setup, R.id.group_table_view2);
		assertEquals(2, slots.size());
		// Tapping an empty slot opens the device pick screen for a result.
		slots.get(0).findViewById(R.id.group_table_xxxx_view_layout).performClick();
		final IncenGroupSelectDeviceActivity select = forResult(setup, IncenGroupSelectDeviceActivity.class);
		TestSupport.waitFor("online devices", WAIT, () -> rows(select, R.id.incen_group_select_device_activity_list_view).size() == 2);
		List<View> online = rows(select, R.id.incen_group_select_device_activity_list_view);
		assertEquals(Arrays.asList("GRP-A", "GRP-B"), Arrays.asList(text(online.get(0), R.id.main_list_txt_info), text(online.get(1), R.id.main_list_txt_info)));
		// Two picks in one visit fill slots 1 and 2, whose names then start with "1 " and "2 ".
		pick(select, 0);
		pick(select, 1);
		navi(select, 2);
		back(setup, select);
		assertTrue(text(slots.get(0), R.id.group_table_xxxx_view_text_node_name).startsWith("1 "));
		assertTrue(text(slots.get(1), R.id.group_table_xxxx_view_text_node_name).startsWith("2 "));
		assertTrue("delete icon clear of the name", slots.get(0).findViewById(R.id.group_table_detail_view_delete_imageview).getLeft()
				>= slots.get(0).findViewById(R.id.group_table_xxxx_view_text_node_name).getRight());

		// a full layout lets a filled slot take only one device
		slots.get(0).findViewById(R.id.group_table_xxxx_view_layout).performClick();
		final IncenGroupSelectDeviceActivity again = forResult(setup, IncenGroupSelectDeviceActivity.class);
		TestSupport.waitFor("online devices", WAIT, () -> rows(again, R.id.incen_group_select_device_activity_list_view).size() == 2);
		// With every slot filled, a filled slot takes only one device, so a second pick gives the
		// select-error toast.
		pick(again, 0);
		pick(again, 1);
		waitToast(R.string.toast_message_device_select_error);

		// four channels keep the two picks and add two empty slots
		rowsOf(setup, R.id.group_table_view1).get(0).findViewById(R.id.group_table_combobox_view_text_node_value).performClick();
		choose("4");
		slots = rowsOf(setup, R.id.group_table_view2);
		assertEquals(4, slots.size());
		// Slot 3 shows its number followed by the choose-device text.
		assertEquals("3 " + str(R.string.manage_multiview_row_info_node_choose_device), text(slots.get(2), R.id.group_table_xxxx_view_text_node_name));

		navi(setup, 2);
		// Saving opens the group viewer, where the two picked cells show frames and cell 2 stays
		// empty.
		final IncenGroupLiveViewerActivity group = follow(setup, IncenGroupLiveViewerActivity.class);
		TestSupport.waitFor("both cells show frames", WAIT, () -> cellImage(group, 0) && cellImage(group, 1));
		assertFalse(cellImage(group, 2));
		// Sends the Back key straight to onKeyDown, then waits for the screen to finish.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFinished(group);

		// Back while the devices still connect closes the screen; the loading then leaves none connected
		backWhileLoading(IncenGroupLiveViewerActivity.class, group.getIntent(), 0, 1);
	}

	/** Picks an entry of the open spinner dialog by its text. */
	private static void choose(String item) {
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			// Matches an entry by the String.valueOf text of its item, then clicks it with a null
			// view.
			if (item.equals(String.valueOf(choices.getAdapter().getItem(i)))) {
				choices.performItemClick(null, i, i);
				TestSupport.idleFor(50);
				return;
			}
		}
		throw new AssertionError("no choice " + item);
	}

	private static void pick(Activity select, int position) {
		ListView list = (ListView) select.findViewById(R.id.incen_group_select_device_activity_list_view);
		list.performItemClick(rows(select, R.id.incen_group_select_device_activity_list_view).get(position), position, position);
		TestSupport.idleFor(50);
	}

	/** The rows of a GroupTableView that are shown. */
	private static List<View> rowsOf(Activity a, int tableId) {
		List<View> all = new ArrayList<View>();
		collect(a.findViewById(tableId), all);
		List<View> out = new ArrayList<View>();
		for (View v : all) {
			// Keeps only item rows whose node is VISIBLE, which skips rows the table holds but
			// hides.
			if (v instanceof GroupTableItemView && ((GroupTableItemView) v).getNodeVisible() == View.VISIBLE) {
				out.add(v);
			}
		}
		return out;
	}

	private static boolean cellImage(Activity group, int cell) {
		ViewGroup table = (ViewGroup) group.findViewById(R.id.table_layout);
		List<View> all = new ArrayList<View>();
		collect(table, all);
		int i = 0;
		for (View v : all) {
			// Counts cell image views in walk order and reports whether the cell-th one has a
			// drawable; false when there are fewer cells.
			if (v.getId() == R.id.viewer_group_view_cell_viewer_imageview && i++ == cell) {
				return ((ImageView) v).getDrawable() != null;
			}
		}
		return false;
	}

	// ---- remote setup ----

	@Test
	public void remoteSetupSavesResolutionAndAudioAndChangesTheDevicePassword() {
		cloudUser("rs-user", "pw");
		cloudDevice("RS-CAM", "cpw", true);
		cloudAdd("rs-user", "pw", "RS-CAM", "cpw");
		IncenMainListActivity list = login("rs-user", "pw");
		listed(list, 1);
		final IncenRemoteSetupDeviceActivity rs = openSetup(list);
		List<View> rows = new ArrayList<View>();
		rows.addAll(rowsOf(rs, R.id.group_table_view1));
		rows.addAll(rowsOf(rs, R.id.group_table_view2));
		rows.addAll(rowsOf(rs, R.id.group_table_view3));
		// Row 0 is the resolution combo and row 1 the audio checkbox, gathered across the three
		// tables in order.
		String resolution = text(rows.get(0), R.id.group_table_combobox_view_text_node_value);
		boolean audio = ((GroupTableItemCheckBoxView) rows.get(1)).isChecked();

		rows.get(0).findViewById(R.id.group_table_combobox_view_text_node_value).performClick();
		// Chooses a resolution different from the current one, so the saved value must change.
		choose(resolution.equals("640x480") ? "720x480" : "640x480");
		String chosen = text(rows.get(0), R.id.group_table_combobox_view_text_node_value);
		assertFalse(resolution.equals(chosen));
		rows.get(1).findViewById(R.id.group_table_checkbox_view_image_checkbox).performClick();
		navi(rs, 2);
		waitToast(R.string.toast_message_remote_setup_save_pass);
		// The left button closes setup, which returns the reload code to the list.
		navi(rs, 1);
		assertEquals(IncenMainListActivity.RESULT_CODE_INCEN_RELOAD, back(list, rs));

		// read back next time
		IncenRemoteSetupDeviceActivity again = openSetup(list);
		List<View> rows2 = rowsOf(again, R.id.group_table_view1);
		assertEquals(chosen, text(rows2.get(0), R.id.group_table_combobox_view_text_node_value));
		// On reopening, the resolution row is the first of table 1 and the audio row the first of
		// table 2; both must show the saved values.
		assertEquals(!audio, ((GroupTableItemCheckBoxView) rowsOf(again, R.id.group_table_view2).get(0)).isChecked());

		// Password row: a new device password; the list's stored one no longer matches
		rowsOf(again, R.id.group_table_view3).get(0).findViewById(R.id.group_table_xxxx_view_layout).performClick();
		IncenRemoteSetupDevicePWActivity pw = follow(again, IncenRemoteSetupDevicePWActivity.class);
		type(pw, "cpw", "cpw2", "cpw2");
		navi(pw, 2);
		waitToast(R.string.toast_message_remote_setup_save_pass);
		waitFinished(pw);
		navi(list, 3);
		// The device password is now cpw2 while the list still stores cpw, so the badge shows PW.
		assertListed(list, "RS-CAM PW");

		// device login: the current password must match the one logged in with
		IncenMainListActivity device = login("RS-CAM", "cpw2");
		TestSupport.waitFor("one row", WAIT, () -> rows(device, R.id.incen_main_list_activity_list_view).size() == 1);
		IncenRemoteSetupDeviceActivity rs3 = openSetup(device);
		rowsOf(rs3, R.id.group_table_view3).get(0).findViewById(R.id.group_table_xxxx_view_layout).performClick();
		IncenRemoteSetupDevicePWActivity pw3 = follow(rs3, IncenRemoteSetupDevicePWActivity.class);
		// Logged in as the device with cpw2, a current password of cpw is refused and the screen
		// stays open.
		type(pw3, "cpw", "x", "x");
		navi(pw3, 2);
		press(dialog(str(R.string.dialog_message_not_match_pw)), true);
		assertFalse(pw3.isFinishing());
	}

	private static IncenRemoteSetupDeviceActivity openSetup(IncenMainListActivity list) {
		tapRow(list, 0);
		popupClick(str(R.string.text_setup));
		final IncenRemoteSetupDeviceActivity rs = forResult(list, IncenRemoteSetupDeviceActivity.class);
		// Waits until the resolution value is non-empty, which shows the settings were read from
		// the device.
		TestSupport.waitFor("settings loaded", WAIT, () -> text(rowsOf(rs, R.id.group_table_view1).get(0), R.id.group_table_combobox_view_text_node_value).length() > 0);
		return rs;
	}
}
