/*
 * Shows a lock screen over the keyguard with a swipeable page area, a clock, a round icon and an
 * optional message, all set up from the "WALockKSG" preferences. Touching the icon shows an unlock
 * circle, and the index that UnlockCircleView.setXY returns decides what happens. While dragging,
 * that index drives scale feedback on the two targets; on release it either finishes, opens the
 * fan board in a browser, or does nothing. A minute-tick receiver, registered in onResume and
 * removed in onPause, keeps the clock current through timeSet. The options menu switches and saves
 * the page transition effect, and a background task can end in a blocking dialog that leads to a
 * store page.
 */
package kpop.teentop.cap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Random;

import kpop.teentop.cap.adapter.ScreenPagerAdapter;
import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.database.MessageSelector;
import kpop.teentop.cap.util.BitmapManager;
import kpop.teentop.cap.util.DataManager;
import kpop.teentop.cap.util.DateData;
import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.RecycleUtils;
import kpop.teentop.cap.util.dpToPixel;
import kpop.teentop.cap.view.ScreenPagerView;
import kpop.teentop.cap.view.UnlockCircleView;

import org.json.JSONObject;

public class LockScreen extends Activity implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Opened in a browser when a drag is released on circle index 2.
	 */
	private static final String BOARD_URL = "http://m.fanboard.example/bbs/board.php?bo_table=TEENTOP";
	
	private ScreenPagerView screenPager;
	private ScreenPagerAdapter horizontalAdapter;
	private TimeReceiver timeReceiver = null;
	private ImageView icon, community, unlock;
	private TextView message;
	private UnlockCircleView circle;
	/**
	 * Last index seen during ACTION_MOVE, starting at -1 so the first move always counts as a
	 * change and can trigger feedback.
	 */
	private int circleIndex = -1; // 0, 1, 2
	/**
	 * Kept current by onPageSelected and passed to recycleHalf when the settings item is chosen.
	 */
	private int pagerPosition = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lockscreen);
		
		// Lets the activity appear above the keyguard and dismiss a non-secure keyguard, so it can
		// act as the lock screen itself.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		message = (TextView)findViewById(R.id.message);
		
		icon = (ImageView)findViewById(R.id.icon);
		icon.setOnTouchListener(this);
		
		circle = (UnlockCircleView)findViewById(R.id.circle);
		community = (ImageView)findViewById(R.id.community);
		unlock = (ImageView)findViewById(R.id.unlock);
		
		// The same preference file is written by MainActivity and by onOptionsItemSelected, so key
		// names must match across them.
		SharedPreferences pref = getSharedPreferences("WALockKSG", MODE_PRIVATE);
		
		screenPager = (ScreenPagerView)findViewById(R.id.pager);
		// Restores the effect last saved by onOptionsItemSelected, or STANDARD if none was saved.
		screenPager.setTransitionEffect(pref.getInt("pageEffect", ScreenPagerView.STANDARD));
		screenPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int position) {
				pagerPosition = position;
			}
		});
		horizontalAdapter = new ScreenPagerAdapter(getApplicationContext(), screenPager);
		screenPager.setAdapter(horizontalAdapter);
		
		TextView time = (TextView)findViewById(R.id.time);
		TextView date = (TextView)findViewById(R.id.date);
		try {
			// Values 0 to 3 pick a placement, and any other value keeps the layout from XML; if
			// anything here throws, both clock views are hidden instead.
			switch(pref.getInt("clockPosition", 0)) {
			case 0: // CENTER
				((RelativeLayout.LayoutParams)time.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
				((RelativeLayout.LayoutParams)date.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case 1: // LEFT
				((RelativeLayout.LayoutParams)time.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				((RelativeLayout.LayoutParams)time.getLayoutParams()).leftMargin = dpToPixel.dpToPx(getResources(), 20);
				
				((RelativeLayout.LayoutParams)date.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				((RelativeLayout.LayoutParams)date.getLayoutParams()).leftMargin = dpToPixel.dpToPx(getResources(), 20);
				break;
			case 2: // RIGHT
				((RelativeLayout.LayoutParams)time.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				((RelativeLayout.LayoutParams)time.getLayoutParams()).rightMargin = dpToPixel.dpToPx(getResources(), 20);
				
				((RelativeLayout.LayoutParams)date.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				((RelativeLayout.LayoutParams)date.getLayoutParams()).rightMargin = dpToPixel.dpToPx(getResources(), 20);
				break;
			// The clock views move out of folderLayout into the circle, so they then show and hide
			// with the circle in onTouch.
			case 3: // inside the unlock circle
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.folderLayout);
				layout.removeView(time);
				layout.removeView(date);
				
				circle.addView(time);
				circle.addView(date);
				break;
			}
			// Needed so the newly added rules and margins take effect.
			time.requestLayout();
			date.requestLayout();
		} catch (Exception e) {
			time.setVisibility(View.GONE);
			date.setVisibility(View.GONE);
		}
		
		// The stored value is either an image file path or, as text, an index into
		// Constants.BasicIcon.RESOURCE. The default "0" means the first built-in icon.
		String path = pref.getString("iconPath", "0");
		try {
			// First try: treat the value as a file. If that throws, the value is parsed as an
			// index and the built-in icon is scaled to a third of the display width (1080 px gives
			// 360 px). If that also fails, icon 0 is used.
			icon.setImageBitmap(BitmapManager.getCircleBitmap(getApplicationContext(), BitmapFactory.decodeFile(path)));
		} catch (Exception e) {
			try {
				icon.setImageBitmap(BitmapManager.getCircleBitmap(getApplicationContext(), BitmapManager.resizeBitmap(getApplicationContext(), DisplayManager.getDisplayWidth(getApplicationContext())/3, Constants.BasicIcon.RESOURCE[Integer.parseInt(path)])));
			} catch (Exception e1) {
				icon.setImageBitmap(BitmapManager.getCircleBitmap(getApplicationContext(), BitmapManager.resizeBitmap(getApplicationContext(), DisplayManager.getDisplayWidth(getApplicationContext())/3, Constants.BasicIcon.RESOURCE[0])));
			}
		}
		
		// The message is shown only when enabled and nextInt(2) returns 0, which is about half of
		// the launches. Otherwise its height is set to 0, which onTouch checks to skip the fades.
		if(pref.getBoolean("messageOn", true) && new Random().nextInt(2) == 0) {
			message.setText(MessageSelector.get(getApplicationContext()));
			message.setOnClickListener(this);
		} else {
			message.getLayoutParams().height = 0;
			message.requestLayout();
		}
		
		// Runs the expiry check off the UI thread.
		new NewVersionCheckTask().execute();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every event keeps the DOWN, MOVE and UP sequence coming to the icon.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch coordinates are relative to the icon.
			circle.setXY(event.getX(), event.getY());
			circle.setVisibility(View.VISIBLE);
			// A message of height 0 is hidden or already dismissed, so it is not faded.
			if(message.getHeight() != 0) {
				AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
				alpha.setDuration(200);
				alpha.setFillAfter(true);
				message.startAnimation(alpha);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Release index 1 unlocks and 2 opens the board; any other index does nothing except
			// hide the circle.
			int i = circle.setXY(event.getX(), event.getY());
			switch(i) {
			case 1: // 잠금 해제
				finish();
				break;
			case 2: // 커뮤니티 이동
				Intent boardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BOARD_URL));
				startActivity(boardIntent);
				break;
			}
			circle.setVisibility(View.GONE);
			if(message.getHeight() != 0) {
				AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
				alpha.setDuration(200);
				alpha.setFillAfter(true);
				message.startAnimation(alpha);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int currentIndex = circle.setXY(event.getX(), event.getY());
			// Animations start only when the index changes, so repeated move events within one
			// region do not restart them.
			if(currentIndex != circleIndex) {
				ScaleAnimation toright, toleft;
				
				switch(currentIndex) {
				// Clearing the animations drops the filled 1.5x scale and returns both targets to
				// normal size.
				case 0: // 원 안
					community.clearAnimation();
					unlock.clearAnimation();
					break;
					
				case 1: // 잠금해제
					// Scales to 1.5x about the view centre with overshoot. Fill-after keeps it
					// enlarged until clearAnimation runs.
					toright = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					toright.setDuration(100);
					toright.setFillAfter(true);
					toright.setInterpolator(new OvershootInterpolator());
					unlock.startAnimation(toright);
					break;
					
				case 2: // 커뮤니티
					toleft = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					toleft.setDuration(100);
					toleft.setFillAfter(true);
					toleft.setInterpolator(new OvershootInterpolator());
					community.startAnimation(toleft);
					break;
				}
			}
			circleIndex = currentIndex;
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.message: // 메시지 눌렀을 때 숨김
			AnimationSet set = new AnimationSet(true);
			
			AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
			// Pivot y of 1 shrinks the message toward its bottom centre while it fades and slides
			// down 60 dp over 500 ms.
			ScaleAnimation scale = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
			TranslateAnimation trans = new TranslateAnimation(0f, 0f, 0f, dpToPixel.dpToPx(getResources(), 60));
			
			set.addAnimation(alpha);
			set.addAnimation(scale);
			set.addAnimation(trans);
			set.setDuration(500);
			set.setFillAfter(true);
			set.setInterpolator(new DecelerateInterpolator());
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Collapsing the height after the animation frees the layout space and makes
					// onTouch stop fading the message.
					message.getLayoutParams().height = 0;
					message.requestLayout();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
			
			message.startAnimation(set);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the clock now, because the first tick arrives only at the next minute
		// boundary.
		timeSet();
		// One receiver is reused across resume cycles. It is registered here and unregistered in
		// onPause, and those calls must stay paired because unregisterReceiver throws for a
		// receiver that is not registered.
		if(timeReceiver == null) {
			timeReceiver = new TimeReceiver();
		}
		registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(timeReceiver != null) {
			unregisterReceiver(timeReceiver);
		}
	}
	
	public class TimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in
			// code, which is why this one is registered at runtime.
			if(intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				timeSet();
			}
		}
	}
	
	/**
	 * Builds "weekday, day month" from string arrays. now.week is used as the index as given,
	 * while now.month is 1-based, so month 3 reads index 2.
	 */
	private void timeSet() {
		DateData.DateTime now = DateData.getNow();
		
		TextView textTime = (TextView)findViewById(R.id.time);
		textTime.setText(now.time);
		
		String dateString = getResources().getStringArray(R.array.week)[now.week] + ", " + now.day;
		dateString += " " + getResources().getStringArray(R.array.month)[now.month-1];
		
		TextView textDate = (TextView)findViewById(R.id.date);
		textDate.setText(dateString);
	}
	
	/**
	 * Empty so the back key cannot close the lock screen.
	 */
	@Override
	public void onBackPressed() {}
	
	@Override
	public void onDestroy() {
		// Frees view and adapter resources before the base class tears down the activity.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		if(horizontalAdapter != null) {
			horizontalAdapter.destroy();
		}
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = -1;
		switch(item.getItemId()) {
		case R.id.standard: 
			screenPager.setTransitionEffect(ScreenPagerView.STANDARD); 
			id = ScreenPagerView.STANDARD; 
			break;
		case R.id.tablet: 
			screenPager.setTransitionEffect(ScreenPagerView.TABLET); 
			id = ScreenPagerView.TABLET; 
			break;
		case R.id.cubein: 
			screenPager.setTransitionEffect(ScreenPagerView.CUBE_IN); 
			id = ScreenPagerView.CUBE_IN;
			break;
		case R.id.cubeout: 
			screenPager.setTransitionEffect(ScreenPagerView.CUBE_OUT); 
			id = ScreenPagerView.CUBE_OUT;
			break;
		case R.id.flipvertical: 
			screenPager.setTransitionEffect(ScreenPagerView.FLIP_VERTICAL); 
			id = ScreenPagerView.FLIP_VERTICAL;
			break;
		case R.id.fliphorizontal: 
			screenPager.setTransitionEffect(ScreenPagerView.FLIP_HORIZONTAL); 
			id = ScreenPagerView.FLIP_HORIZONTAL;
			break;
		case R.id.stack: 
			screenPager.setTransitionEffect(ScreenPagerView.STACK); 
			id = ScreenPagerView.STACK;
			break;
		case R.id.zoomin: 
			screenPager.setTransitionEffect(ScreenPagerView.ZOOM_IN); 
			id = ScreenPagerView.ZOOM_IN;
			break;
		case R.id.zoomout: 
			screenPager.setTransitionEffect(ScreenPagerView.ZOOM_OUT); 
			id = ScreenPagerView.ZOOM_OUT;
			break;
		case R.id.rotateup: 
			screenPager.setTransitionEffect(ScreenPagerView.ROTATE_UP); 
			id = ScreenPagerView.ROTATE_UP;
			break;
		case R.id.rotatedown: 
			screenPager.setTransitionEffect(ScreenPagerView.ROTATE_DOWN); 
			id = ScreenPagerView.ROTATE_DOWN;
			break;
		case R.id.accordion: 
			screenPager.setTransitionEffect(ScreenPagerView.ACCORDION); 
			id = ScreenPagerView.ACCORDION;
			break;
		case R.id.action_settings:
			// Brings the app's launch activity forward; CLEAR_TOP with SINGLE_TOP reuses an
			// existing instance. recycleHalf then receives the current page.
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			if(horizontalAdapter != null) {
				horizontalAdapter.recycleHalf(pagerPosition);
			}
			break;
		}
		
		// Only the effect items change id; the settings item leaves it at -1, so nothing is saved
		// for it.
		if(id != -1) {
			SharedPreferences pref = getSharedPreferences("WALockKSG", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("pageEffect", id);
			editor.apply();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Works in two phases. Until app_expired2 is set, it fetches the remote config and compares
	 * app_expire_date with today, both as yyyyMMdd integers, which order like dates. Once today is
	 * later, it sets the flag and stores a due time and still returns false. Later runs return
	 * true only after that due time has passed.
	 */
	private class NewVersionCheckTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				SharedPreferences pref = getSharedPreferences("WALockKSG", Context.MODE_PRIVATE);
				if(pref.getBoolean("app_expired2", false)) {
					long dueMills = pref.getLong("dueMills", 0);
					// dueMills is written in the same apply as the flag, so the default of 0 only
					// applies if the flag was set some other way.
					if(dueMills < System.currentTimeMillis()) {
						return true;
					} else {
						return false;
					}
				} else {
					String json = DataManager.getData("http://m.fanboard.example/api/app/getAppConfig.php");
					JSONObject jObject = new JSONObject(json);
					int dueDate = Integer.parseInt(jObject.getString("app_expire_date"));
					int today = Integer.parseInt(DateData.GETyyyyMMdd(0));
					if(today > dueDate) {
						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("app_expired2", true);
						// due time is a random moment within the next 24 hours
						Calendar cal = Calendar.getInstance();
						// nextInt(86400) adds 0 to 86399 seconds, which is under one day.
						cal.add(Calendar.SECOND, new Random().nextInt(86400));
						long dueMills = cal.getTimeInMillis();
						editor.putLong("dueMills", dueMills);
						editor.apply();
					}
				}
				
				return false;
			} catch (Exception e) {
				// Network, JSON or number-parse failures all return false, so no dialog appears.
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				// The dialog cannot be cancelled; confirming finishes the lock screen and opens a
				// market listing.
				new AlertDialog.Builder(LockScreen.this)
				.setCancelable(false)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(getResources().getString(R.string.new_version))
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("market://details?id=com.wacompany.mydol"));
						startActivity(intent);
					}
				}).show();
			}
		}
	}
}
