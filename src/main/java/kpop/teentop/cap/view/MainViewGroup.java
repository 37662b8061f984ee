/*
 * Stacks the menu view and the main settings view full-size in one FrameLayout and slides the main
 * view aside or back to show the menu. Both children reach it only through SHOW_MENU_ACTION
 * broadcasts, which a receiver registered on the context passes to move with their index. mainIsOn
 * records which side is showing; destroy must be called to unregister that receiver and release
 * the children.
 */
package kpop.teentop.cap.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class MainViewGroup extends FrameLayout {

	private Context context;

	private ConfigMenuView menuView;
	private ConfigMainView mainView;
	private boolean mainIsOn = true;

	public static final String SHOW_MENU_ACTION = "ACTION_SHOW_MENU";
	private BroadcastReceiver childReceiver = null;

	public MainViewGroup(Context context) {
		super(context);
	}

	public MainViewGroup(Context context, boolean isRunFirst) {
		super(context);
		this.context = context;
		init(isRunFirst);
	}

	private void init(boolean isRunFirst) {// mainIsOn must be true
		// The menu is built first because its init fills ConfigMenuView.MENU_TITLE, which
		// ConfigMainView's constructor reads when it shows panel 0; adding it first also places it
		// behind the main view.
		menuView = new ConfigMenuView(context, isRunFirst);
		mainView = new ConfigMainView(context, isRunFirst);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuView.setLayoutParams(fp);
		mainView.setLayoutParams(fp);
		addView(menuView);
		addView(mainView);
		childReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(SHOW_MENU_ACTION)) {
					move(intent.getExtras().getInt("index", -1));
				}
			}
		};
		context.registerReceiver(childReceiver, new IntentFilter(
				SHOW_MENU_ACTION));
	}

	/**
	 * Returns true when the menu was open and a close has started, so the caller can skip its
	 * default back handling.
	 */
	public boolean backPressed() {
		if (!mainIsOn) {
			move(-1);
			return true;
		}
		return false;
	}
	
	public void destroy(){
		if (childReceiver != null) {
			context.unregisterReceiver(childReceiver);
		}
		childReceiver = null;
		context = null;
		menuView.destroy();
		mainView.destroy();
	}

	public void move(final int index) {
		// fillAfter keeps the main view drawn at its slid position while its touch bounds stay
		// put, so the menu is brought to front at the end to receive touches. mainIsOn flips only
		// when an animation ends, so a call made mid-animation takes the same branch again.
		if (mainIsOn) {
			TranslateAnimation t = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
					0.8f, Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0);
			t.setDuration(300);
			t.setFillAfter(true);
			t.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					mainIsOn = false;
					bringChildToFront(menuView);
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mainView.startAnimation(t);
		} else {
			TranslateAnimation t = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.8f,
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
					0, Animation.RELATIVE_TO_PARENT, 0);
			t.setDuration(200);
			t.setFillAfter(true);
			t.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					mainIsOn = true;
				}

				@Override
				public void onAnimationStart(Animation animation) {
					// The panel is swapped as the return slide starts, so the new content slides
					// in; -1 leaves the current panel.
					if (index >= 0) {
						// MENU 선택하고 화면 체인지 코드
						mainView.showView(index);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			bringChildToFront(mainView);
			mainView.startAnimation(t);
		}
	}
}
