package kpop.teentop.cap.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kpop.teentop.cap.R;
import kpop.teentop.cap.adapter.ConfigMenuAdapter;
import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.util.BitmapManager;
import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.dpToPixel;

public class ConfigMenuView extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnTouchListener {

	private Context context;
	/**
	 * Shared by every instance; each init overwrites it from resources.
	 */
	public static String[] MENU_TITLE;
	/**
	 * Indexed in parallel with MENU_TITLE, so the title array must not have more entries than
	 * these five icons.
	 */
	public static final int[] MENU_ICON = { R.drawable.star_bt, 
		R.drawable.picture_bt, R.drawable.theme_bt, R.drawable.letter_bt,
		R.drawable.information_bt };

	public static final int[] MENU_SELECTED_ICON = { R.drawable.star_bt_c, 
		R.drawable.picture_bt_c, R.drawable.theme_bt_c, R.drawable.letter_bt_c,
		R.drawable.information_bt_c};


	private RelativeLayout menuView;
	private FrameLayout blankView;
	private ListView menuList;
	private TextView appNameTV;
	private TextView copyright;
	private ImageView logoIV;
	private FrameLayout bar;

	private ConfigMenuAdapter adapter;
	
	/**
	 * X of the last ACTION_DOWN on the blank strip, compared on ACTION_UP to detect a leftward
	 * swipe.
	 */
	private float startX;

	/**
	 * One list row; init fills des with the same text as title, and selected is rewritten on every
	 * item click.
	 */
	public class ConfigMenuData {
		public String title;
		public String des;
		public boolean selected;
		public int icon, icon_selected;

		public ConfigMenuData(String _title, String _des, boolean _selected,
				int _icon,int _icon_selected) {
			title = _title;
			des = _des;
			selected = _selected;
			icon = _icon;
			icon_selected = _icon_selected;
		}
	}

	public ConfigMenuView(Context context) {
		super(context);
	}

	public ConfigMenuView(Context context, boolean isRunFirst) {
		super(context);
		this.context = context;
		init(isRunFirst);
		// Row 4 on first run and row 0 otherwise, the same choice init uses to mark the selected
		// row.
		menuList.setSelection(isRunFirst?4:0);
	}

	private void init(boolean isRunFirst) {
		menuView = new RelativeLayout(context);
		blankView = new FrameLayout(context);
		menuList = new ListView(context);
		appNameTV = new TextView(context);
		logoIV = new ImageView(context);
		bar = new FrameLayout(context);
		copyright = new TextView(context);

		MENU_TITLE = getResources().getStringArray(R.array.configtitle);

		int count = MENU_TITLE.length;

		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
				DisplayManager.getDisplayWidth(context)*4/5, LayoutParams.MATCH_PARENT);
		menuView.setLayoutParams(p2);
		menuView.setBackgroundResource(R.drawable.config_menu_list_bg);
		addView(menuView);

