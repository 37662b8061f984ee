package kpop.teentop.cap.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * Background pager of the lock screen. While it scrolls, the effect set by setTransitionEffect
 * transforms the two pages in view: 0 standard, 1 tablet, 2 cube in, 3 cube out, 4 flip vertical,
 * 5 flip horizontal, 6 stack, 7 zoom in, 8 zoom out, 9 rotate up, 10 rotate down, 11 accordion.
 */
public class ScreenPagerView extends ViewPager {
	public static final int STANDARD = 0, TABLET = 1, CUBE_IN = 2, CUBE_OUT = 3, FLIP_VERTICAL = 4,
			FLIP_HORIZONTAL = 5, STACK = 6, ZOOM_IN = 7, ZOOM_OUT = 8, ROTATE_UP = 9,
			ROTATE_DOWN = 10, ACCORDION = 11;

	private int effect = STANDARD;
	private SparseArray<Object> objects = new SparseArray<Object>();

	public ScreenPagerView(Context context) {
		super(context);
	}

	public ScreenPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(int effect) {
		this.effect = effect;
	}

	/**
	 * Records the object that the adapter's instantiateItem returned for position.
	 */
	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	/**
	 * The child that shows position, or null when none does.
	 */
	public View findViewFromObject(int position) {
		Object obj = objects.get(position);
		if (obj == null || getAdapter() == null)
			return null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getAdapter().isViewFromObject(child, obj))
				return child;
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		// At rest both pages are flat.
		if (left != null)
			transform(left, offset, true);
		if (right != null)
			transform(right, offset == 0 ? 0 : 1 - offset, false);
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/**
	 * Transforms one page. progress runs from 0 (fully in view) to 1 (scrolled out); left tells
	 * the page leaving to the left from the one coming in from the right.
	 */
	private void transform(View page, float progress, boolean left) {
		float width = page.getWidth(), height = page.getHeight();
		float side = left ? 1 : -1;
		reset(page, width, height);
		if (progress == 0)
			return;
		switch (effect) {
		case TABLET:
			page.setRotationY(30 * progress * side);
			break;
		case CUBE_IN:
		case CUBE_OUT:
			// Both pages turn about their shared edge, so they stay joined: inwards for cube in,
			// outwards for cube out.
			page.setPivotX(left ? width : 0);
			page.setRotationY((effect == CUBE_IN ? 90 : -90) * progress * side);
			break;
		case FLIP_VERTICAL:
		case FLIP_HORIZONTAL:
			// Each page turns about its own centre and is held in place; past half a turn it is
			// hidden, so the other page shows.
			page.setTranslationX(width * progress * side);
			if (effect == FLIP_VERTICAL)
				page.setRotationX(180 * progress * side);
			else
				page.setRotationY(-180 * progress * side);
			page.setAlpha(progress > 0.5f ? 0 : 1);
			break;
		case STACK:
			// The incoming page stays put under the leaving one, which is drawn on top, and grows
			// to full size.
			if (!left) {
				page.setTranslationX(-width * progress);
				page.setScaleX(1 - progress / 2);
				page.setScaleY(1 - progress / 2);
			} else if (indexOfChild(page) < getChildCount() - 1)
				page.bringToFront();
			break;
		case ZOOM_IN:
			page.setScaleX(1 + progress / 2);
			page.setScaleY(1 + progress / 2);
			page.setAlpha(1 - progress);
			break;
		case ZOOM_OUT:
			page.setScaleX(1 - progress / 2);
			page.setScaleY(1 - progress / 2);
			break;
		case ROTATE_UP:
			page.setPivotY(0);
			page.setRotation(-15 * progress * side);
			break;
		case ROTATE_DOWN:
			page.setPivotY(height);
			page.setRotation(15 * progress * side);
			break;
		case ACCORDION:
			page.setPivotX(left ? width : 0);
			page.setScaleX(1 - progress);
			break;
		}
	}

	private void reset(View page, float width, float height) {
		page.setPivotX(width / 2);
		page.setPivotY(height / 2);
		page.setRotation(0);
		page.setRotationX(0);
		page.setRotationY(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setTranslationX(0);
		page.setAlpha(1);
	}
}
