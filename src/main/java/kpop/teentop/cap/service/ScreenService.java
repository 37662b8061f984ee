package kpop.teentop.cap.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.receiver.ScreenReceiver;

/**
 * Keeps a ScreenReceiver registered for SCREEN_OFF while the lock is on; that broadcast reaches
 * only receivers registered at run time. Started with STOP_SERVICE, it stops itself.
 */
public class ScreenService extends Service {
	private ScreenReceiver mReceiver = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new ScreenReceiver(this);
		registerReceiver(mReceiver, new IntentFilter(ScreenReceiver.SCREENRECEIVER_ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && Constants.CustomFilter.STOP_SERVICE.equals(intent.getAction())) {
			stopSelf();
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver.reenableKeyguard();
			mReceiver = null;
		}
		super.onDestroy();
	}
}
