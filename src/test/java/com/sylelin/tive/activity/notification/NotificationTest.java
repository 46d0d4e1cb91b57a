/*
 * Drives the push-notification screens with Intents built by event. Each event goes through
 * NotificationAlertDialogActivity, whose positive button starts NotificationActivity with the
 * forwarded extras. The shown details are checked as the joined text of whole view trees. A set of
 * test activities is also driven through push registration, sending, adding, removing and
 * cancelling. Cancelling is checked by posting notification 7 and seeing the manager empty.
 */
package com.sylelin.tive.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.server.Sender;
import com.sylelin.tive.TestSupport;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.test.TestBasicActivity;
import com.sylelin.tive.test.Z130103GCMActivity;
import com.sylelin.tive.test.Z130131GCMActivity;
import com.sylelin.tive.test.Z130131GCMAlertDialogActivity;
import com.sylelin.tive.test.Z130131GCMNotificationActivity;
import com.zennorel.TOTOLINK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * Only app_main_type varies between tests: "2" is shown as a cloud event, "1" ends in the
	 * invalid dialog. event_region and event_value are colon-separated lists of equal length, two
	 * entries here. noti_id 7 is the id the cancel tests post under.
	 */
	private static Intent event(String mainType) {
		Intent intent = new Intent();
		intent.putExtra("noti_id", 7);
		intent.putExtra("app_run_type", "1");
		intent.putExtra("app_main_type", mainType);
		intent.putExtra("time", "2026-12-18 10:00:00");
		intent.putExtra("mac", "001122334455");
		intent.putExtra("event_type", "2");
		intent.putExtra("event_region", "1:3");
		intent.putExtra("event_value", "on:off");
		return intent;
	}

	/**
	 * Depth-first walk that collects the text of every TextView below `view`, one per line.
	 * Buttons are TextViews, so their labels are included.
	 */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/**
	 * The alert gets the same extras and must finish on its positive button, starting
	 * NotificationActivity. That recorded intent is then launched, so the details screen sees
	 * exactly what the alert forwarded.
	 */
	private static NotificationActivity openFromAlert(Intent event) {
		Intent alert = new Intent(event).setClass(org.robolectric.RuntimeEnvironment.getApplication(), NotificationAlertDialogActivity.class);
		NotificationAlertDialogActivity dialog = Robolectric.buildActivity(NotificationAlertDialogActivity.class, alert).setup().get();
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(dialog.isFinishing());
		Intent next = shadowOf(dialog).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
	}

	@Test
	public void aCloudEventShowsItsDetailsCancelsTheNotificationAndOpensLive() {
		// The details tables fill in asynchronously, so the test waits until the event table shows
		// the Motion row.
		final NotificationActivity screen = openFromAlert(event("2"));
		TestSupport.waitFor("event tables", 5000, () -> texts(screen.findViewById(R.id.group_table_view2)).contains("Motion"));
		String shown = texts(screen.findViewById(R.id.group_table_view1)) + texts(screen.findViewById(R.id.group_table_view2));
		assertTrue(shown, shown.contains("P2P") && shown.contains("2026-12-18 10:00:00") && shown.contains("001122334455"));
		assertTrue(shown, shown.contains("Region: 1") && shown.contains("Region: 3"));

		// one region: its row is labelled with the region, not the value
		final NotificationActivity single = openFromAlert(event("2").putExtra("event_region", "3").putExtra("event_value", "on"));
		TestSupport.waitFor("one region", 5000, () -> texts(single.findViewById(R.id.group_table_view2)).contains("Region: 3"));

		// Notification 7 is posted under the event's noti_id. An empty manager after the right
		// navigation button shows that this id was cancelled.
		NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(7, new android.app.Notification());
		screen.findViewById(R.id.navi_button_right).performClick();
		assertEquals(0, shadowOf(manager).size());

		// The screen's test button starts LiveViewerActivity.
		screen.findViewById(R.id.z_ym_z_test_button_1).performClick();
		assertEquals(LiveViewerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLocalCameraEventIsInvalidWhilePushIsOffForTheBrand() {
		// A local camera event shows the invalid dialog once loading is done. Confirming it
		// finishes the details screen.
		final NotificationActivity screen = openFromAlert(event("1"));
		TestSupport.waitFor("invalid dialog", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		TestSupport.waitFor("finish", 5000, screen::isFinishing);
	}

	private static void click(Activity activity, int id) {
		((Button) activity.findViewById(id)).performClick();
	}

	@Test
	public void theGcmTestScreensRegisterSendRemoveAndCancel() {
		TestBasicActivity basic = Robolectric.buildActivity(TestBasicActivity.class).setup().get();
		click(basic, R.id.z_ym_z_test_button_1);
		assertTrue(ShadowDialog.getLatestDialog() != null);

		Z130103GCMActivity gcm = Robolectric.buildActivity(Z130103GCMActivity.class).setup().get();
		// Button 1 registers and leaves a non-empty registration id. Button 2's send is counted by
		// Sender.getSentCount, and the wait allows it to complete off the main thread.
		click(gcm, R.id.z_ym_z_test_button_1);
		assertTrue(GCMRegistrar.getRegistrationId(gcm).length() > 0);
		long sent = Sender.getSentCount();
		click(gcm, R.id.z_ym_z_test_button_2);
		TestSupport.waitFor("message sent", 5000, () -> Sender.getSentCount() == sent + 1);

		Z130131GCMActivity cameras = Robolectric.buildActivity(Z130131GCMActivity.class).setup().get();
		// Add and then remove both report true. A second remove of the same entry reports false.
		click(cameras, R.id.z_ym_z_test_button_1);
		assertEquals("true: NotificationCameraAdd", ShadowToast.getTextOfLatestToast());
		click(cameras, R.id.z_ym_z_test_button_2);
		assertEquals("true: NotificationCameraRemove", ShadowToast.getTextOfLatestToast());
		click(cameras, R.id.z_ym_z_test_button_2);
		assertEquals("false: NotificationCameraRemove", ShadowToast.getTextOfLatestToast());

		// Button 3 unregisters, which leaves the registration id empty.
		click(gcm, R.id.z_ym_z_test_button_3);
		assertEquals("", GCMRegistrar.getRegistrationId(gcm));

		// The test alert forwards the event's extras, including mac, to the test details screen,
		// whose button cancels notification 7.
		Z130131GCMAlertDialogActivity alert = Robolectric.buildActivity(Z130131GCMAlertDialogActivity.class, event("2")).setup().get();
		alert.findViewById(R.id.submit).performClick();
		Intent next = shadowOf(alert).getNextStartedActivity();
		assertEquals("001122334455", next.getStringExtra("mac"));
		Z130131GCMNotificationActivity detail = Robolectric.buildActivity(Z130131GCMNotificationActivity.class, next).setup().get();
		NotificationManager manager = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(7, new android.app.Notification());
		click(detail, R.id.z_ym_z_test_button_1);
		assertEquals(0, shadowOf(manager).size());
	}
}
