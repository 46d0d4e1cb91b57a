/*
 * Drives the P2P account screens and the P2P device tab under Robolectric and checks what they
 * show and what they leave in the shared preferences. Each test starts with jniRTSP reset and with
 * both P2P server addresses in the preferences pointed at a free loopback port, so accounts and
 * devices made in one test do not carry over to the next. The helpers start a screen, type into
 * its fields, press its navigation button and read the next started intent; a result is then
 * handed back to the calling screen with receiveResult, as Android would after the started screen
 * finishes. Dialogs are found by polling the latest dialog until its body text matches, because
 * the screens answer after work on other threads.
 */
package com.sylelin.tive.activity;

import static com.sylelin.tive.TestSupport.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.activity.devicelist.MainP2PActivity;
import com.sylelin.tive.activity.intro.IntroActivity;
import com.sylelin.tive.activity.intro.SetupActivity;
import com.sylelin.tive.activity.intro.setup.P2PAccountActivity;
import com.sylelin.tive.activity.intro.setup.P2PServerSetupActivity;
import com.sylelin.tive.activity.intro.setup.P2PSetupLoginActivity;
import com.sylelin.tive.activity.intro.setup.P2PSignUpActivity;
import com.sylelin.tive.activity.management.P2PManageDeviceActivity;
import com.sylelin.tive.p2p.P2PLiveActivity;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** P2P account (sign up, login, password, delete, servers) and the P2P tab. */
@RunWith(RobolectricTestRunner.class)
public class P2PTest {

	/**
	 * Closes every screen the test started and resets the camera library after each test, so these
	 * tests need no teardown of their own.
	 */
	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/**
	 * Free loopback port written as the port of both P2P servers and passed to P2PCameraAdd; kept
	 * as a string because the preferences and the library call take strings.
	 */
	private String mPort;

	@Before
	public void setUp() throws Exception {
		// Accounts and cloud devices registered with the library by an earlier test would
		// otherwise still exist here, and sign-up of an id that is taken would fail.
		jniRTSP.reset();
		// Binding port 0 lets the system pick a free port; the socket is closed at once, so the
		// port is only a number that nothing listens on when the screens use it.
		try (ServerSocket s = new ServerSocket(0)) {
			mPort = Integer.toString(s.getLocalPort());
		}
		// commit writes at once, unlike apply, so the screens started next read these values.
		prefs().edit().putString("P2P_STR_M_SERVER_IP", "127.0.0.1").putString("P2P_STR_M_SERVER_PORT", mPort)
				.putString("P2P_STR_R_SERVER_IP", "127.0.0.1").putString("P2P_STR_R_SERVER_PORT", mPort).commit();
	}

	// ---------------------------------------------------------------- helpers

	private static SharedPreferences prefs() {
		// The preferences file in which the P2P keys are both set by the tests and checked after
		// the screens have written them.
		return ctx().getSharedPreferences("prefTive", Context.MODE_PRIVATE);
	}

