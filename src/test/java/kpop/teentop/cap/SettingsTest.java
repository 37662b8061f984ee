/*
 * Robolectric tests that drive MainActivity's settings screen the way a user would: open and close
 * the side menu, pick its items, tap rows, swipe the on/off images and answer AlertDialogs. Each
 * test first calls launch, which fills the activity and group fields that every other helper
 * reads. Views are found by type or by the small numeric ids the screen assigns, never by layout
 * position alone. Results are checked through the shared prefs, toasts, and the activities and
 * services started, and idle advances the main looper after each action so posted and animated
 * work finishes before the asserts.
 */
package kpop.teentop.cap;

import static kpop.teentop.cap.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kpop.teentop.cap.service.ScreenService;
import kpop.teentop.cap.view.ConfigMainView;
import kpop.teentop.cap.view.ConfigMenuView;
import kpop.teentop.cap.view.MainViewGroup;
import kpop.teentop.cap.view.OptionView;
import kpop.teentop.cap.view.PictureSelectView;
import kpop.teentop.cap.view.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set only by launch; every helper below dereferences one of these, so each test must call
	 * launch first.
	 */
	private MainActivity activity;
	private MainViewGroup group;

	/**
	 * With setUp false the prefs lack descriptionComplete, which is what drives the first-run path
	 * (menu open plus the name and birth-year dialog).
	 */
	private void launch(boolean setUp) {
		if (setUp)
			prefs().edit().putBoolean("descriptionComplete", true).commit();
		// setup() takes the activity through create, start and resume, and the following idle lets
		// delayed layout and slide work run before views are read.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(1000);
		// The screen's root view is the first child of the content frame, and the tests treat it
		// as a MainViewGroup.
		group = (MainViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Depth-first, pre-order search that checks the root itself first and returns the first view
	 * of the given type, or null when none exists; for example, find(group, ListView.class) yields
	 * the menu list wherever it is nested.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The tests take the menu as open exactly when the group's second child is a ConfigMenuView.
	 */
	private boolean menuOpen() {
		return group.getChildAt(1) instanceof ConfigMenuView;
	}

	private ConfigMainView main() {
		return find(group, ConfigMainView.class);
	}

	/**
	 * Reads the heading TextView with id 1 inside the main view; tests compare it against entries
	 * of R.array.configtitle.
	 */
	private String title() {
		return ((TextView) main().findViewById(1)).getText().toString();
	}

	/**
	 * The main view's second child is the button that opens or closes the menu; the idle lets the
	 * slide finish.
	 */
	private void toggleMenu() {
		main().getChildAt(1).performClick();
		idle(1000);
	}

	/**
	 * Item clicks go through the menu's ListView, so the menu is opened first if needed; position
	 * and id are both the item index.
	 */
	private void pick(int item) {
		if (!menuOpen())
			toggleMenu();
		find(group, ListView.class).performItemClick(null, item, item);
		idle(1000);
	}

	/**
	 * Sends only a down at x = from and an up at x = to, both at y = 5, with no move events; the
	 * toggle tests rely on how the views read that distance and direction.
	 */
	private static void swipe(View view, float from, float to) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 5, 0));
		idle(1000);
	}

	/**
	 * Returns the latest AlertDialog shown in this test, or null when none was shown, which the
	 * back test relies on.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void fill(String name, String year, boolean male) {
		((EditText) dialog().findViewById(R.id.name)).setText(name);
		((EditText) dialog().findViewById(R.id.age)).setText(year);
		// male clicks R.id.male, otherwise R.id.female; the first-run test expects male to be
		// stored as userGender 0.
		dialog().findViewById(male ? R.id.male : R.id.female).performClick();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		idle(10);
	}

	/**
	 * The drawable's source resource id, compared with R.drawable.on_bt or off_bt to read a
	 * switch's state.
	 */
	private static int resourceOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchOpensTheMenuAndAsksForNameAndBirthYear() {
		launch(false);
		String[] titles = activity.getResources().getStringArray(R.array.configtitle);
		assertEquals(5, titles.length);
		ListView menu = find(group, ListView.class);
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.menu_title)).getText());
		assertTrue(menuOpen());
		TextView copyright = ((View) menu.getParent()).findViewById(2);
		assertTrue(copyright.isShown() && menu.getBottom() <= copyright.getTop());
		assertTrue(dialog().isShowing());

		// A blank name and then a blank year are each rejected with their own toast, and the
		// dialog stays up without saving descriptionComplete.
		fill("", "1990", false);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.name_edit), ShadowToast.getTextOfLatestToast());
		fill("Ann", "", false);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.age_edit), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog().isShowing());
		assertFalse(prefs().contains("descriptionComplete"));

		fill("Ann", "1990", true);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ann", prefs().getString("userName", ""));
		assertEquals("1990", prefs().getString("userAge", ""));
		// The default of 1 makes a missing userGender fail, so this checks that 0 was actually
		// written.
		assertEquals(0, prefs().getInt("userGender", 1));
		assertTrue(prefs().getBoolean("descriptionComplete", false));
		assertTrue(prefs().getBoolean("WaLockOn", false));
		assertTrue(prefs().getBoolean("messageOn", false));
		// Completing the first run also switches both features on and starts ScreenService.
		assertEquals(ScreenService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void cancelOnTheFirstRunClosesTheApp() {
		launch(false);
		// On the first run, cancelling the dialog finishes the activity instead of just closing
		// it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuButtonItemsAndTheStripBesideTheMenu() {
		launch(true);
		assertFalse(menuOpen());
		assertNotNull(find(main(), StoreView.class));
		toggleMenu();
		assertTrue(menuOpen());
		toggleMenu();
		assertFalse(menuOpen());

		String[] titles = activity.getResources().getStringArray(R.array.configtitle);
		pick(1);
		assertFalse(menuOpen());
		assertEquals(titles[1], title());
		assertNotNull(find(main(), PictureSelectView.class));
		pick(2);
		assertEquals(titles[2], title());
		assertNotNull(find(main(), OptionView.class));
		pick(0);
		assertEquals(titles[0], title());
		assertNotNull(find(main(), StoreView.class));

		// Item 4 only reopens the menu and leaves the current page and title as they were.
		pick(4);
		assertTrue(menuOpen());
		assertEquals(titles[0], title());
		ConfigMenuView menu = find(group, ConfigMenuView.class);
		// The strip is the ConfigMenuView's second child; both a click on it and a leftward swipe
		// from 40 to 10 close the menu.
		View strip = menu.getChildAt(1);
		strip.performClick();
		idle(1000);
		assertFalse(menuOpen());
		toggleMenu();
		swipe(strip, 40, 10);
		assertFalse(menuOpen());
	}

	@Test
	public void backClosesTheMenuOrAsksBeforeLeaving() {
		launch(true);
		toggleMenu();
		// While the menu is open, back only closes it and shows no dialog; the next back asks
		// before leaving.
		activity.onBackPressed();
		idle(1000);
		assertFalse(menuOpen());
		assertNull(dialog());

		activity.onBackPressed();
		assertEquals(activity.getString(R.string.dialog_message), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storeOpensTheMarketPageOfTheTappedEntry() {
		launch(true);
		GridView grid = find(main(), StoreView.class);
		// Seven entries in three columns; entry 6 is the last one, and tapping it opens the market
		// page for this app's own package.
		assertEquals(3, grid.getNumColumns());
		assertEquals(7, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(6, null, grid);
		assertEquals(activity.getResources().getStringArray(R.array.storetitle)[6],
				((TextView) item.findViewById(R.id.item_title)).getText());
		assertNotNull(((ImageView) item.findViewById(R.id.item_image)).getDrawable());

		grid.performItemClick(item, 6, 6);
		assertEquals("market://details?id=kpop.teentop.cap",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void picturesRowsOpenTheBoardAndThePickerAndTheToggleSavesRandom() {
		launch(true);
		pick(1);
		PictureSelectView pictures = find(main(), PictureSelectView.class);
		// Row ids 1 to 3: row 1 fires an ACTION_VIEW intent, and rows 2 and 3 open
		// PictureSelectActivity with index 1 and 2 (row minus one).
		pictures.findViewById(1).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		for (int row = 2; row <= 3; row++) {
			pictures.findViewById(row).performClick();
			Intent picker = shadowOf(activity).getNextStartedActivity();
			assertEquals(PictureSelectActivity.class.getName(), picker.getComponent().getClassName());
			assertEquals(row - 1, picker.getIntExtra("index", 0));
		}

		ImageView random = find(pictures, ImageView.class);
		assertEquals(R.drawable.off_bt, resourceOf(random));
		// A near-tap (20 to 22) flips the switch on, a rightward swipe (20 to 60) leaves it on,
		// and a leftward one (60 to 20) turns it off.
		swipe(random, 20, 22);
		assertTrue(prefs().getBoolean("randomImage", false));
		assertEquals(R.drawable.on_bt, resourceOf(random));
		swipe(random, 20, 60);
		assertTrue(prefs().getBoolean("randomImage", false));
		swipe(random, 60, 20);
		assertFalse(prefs().getBoolean("randomImage", true));
		assertEquals(R.drawable.off_bt, resourceOf(random));
	}

	@Test
	public void optionsShowTheSwitchesTheNameDialogAndTheClockPosition() {
		// Prefs are seeded before launch so that OptionView shows these values when it is built.
		prefs().edit().putBoolean("WaLockOn", false).putBoolean("messageOn", true).putString("userName", "Ann")
				.putInt("clockPosition", 2).commit();
		launch(true);
		pick(2);
		OptionView options = find(main(), OptionView.class);
		// Child 0 holds the WaLockOn switch and child 1 the message switch, each as the ImageView
		// with id 2; a swipe with no movement acts as a tap and turns message off.
		assertEquals(R.drawable.off_bt, resourceOf((ImageView) options.getChildAt(0).findViewById(2)));
		ImageView message = options.getChildAt(1).findViewById(2);
		assertEquals(R.drawable.on_bt, resourceOf(message));
		swipe(message, 20, 20);
		assertFalse(prefs().getBoolean("messageOn", true));

		// Child 2 opens the name dialog prefilled from userName; cancelling it here, unlike on the
		// first run, leaves the activity running.
		options.getChildAt(2).performClick();
		assertEquals("Ann", ((EditText) dialog().findViewById(R.id.name)).getText().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		options.getChildAt(2).performClick();
		fill("Bo", "1991", false);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Bo", prefs().getString("userName", ""));
		// Saving from the options keeps both switches off and starts no service, unlike the first
		// run.
		assertFalse(prefs().getBoolean("WaLockOn", true) || prefs().getBoolean("messageOn", true));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// Child 4 opens a single-choice list that starts checked at the stored clockPosition;
		// confirming it keeps 2, and picking row 3 saves 3.
		options.getChildAt(4).performClick();
		assertEquals(2, dialog().getListView().getCheckedItemPosition());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, prefs().getInt("clockPosition", 0));
		options.getChildAt(4).performClick();
		dialog().getListView().performItemClick(null, 3, 3);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, prefs().getInt("clockPosition", 0));
	}

	@Test
	public void inviteSharesTheMarketLink() {
		launch(true);
		// Item 3 starts a chooser that wraps an ACTION_SEND whose text names the app and ends with
		// the market link.
		pick(3);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(activity.getString(R.string.app_name)) && text.endsWith("details?id=kpop.teentop.cap"));
	}
}
