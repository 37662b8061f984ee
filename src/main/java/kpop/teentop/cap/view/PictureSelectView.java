/*
 * Builds the picture settings screen. It has a community row that opens a web board, rows that
 * open PictureSelectActivity for the background or the button image, and a random-background
 * switch saved under "randomImage" in "WALockKSG". Rows and dividers are stacked in a
 * RelativeLayout by id: rows use ids 1 to 4 and dividers 11 to 14, so divider 10+k sits below row
 * k and row k+1 sits below divider 10+k. onClick routes rows by id, and onTouch runs the switch
 * the same way as the switch rows in OptionView.
 */
package kpop.teentop.cap.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kpop.teentop.cap.PictureSelectActivity;
import kpop.teentop.cap.R;
import kpop.teentop.cap.util.dpToPixel;

public class PictureSelectView extends RelativeLayout implements OnClickListener, OnTouchListener{
	private static final String BOARD_URL = "http://m.community.example/bbs/board.php?bo_table=TEENTOP&tabidx=4";
	
	private Context context;
	private TextView communityTV, backSelectTV, buttonSelectTV, randomTV;
	private ImageView randomIV;
	/**
	 * Holds the x of the last ACTION_DOWN on the switch, which onTouch compares with the lift
	 * position.
	 */
	private float startX = 0;
	public PictureSelectView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	private void init(){
		backSelectTV = new TextView(context);
		buttonSelectTV = new TextView(context);
		randomTV = new TextView(context);
		randomIV = new ImageView(context);
		communityTV = new TextView(context);
		
		int padding = dpToPixel.dpToPx(getResources(),15);
		int height = dpToPixel.dpToPx(getResources(),60);
		
		//bar
		FrameLayout[] line = new FrameLayout[4];
		// Divider i gets id i+11 and sits below the row with id i+1, e.g. divider 11 below row 1.
		// Adding the dividers before the rows works because RelativeLayout resolves its rules by
		// id.
		for (int i = 0 ;i< 4 ;i++){
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			param.addRule(RelativeLayout.BELOW, i+1);
			line[i] = new FrameLayout(context);
			line[i].setId(i+11);
			line[i].setLayoutParams(param);
			line[i].setBackgroundColor(Color.LTGRAY);
			addView(line[i]);
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
		communityTV.setLayoutParams(params);
		communityTV.setId(1);
		communityTV.setTextColor(getResources().getColor(R.color.config_text));
		communityTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		communityTV.setGravity(Gravity.CENTER_VERTICAL);
		communityTV.setPadding(padding, 0, 0,0);
		communityTV.setOnClickListener(this);
		addView(communityTV);
		String community = getResources().getString(R.string.picture_from_community);
		int length = community.length();
		SpannableStringBuilder builder = new SpannableStringBuilder(community);
		// The last three characters of the string are drawn red at 12 dp. The string must have at
		// least three characters, or setSpan throws.
		builder.setSpan(new ForegroundColorSpan(Color.RED), length -3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(dpToPixel.dpToPx(context.getResources(), 12)), length -3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The row has no text before this, so append makes the styled string its whole text.
		communityTV.append(builder);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
		// Each row goes below the divider above it, e.g. the background row (id 2) sits below
		// divider 11.
		params.addRule(RelativeLayout.BELOW, 11);
		backSelectTV.setLayoutParams(params);
		backSelectTV.setId(2);
		backSelectTV.setText(getResources().getString(R.string.change_bg));
		backSelectTV.setTextColor(getResources().getColor(R.color.config_text));
		backSelectTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		backSelectTV.setGravity(Gravity.CENTER_VERTICAL);
		backSelectTV.setPadding(padding, 0, 0,0);
		backSelectTV.setOnClickListener(this);
		addView(backSelectTV);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
		params.addRule(RelativeLayout.BELOW, 12);
		buttonSelectTV.setLayoutParams(params);
		buttonSelectTV.setId(3);
		buttonSelectTV.setText(getResources().getString(R.string.change_button));
		buttonSelectTV.setTextColor(getResources().getColor(R.color.config_text));
		buttonSelectTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		buttonSelectTV.setGravity(Gravity.CENTER_VERTICAL);
		buttonSelectTV.setPadding(padding, 0, 0,0);
		buttonSelectTV.setOnClickListener(this);
		addView(buttonSelectTV);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
		params.addRule(RelativeLayout.BELOW, 13);
		randomTV.setLayoutParams(params);
		randomTV.setId(4);
		randomTV.setText(getResources().getString(R.string.random_bg));
		randomTV.setTextColor(getResources().getColor(R.color.config_text));
		randomTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		randomTV.setGravity(Gravity.CENTER_VERTICAL);
		randomTV.setPadding(padding, 0, 0,0);
		// This row has no click listener; the switch image on its right handles the toggle.
		addView(randomTV);
		
		LayoutParams imageParams = new LayoutParams(height*3/2,height);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The same BELOW rule as the random row, plus right alignment, puts the switch on that
		// row.
		imageParams.addRule(RelativeLayout.BELOW, 13);
		randomIV.setLayoutParams(imageParams);
		randomIV.setScaleType(ScaleType.FIT_CENTER);
		randomIV.setPadding(0, 0, padding, 0);
		randomIV.setOnClickListener(this);
		randomIV.setOnTouchListener(this);
		
		SharedPreferences pref = context.getSharedPreferences("WALockKSG",Context.MODE_PRIVATE);

		// An unsaved key reads as false, so random backgrounds start off.
		if (pref.getBoolean("randomImage", false)){
			randomIV.setImageResource(R.drawable.on_bt);
			randomIV.setTag(Boolean.valueOf(true));
		}else{
			randomIV.setImageResource(R.drawable.off_bt);
			randomIV.setTag(Boolean.valueOf(false));
		}
		addView(randomIV);
	}
	@Override
	public void onClick(View v) {
		// Cases match the row ids set in init. The background row passes "index" 1 and the button
		// row passes 2. Views whose id has no case, such as the switch image, do nothing here.
		switch(v.getId()){
		case 1://community
			// This opens the board in whatever app handles ACTION_VIEW for that address.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(BOARD_URL));
			context.startActivity(intent);
			break;
		case 2://background
			Intent intent1 = new Intent(context, PictureSelectActivity.class);
			intent1.putExtra("index", 1);
			context.startActivity(intent1);
			break;
		case 3://button
			Intent intent2 = new Intent(context, PictureSelectActivity.class);
			intent2.putExtra("index", 2);
			context.startActivity(intent2);
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			startX = x;
			break;
		case MotionEvent.ACTION_UP:
			// A move under 10 px flips the state, while a longer move sets it by direction. E.g. a
			// down at 40 and an up at 100 turns it on.
			if (Math.abs(x-startX) < 10){
				randomIV.setTag(Boolean.valueOf(!((Boolean)randomIV.getTag()).booleanValue()));
			}
			else{
				if (x > startX){
					randomIV.setTag(Boolean.valueOf(true));
				}
				else
					randomIV.setTag(Boolean.valueOf(false));
			}
			boolean isOn = ((Boolean)randomIV.getTag()).booleanValue();
			randomIV.setImageResource(isOn ? R.drawable.on_bt : R.drawable.off_bt);
			SharedPreferences pref = context.getSharedPreferences("WALockKSG",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("randomImage", isOn);
			editor.apply();
			break;
		}
		// Returning false lets the click listener see the event too.
		return false;
	}
}
