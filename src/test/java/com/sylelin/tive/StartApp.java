/*
 * Lists the launcher activities of the app's own package, then walks the manifest's declared
 * activities to pick one in declaration order. It drives that activity through Robolectric's
 * lifecycle and advances the main looper three seconds so posted work runs. Then it lays out the
 * window at a fixed 480×800, draws it into a bitmap saved as a PNG, and writes every shown
 * non-empty text depth first.
 */
package com.sylelin.tive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * The app's start under Robolectric: resolves the launcher entry from the manifest (the first declared,
 * or the one whose class name ends with -Dtive.launcher), starts it, lets its loading finish and
 * writes target/start-screen.png and target/start-texts.txt.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(main, 0);
		String wanted = System.getProperty("tive.launcher", "");
		String name = null;
		// the manifest's order: the first launcher entry, unless another is asked for
		for (ActivityInfo declared : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			for (ResolveInfo entry : entries) {
				// The first declared launcher entry is taken; a later one replaces it only when a
				// suffix was given and matches, so if several match, the last declared of them
				// wins.
				if (entry.activityInfo.name.equals(declared.name) && (name == null || (!wanted.isEmpty() && declared.name.endsWith(wanted)))) {
					name = declared.name;
				}
			}
		}
		Intent intent = new Intent(main).setClassName(context, name);
		// setup() runs create, start, postCreate and resume; windowFocusChanged(true) also reaches
		// code that waits for window focus.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
				.setup().visible().windowFocusChanged(true).get();
		// Advances the paused main looper's clock three seconds, running each delayed message due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

		View decor = activity.getWindow().getDecorView();
		int width = 480, height = 800;
		// Exact specs fix the output at 480×800 whatever display size Robolectric reports.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target");
		out.mkdirs();
		try (FileOutputStream png = new FileOutputStream(new File(out, "start-screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		try (PrintWriter texts = new PrintWriter(new File(out, "start-texts.txt"), "UTF-8")) {
			texts.println("activity: " + name);
			writeTexts(decor, texts);
		}
		System.out.println("start: " + name + " -> target/start-screen.png, target/start-texts.txt");
	}

	private static void writeTexts(View view, PrintWriter out) {
		// isShown() is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped as a whole.
		if (!view.isShown()) {
			return;
		}
		// Texts come out in child order, one per line; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				writeTexts(group.getChildAt(i), out);
			}
		}
	}
}
