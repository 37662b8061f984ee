/*
 * Resolves the app's launcher activity from the package manager, launches it under Robolectric,
 * and renders its window's decor view into a PNG in the working directory. A second PNG is written
 * only when a dialog is still showing on top after the looper has idled.
 */
package kpop.teentop.cap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: Robolectric, as the device, launches the manifest's launcher activity and saves
 * what it shows as target/start-activity.png, and target/start-dialog.png for a dialog on top
 * (the tests run in target/).
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Advancing the main looper by one second lets posted work and any dialog shown at startup
		// appear before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		save(activity.getWindow().getDecorView(), "start-activity.png");
		// The latest dialog may already have been dismissed, so one is saved only while it is
		// still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			save(dialog.getWindow().getDecorView(), "start-dialog.png");
	}

	static void save(View view, String path) throws Exception {
		// The bitmap takes the view's laid-out size, and createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + path);
	}
}
