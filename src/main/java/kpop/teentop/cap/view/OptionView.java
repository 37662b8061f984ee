/*
 * Builds the lock-screen settings screen as a vertical list: one switch row per entry in OPTION,
 * then a name/age/gender row and a clock-position row, each followed by a one-pixel grey divider.
 * Every setting is read from and written to the private preferences file "WALockKSG". Switch rows
 * load their state in setIndex and save it each time the finger lifts, and the first switch also
 * starts or stops ScreenService. showDialog is static so the profile dialog can be opened without
 * this view; when isFirst is set, it reports the outcome by broadcast.
 */
package kpop.teentop.cap.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kpop.teentop.cap.R;
import kpop.teentop.cap.service.ScreenService;
import kpop.teentop.cap.util.dpToPixel;

public class OptionView extends LinearLayout{
	/**
	 * One switch row holds a title on the left, an on/off image pinned right, and a divider below.
	 * The image's tag holds the current Boolean state. setIndex must run before any touch, since
	 * it sets both the tag that onTouch unboxes and the index that picks the preference key.
	 */
	private class OnOffView extends RelativeLayout implements OnClickListener, OnTouchListener{
		private Context context;
		private int index;
		private ImageView onOff;
		private TextView title;
		private float startX = 0;

		public OnOffView(Context context) {
			super(context);
			this.context = context;
			init();
		}
		private void init(){
			title = new TextView(context);
			onOff = new ImageView(context);

			int padding = dpToPixel.dpToPx(getResources(),15);
			int height = dpToPixel.dpToPx(getResources(),60);

			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
			title.setLayoutParams(params);
			// Ids 1 and 2 are local to this RelativeLayout; the divider's BELOW rule refers to id
			// 1.
			title.setId(1);
			title.setTextColor(getResources().getColor(R.color.config_text));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			title.setGravity(Gravity.CENTER_VERTICAL);

			title.setPadding(padding, 0, 0,0);
			addView(title);

			// The switch image is 1.5 times the row height wide, e.g. 90 dp for a 60 dp row, and
			// keeps its aspect ratio inside that box.
			LayoutParams imageParams = new LayoutParams(height*3/2,height);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			onOff.setLayoutParams(imageParams);
			onOff.setId(2);
			onOff.setScaleType(ScaleType.FIT_CENTER);
			onOff.setPadding(0, 0, padding, 0);
			onOff.setOnClickListener(this);
			onOff.setOnTouchListener(this);
			addView(onOff);

			//bar
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			param.addRule(RelativeLayout.BELOW, 1);
			FrameLayout bar = new FrameLayout(context);
			bar.setLayoutParams(param);
			bar.setBackgroundColor(Color.LTGRAY);
			addView(bar);
		}
		public void setIndex(int index){
			this.index = index;
			// Only indices 0 and 1 get a title, but the stored state is read for any index within
			// OPTION.
			switch(index){
			case 0:
				title.setText(getResources().getString(R.string.screen_onoff));
				break;
			case 1:
				title.setText(getResources().getString(R.string.message_onoff));
				break;
			}
			SharedPreferences pref = context.getSharedPreferences("WALockKSG",Context.MODE_PRIVATE);

			// A key never saved reads as false, so each switch starts off.
			if (pref.getBoolean(OptionView.OPTION[index], false)){
				onOff.setImageResource(R.drawable.on_bt);
				onOff.setTag(Boolean.valueOf(true));
			}else{
				onOff.setImageResource(R.drawable.off_bt);
				onOff.setTag(Boolean.valueOf(false));
			}
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			}
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// x is relative to the image, so the swipe distance is measured in the image's own
			// pixels.
			float x = event.getX();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				startX = x;
				break;
			case MotionEvent.ACTION_UP:
				// A move under 10 px counts as a tap and flips the state, while a longer move sets
				// it by direction. E.g. with down at 20, an up at 25 flips it, an up at 80 turns
				// it on and an up at 5 turns it off.
				if (Math.abs(x-startX) < 10){
					onOff.setTag(Boolean.valueOf(!((Boolean)onOff.getTag()).booleanValue()));
				}
				else{
					if (x > startX){
						onOff.setTag(Boolean.valueOf(true));
					}
					else
						onOff.setTag(Boolean.valueOf(false));
				}
				// The image and the stored value are both taken from the tag, so they match after
				// every lift.
				boolean isOn = ((Boolean)onOff.getTag()).booleanValue();
				onOff.setImageResource(isOn ? R.drawable.on_bt : R.drawable.off_bt);
				SharedPreferences pref = context.getSharedPreferences("WALockKSG",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean(OptionView.OPTION[index], isOn);
				// apply updates the in-memory preferences at once and writes to disk in the
				// background.
				editor.apply();
				
				// the first option starts or stops the lock screen service
				if (index == 0){
					if(isOn){
						context.startService(new Intent(context,ScreenService.class));
					}
					else{
						// Stopping sends a start request that names only an action and this
						// package, so it reaches the component in this app that declares that
						// action rather than naming ScreenService by class.
						Intent intent = new Intent();
						intent.setAction("kpop.teentop.cap.service.ScreenService.stopService");
						intent.setPackage(context.getPackageName());
						context.startService(intent);
					}

				}
				break;
			}
			// Returning false leaves the event unconsumed, so the view's click handling still runs
			// after the lift.
			return false;
		}
	}

	private Context context;
	/**
	 * These are the preference keys by switch index. Position 0 is the one tied to ScreenService,
	 * so reordering changes which switch starts the service.
	 */
	private static final String[] OPTION = {"WaLockOn","messageOn"};
	private OnOffView[] onOffViews;
	private TextView myName, clockPosition;
	/**
	 * This is the working choice shared between the clock-position list and its confirm button; it
	 * is reloaded from preferences each time the list opens.
	 */
	private int clockPositionIndex = 0;

	public OptionView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	private void init(){
		onOffViews = new OnOffView[OPTION.length];
		myName = new TextView(context);
		clockPosition = new TextView(context);

		setOrientation(LinearLayout.VERTICAL);

		int length = onOffViews.length;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// All switch rows share one LayoutParams object, and each loads its stored state as it is
		// added.
		for (int i = 0; i < length; i++){
			onOffViews[i] = new OnOffView(context);
			onOffViews[i].setLayoutParams(params);
			onOffViews[i].setIndex(i);
			addView(onOffViews[i]);
		}
		int padding = dpToPixel.dpToPx(getResources(),15);
		int height = dpToPixel.dpToPx(getResources(),60);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
		myName.setLayoutParams(params);
		myName.setText(getResources().getString(R.string.change_name));
		myName.setTextColor(getResources().getColor(R.color.config_text));
		myName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		myName.setGravity(Gravity.CENTER_VERTICAL);
		myName.setPadding(padding,0,0,0);
		myName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(context,false);
			}
		});
		addView(myName);
		// bar() returns a new divider on each call, since one view can have only one parent.
		addView(bar());
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
		clockPosition.setLayoutParams(params);
		clockPosition.setText(getResources().getString(R.string.clock_position));
		clockPosition.setTextColor(getResources().getColor(R.color.config_text));
		clockPosition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		clockPosition.setGravity(Gravity.CENTER_VERTICAL);
		clockPosition.setPadding(padding,0,0,0);
		clockPosition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeClockPosition();
			}
		});
		addView(clockPosition);
		addView(bar());
	}
	private View bar(){
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(param);
		fl.setBackgroundColor(Color.LTGRAY);
		return fl;
	}
	/**
	 * Shows the profile dialog filled with the stored name, age and gender. Confirming with both
	 * text fields non-empty saves all three; otherwise a toast names the missing field and a fresh
	 * dialog opens. With isFirst, saving broadcasts START_CONFIG and cancelling broadcasts
	 * CLEAR_CONFIG; without it, neither button broadcasts.
	 */
	public static void showDialog(final Context context, final boolean isFirst){
		View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.myname_dialog, null);
		final SharedPreferences pref = context.getSharedPreferences("WALockKSG",Context.MODE_PRIVATE);
		final EditText nameEdit = (EditText)layout.findViewById(R.id.name);
		final EditText ageEdit = (EditText)layout.findViewById(R.id.age);
		final RadioGroup radioGroup = (RadioGroup)layout.findViewById(R.id.radioGroup);
		final RadioButton radioBtn1 = (RadioButton)layout.findViewById(R.id.male);
		final RadioButton radioBtn2 = (RadioButton)layout.findViewById(R.id.female);
		// Missing name or age shows as an empty field, and a missing gender reads as 1, so female
		// is checked.
		nameEdit.setText(pref.getString("userName", ""));
		ageEdit.setText(pref.getString("userAge", ""));
		// gender: 0 = male, 1 = female
		if (pref.getInt("userGender",1)==0)
			radioBtn1.setChecked(true);
		else
			radioBtn2.setChecked(true);
		AlertDialog.Builder aDialog = new AlertDialog.Builder(context);
		aDialog.setTitle(R.string.edit_name_age);
		aDialog.setView(layout);
		// Back cannot dismiss the dialog, so it only ends through one of its two buttons.
		aDialog.setCancelable(false);
        aDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int whichButton){
            	String name = nameEdit.getText().toString();
            	String age = ageEdit.getText().toString();
            	// The name is checked first, so when both fields are empty only the name toast
            	// shows.
            	if (name.length() == 0){
            		Toast.makeText(context, R.string.name_edit, Toast.LENGTH_SHORT).show();
            	}
            	else if (age.length() == 0){
					Toast.makeText(context, R.string.age_edit, Toast.LENGTH_SHORT).show();
            	}
            	else{
            		SharedPreferences.Editor editor = pref.edit();
            		editor.putString("userName", name);
            		editor.putString("userAge", age);
            		// Any checked id other than R.id.male is stored as 1.
            		editor.putInt("userGender", (radioGroup.getCheckedRadioButtonId()==R.id.male)? 0 : 1);
            		editor.apply();
            		// Ends the first run, so it is sent only after a successful first save.
            		if (isFirst)
            			context.sendBroadcast(new Intent("kpop.teentop.cap.ConfigActivity.START_CONFIG"));
            		return;
            	}
            	// This is reached only when a check fails. The button has already closed the
            	// dialog, so a new one opens, filled again from the stored values rather than from
            	// what was typed.
            	showDialog(context, isFirst);
            }
        });
        aDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Outside the first run, cancel just closes the dialog and nothing is saved.
				if (isFirst){
					context.sendBroadcast(new Intent("kpop.teentop.cap.ConfigActivity.CLEAR_CONFIG"));
				}
			}
		});
        aDialog.show();
	}
	/**
	 * Stores the index of the chosen R.array.clock_position item under "clockPosition". The list
	 * opens with the saved item checked (0 when none is saved), so confirming without a tap keeps it.
	 */
	private void changeClockPosition(){
		// Reading the saved index here drops any choice tapped in a list that was cancelled
		// earlier.
		clockPositionIndex = context.getSharedPreferences("WALockKSG",Context.MODE_PRIVATE).getInt("clockPosition", 0);
		AlertDialog.Builder cDialog = new AlertDialog.Builder(context);
		cDialog.setTitle(R.string.clock_position);
		cDialog.setSingleChoiceItems(R.array.clock_position, clockPositionIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only the working index changes here; nothing is stored until confirm.
				clockPositionIndex = whichButton;
			}
		});
		cDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton){
				try{
					SharedPreferences pref = context.getSharedPreferences("WALockKSG",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("clockPosition", clockPositionIndex);
					editor.apply();
				}catch(Exception e){
					// A failure while storing shows a retry toast instead of letting the exception
					// escape the click handler.
					Toast.makeText(context, R.string.retry_message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		cDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		cDialog.show();
	}
}