		int d55 = dpToPixel.dpToPx(context.getResources(), 55);
		int d10 = dpToPixel.dpToPx(context.getResources(), 10);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(d55, d55);
		logoIV.setLayoutParams(p);
		// Id 1 anchors appNameTV (RIGHT_OF) and bar (BELOW).
		logoIV.setId(1);
		logoIV.setPadding(0,d10/2,0,d10/2);
		logoIV.setBackgroundColor(getResources().getColor(R.color.config_menu_header));
		logoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);

		SharedPreferences sp = context.getSharedPreferences("WALockKSG", Context.MODE_PRIVATE);
		String iconPath = sp.getString("iconPath", "0");
		// The stored value is either a file path or an index into the built-in icons
		try {
			Bitmap b = BitmapManager.getCircleBitmap(context, BitmapFactory.decodeFile(iconPath));
			logoIV.setImageBitmap(b);
		} catch (Exception e) {
			// If the file route throws, the same string is parsed as an index into
			// Constants.BasicIcon.RESOURCE, scaled to a third of the screen width; a non-numeric
			// or out-of-range value falls through to icon 0.
			try {
				Bitmap b = BitmapManager.getCircleBitmap(context, BitmapManager.resizeBitmap(context, DisplayManager.getDisplayWidth(context)/3,Constants.BasicIcon.RESOURCE[Integer.parseInt(iconPath)]));
				logoIV.setImageBitmap(b);
			} catch (Exception e2) {
				logoIV.setImageBitmap(BitmapManager.getCircleBitmap(context, BitmapManager.resizeBitmap(context, DisplayManager.getDisplayWidth(context)/3,Constants.BasicIcon.RESOURCE[0])));
			}
		}
		logoIV.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
			}});

		menuView.addView(logoIV);

		p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, d55);
		// RIGHT_OF 1 places the name beside the logo, and MATCH_PARENT lets it fill the rest of
		// the header row.
		p.addRule(RelativeLayout.RIGHT_OF, 1);
		appNameTV.setLayoutParams(p);
		appNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		appNameTV.setSingleLine();
		appNameTV.setGravity(Gravity.CENTER_VERTICAL);
		appNameTV.setTextColor(getResources().getColor(R.color.config_bg));
		appNameTV.setShadowLayer(1, 1, 1, Color.DKGRAY);
		appNameTV.setPadding(d10, 0, 0, 0);
		appNameTV.setBackgroundColor(getResources().getColor(R.color.config_menu_header));
		appNameTV.setText(getResources().getString(R.string.app_name));
		menuView.addView(appNameTV);

		p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		copyright.setId(2);
		copyright.setLayoutParams(p);
		copyright.setTextColor(Color.BLACK);
		copyright.setTypeface(Typeface.DEFAULT_BOLD);
		copyright.setShadowLayer(1, 1, 1, Color.parseColor("#666666"));
		copyright.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		copyright.setSingleLine();
		copyright.setText("Copyright \u00a9 Sample Studio. Inc.");
		copyright.setPadding(d10, d10, d10, d10);
		copyright.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
			}});
		menuView.addView(copyright);

		p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5);
		p.addRule(RelativeLayout.BELOW, 1);
		bar.setId(3);
		bar.setLayoutParams(p);
		bar.setBackgroundColor(context.getResources().getColor(R.color.main_color));
		menuView.addView(bar);

		p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.BELOW, 3);
		p.addRule(RelativeLayout.ABOVE, 2);
		menuList.setLayoutParams(p);
		menuList.setCacheColorHint(Color.TRANSPARENT);
		menuList.setDivider(new ColorDrawable(Color.parseColor("#CC555555")));
		menuList.setSelector(R.drawable.config_content_bg);
		menuList.setDividerHeight(1);
		menuList.setVerticalScrollBarEnabled(false);
		menuList.setOnItemClickListener(this);
		menuView.addView(menuList);
		ArrayList<ConfigMenuData> source = new ArrayList<ConfigMenuData>();

		for (int i = 0; i < count; i++) {
			source.add(new ConfigMenuData(MENU_TITLE[i], MENU_TITLE[i], i == (isRunFirst?4:0),
					MENU_ICON[i], MENU_SELECTED_ICON[i]));
		}

		adapter = new ConfigMenuAdapter(context,
				R.layout.config_menu_list_item, source);
		menuList.setAdapter(adapter);
		
		// The remaining fifth; its transparent background lets the slid-aside main view show
		// through.
		p2 = new LinearLayout.LayoutParams(DisplayManager.getDisplayWidth(context)/5, LayoutParams.MATCH_PARENT);
		blankView.setLayoutParams(p2);
		blankView.setBackgroundColor(Color.TRANSPARENT);
		blankView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// -1 asks MainViewGroup to slide back without switching panels.
				slideToMain(-1);
			}});
		blankView.setOnTouchListener(this);
		addView(blankView);
	}

	public void slideToMain(int index){
		Intent i = new Intent(MainViewGroup.SHOW_MENU_ACTION);
		i.putExtra("index", index);
		context.sendBroadcast(i);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Marks only the tapped row as selected and redraws. With five titles, rows 0 to 3 also
		// broadcast their position, so the main view shows that panel (0 to 2) or opens the share
		// chooser (3); the last row only moves the highlight.
		int count = MENU_TITLE.length;

		for (int i = 0; i < count; i++) {
			if (i == position)
				adapter.getItem(i).selected = true;
			else
				adapter.getItem(i).selected = false;
		}
		adapter.notifyDataSetChanged();
		if (position < count - 1) {
			slideToMain(position);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float endX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = endX;
			break;
		case MotionEvent.ACTION_UP:
			if (endX < startX) {
				slideToMain(-1);
			}
			break;
		}
		// Returning false lets the strip's click listener still see the events, so a tap and a
		// leftward drag each broadcast -1 by their own path.
		return false;
	}

	public void destroy(){
		adapter.destroy();
	}
}
