/*
 * Builds the settings screen: a header title with a left-aligned icon button, a thin accent bar,
 * and a content frame that shows one of three panels chosen by index. Panels are created on first
 * request and kept, so switching back reuses the same instance. Tapping the icon broadcasts a
 * request that the enclosing MainViewGroup answers by sliding this screen aside to reveal the
 * menu, and destroy releases the cached panels.
 */
package kpop.teentop.cap.view;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kpop.teentop.cap.R;
import kpop.teentop.cap.util.RecycleUtils;
import kpop.teentop.cap.util.dpToPixel;

public class ConfigMainView extends RelativeLayout implements
		View.OnClickListener {

	private Context context;

	private ImageView configIV;
	private TextView configTV;
	private FrameLayout bar1;
	
	private FrameLayout contentLayout;
	private View.OnClickListener noListener;
	private StoreView storeView = null;
	private PictureSelectView pictureSelectView = null;
	private OptionView optionView = null;
	
	public ConfigMainView(Context context) {
		super(context);
		noListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {}
		};
	}

	/**
	 * On first run index 4 is passed, which neither sets a title nor matches a case, so the header
	 * keeps configtitle[0] and the content frame starts empty.
	 */
	public ConfigMainView(Context context, boolean isRunFirst) {
		super(context);
		noListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {}
		};
		this.context = context;
		init();
		showView(isRunFirst?4:0);
	}

	private void init() {
		configIV = new ImageView(context);
		configTV = new TextView(context);
		bar1 = new FrameLayout(context);
		contentLayout = new FrameLayout(context);

		int d15 = dpToPixel.dpToPx(context.getResources(), 15);
		int d55 = dpToPixel.dpToPx(context.getResources(), 55);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, d55);
		configTV.setLayoutParams(rlp);
		// Ids 1 and 2 are the anchors for the BELOW rules that stack the bar under the header and
		// the content under the bar.
		configTV.setId(1);
		configTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		configTV.setTextColor(getResources()
				.getColor(R.color.header_text));
		configTV.setText(getResources().getStringArray(R.array.configtitle)[0]);
		configTV.setGravity(Gravity.CENTER);
		configTV.setBackgroundResource(R.drawable.header_bg);
		addView(configTV);

		rlp = new RelativeLayout.LayoutParams(d55, d55);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		configIV.setLayoutParams(rlp);
		configIV.setImageResource(R.drawable.config);
		configIV.setScaleType(ImageView.ScaleType.FIT_START);
		configIV.setOnClickListener(this);
		configIV.setPadding(d15, d15, d15, d15);
		configIV.setBackgroundResource(R.drawable.config_content_bg);

		addView(configIV);

		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5);
		rlp.addRule(RelativeLayout.BELOW, 1);
		bar1.setId(2);
		bar1.setLayoutParams(rlp);
		bar1.setBackgroundColor(context.getResources().getColor(
				R.color.main_color));
		addView(bar1);
		
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.BELOW, 2);
		contentLayout.setLayoutParams(rlp);
		// A click listener makes the frame clickable, so taps on empty content are consumed here
		// instead of reaching the menu view stacked beneath it in the parent FrameLayout.
		contentLayout.setOnClickListener(noListener);
		addView(contentLayout);
		
		setBackgroundColor(getResources().getColor(R.color.config_bg));
	}
	
	public void showView(int index) {
		// Titles come from ConfigMenuView.MENU_TITLE, which is filled when a ConfigMenuView
		// initializes, so one must exist before this runs. Clearing the frame also detaches any
		// cached panel, since addView fails on a child that already has a parent.
		if (0 <= index && index < 3) {
			configTV.setText(ConfigMenuView.MENU_TITLE[index]);
			contentLayout.removeAllViews();
		}
		switch (index) {
		case 0:
			if(storeView == null)
				storeView = new StoreView(context);
			contentLayout.addView(storeView);
			break;
		case 1:
			if(pictureSelectView == null)
				pictureSelectView = new PictureSelectView(context);
			contentLayout.addView(pictureSelectView);
			break;
		case 2:
			if(optionView == null)
				optionView = new OptionView(context);
			contentLayout.addView(optionView);
			break;		
		// Index 3 leaves the current panel and title untouched and opens a chooser to share a
		// plain-text message made of the app name and a store address for this package.
		case 3:
			String subject = "["+context.getResources().getString(R.string.app_name) +"]\n";
			String appPackageName = context.getPackageName();
			Intent link = new Intent(
							android.content.Intent.ACTION_SEND);
			link.setType("text/plain");
			link.putExtra(android.content.Intent.EXTRA_TEXT,
					subject
							+"http://market.android.com/details?id="
							+ appPackageName);
			context.startActivity(Intent.createChooser(link,getResources().getString(R.string.invite_friend)));
			break;
		}
	}
	@Override
	public void onClick(View arg0) {
		// Index -1 asks for a slide without changing panels.
		Intent i = new Intent(MainViewGroup.SHOW_MENU_ACTION);
		i.putExtra("index", -1);
		context.sendBroadcast(i);
	}

	public void destroy(){
		context = null;
		contentLayout.removeAllViews();
		
		if(storeView != null){
			RecycleUtils.recursiveRecycle(storeView);
			storeView.destroy();
		}
		if(pictureSelectView != null)
			RecycleUtils.recursiveRecycle(pictureSelectView);
		if(optionView != null)
			RecycleUtils.recursiveRecycle(optionView);
	}

}
