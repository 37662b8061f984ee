/*
 * Drives the lock screen activity end to end. It checks the background pager and its page effects,
 * the clock and its tick receiver, the round icon with its fallback, the hourly message, and the
 * drag gestures from the icon. It also checks the options menu. Each test sets preferences first
 * and then launches through launch(), so onCreate reads them. The pager checks use
 * ScreenPagerView.findViewFromObject to reach the live page views and read their transform
 * properties.
 */
package kpop.teentop.cap;

import static kpop.teentop.cap.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.FileManager;
import kpop.teentop.cap.view.ScreenPagerView;
import kpop.teentop.cap.view.UnlockCircleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	@Before
	public void setUp() throws Exception {
		inlineTasks();
		noServer();
	}

	/**
	 * Returns the controller rather than the activity, so a test can drive later lifecycle steps
	 * such as pause().
	 */
	private ActivityController<LockScreen> launch() {
		ActivityController<LockScreen> controller = Robolectric.buildActivity(LockScreen.class, lockIntent()).setup();
		idle(500);
		return controller;
	}

	/**
	 * Yields null when the image view shows no bitmap drawable, so a missing picture fails the
	 * asserts on the result.
	 */
	private static Bitmap bitmapOf(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void pagerHoldsEnabledBackgroundsAndSwipesWithTheEffect() throws Exception {
		// Two added backgrounds; b.png and built-in background "1" are switched off, and
		// pageEffect 3 is CUBE_OUT.
		png(new File(FileManager.getBackgroundPath(), "a.png"));
		File hidden = png(new File(FileManager.getBackgroundPath(), "b.png"));
		prefs().edit().putBoolean("1", false).putBoolean(hidden.getPath(), false).putInt("pageEffect", 3).commit();

		LockScreen activity = launch().get();
		ScreenPagerView pager = activity.findViewById(R.id.pager);
		// 6 built-in plus 2 added, minus the 2 switched off, leaves 6 pages.
		assertEquals(6, pager.getAdapter().getCount());
		Bitmap first = bitmapOf((ImageView) pager.findViewFromObject(0));
		// Pages are decoded to the display's height, as BitmapManager.resizeBitmap does with size
		// set to that height.
		assertEquals(DisplayManager.getDisplayHeight(activity), first.getHeight());

		// Dragging half a page left puts both pages in view at progress 0.5, so cube out turns
		// each one about the shared edge.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		View left = pager.findViewFromObject(0), right = pager.findViewFromObject(1);
		assertTrue(left.getRotationY() != 0 && right.getRotationY() != 0);
		pager.endFakeDrag();
		idle(1000);
		pager.computeScroll(); // the frame that the device draws once the pager has settled
		assertEquals(1, pager.getCurrentItem());
		// Once settled the scroll offset is 0, which sends both pages through reset and leaves
		// them unrotated.
		assertEquals(0f, right.getRotationY(), 0f);

		// Jumping straight to the last page must still load its picture, not only the pages near
		// the start.
		pager.setCurrentItem(5, false);
		idle(500);
		assertNotNull(bitmapOf((ImageView) pager.findViewFromObject(5)));
	}

	@Test
	public void everyEffectButStandardTransformsThePagesInView() throws Exception {
		// Runs every effect from STANDARD (0) to ACCORDION (11) on the same pager, returning to
		// rest between them.
		LockScreen activity = launch().get();
		ScreenPagerView pager = activity.findViewById(R.id.pager);
		for (int effect = 0; effect < 12; effect++) {
			pager.setTransitionEffect(effect);
			pager.beginFakeDrag();
			pager.fakeDragBy(-pager.getWidth() / 3f);
			// At a third of a page, every effect but STANDARD changes some property. For example,
			// ROTATE_UP gives -15 * 1/3 = -5 degrees, and ACCORDION gives scaleX 2/3.
			assertEquals("effect " + effect, effect == 0, flat(pager));
			View left = pager.findViewFromObject(0), right = pager.findViewFromObject(1);
			// The left page's right edge and the right page's left edge must map to the same pager
			// x, within 1 pixel, because both turn about that edge.
			if (effect == ScreenPagerView.CUBE_IN || effect == ScreenPagerView.CUBE_OUT)
				assertEquals("the cube's pages meet", edgeX(left, left.getWidth()), edgeX(right, 0), 1);
			if (effect == ScreenPagerView.STACK) {
				// For STACK the leaving page is brought to the front, so the later child is the
				// one on top. Only the incoming page is scaled, so the top page keeps scale 1.
				View top = pager.indexOfChild(left) > pager.indexOfChild(right) ? left : right;
				assertEquals("the page on top slides at full size", 1, top.getScaleX(), 0);
			}
			// Dragging back by the same amount returns the offset to 0, where both pages must be
			// flat again.
			pager.fakeDragBy(pager.getWidth() / 3f);
			assertTrue("effect " + effect + " at rest", flat(pager));
			pager.endFakeDrag();
			idle(1000);
		}
	}

	/** Where x, at half the page's height, is drawn in the pager. */
	private static float edgeX(View page, float x) {
		// The point starts in page coordinates at mid-height. The page's matrix applies its
		// rotation, pivot and translation, and adding getLeft moves it into pager coordinates.
		float[] point = { x, page.getHeight() / 2f };
		page.getMatrix().mapPoints(point);
		return page.getLeft() + point[0];
	}

	/**
	 * Compares pages 0 and 1 against the values that reset gives a page at rest.
	 */
	private static boolean flat(ScreenPagerView pager) {
		boolean flat = true;
		for (View page : Arrays.asList(pager.findViewFromObject(0), pager.findViewFromObject(1)))
			flat &= page.getRotation() == 0 && page.getRotationX() == 0 && page.getRotationY() == 0
					&& page.getScaleX() == 1 && page.getScaleY() == 1 && page.getTranslationX() == 0
					&& page.getAlpha() == 1;
		return flat;
	}

	@Test
	public void clockShowsTimeAndDateWhereSavedAndFollowsTheTick() {
		// Clock position 1 is expected to pin the time view to the parent's left edge.
		prefs().edit().putInt("clockPosition", 1).commit();
		ActivityController<LockScreen> controller = launch();
		LockScreen activity = controller.get();
		TextView time = activity.findViewById(R.id.time);
		TextView date = activity.findViewById(R.id.date);
		assertTrue(((RelativeLayout.LayoutParams) time.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0);

		Calendar now = Calendar.getInstance();
		// Zero-padded 24-hour time, e.g. 9:05 in the morning shows as 09:05.
		assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), time.getText().toString());
		String[] week = activity.getResources().getStringArray(R.array.week);
		String[] month = activity.getResources().getStringArray(R.array.month);
		// DAY_OF_WEEK runs from 1 (Sunday), hence the -1; MONTH starts at 0 and indexes the array
		// directly.
		assertEquals(week[now.get(Calendar.DAY_OF_WEEK) - 1] + ", " + now.get(Calendar.DAY_OF_MONTH) + " "
				+ month[now.get(Calendar.MONTH)], date.getText().toString());

		// Clearing the text first shows that the tick broadcast itself rewrote it.
		time.setText("");
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle(10);
		assertFalse(time.getText().toString().isEmpty());

		// After pause, a tick must leave the cleared text alone, so the clock stops updating while
		// the screen is paused.
		controller.pause();
		time.setText("");
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle(10);
		assertEquals("", time.getText().toString());
	}

	@Test
	public void clockCanSitInsideTheUnlockCircle() {
		// Clock position 3 moves both text views inside the unlock circle.
		prefs().edit().putInt("clockPosition", 3).commit();
		LockScreen activity = launch().get();
		assertTrue(activity.findViewById(R.id.time).getParent() instanceof UnlockCircleView);
		assertTrue(activity.findViewById(R.id.date).getParent() instanceof UnlockCircleView);
	}

	@Test
	public void iconShowsTheSavedFileOrFallsBackToTheBuiltInIcon() throws Exception {
		// A 60 x 30 picture gives a round icon 30 pixels across, since the circle takes the
		// shorter side.
		File file = png(new File(FileManager.getButtonPath(), "icon.png"), 60, 30, 0xff00ff00);
		int builtIn = DisplayManager.getDisplayWidth(app()) / 3;
		// Each pair is a saved iconPath and the icon width expected: the file's 30, or a third of
		// the display width for "0", "7" and "none", which all show the built-in icon.
		String[][] cases = { { file.getPath(), "30" }, { "0", "" + builtIn }, { "7", "" + builtIn }, { "none", "" + builtIn } };
		for (String[] c : cases) {
			prefs().edit().putString("iconPath", c[0]).commit();
			Bitmap icon = bitmapOf((ImageView) launch().get().findViewById(R.id.icon));
			assertEquals(c[0], Integer.parseInt(c[1]), icon.getWidth());
			// The icon is always square, as getCircleBitmap makes it.
			assertEquals(icon.getWidth(), icon.getHeight());
		}
	}

	@Test
	public void messageShowsForTheHourAndHidesOnATap() {
		// Gender 1 with birth year 1990 is the case whose message calls the user "Ann noona".
		prefs().edit().putString("userName", "Ann").putString("userAge", "1990").putInt("userGender", 1).commit();
		LockScreen activity = null;
		TextView message = null;
		// Some launches leave the message collapsed at height 0, so up to 40 launches are tried
		// until one shows it.
		for (int i = 0; i < 40 && (message == null || message.getLayoutParams().height == 0); i++) {
			activity = launch().get();
			message = activity.findViewById(R.id.message);
		}
		String text = message.getText().toString();
		assertFalse(text.isEmpty());
		assertFalse(text.contains("%s"));
		// A message that names the user must use the noona form; messages that don't name the user
		// pass as they are.
		assertTrue(text, text.contains("Ann noona") || !text.contains("Ann"));

		// A tap collapses the message back to height 0 once the idle time passes.
		message.performClick();
		idle(1000);
		assertEquals(0, message.getLayoutParams().height);
	}

	@Test
	public void messageOffIsNeverShown() {
		// With messageOn false, six launches in a row must each leave the message empty and
		// collapsed.
		prefs().edit().putBoolean("messageOn", false).commit();
		for (int i = 0; i < 6; i++) {
			TextView message = launch().get().findViewById(R.id.message);
			assertEquals(0, message.getLayoutParams().height);
			assertEquals("", message.getText().toString());
		}
	}

	/**
	 * Coordinates are relative to the view, so a test can place the touch inside or outside the
	 * icon.
	 */
	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void dragFromTheIconUnlocksOrOpensTheBoard() {
		LockScreen activity = launch().get();
		View icon = activity.findViewById(R.id.icon);
		View circle = activity.findViewById(R.id.circle);
		int width = DisplayManager.getDisplayWidth(activity);
		// 45 density-independent pixels in device pixels, the radius that the positions below are
		// built from.
		int radius = (int) (45 * activity.getResources().getDisplayMetrics().density);

		// Pressing inside the icon brings up the unlock circle.
		touch(icon, MotionEvent.ACTION_DOWN, radius, radius);
		assertEquals(View.VISIBLE, circle.getVisibility());
		idle(10);
		View screen = activity.getWindow().getDecorView();
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		int[] at = new int[2];
		circle.getLocationInWindow(at);
		// The frame drawn after the press must be white at this point beside the circle's centre,
		// where the test expects the rim.
		assertEquals("the circle's rim around the finger", Color.WHITE,
				shown.getPixel(at[0] + width / 2 + radius, at[1] + DisplayManager.getDisplayHeight(activity) - radius * 2));
		// Releasing close to where the touch started neither unlocks nor opens anything, and hides
		// the circle again.
		touch(icon, MotionEvent.ACTION_UP, 0, 10);
		assertEquals(View.GONE, circle.getVisibility());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		touch(icon, MotionEvent.ACTION_DOWN, 0, 0);
		// A drag far to the left, 20 pixels past radius * 3 - width / 2, opens the board page in a
		// browser view and keeps the lock screen open.
		touch(icon, MotionEvent.ACTION_MOVE, radius * 3 - width / 2 - 20, 10);
		touch(icon, MotionEvent.ACTION_UP, radius * 3 - width / 2 - 20, 10);
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, board.getAction());
		assertTrue(board.getDataString().contains("/bbs/board.php"));
		assertFalse(activity.isFinishing());

		// Back is swallowed, so the lock cannot be left that way.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		touch(icon, MotionEvent.ACTION_DOWN, 0, 0);
		// A drag half the display width to the right unlocks and finishes the activity.
		touch(icon, MotionEvent.ACTION_UP, width / 2f, 10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuSetsAndSavesTheEffectAndOpensTheSettings() throws Exception {
		LockScreen activity = launch().get();
		// The accordion item both stores 11 and applies it to the pager at once.
		shadowOf(activity).clickMenuItem(R.id.accordion);
		assertEquals(11, prefs().getInt("pageEffect", 0));
		ScreenPagerView pager = activity.findViewById(R.id.pager);
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		// Accordion squeezes the leaving page, so its scaleX falls below 1 mid-drag.
		assertTrue(pager.findViewFromObject(0).getScaleX() < 1);
		pager.endFakeDrag();

		// Jumping to the last page and back leaves only pages near 0 in view.
		pager.setCurrentItem(5, false);
		pager.setCurrentItem(0, false);
		idle(500);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
		// The adapter's private cache; SparseArray keeps keys sorted, so the last key is the
		// largest and must be at most 2.
		SparseArray<?> cache = (SparseArray<?>) field(pager.getAdapter(), "cache");
		assertTrue("far pages leave the cache", cache.size() > 0 && cache.keyAt(cache.size() - 1) <= 2);
	}
}
