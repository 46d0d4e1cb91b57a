package com.sylelin.tive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.stub.CameraServer;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Small helpers shared by the tests. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
		waitFor(what, timeoutMs, false, condition);
	}

	/** Like waitFor, but lets the main looper's clock run along, for delayed messages. */
	public static void waitWithClock(String what, long timeoutMs, Callable<Boolean> condition) {
		waitFor(what, timeoutMs, true, condition);
	}

	private static void waitFor(String what, long timeoutMs, boolean clock, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				if (clock) {
					idleFor(20);
				} else {
					shadowOf(Looper.getMainLooper()).idle();
				}
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run posted and delayed work for the given time. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Waits until the tasks queued so far (TiveTask runs them one at a time) are done, then runs their results. */
	public static void tasksDone() throws Exception {
		FutureTask<Void> marker = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back on a screen whose loading has not run yet: it closes at once; then the loading and what it queued finish. */
	public static void backWhileLoading(Activity a) throws Exception {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		tasksDone();
		tasksDone();
	}

	/** Lets real time and the main looper's clock run for ms, while background threads go on. */
	public static void runFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitWithClock("", ms + 1000, () -> System.currentTimeMillis() >= end);
	}

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks the view (it must take the click) and lets the main looper run the result. */
	public static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idleFor(10);
	}

	/** A port on loopback that nothing answers on. */
	public static int deadPort() throws IOException {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	// ---- stored objects, as the add screens store them

	/** A camera at 127.0.0.1:port (brand 1, model type 1, model 0, H.264 stream, admin/admin, channel 1). */
	public static TiveData camera(String name, int port) {
		TiveData d = new TiveData();
		d.set("_brand", 1); d.set("_model_type", 1); d.set("_model", 0); d.set("_media", 2);
		d.set("_name", name); d.set("_url", "127.0.0.1"); d.set("_port", Integer.toString(port));
		d.set("_userid", "admin"); d.set("_userpw", "admin"); d.set("_fps", 30); d.set("_channel", 1);
		d.set("_video_path", ""); d.set("_image_path", ""); d.set("_extra_text", "0");
		return d;
	}

	/** Stores the camera; returns its device index (the "_index" the list hands to the screens). */
	public static String addCamera(TiveData camera) {
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(ctx(), camera));
		return object(camera.get("_name")).get("_type_index");
	}

	public static String addCamera(String name, int port) {
		return addCamera(camera(name, port));
	}

	/** Stores a 2x2 layout (multiview_list item 1) with the devices at the given positions; returns its index. */
	public static String addLayout(String name, String... devicesByPosition) {
		TiveData layout = new TiveData();
		layout.set("_name", name); layout.set("_type", 1); layout.set("_channels", 4);
		TiveData devices = new TiveData();
		for (int pos = 0; pos < devicesByPosition.length; pos++)
			if (devicesByPosition[pos] != null)
				devices.set(Integer.toString(pos), devicesByPosition[pos]);
		assertTrue(DatabaseHandler.getInstance().insertLayoutInfo(ctx(), layout, devices));
		return object(name).get("_type_index");
	}

	/** The stored object (camera, layout or recorder) of this name, as the list reads it; null if none. */
	public static TiveData object(String name) {
		TiveDataSet set = DatabaseHandler.getInstance().selectObjectList(ctx(), 0);
		for (int i = 0; set != null && i < set.getDataCount(); i++)
			if (name.equals(set.getData(i).get("_name")))
				return set.getData(i);
		return null;
	}

	// ---- the lists' row menu (the quick-action popup of a row's thumbnail)

	/** Taps the thumbnail of a row of the device list (camera_list) and returns the popup it opens. */
	public static PopupWindow rowMenu(Activity a, int row) {
		((ViewGroup) a.findViewById(R.id.camera_list)).getChildAt(row).findViewById(R.id.main_list_img_thumb).performClick();
		idleFor(50);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	public static List<String> menuTitles(PopupWindow popup) {
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tracks.getChildCount(); i++)
			titles.add(text(tracks.getChildAt(i), R.id.title));
		return titles;
	}

	public static void clickMenu(PopupWindow popup, String title) {
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			if (title.equals(text(tracks.getChildAt(i), R.id.title))) {
				tracks.getChildAt(i).performClick();
				idleFor(50);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * The screens and loopback cameras of one test (a JUnit rule). After the test it closes the
	 * screens still open, lets their release work on other threads end, stops the cameras and
	 * clears the camera library's stand-in, so the next test starts from nothing.
	 */
	public static final class Screens extends ExternalResource {
		private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();
		private final List<CameraServer> mCameras = new ArrayList<CameraServer>();

		public <T extends Activity> T start(Class<T> cls, Intent intent) {
			return start(Robolectric.buildActivity(cls, intent));
		}

		public <T extends Activity> T start(ActivityController<T> controller) {
			mControllers.add(controller);
			return controller.setup().get();
		}

		/**
		 * A tab's activity as TabHost starts it: with the group as parent and as the group's current
		 * activity (Robolectric's LocalActivityManager creates no tab activities).
		 */
		public <T extends Activity> T startTab(ActivityGroup group, Class<T> cls) {
			ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(group, cls));
			shadowOf(controller.get()).setParent(group);
			shadowOf(group).setCurrentActivity(controller.get());
			start(controller);
			idleFor(100);
			return controller.get();
		}

		/** A camera on loopback (see CameraServer) asking for this id and password; returns its port. */
		public int camera(String id, String pw) throws IOException {
			CameraServer server = new CameraServer();
			mCameras.add(server);
			return server.start(id, pw);
		}

		@Override
		protected void after() {
			for (ActivityController<?> c : mControllers) {
				if (!c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
			}
			runFor(300);
			for (CameraServer s : mCameras) {
				s.stop();
			}
			jniRTSP.reset();
		}
	}
}