	private static String str(int id) {
		return ctx().getString(id);
	}

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		T a = screens.start(c, intent);
		// Lets the work the screen posts while it is set up run before the test looks at its
		// views.
		TestSupport.idleFor(50);
		return a;
	}

	private static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity takes the intent off the queue, so each call returns the next
		// one; if no screen was started it returns null and the next step throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tap(Activity a, int id) {
		// performClick returns true only when the view has a click listener, so a tap on a view
		// that ignores it fails here instead of later.
		assertTrue(a.findViewById(id).performClick());
		TestSupport.idleFor(50);
	}

	private static void save(Activity a) {
		// On these screens the right button of the navigation bar is the save, login or logout
		// button, depending on the screen and its state.
		tap(a, R.id.navi_button_right);
	}

	/** Waits for a dialog with this message, presses its OK. */
	private static void answerDialog(final String message) {
		// Polls for up to 10 seconds; the latest dialog must both be showing and carry exactly
		// this body text, so an older dialog with another message does not count.
		TestSupport.waitFor("dialog " + message, 10000, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && message.equals(dialogText(d));
		});
		// The OK is pressed on the latest dialog, the one the wait just matched.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		TestSupport.idleFor(50);
	}

	private static String dialogText(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_body)).getText().toString();
	}

	private static void waitShown(final Activity a, final int id) {
		// Polls for up to 10 seconds, because the login screen switches between its form and its
		// account view after work on other threads.
		TestSupport.waitFor("view shown", 10000, () -> a.findViewById(id).getVisibility() == View.VISIBLE);
	}

	private static String navRightText(Activity a) {
		return ((TextView) a.findViewById(R.id.navi_button_right)).getText().toString();
	}

	private static void createUser(String id, String pw) {
		// Creates the account straight in the library, without the sign-up screen; the error info
		// it fills is not read.
		jniRTSP.getInstance().P2PUserAdd("127.0.0.1", "1", id, pw, new JNIErrorInfo());
	}

	private static void loggedInAs(String id, String pw) {
		// Leaves the preferences as a successful login with keep-me-logged-in would, so the
		// screens start logged in.
		prefs().edit().putString("P2P_STR_ID", id).putString("P2P_STR_PW", pw).putBoolean("P2P_BOOL_LOGGED_IN", true).commit();
	}

	/** Enters id/password in the login form and presses Login. */
	private static void login(P2PSetupLoginActivity a, String id, String pw) {
		// The form must be shown first: a logged-in screen shows its account view, and typing into
		// the hidden form would change nothing.
		waitShown(a, R.id.p2p_setup_login_pre_view);
		type(a, R.id.p2p_setup_login_pre_login_edit_id, id);
		type(a, R.id.p2p_setup_login_pre_login_edit_pw, pw);
		save(a);
	}

	private static void loginFails(P2PSetupLoginActivity a, String id, String pw) {
		login(a, id, pw);
		answerDialog(str(R.string.dialog_message_login_fail));
		assertEquals(View.VISIBLE, a.findViewById(R.id.p2p_setup_login_pre_view).getVisibility());
		// The default is true, so the check passes only if the key is stored as false, not when it
		// is missing.
		assertFalse(prefs().getBoolean("P2P_BOOL_LOGGED_IN", true));
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void signUpCreatesTheAccountAndRefusesMismatchOrTakenId() {
		// Starts from the setup screen, whose P2P row opens the login screen, whose sign-up row
		// opens the sign-up screen.
		SetupActivity setup = start(SetupActivity.class, null);
		tap(setup, R.id.setup_layout_p2p_setup);
		P2PSetupLoginActivity login = start(P2PSetupLoginActivity.class, next(setup, P2PSetupLoginActivity.class));
		waitShown(login, R.id.p2p_setup_login_pre_view);
		tap(login, R.id.p2p_setup_login_pre_account_layout_sign_up);
		Intent signUpIntent = next(login, P2PSignUpActivity.class);

		P2PSignUpActivity signUp = start(P2PSignUpActivity.class, signUpIntent);
		type(signUp, R.id.p2p_signup_account_edit_id, "alice");
		type(signUp, R.id.p2p_signup_account_edit_pw, "secret1");
		// Confirmation differs from the password, so the screen must refuse before it makes any
		// account.
		type(signUp, R.id.p2p_signup_account_edit_confirm_pw, "secret2");
		save(signUp);
		answerDialog(str(R.string.dialog_message_not_match_pw));
		type(signUp, R.id.p2p_signup_account_edit_confirm_pw, "secret1");
		save(signUp);
		answerDialog(str(R.string.dialog_message_completed_sign_up));
		final P2PSignUpActivity done = signUp;
		// The sign-up screen closes only after its completion dialog is answered, which happens on
		// a later pass of the main looper.
		TestSupport.waitFor("sign-up closed", 10000, done::isFinishing);
		assertEquals(TiveConstant.RESULT_CODE_P2P_SIGN_UP, shadowOf(signUp).getResultCode());

		// the new account logs in
		shadowOf(login).receiveResult(signUpIntent, TiveConstant.RESULT_CODE_P2P_SIGN_UP, null);
		// Gives the login screen time to handle the sign-up result before the form is used.
		TestSupport.runFor(300);
		login(login, "alice", "secret1");
		waitShown(login, R.id.p2p_setup_login_post_view);

		// the id is taken now
		P2PSignUpActivity again = start(P2PSignUpActivity.class, new Intent(ctx(), P2PSignUpActivity.class));
		type(again, R.id.p2p_signup_account_edit_id, "alice");
		type(again, R.id.p2p_signup_account_edit_pw, "other");
		type(again, R.id.p2p_signup_account_edit_confirm_pw, "other");
		save(again);
		// Any shown dialog other than the mismatch message counts as the refusal; the exact
		// message is then only checked to differ from the completion message.
		TestSupport.waitFor("refusal", 10000, () -> ShadowDialog.getLatestDialog().isShowing()
				&& !dialogText(ShadowDialog.getLatestDialog()).equals(str(R.string.dialog_message_not_match_pw)));
		assertNotEquals(str(R.string.dialog_message_completed_sign_up), dialogText(ShadowDialog.getLatestDialog()));
		assertNotEquals(TiveConstant.RESULT_CODE_P2P_SIGN_UP, shadowOf(again).getResultCode());
	}

	@Test
	public void loginShowsTheAccountKeepsItAndLogoutReturnsToTheForm() {
		createUser("bob", "pw1");
		P2PSetupLoginActivity login = start(P2PSetupLoginActivity.class, new Intent(ctx(), P2PSetupLoginActivity.class));
		// While logged out the navigation button reads Login.
		assertEquals(str(R.string.button_login), navRightText(login));
		loginFails(login, "bob", "wrong");

		login(login, "bob", "pw1");
		waitShown(login, R.id.p2p_setup_login_post_view);
		assertEquals(View.GONE, login.findViewById(R.id.p2p_setup_login_pre_view).getVisibility());
		assertEquals(str(R.string.button_logout), navRightText(login));
		assertTrue(prefs().getBoolean("P2P_BOOL_LOGGED_IN", false));

		// kept logged in: the next start of the screen shows the account at once
		P2PSetupLoginActivity again = start(P2PSetupLoginActivity.class, new Intent(ctx(), P2PSetupLoginActivity.class));
		// A new instance reads the stored login state and needs no typing.
		waitShown(again, R.id.p2p_setup_login_post_view);

		// While logged in the same button logs out.
		save(again);
		waitShown(again, R.id.p2p_setup_login_pre_view);
		assertEquals(View.GONE, again.findViewById(R.id.p2p_setup_login_post_view).getVisibility());
		assertFalse(prefs().getBoolean("P2P_BOOL_LOGGED_IN", true));
		// Logout clears the logged-in flag but keeps the id in the form.
		assertEquals("bob", ((EditText) again.findViewById(R.id.p2p_setup_login_pre_login_edit_id)).getText().toString());

		// keep-me-logged-in off: logged in now, logged out at the next start of the app
		tap(again, R.id.p2p_setup_login_pre_login_checkbox_keepme);
		login(again, "bob", "pw1");
		waitShown(again, R.id.p2p_setup_login_post_view);
		assertTrue(prefs().getBoolean("P2P_BOOL_LOGGED_IN", false));
		// Starting the intro screen with window focus, as at an app start, is what clears a login
		// that was not kept; the 1500 ms of looper clock let its delayed work run.
		Robolectric.buildActivity(IntroActivity.class).setup().visible().windowFocusChanged(true);
		TestSupport.idleFor(1500);
		assertFalse(prefs().getBoolean("P2P_BOOL_LOGGED_IN", true));
		P2PSetupLoginActivity third = start(P2PSetupLoginActivity.class, new Intent(ctx(), P2PSetupLoginActivity.class));
		waitShown(third, R.id.p2p_setup_login_pre_view);
	}

	@Test
	public void changedPasswordLogsInOldOneNotAndDeletedAccountCannot() {
		createUser("carol", "old");
		// The test starts already logged in, so the login screen opens on its account view.
		loggedInAs("carol", "old");
		P2PSetupLoginActivity login = start(P2PSetupLoginActivity.class, new Intent(ctx(), P2PSetupLoginActivity.class));
		waitShown(login, R.id.p2p_setup_login_post_view);
		tap(login, R.id.p2p_setup_login_post_account_layout_account_setting);
		Intent accountIntent = next(login, P2PAccountActivity.class);

		P2PAccountActivity account = start(P2PAccountActivity.class, accountIntent);
		assertEquals("carol", ((TextView) account.findViewById(R.id.p2p_account_account_text_id)).getText().toString());
		// Wrong current password; the screen answers it with the same message as a new password
		// and confirmation that differ.
		type(account, R.id.p2p_account_account_edit_current_pw, "bad");
		type(account, R.id.p2p_account_account_edit_new_pw, "new");
		type(account, R.id.p2p_account_account_edit_confirm_pw, "new");
		save(account);
		answerDialog(str(R.string.dialog_message_not_match_pw));
		type(account, R.id.p2p_account_account_edit_current_pw, "old");
		save(account);
		answerDialog(str(R.string.dialog_message_account_setting_completed));
		// The password change ends the account screen with its own result code, which the login
		// screen gets next.
		assertEquals(TiveConstant.RESULT_CODE_P2P_NEW_ACCOUNT, shadowOf(account).getResultCode());

		// back on the login screen: logged out, the old password fails, the new one works
		shadowOf(login).receiveResult(accountIntent, TiveConstant.RESULT_CODE_P2P_NEW_ACCOUNT, null);
		// Lets the login screen handle the result, which leaves it logged out and showing the
		// form.
		TestSupport.runFor(300);
		loginFails(login, "carol", "old");
		login(login, "carol", "new");
		waitShown(login, R.id.p2p_setup_login_post_view);

		// Deleting the account logs out, empties the id field, and the account then no longer logs
		// in.
		tap(login, R.id.p2p_setup_login_post_account_layout_deleting_account);
		waitShown(login, R.id.p2p_setup_login_pre_view);
		assertEquals("", ((EditText) login.findViewById(R.id.p2p_setup_login_pre_login_edit_id)).getText().toString());
		loginFails(login, "carol", "new");
	}

	@Test
	public void serverSettingsAreCheckedAndSaved() {
		P2PSetupLoginActivity login = start(P2PSetupLoginActivity.class, new Intent(ctx(), P2PSetupLoginActivity.class));
		waitShown(login, R.id.p2p_setup_login_pre_view);
		tap(login, R.id.p2p_setup_login_pre_p2p_server_layout_setup);
		Intent serverIntent = next(login, P2PServerSetupActivity.class);

		P2PServerSetupActivity server = start(P2PServerSetupActivity.class, serverIntent);
		// The form is filled from the preferences written in setUp.
		assertEquals("127.0.0.1", ((EditText) server.findViewById(R.id.p2p_server_setup_manager_edit_ip_url)).getText().toString());
		type(server, R.id.p2p_server_setup_manager_edit_ip_url, "");
		save(server);
		// An empty manager address is refused with a dialog and the screen stays open.
		answerDialog(str(R.string.dialog_message_empty_url));
		type(server, R.id.p2p_server_setup_manager_edit_ip_url, "localhost");
		// With the address fixed, an empty rendezvous port is refused next.
		type(server, R.id.p2p_server_setup_rendezvous_edit_port, "");
		save(server);
		answerDialog(str(R.string.dialog_message_empty_port));
		// The refused saves wrote nothing: the manager address is still the one setUp stored.
		assertEquals("127.0.0.1", prefs().getString("P2P_STR_M_SERVER_IP", null));
		type(server, R.id.p2p_server_setup_rendezvous_edit_ip_url, "localhost");
		type(server, R.id.p2p_server_setup_rendezvous_edit_port, "20999");
		save(server);
		// Finishing is checked at once, without a wait: a valid save closes the screen during the
		// click.
		assertTrue(server.isFinishing());
		assertEquals(TiveConstant.RESULT_CODE_UPDATE, shadowOf(server).getResultCode());
		assertEquals("localhost", prefs().getString("P2P_STR_M_SERVER_IP", null));
		// The manager port field was never typed into, so its saved value is still the port from
		// setUp.
		assertEquals(mPort, prefs().getString("P2P_STR_M_SERVER_PORT", null));
		assertEquals("localhost", prefs().getString("P2P_STR_R_SERVER_IP", null));
		assertEquals("20999", prefs().getString("P2P_STR_R_SERVER_PORT", null));

		// the login screen reads the manager server again and still logs in; the form shows the saved values
		shadowOf(login).receiveResult(serverIntent, TiveConstant.RESULT_CODE_UPDATE, null);
		TestSupport.runFor(300);
		// The account is made only after the save, through the same library, so the login that
		// follows uses the servers the login screen read after the result.
		createUser("dave", "pw");
		login(login, "dave", "pw");
		waitShown(login, R.id.p2p_setup_login_post_view);
		// The same intent opens a new server screen, which must show the port saved above.
		P2PServerSetupActivity reopened = start(P2PServerSetupActivity.class, serverIntent);
		assertEquals("20999", ((EditText) reopened.findViewById(R.id.p2p_server_setup_rendezvous_edit_port)).getText().toString());
	}

	// ---------------------------------------------------------------- the P2P tab

	/** The P2P tab as MainActivity hosts it. */
	private MainP2PActivity startP2PTab() {
		// startTab needs an ActivityGroup, so MainActivity is one; the tab gets it as parent, as
		// the real TabHost would give it.
		return screens.startTab(start(MainActivity.class, null), MainP2PActivity.class);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.camera_list);
	}

	private static List<String> rows(Activity a) {
		// Reads only the row views the list has laid out, so a row that is not on screen is not in
		// the result.
		ListView list = list(a);
		List<String> rows = new ArrayList<String>();
		// A list that is not visible gives no rows, so an empty or hidden list reads as an empty
		// list.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Each row reads as name/info/connect, for example name, device key and On or Off.
			rows.add(((TextView) row.findViewById(R.id.main_list_txt_name)).getText() + "/"
					+ ((TextView) row.findViewById(R.id.main_list_txt_info)).getText() + "/"
					+ ((TextView) row.findViewById(R.id.main_list_txt_connect)).getText());
		}
		return rows;
	}

	private static void waitRows(final Activity a, final String... expected) {
		// The rows must match in count and order, so a row left over or out of place keeps the
		// wait going until it times out.
		TestSupport.waitFor("rows " + Arrays.toString(expected), 10000, () -> rows(a).equals(Arrays.asList(expected)));
	}

	private static void clickMenu(Activity a, int row, String title) {
		// Opens the popup of the row's thumbnail and presses the item with this title; an unknown
		// title fails.
		TestSupport.clickMenu(TestSupport.rowMenu(a, row), title);
	}

	@Test
	public void p2pTabListsAddsEditsDeletesAndShowsLive() {
		// logged out: the tab asks to log in
		MainP2PActivity loggedOut = startP2PTab();
		// Without a stored login the tab asks to log in, and the OK of that dialog opens the login
		// screen.
		answerDialog(str(R.string.dialog_message_login_for_p2p));
		next(loggedOut, P2PSetupLoginActivity.class);
		// The Add button lives in the parent's navigation bar and is hidden while logged out.
		assertEquals(View.GONE, loggedOut.getParent().findViewById(R.id.navi_button_right).getVisibility());

		// Two devices the library knows; the flag given here comes back as On for the first and
		// Off for the second in the rows.
		jniRTSP.registerCloudDevice("00:11:22:33:44:55", "campw", true);
		jniRTSP.registerCloudDevice("00:11:22:33:44:66", "campw2", false);
		createUser("erin", "pw");
		loggedInAs("erin", "pw");
		final MainP2PActivity tab = startP2PTab();
		// Logged in with no devices yet, the tab shows its empty text.
		TestSupport.waitFor("empty list", 10000, () -> tab.findViewById(R.id.list_empty_text).getVisibility() == View.VISIBLE);

		// Add (MainActivity's navigation bar) -> add screen; the list shows the result
		MainActivity main = (MainActivity) tab.getParent();
		assertEquals(View.VISIBLE, main.findViewById(R.id.navi_button_right).getVisibility());
		tap(main, R.id.navi_button_right);
		// The Add of the parent's bar starts the add screen from the tab, so the intent is taken
		// from the tab.
		Intent addIntent = next(tab, P2PManageDeviceActivity.class);
		P2PManageDeviceActivity add = start(P2PManageDeviceActivity.class, addIntent);
		type(add, R.id.p2p_manage_device_device_info_edit_name, "Porch");
		type(add, R.id.p2p_manage_device_device_info_edit_key, "00:11:22:33:44:55");
		((EditText) add.findViewById(R.id.p2p_manage_device_device_info_view).findViewWithTag("p2p_manage_device_device_info_edit_key_pw")).setText("campw");
		save(add);
		TestSupport.waitFor("added", 10000, add::isFinishing);
		assertEquals(TiveConstant.RESULT_CODE_INSERT, shadowOf(add).getResultCode());
		// The add screen's result is handed back to the tab, which reloads its list.
		shadowOf(tab).receiveResult(addIntent, TiveConstant.RESULT_CODE_INSERT, null);
		waitRows(tab, "Porch/00:11:22:33:44:55/On");

		// reload picks up a device added to the account elsewhere
		jniRTSP.getInstance().P2PCameraAdd("127.0.0.1", mPort, "erin", "pw", "Garage", "00:11:22:33:44:66", "campw2", new JNIErrorInfo());
		tap(tab, R.id.functionbar_btn_reload);
		waitRows(tab, "Porch/00:11:22:33:44:55/On", "Garage/00:11:22:33:44:66/Off");

		// keyword and online filter
		type(tab, R.id.functionbar_edit_search, "Gar");
		// The keyword keeps only names that contain it.
		waitRows(tab, "Garage/00:11:22:33:44:66/Off");
		type(tab, R.id.functionbar_edit_search, "");
		tap(tab, R.id.functionbar_btn_filter);
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		// The filter dialog's second item leaves only the device shown as On; its first item shows
		// all again.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		waitRows(tab, "Porch/00:11:22:33:44:55/On");
		tap(tab, R.id.functionbar_btn_filter);
		items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		waitRows(tab, "Porch/00:11:22:33:44:55/On", "Garage/00:11:22:33:44:66/Off");

		// edit: rename, the key stays
		clickMenu(tab, 0, str(R.string.text_action_item_title_edit));
		Intent editIntent = next(tab, P2PManageDeviceActivity.class);
		// The edit intent carries mode 1; the add intent was started without this check.
		assertEquals(1, editIntent.getIntExtra("mode", -1));
		P2PManageDeviceActivity edit = start(P2PManageDeviceActivity.class, editIntent);
		TestSupport.waitFor("edit form", 10000, () -> "Porch".equals(((EditText) edit.findViewById(R.id.p2p_manage_device_device_info_edit_name)).getText().toString()));
		// The key field cannot be changed while editing.
		assertFalse(edit.findViewById(R.id.p2p_manage_device_device_info_edit_key).isEnabled());
		type(edit, R.id.p2p_manage_device_device_info_edit_name, "Front porch");
		save(edit);
		TestSupport.waitFor("edited", 10000, edit::isFinishing);
		assertEquals(TiveConstant.RESULT_CODE_UPDATE, shadowOf(edit).getResultCode());
		shadowOf(tab).receiveResult(editIntent, TiveConstant.RESULT_CODE_UPDATE, null);
		waitRows(tab, "Front porch/00:11:22:33:44:55/On", "Garage/00:11:22:33:44:66/Off");

		// delete asks, then removes
		clickMenu(tab, 1, str(R.string.text_action_item_title_delete));
		answerDialog(str(R.string.dialog_message_ask_delete));
		waitRows(tab, "Front porch/00:11:22:33:44:55/On");

		// live: the row opens the live view of that device, frames come
		list(tab).performItemClick(list(tab).getChildAt(0), 0, 0);
		Intent liveIntent = next(tab, P2PLiveActivity.class);
		assertEquals("00:11:22:33:44:55", liveIntent.getStringExtra("MAC"));
		assertEquals("erin", liveIntent.getStringExtra("ID"));
		P2PLiveActivity live = start(P2PLiveActivity.class, liveIntent);
		final TiveZoomView zoom = (TiveZoomView) live.findViewById(R.id.tiveviewer_zoomview);
		// The live view must get at least one frame from the library within 15 seconds.
		TestSupport.waitFor("first frame", 15000, () -> zoom.getImage() != null);
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.waitFor("live closed", 10000, live::isFinishing);
	}
}
