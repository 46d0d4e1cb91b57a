/*
 * Drives the intro screen, the password gate set up in SetupActivity, and the About screen under
 * Robolectric. Each test builds an activity, advances time so the loading phase ends, clicks
 * views, and then checks which activity the intro would start next or what was written to the
 * "prefTive" shared preferences. Password steps always answer ShadowDialog.getLatestDialog(), so
 * the order of enterPassword calls must match the order in which the app opens its dialogs.
 */
package com.sylelin.tive.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.activity.devicelist.MainLocalActivity;
import com.zennorel.TOTOLINK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	/**
	 * Builds the intro, makes it visible and focused, and checks the loading text before any time
	 * passes. It then idles 1500 ms so that the loading phase is over and the buttons or a
	 * password dialog are in place.
	 */
	private IntroActivity startIntro() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().visible().windowFocusChanged(true).get();
		assertEquals("Loading…", ((TextView) intro.findViewById(R.id.intro_state)).getText().toString());
		TestSupport.idleFor(1500);
		return intro;
	}

	/**
	 * Fails unless the newest dialog is showing, then types the password and presses OK. The 100
	 * ms idle lets the next dialog open or the preference write land before the caller's next
	 * step.
	 */
	private static void enterPassword(String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_edit_password)).setText(password);
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		TestSupport.idleFor(100);
	}

	/**
	 * The assertions read the keys keySetup, isPW and strPW from this preferences file.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefTive", Context.MODE_PRIVATE);
	}

	@Test
	public void startShowsButtonsThenOpensTheDeviceTabs() {
		IntroActivity intro = startIntro();
		assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_setup).getVisibility());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_about).getVisibility());
		// keySetup is already true after a plain start with no clicks.
		assertTrue(prefs().getBoolean("keySetup", false));

		intro.findViewById(R.id.intro_start).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Builds MainActivity from the exact intent that Start produced.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Robolectric's TabHost keeps the tabs' specs and starts no tab activity: start the
		// current tab's content as the TabHost would.
		ShadowTabHost tabs = shadowOf((TabHost) main.findViewById(R.id.tab_main));
		assertEquals("Local", tabs.getCurrentTabSpec().getTag());
		assertTrue(tabs.getSpecByTag("P2P") != null);
		// Local is the current tab, so its content intent is used to build MainLocalActivity by
		// hand.
		Intent local = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
		Activity list = Robolectric.buildActivity(MainLocalActivity.class, local).setup().get();
		// With nothing stored, the list ends in its empty state. waitFor allows up to 5000 ms for
		// that to appear instead of asserting at once.
		TestSupport.waitFor("the empty list", 5000, () -> list.findViewById(R.id.list_empty_text).getVisibility() == View.VISIBLE);
	}

	@Test
	public void passwordIsSetAskedAtStartAndCanBeRemoved() {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		View enable = setup.findViewById(R.id.password_check_enable);
		// a confirm that differs is refused
		enable.performClick();
		enterPassword("1234");
		enterPassword("9999");
		assertFalse(prefs().getBoolean("isPW", false));
		// new, then the same again
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		enable.performClick();
		enterPassword("1234");
		enterPassword("1234");
		assertTrue(prefs().getBoolean("isPW", false));

		// the next start asks for it; the right one lets Start through
		IntroActivity intro = startIntro();
		enterPassword("1234");
		intro.findViewById(R.id.intro_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		// a wrong one shows the error dialog, whose OK closes the app
		IntroActivity locked = startIntro();
		enterPassword("0000");
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("Wrong password", ((TextView) error.findViewById(R.id.dialog_title)).getText().toString());
		error.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(locked.isFinishing());

		// change it, then disable it with the new one
		setup.findViewById(R.id.password_selector_change).performClick();
		enterPassword("1234");
		enterPassword("5678");
		enterPassword("5678");
		assertEquals("5678", prefs().getString("strPW", null));
		// With a password set, Enable asks only for the current password and then turns the gate
		// off.
		enable.performClick();
		enterPassword("5678");
		assertFalse(prefs().getBoolean("isPW", true));
	}

	@Test
	public void aboutShowsTheVersion() {
		IntroActivity intro = startIntro();
		intro.findViewById(R.id.intro_about).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		// The version text must read exactly "1.0".
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_text_current_ver)).getText().toString());
	}
}
