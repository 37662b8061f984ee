/*
 * Hosts MainViewGroup and listens for two app-wide broadcasts. CLEAR_CONFIG finishes the activity;
 * START_CONFIG saves the setup-complete, lock and message flags and starts ScreenService. On
 * creation, a first run broadcasts ACTION_SHOW_MENU with index -1 and opens the OptionView dialog.
 * Later runs start the service only if WaLockOn is set. Back is offered to the view group first
 * and asks for confirmation when it is not consumed.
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
import android.os.Bundle;
import android.view.Window;

import kpop.teentop.cap.service.ScreenService;
import kpop.teentop.cap.view.MainViewGroup;
import kpop.teentop.cap.view.OptionView;

public class MainActivity extends Activity {
	
	private MainViewGroup viewGroup = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
	 */
	private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("kpop.teentop.cap.ConfigActivity.CLEAR_CONFIG")) {
				finish();
			} else if(intent.getAction().equals("kpop.teentop.cap.ConfigActivity.START_CONFIG")) {
				SharedPreferences pref = getSharedPreferences("WALockKSG", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("descriptionComplete", true);
				// WaLockOn is what onCreate checks on later launches, and LockScreen reads
				// messageOn.
				editor.putBoolean("WaLockOn", true);
				editor.putBoolean("messageOn", true);
				editor.apply();
				
				startService(new Intent(getApplicationContext(), ScreenService.class));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		viewGroup = new MainViewGroup(this, false);
		setContentView(viewGroup);
		
		IntentFilter filter = new IntentFilter("kpop.teentop.cap.ConfigActivity.CLEAR_CONFIG");
		filter.addAction("kpop.teentop.cap.ConfigActivity.START_CONFIG");
		registerReceiver(clearReceiver, filter);
		
		SharedPreferences pref = getSharedPreferences("WALockKSG", Context.MODE_PRIVATE);
		if(!pref.getBoolean("descriptionComplete", false)) {
			// Index -1 is sent along with the first-run dialog.
			sendBroadcast(new Intent("ACTION_SHOW_MENU").putExtra("index", -1));
			OptionView.showDialog(MainActivity.this, true);
		} else {
			if(pref.getBoolean("WaLockOn", false)) {
				startService(new Intent(getApplicationContext(), ScreenService.class));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if(viewGroup != null) {
			// A false result means the view group had nothing to close, so the user is asked
			// before the activity finishes.
			if(!viewGroup.backPressed()) {
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(getResources().getString(R.string.dialog_message))
				.setNegativeButton(getResources().getString(R.string.cancel), null)
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the reference is cleared, because unregistering
		// needs the same instance.
		unregisterReceiver(clearReceiver);
		clearReceiver = null;
		
		if(viewGroup != null) {
			viewGroup.destroy();
		}
		System.gc();
		super.onDestroy();
	}
}
