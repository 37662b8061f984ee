/*
 * Tests the picture picker for backgrounds (index 1) and the icon (index 2). It covers listing and
 * toggling built-in and added pictures, keeping at least one background on, and single choice for
 * the icon. It also covers adding a picture through the gallery, and marking then deleting added
 * pictures. Each picture's choice is kept in preferences under its path, or under "0" to "5" for
 * built-ins. open() builds the activity, and tap() and click() act on the grid that it holds.
 */
package kpop.teentop.cap;

import static kpop.teentop.cap.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kpop.teentop.cap.adapter.PictureSelectAdapter;
import kpop.teentop.cap.data.PictureData;
import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.FileManager;
import kpop.teentop.cap.view.ConfigMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectTest {
	/**
	 * Set by open() and refreshed by click(), since the test reads the grid that the activity
	 * holds after each step.
	 */
	private PictureSelectActivity activity;
	private GridView grid;

	@Before
	public void setUp() {
		inlineTasks();
	}

	/** Opens the picker as the pictures view does, with index 1 (backgrounds) or 2 (icon). */
	private void open(int index) {
		Intent intent = new Intent(app(), PictureSelectActivity.class).putExtra("index", index);
		activity = Robolectric.buildActivity(PictureSelectActivity.class, intent).setup().get();
		idle(500);
		grid = activity.findViewById(R.id.grid);
	}

	private PictureData item(int position) {
		return (PictureData) grid.getAdapter().getItem(position);
	}

	/**
	 * Builds a fresh row for the position and reads its check mark, so the result follows the
	 * adapter's current data.
	 */
	private boolean checked(int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_check).getVisibility() == View.VISIBLE;
	}

	/**
	 * An item click with no view, which is enough for the activity's click handler.
	 */
	private void tap(int position) {
		grid.performItemClick(null, position, position);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle(500);
		grid = activity.findViewById(R.id.grid);
	}

	@Test
	public void backgroundsAreListedAndToggledButOneStaysSelected() throws Exception {
		// The seen picture is saved as off; the new one has no entry and is listed as on.
		File seen = png(new File(FileManager.getBackgroundPath(), "seen.png"));
		png(new File(FileManager.getBackgroundPath(), "new.png"));
		prefs().edit().putBoolean(seen.getPath(), false).commit();
		open(1);
		// 6 built-ins plus 2 added pictures make 8 rows.
		assertEquals(8, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++)
			assertTrue(item(i).isBasic && item(i).getPath().equals("" + i) && checked(i));
		// The two added pictures can come in either order; 6 + 7 = 13, so 13 - seenAt is the other
		// one.
		int seenAt = item(6).getPath().equals(seen.getPath()) ? 6 : 7;
		assertFalse(checked(seenAt));
		assertTrue(checked(13 - seenAt));

		// Tapping toggles a background and writes its new state under its path.
		tap(0);
		assertFalse(prefs().getBoolean("0", true));
		assertFalse(checked(0));
		tap(seenAt);
		assertTrue(prefs().getBoolean(seen.getPath(), false));

		// Leaves only the new picture checked: built-ins 1 to 5 and the seen picture are switched
		// off.
		for (int i = 1; i < 8; i++)
			if (i != 13 - seenAt)
				tap(i);
		assertTrue(checked(13 - seenAt));
		// Turning off the last checked background is refused with a toast, and it stays on both on
		// screen and in preferences.
		tap(13 - seenAt);
		assertEquals(activity.getString(R.string.atleast_one_image), ShadowToast.getTextOfLatestToast());
		assertTrue(checked(13 - seenAt));
		assertTrue(prefs().getBoolean(item(13 - seenAt).getPath(), true));
	}

	@Test
	public void aRowReboundWhileItsLoadWaitsShowsItsNewPicture() throws Exception {
		File file = png(new File(FileManager.getBackgroundPath(), "a.png"));
		ArrayList<PictureData> data = new ArrayList<PictureData>(Arrays.asList(
				new PictureData("0", true, false, true), new PictureData(file.getPath(), false, false, true)));
		PictureSelectAdapter adapter = new PictureSelectAdapter(app(), R.layout.picture_select_grid_item, data, 1);
		// Queued instead of run, so the picture loads wait until the row has been rebound.
		List<Runnable> queue = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(queue::add);
		// The row is bound to the added picture and then, before any load finishes, reused for
		// built-in 0.
		View row = adapter.getView(1, null, null);
		adapter.getView(0, row, null);
		for (Runnable load : new ArrayList<Runnable>(queue))
			load.run();
		idle(10);
		Drawable shown = ((ImageView) row.findViewById(R.id.item_image)).getDrawable();
		// The finished loads must leave the row showing position 0's picture, not the file that it
		// was first bound to.
		assertSame(adapter.getBitmap(0, true), ((BitmapDrawable) shown).getBitmap());
	}

	@Test
	public void iconPickSelectsOneAndTheMenuShowsIt() throws Exception {
		// A 60 x 30 icon file; index 2 lists the built-in icon and this file, 2 rows.
		File file = png(new File(FileManager.getButtonPath(), "mine.png"), 60, 30, 0xff00ff00);
		open(2);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(item(0).isBasic && checked(0));
		Bitmap basic = ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_image)).getDrawable()).getBitmap();
		// The built-in icon's thumbnail is a third of the display width across.
		assertEquals(DisplayManager.getDisplayWidth(activity) / 3, basic.getWidth());

		// Icon choice is single: tapping the file stores its path and unchecks the built-in.
		tap(1);
		assertEquals(file.getPath(), prefs().getString("iconPath", ""));
		assertTrue(checked(1));
		assertFalse(checked(0));

		// The settings screen's menu then shows the chosen icon, cut to a 30-pixel circle.
		prefs().edit().putBoolean("descriptionComplete", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup group = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		ConfigMenuView menu = (ConfigMenuView) group.getChildAt(0);
		ImageView logo = (ImageView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
		assertEquals(30, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void plusAsksTheGalleryAndAddsThePicture() throws Exception {
		open(1);
		// Plus asks the gallery for a crop at the display's aspect and writes it into the
		// background folder.
		click(R.id.plus);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Intent pick = request.intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("true", pick.getStringExtra("crop"));
		assertEquals(DisplayManager.getDisplayHeight(activity), pick.getIntExtra("aspectY", 0));
		File output = new File(((Uri) pick.getParcelableExtra("output")).getPath());
		assertEquals(FileManager.getBackgroundPath(), output.getParentFile());

		png(output); // the gallery writes the cropped picture
		// Once the crop returns, the picture is listed as row 6 and switched on, and a toast
		// confirms it.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals(activity.getString(R.string.image_added), ShadowToast.getTextOfLatestToast());
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals(output.getPath(), item(6).getPath());
		assertTrue(checked(6));
	}

	@Test
	public void deleteModeMarksAndDeletesOnlyAddedPictures() throws Exception {
		File a = png(new File(FileManager.getBackgroundPath(), "a.png"));
		open(1);
		TextView mode = activity.findViewById(R.id.mode);

		// Delete mode shows the confirm button; built-ins cannot be marked and raise a toast
		// instead.
		click(R.id.delete);
		assertEquals(activity.getString(R.string.delete_mode), mode.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm).getVisibility());
		tap(0);
		assertEquals(activity.getString(R.string.basic_image_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(item(0).delete);
		tap(6);
		assertTrue(item(6).delete && checked(6));

		// Cancel clears the marks, keeps the file, and returns to choice mode.
		click(R.id.cancel);
		assertEquals(activity.getString(R.string.choice_mode), mode.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.cancel).getVisibility());
		assertFalse(item(6).delete);
		assertTrue(a.exists());

		click(R.id.delete);
		tap(6);
		// Confirm deletes the marked file from disk and the list drops back to the 6 built-ins.
		click(R.id.confirm);
		assertEquals(activity.getString(R.string.choice_mode), mode.getText().toString());
		assertFalse(a.exists());
		assertEquals(6, grid.getAdapter().getCount());
	}
}
