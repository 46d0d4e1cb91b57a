/*
 * Opens LiveViewerActivity on cameras stored the way the add screens store them, each pointing at
 * a loopback CameraServer, and checks frames, status lines, zoom, snapshots, recording, sound, PTZ
 * commands, switching cameras and the saved thumbnail. A test stores a camera with TestSupport,
 * starts the screen with the camera's device index and waits until the zoom view has a laid-out
 * image. Touches are built as MotionEvents and sent straight to the views, with real sleeps
 * between down and up so gestures have timing. PtzSpy, used by one test only, shadows two jniRTSP
 * calls to record the PTZ and trigger values it gets and then runs the real code through a
 * reflector. Every screen and camera is closed after each test by the Screens rule.
 */
package com.sylelin.tive.activity.device;

import static com.sylelin.tive.TestSupport.click;
import static com.sylelin.tive.TestSupport.ctx;
import static com.sylelin.tive.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.TestSupport;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.dialog.WheelDialog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveCircleMenu;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import exam.aview.jniRTSP;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Live view of one camera (LiveViewerActivity) and the snapshot viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewerActivityTest {

	/**
	 * Closes the screens, stops the loopback cameras and resets jniRTSP after each test.
	 */
	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/** The phone is on Wi-Fi (Robolectric's default network has no type name). */
	@Before
	public void setUp() {
		// A connected Wi-Fi network is set both as the active network and as the network of type
		// Wi-Fi, so either lookup finds it.
		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance leaves the type name empty, so it is set by reflection on the NetworkInfo
		// field.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	/** Stores a camera on a loopback camera as the add screen does; returns its device index. */
	private String addCamera(String name) throws IOException {
		// The loopback camera asks for admin/admin, the login TestSupport.camera stores, so the
		// session logs in.
		return TestSupport.addCamera(name, screens.camera("admin", "admin"));
	}

	/** Opens the live view as the local list does and waits for the first frame. */
	private LiveViewerActivity openLive(String index) {
		// A width above zero means the zoom view has been laid out, which the zoom tests need for
		// their sizes.
		LiveViewerActivity a = startLive(index);
		TestSupport.waitFor("first frame", 15000, () -> {
			TiveZoomView zoom = (TiveZoomView) a.findViewById(R.id.tiveviewer_zoomview);
			return zoom != null && zoom.getImage() != null && zoom.getWidth() > 0;
		});
		return a;
	}

	private LiveViewerActivity startLive(String index) {
		// The screen finds the camera by the device index in the "_index" extra.
		return screens.start(LiveViewerActivity.class, new Intent(ctx(), LiveViewerActivity.class).putExtra("_index", index));
	}

	private static int background(android.app.Activity a, int id) {
		// Resource id the view's background was made from, which tells the on and off drawables of
		// a button apart.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static File[] storageFiles(String ext) {
		// Lists the app storage directory; it must exist, since a null array would make the
		// callers throw.
		return TiveUtil.getStorageDirectory().listFiles((dir, n) -> n.endsWith(ext));
	}

	private static void touch(View v, long down, int action, float[]... points) {
		// One pointer per point, with ids 0, 1, ... in the order the points are given, so pointer
		// 1 keeps its id across the events of a pinch.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
			coords[i].pressure = 1f;
			coords[i].size = 1f;
		}
		// Every event of a gesture is given the same down time, as Android gives them; the event
		// time is the current clock.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, props, coords,
				0, 0, 1f, 1f, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		// The event came from the pool, so it is given back once dispatched.
		e.recycle();
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, MotionEvent.ACTION_DOWN, new float[] { x, y });
		// Down and up are 50 ms apart, a short press rather than a long one.
		SystemClock.sleep(50);
		touch(v, t, MotionEvent.ACTION_UP, new float[] { x, y });
	}

	private static void doubleTap(View v, float x, float y) {
		tap(v, x, y);
		// The second tap follows 60 ms after the first, well inside the usual double-tap timeout,
		// so the zoom view sees a double tap.
		SystemClock.sleep(60);
		tap(v, x, y);
		TestSupport.idleFor(10);
	}

	@Test
	public void opensStoredCameraShowsFramesAndStatus() throws Exception {
		LiveViewerActivity a = openLive(addCamera("Front door"));
		assertCameraPicture(((TiveZoomView) a.findViewById(R.id.tiveviewer_zoomview)).getImage());

		// The status panel opens on the button; its name line is set at once, and the fps,
		// resolution and video lines wait for the library's counts.
		click(a, R.id.tiveviewer_btn_status);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tiveviewer_status).getVisibility());
		assertEquals("Front door", text(a, R.id.tiveviewer_status_name));
		// Each number must be greater than zero for fps and resolution; the video rate may be any
		// count.
		TestSupport.waitFor("status line", 10000, () -> text(a, R.id.tiveviewer_status_fps).matches("FPS: [1-9]\\d*")
				&& text(a, R.id.tiveviewer_status_res).matches("Resolution: [1-9]\\d* x [1-9]\\d*")
				&& text(a, R.id.tiveviewer_status_videobps).matches("Video: \\d+ Kbps"));
	}

	@Test
	public void cameraThatDoesNotAnswerOrRefusesTheLoginShowsNetworkDialogAndCloses() throws Exception {
		// Nothing listens on the dead port, so the connect fails and the screen shows the network
		// dialog.
		LiveViewerActivity a = startLive(TestSupport.addCamera("Gone", TestSupport.deadPort()));

		TestSupport.waitFor("network dialog", 15000, () -> ShadowDialog.getLatestDialog() instanceof TiveDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(ctx().getString(R.string.dialog_message_invalid_network_connect), text(d.getWindow().getDecorView(), R.id.dialog_body));
		// The dialog's OK closes the screen.
		d.findViewById(R.id.dialog_button_positive).performClick();
		TestSupport.idleFor(10);
		assertTrue(a.isFinishing());

		// a camera that answers but asks for another password than the stored admin/admin: the same dialog
		startLive(TestSupport.addCamera("Locked", screens.camera("admin", "secret")));
		// The second dialog must be a new one, not the one answered above that is still the
		// latest.
		TestSupport.waitFor("network dialog for the wrong login", 15000, () -> ShadowDialog.getLatestDialog() instanceof TiveDialog
				&& ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ctx().getString(R.string.dialog_message_invalid_network_connect), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_body));
	}

	@Test
	public void doubleTapPinchAndScaleButtonZoom() throws Exception {
		LiveViewerActivity a = openLive(addCamera("Yard"));
		TiveZoomView zoom = (TiveZoomView) a.findViewById(R.id.tiveviewer_zoomview);
		// Centre of the view, where the double taps and the pinch are aimed.
		float cx = zoom.getWidth() / 2f, cy = zoom.getHeight() / 2f;
		// Width of the picture as fitted to the view, the unit of every zoom check below.
		float fitWidth = zoom.getDisplayRect().width();

		// A double tap doubles the width, and a second one returns it to the fitted width.
		doubleTap(zoom, cx, cy);
		assertEquals(2 * fitWidth, zoom.getDisplayRect().width(), 1f);
		doubleTap(zoom, cx, cy);
		assertEquals(fitWidth, zoom.getDisplayRect().width(), 1f);

		long t = SystemClock.uptimeMillis();
		touch(zoom, t, MotionEvent.ACTION_DOWN, new float[] { cx - 20, cy });
		// Pointer index 1 is shifted into the action, so this is the second finger going down.
		touch(zoom, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] { cx - 20, cy }, new float[] { cx + 20, cy });
		// The fingers go from 40 px apart to 120 px apart, a factor of 3, so the width becomes 3
		// times the fitted width.
		touch(zoom, t, MotionEvent.ACTION_MOVE, new float[] { cx - 60, cy }, new float[] { cx + 60, cy });
		touch(zoom, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] { cx - 60, cy }, new float[] { cx + 60, cy });
		touch(zoom, t, MotionEvent.ACTION_UP, new float[] { cx - 60, cy });
		assertEquals(3 * fitWidth, zoom.getDisplayRect().width(), 1f);

		// The screen button steps through three sizes: the whole view, then the image's own pixel
		// width, then the fitted width again.
		click(a, R.id.tiveviewer_btn_screen);
		assertEquals(new RectF(0, 0, zoom.getWidth(), zoom.getHeight()), zoom.getDisplayRect());
		click(a, R.id.tiveviewer_btn_screen);
		assertEquals(zoom.getImage().getWidth(), zoom.getDisplayRect().width(), 0.5f);
		click(a, R.id.tiveviewer_btn_screen);
		assertEquals(fitWidth, zoom.getDisplayRect().width(), 1f);
	}

	@Test
	public void snapshotIsSavedListedOpenedAndMailed() throws Exception {
		LiveViewerActivity a = openLive(addCamera("Porch"));

		// The snapshot is written during the click, so the file and the bar with its single cell
		// are checked at once.
		click(a, R.id.tiveviewer_btn_snap);
		File[] jpgs = storageFiles(".jpg");
		assertEquals(1, jpgs.length);
		View bar = a.findViewById(R.id.tiveviewer_snapshot_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		ViewGroup cells = (ViewGroup) bar.findViewById(R.id.tive_snapshot_bar_gallery);
		assertEquals(1, cells.getChildCount());

		cells.getChildAt(0).performClick();
		// The viewer may be started later than the click, so the test polls for the started intent
		// before taking it.
		TestSupport.waitFor("snapshot viewer", 15000, () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent viewerIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(TiveSnapshotViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());

		TiveSnapshotViewerActivity viewer = screens.start(TiveSnapshotViewerActivity.class, viewerIntent);
		TiveZoomView shown = (TiveZoomView) viewer.findViewById(R.id.snapshot_viewer_zoomview);
		assertNotNull(shown.getImage());
		float fitWidth = shown.getDisplayRect().width();
		// The viewer's zoom view doubles on a double tap, as in the live view.
		doubleTap(shown, shown.getWidth() / 2f, shown.getHeight() / 2f);
		assertEquals(2 * fitWidth, shown.getDisplayRect().width(), 1f);

		viewer.findViewById(R.id.snapshot_viewer_mail).performClick();
		// Mail starts a chooser; the ACTION_SEND it wraps carries the snapshot file as its stream.
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(jpgs[0].getAbsolutePath(), stream.getPath());
	}

	@Test
	public void recordStartsShowsSizeStopsAndLeavesFile() throws Exception {
		LiveViewerActivity a = openLive(addCamera("Garage"));

		click(a, R.id.tiveviewer_btn_record);
		// The record button changes to its recording drawable and opens the status panel.
		assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_record, background(a, R.id.tiveviewer_btn_record));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tiveviewer_status).getVisibility());
		// Up to 20 passes of 200 ms real time and one second of looper clock, until the status
		// shows the record line.
		for (int i = 0; i < 20 && text(a, R.id.tiveviewer_status_record).isEmpty(); i++) {
			Thread.sleep(200);
			TestSupport.idleFor(1000); // the record poll runs once a second
		}
		// The text is also the failure message, so a wrong line shows in the report.
		assertTrue(text(a, R.id.tiveviewer_status_record), text(a, R.id.tiveviewer_status_record).matches("Record file: \\d+ MB  / Available: [\\d,]+ MB"));

		TestSupport.idleFor(10);
		click(a, R.id.tiveviewer_btn_record);
		assertEquals("Recording stopped", ShadowToast.getTextOfLatestToast());
		// Stopping leaves one AVI file whose name has the camera's address and which holds data.
		File[] avis = storageFiles(".avi");
		assertEquals(1, avis.length);
		assertTrue(avis[0].getName().contains("127.0.0.1-"));
		assertTrue(avis[0].length() > 0);
	}

	@Test
	public void speakerPlaysCameraSoundAndMicIsRefusedWhileRecording() throws Exception {
		LiveViewerActivity a = openLive(addCamera("Hall"));
		// The status panel is opened so its audio line shows the rate.
		click(a, R.id.tiveviewer_btn_status);

		click(a, R.id.tiveviewer_btn_speaker);
		assertEquals(R.drawable.button_speaker, background(a, R.id.tiveviewer_btn_speaker));
		// With the speaker on the audio line must reach this rate; it falls to 0 when the speaker
		// is off again.
		TestSupport.waitFor("camera sound", 10000, () -> text(a, R.id.tiveviewer_status_audiobps).equals("Audio: 125 Kbps"));
		click(a, R.id.tiveviewer_btn_speaker);
		assertEquals(R.drawable.speaker_e, background(a, R.id.tiveviewer_btn_speaker));
		TestSupport.waitFor("sound off", 10000, () -> text(a, R.id.tiveviewer_status_audiobps).equals("Audio: 0 Kbps"));

		click(a, R.id.tiveviewer_btn_mic);
		assertEquals(R.drawable.button_mic, background(a, R.id.tiveviewer_btn_mic));
		// The mic stays on for 1.5 seconds of real time before recording starts.
		Thread.sleep(1500);
		click(a, R.id.tiveviewer_btn_record);
		// Starting to record turns the mic off, and pressing the mic while recording is refused
		// with a toast.
		assertEquals(R.drawable.mic_e, background(a, R.id.tiveviewer_btn_mic));
		click(a, R.id.tiveviewer_btn_mic);
		assertEquals("Not available while recording", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.mic_e, background(a, R.id.tiveviewer_btn_mic));
	}

	@Test
	@Config(shadows = PtzSpy.class, instrumentedPackages = "exam.aview")
	public void joystickSliderAndAdvancedMenuSendPtzCommands() throws Exception {
		// The lists are static and outlive a test, so they are emptied first.
		PtzSpy.sent.clear();
		PtzSpy.triggers.clear();
		LiveViewerActivity a = openLive(addCamera("Dome"));

		View stick = a.findViewById(R.id.tiveviewer_joystick);
		assertEquals(View.VISIBLE, stick.getVisibility());
		long t = SystemClock.uptimeMillis();
		// Pressing at the top centre of the stick and releasing it sends the four commands
		// asserted next.
		touch(stick, t, MotionEvent.ACTION_DOWN, new float[] { stick.getWidth() / 2f, 0 });
		touch(stick, t, MotionEvent.ACTION_UP, new float[] { stick.getWidth() / 2f, 0 });
		assertEquals("[1 1, 1 1, 0 0, 0 0]", PtzSpy.modes());
		// pressing the same spot again moves the camera again
		touch(stick, t, MotionEvent.ACTION_DOWN, new float[] { stick.getWidth() / 2f, 0 });
		touch(stick, t, MotionEvent.ACTION_UP, new float[] { stick.getWidth() / 2f, 0 });
		assertEquals("[1 1, 1 1, 0 0, 0 0]", PtzSpy.modes());

		View slide = a.findViewById(R.id.tiveviewer_slidebar);
		// The slider is pressed at its right end.
		touch(slide, t, MotionEvent.ACTION_DOWN, new float[] { slide.getWidth() - 1, slide.getHeight() / 2f });
		touch(slide, t, MotionEvent.ACTION_UP, new float[] { slide.getWidth() - 1, slide.getHeight() / 2f });
		assertEquals("[11 0, 9 0]", PtzSpy.modes());

		click(a, R.id.tiveviewer_btn_advanced);
		TiveCircleMenu menu = (TiveCircleMenu) a.findViewById(R.id.tiveviewer_advanced_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menuItem(menu, "Preset").performClick();
		TestSupport.idleFor(10);
		WheelDialog wheel = (WheelDialog) ShadowDialog.getLatestDialog();
		View wheelView = wheel.findViewById(R.id.dialog_preset_wheel);
		// Two taps near the wheel's lower edge leave 3 in the preset field, which the OK sends
		// with the toast and closes the menu.
		tap(wheelView, wheelView.getWidth() / 2f, wheelView.getHeight() - 2);
		tap(wheelView, wheelView.getWidth() / 2f, wheelView.getHeight() - 2);
		assertEquals("3", text(wheel.getWindow().getDecorView(), R.id.dialog_preset_edit));
		wheel.findViewById(R.id.dialog_button_positive).performClick();
		assertEquals("Preset: 3", ShadowToast.getTextOfLatestToast());
		// A single command with its four recorded values: mode, argument, preset id and channel.
		assertEquals("[18 0 3 1]", PtzSpy.presets());
		assertEquals(View.GONE, menu.getVisibility());

		click(a, R.id.tiveviewer_btn_advanced);
		menuItem(menu, "Alarm").performClick();
		TiveSpinner spinner = (TiveSpinner) ShadowDialog.getLatestDialog();
		ListView rows = (ListView) spinner.findViewById(R.id.dialog_spinner_list);
		// The second row of the alarm list sends trigger 2.
		shadowOf(rows).performItemClick(1);
		assertEquals("Trigger event: 2", ShadowToast.getTextOfLatestToast());
		assertEquals("[2]", PtzSpy.triggers.toString());
	}

	@Test
	public void cameraStripSwitchesCameraAndKeepsOneSetOfMenuItems() throws Exception {
		String first = addCamera("Front");
		int secondPort = screens.camera("admin", "admin");
		TestSupport.addCamera("Back", secondPort);
		LiveViewerActivity a = openLive(first);

		ViewGroup strip = (ViewGroup) a.findViewById(R.id.tive_gallery_view);
		// The strip lists both stored cameras, the first at position 0.
		assertEquals(2, strip.getChildCount());
		assertEquals("Back", text(strip.getChildAt(1), R.id.gallery_text_name));
		strip.getChildAt(1).performClick();

		TestSupport.waitFor("second camera", 15000, () -> "Back".equals(text(a, R.id.tiveviewer_status_name))
				&& ((TiveZoomView) a.findViewById(R.id.tiveviewer_zoomview)).getImage() != null);
		// The device line shows "Camera", the second camera's port and its channel.
		assertEquals("Camera " + secondPort + " CH1", text(a, R.id.tiveviewer_status_device_name));
		// After the switch the menu holds the same 5 items as for one PTZ camera, not a second set
		// added to the first.
		assertEquals(5, ((TiveCircleMenu) a.findViewById(R.id.tiveviewer_advanced_menu)).getItemCount());
	}

	@Test
	public void switchingToACameraWithoutPtzLeavesOnlyItsMenuItems() throws Exception {
		String first = addCamera("Dome");
		com.sylelin.tive.database.TiveData fixed = TestSupport.camera("Side", screens.camera("admin", "admin"));
		// The stored camera differs from the first only in its model type.
		fixed.set("_model_type", 2); // no PTZ: the alarm trigger only
		TestSupport.addCamera(fixed);
		LiveViewerActivity a = openLive(first);
		assertEquals(5, ((TiveCircleMenu) a.findViewById(R.id.tiveviewer_advanced_menu)).getItemCount());

		((ViewGroup) a.findViewById(R.id.tive_gallery_view)).getChildAt(1).performClick();
		TestSupport.waitFor("second camera", 15000, () -> "Side".equals(text(a, R.id.tiveviewer_status_name))
				&& ((TiveZoomView) a.findViewById(R.id.tiveviewer_zoomview)).getImage() != null);
		TiveCircleMenu menu = (TiveCircleMenu) a.findViewById(R.id.tiveviewer_advanced_menu);
		// Switching removes the PTZ items; menuItem throws if Alarm is missing.
		assertEquals(1, menu.getItemCount());
		menuItem(menu, "Alarm");
	}

	@Test
	public void leavingSavesLastFrameAsThumbnailForTheList() throws Exception {
		LiveViewerActivity a = openLive(addCamera("Gate"));

		click(a, R.id.tiveviewer_btn_back);
		// The back button finishes the screen only after the session's release work, so the test
		// waits for it.
		TestSupport.waitFor("release", 10000, a::isFinishing);
		assertEquals(TiveConstant.RESULT_CODE_UPDATE, shadowOf(a).getResultCode());
		// The list's thumbnail cache for this camera must now hold the camera's picture.
		Bitmap thumb = TiveThumbnailUtil.getInstance().LoadObjectThumbCache(ctx(), new TiveObject(TestSupport.object("Gate")));
		assertCameraPicture(thumb);
	}

	@Test
	public void backWhileLoadingClosesTheSessionTheLoadingOpens() throws Exception {
		Intent intent = new Intent(ctx(), LiveViewerActivity.class).putExtra("_index", addCamera("Early"));
		// Only create runs, so the loading has not started when back closes the screen;
		// backWhileLoading then lets the loading and what it queued finish.
		TestSupport.backWhileLoading(Robolectric.buildActivity(LiveViewerActivity.class, intent).create().get());
		// After that work the library reports 0 for session 0.
		assertEquals(0, jniRTSP.getInstance().CheckStatus(0, 0, 0, 0, 0));
	}

	/** The library's pictures for session 0 are in jniRTSP.frameColor(0). */
	private static void assertCameraPicture(Bitmap picture) {
		assertNotNull(picture);
		// The colour is read at pixel (2, 2); for 0x336699 the expected channels are 51, 102 and
		// 153.
		int want = jniRTSP.frameColor(0), got = picture.getPixel(2, 2);
		// Each channel may differ by up to 24, so a picture that is close but not exact in colour
		// still passes.
		assertEquals(want >> 16 & 0xFF, Color.red(got), 24);
		assertEquals(want >> 8 & 0xFF, Color.green(got), 24);
		assertEquals(want & 0xFF, Color.blue(got), 24);
	}

	private static View menuItem(ViewGroup menu, String label) {
		// Returns the first text child with exactly this label and fails if there is none.
		for (int i = 0; i < menu.getChildCount(); i++)
			if (menu.getChildAt(i) instanceof TextView && label.equals(((TextView) menu.getChildAt(i)).getText().toString()))
				return menu.getChildAt(i);
		throw new AssertionError("no menu item " + label);
	}

	/** Records the PTZ and trigger commands the camera library gets, then lets them through. */
	@Implements(jniRTSP.class)
	public static class PtzSpy {
		/**
		 * Copy-on-write lists, so the test thread can read and clear them while other threads add
		 * commands.
		 */
		static final List<int[]> sent = new java.util.concurrent.CopyOnWriteArrayList<int[]>();
		static final List<Integer> triggers = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
		@RealObject jniRTSP mReal;

		@Implementation
		protected int SetControlPTZ(int i, int b, int t, int m, int md, int mode, int arg, int id, int channel) {
			// Only mode, argument, id and channel are kept.
			sent.add(new int[] { mode, arg, id, channel });
			// The reflector's direct call runs jniRTSP's own method rather than this shadow, so
			// the camera still gets the command.
			return reflector(Jni.class, mReal).SetControlPTZ(i, b, t, m, md, mode, arg, id, channel);
		}

		@Implementation
		protected int SetControlManualTrigger(int i, int b, int t, int m, int md, int trigger) {
			// The trigger is recorded before the real call, as for the PTZ commands.
			triggers.add(trigger);
			return reflector(Jni.class, mReal).SetControlManualTrigger(i, b, t, m, md, trigger);
		}

		/** "mode arg" of each command since the last call. */
		static String modes() {
			List<String> r = new ArrayList<String>();
			for (int[] c : sent) r.add(c[0] + " " + c[1]);
			// Clearing after reading makes each check see only the commands sent since the last
			// one.
			sent.clear();
			return r.toString();
		}

		static String presets() {
			List<String> r = new ArrayList<String>();
			for (int[] c : sent) r.add(c[0] + " " + c[1] + " " + c[2] + " " + c[3]);
			// Clears the list as modes does, so each check sees only new commands.
			sent.clear();
			return r.toString();
		}
	}

	/**
	 * Direct methods of this interface call jniRTSP's own implementations, bypassing PtzSpy.
	 */
	@ForType(jniRTSP.class)
	interface Jni {
		@Direct int SetControlPTZ(int i, int b, int t, int m, int md, int mode, int arg, int id, int channel);
		@Direct int SetControlManualTrigger(int i, int b, int t, int m, int md, int trigger);
	}
}
