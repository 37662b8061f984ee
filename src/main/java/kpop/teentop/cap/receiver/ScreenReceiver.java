/*
 * Shows the custom LockScreen activity each time the screen turns off while the lock-screen
 * preference is on. It first disables the system keyguard so that the keyguard does not appear
 * over the activity. A PhoneStateListener registered in the constructor keeps isPhoneIdle current,
 * so the lock is skipped while a call is ringing or active. If a particular other package is
 * installed, the receiver instead turns the preference off and stops ScreenService.
 */
package kpop.teentop.cap.receiver;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import kpop.teentop.cap.LockScreen;
import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.service.ScreenService;

/**
 * 스크린 off시 브로드캐스트를 받아서 잠금화면을 실행해주는 클래스.
 */

public class ScreenReceiver extends BroadcastReceiver {
	public static final String SCREENRECEIVER_ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	
	private KeyguardManager km = null;
	private KeyguardLock keyLock = null;
	
	private TelephonyManager telephonyManager = null;
	private boolean isPhoneIdle = true;
	private SharedPreferences pref;
	
	/**
	 * phoneListener is a field initializer, which runs before this constructor body, so it is
	 * already non-null when it is passed to listen.
	 */
	public ScreenReceiver(Context c) {
		if (km == null) km = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyLock == null) keyLock = km.newKeyguardLock("keyguard");
		
		telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		this.pref = c.getSharedPreferences(Constants.WL_SharedPreference.FILE_NAME, Context.MODE_PRIVATE);	
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals(SCREENRECEIVER_ACTION_SCREEN_OFF)) {
			if(pref == null){
				this.pref = context.getSharedPreferences(Constants.WL_SharedPreference.FILE_NAME, Context.MODE_PRIVATE);
			}
			
			if (pref.getBoolean(Constants.WL_SharedPreference.LOCKSCREEN_ON, false)) {
				
				// getApplicationInfo throws NameNotFoundException when the package is absent, so
				// the catch block is the usual path that shows the lock screen.
				try {
					// 해당 앱이 설치되어 있으면 잠금화면을 끈다
					context.getPackageManager().getApplicationInfo("com.wacompany.mydol", 0);							
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean(Constants.WL_SharedPreference.LOCKSCREEN_ON, false);
					editor.apply();
					
					Intent i = new Intent(context,ScreenService.class);
					context.stopService(i);					
				} catch (PackageManager.NameNotFoundException e) {
					if (km == null)
						km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					
					if (keyLock == null)
						keyLock = km.newKeyguardLock("keyguard");
					
					if (telephonyManager == null) {
						telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
					}
					
					if (isPhoneIdle) {
						disableKeyguard();
						
						/* 잠금화면 재실행 */
						Intent i = new Intent(context,LockScreen.class);
						// NEW_TASK is required to start an activity from a receiver's non-activity
						// context. CLEAR_TOP removes any activities above an existing LockScreen
						// in its task.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);			
					}
				}
			}
		}
	}

	private PhoneStateListener phoneListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(final int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					isPhoneIdle = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					isPhoneIdle = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					isPhoneIdle = false;
					break;
			}
		}
	};

	
	/**
	 * Both methods act on the KeyguardLock created in the constructor. Disabling stays in effect
	 * until reenableKeyguard is called on that same lock.
	 */
	public void reenableKeyguard() {
		keyLock.reenableKeyguard();
	}

	public void disableKeyguard() {
		keyLock.disableKeyguard();
	}
}
