/*
 * Starts the app's launcher screen under Robolectric after setting a fixed device location. It
 * prints the visible texts to standard output and renders the screen into a 480×800 PNG. start
 * resolves the launcher class from the package manager's launch intent, waits once, then prints,
 * measures, lays out and draws the decor view. print walks the view tree depth first.
 */
package com.example.ytds_yiti.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: does the host's part (the backend replacement, a device location in Tianjin), launches the
 * manifest's launcher activity, prints the texts it shows and saves a screenshot to target/screenshots/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppCase {
	@Test
	public void start() throws Exception {
		locate(39.1245, 117.2004);
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// The class is loaded by the name in the launch intent. asSubclass makes buildActivity
		// accept it and fails if the launcher is not an Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		waitFor(() -> true);
		System.out.println("backend replacement at " + server.apiBase());
		print(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Measuring and laying out at exactly the bitmap size makes the drawing fill the 480×800
		// bitmap whatever size the test window gave the view.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * An invisible or gone view is skipped along with all its children. An empty TextView prints
	 * its hint in brackets, and one with no hint prints nothing.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.length() > 0 || t.getHint() != null) {
				System.out.println(t.length() > 0 ? t.getText() : "[" + t.getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
