/*
 * Tests the background lock service and the ways it gets started and stopped: the launcher, the
 * lock switch, and a package-replaced broadcast. run() and deliver() play the device's part. A
 * running ScreenService turns each screen-off broadcast into a LockScreen start, except while a
 * call rings or is active, while the "WaLockOn" preference is off, or when the other app is
 * installed. Started with STOP_SERVICE, it stops itself, and destroying it re-enables the
 * keyguard.
 */
package kpop.teentop.cap;

import static kpop.teentop.cap.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.service.ScreenService;
import kpop.teentop.cap.view.OptionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

	/**
	 * The application shadow records the services and activities started, so a test can check what
	 * a step started.
	 */
	private static ShadowApplication device() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The device's part: creates and starts the service that the intent names or resolves to. */
	private static ServiceController<ScreenService> run(Intent intent) {
		// Resolving the intent first shows that the manifest maps it to ScreenService before the
		// service is built.
		assertEquals(ScreenService.class.getName(),
				app().getPackageManager().resolveService(intent, 0).serviceInfo.name);
		// create() runs onCreate, which registers the screen-off receiver; startCommand then hands
		// the intent to onStartCommand.
		return Robolectric.buildService(ScreenService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Returns the activity that the screen-off broadcast started, or null when none was started.
	 */
	private static Intent screenOff() {
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
		return device().getNextStartedActivity();
	}

	/**
	 * Reads the keyguard's enabled state through a fresh lock from the keyguard manager.
	 */
	private static boolean keyguardEnabled() {
		KeyguardManager km = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		return shadowOf(km.newKeyguardLock("test")).isEnabled();
	}

	@Test
	public void launcherStartsTheServiceOnlyWithTheLockOn() {
		// With the lock off, opening the launcher must start no service.
		prefs().edit().putBoolean("descriptionComplete", true).putBoolean("WaLockOn", false).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(device().getNextStartedService());

		prefs().edit().putBoolean("WaLockOn", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(ScreenService.class.getName(), device().getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void screenOffShowsTheLockScreenUnlessACallIsOnOrTheLockIsOff() {
		prefs().edit().putBoolean("WaLockOn", true).commit();
		run(new Intent(app(), ScreenService.class));

		Intent lock = screenOff();
		assertEquals(LockScreen.class.getName(), lock.getComponent().getClassName());
		// The start comes from outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Showing the lock screen also turns the system keyguard off.
		assertFalse(keyguardEnabled());

		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing or active call suppresses the lock screen; back to idle it shows again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertNull(screenOff());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(screenOff());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNotNull(screenOff());

		// The receiver is still registered here, yet with the preference off a screen-off event
		// must show nothing.
		prefs().edit().putBoolean("WaLockOn", false).commit();
		assertNull(screenOff());
	}

	@Test
	public void lockSwitchStartsAndStopsTheService() {
		// The lock switch is the view with id 2 in the first row of the options view.
		OptionView options = new OptionView(Robolectric.buildActivity(MainActivity.class).setup().get());
		device().getNextStartedService(); // the first run's own start
		View lockSwitch = options.getChildAt(0).findViewById(2);

		tap(lockSwitch);
		assertTrue(prefs().getBoolean("WaLockOn", false));
		Intent start = device().getNextStartedService();
		// The switch's start intent is run as the device would run it, so the next screen-off must
		// show the lock.
		ServiceController<ScreenService> service = run(start);
		assertNotNull(screenOff());

		tap(lockSwitch);
		assertFalse(prefs().getBoolean("WaLockOn", true));
		// Switching off sends a STOP_SERVICE start rather than stopping the service directly.
		Intent stop = device().getNextStartedService();
		assertEquals(Constants.CustomFilter.STOP_SERVICE, stop.getAction());
		ServiceController<ScreenService> stopping = run(stop);
		assertTrue(shadowOf(stopping.get()).isStoppedBySelf());
		// Destroying the service unregisters its receiver and re-enables the keyguard.
		stopping.destroy();
		service.destroy();
		assertTrue(keyguardEnabled());

		// With the service gone, turning the preference on alone brings no lock screen back.
		prefs().edit().putBoolean("WaLockOn", true).commit();
		assertNull(screenOff());
	}

	private static void tap(View view) {
		// A down and an up at the same point form a tap; the idle after it lets posted work run.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, 5, 5, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		idle(10);
	}

	/**
	 * The device's part: delivers the broadcast to the receivers that the package manager finds
	 * for it in the manifest (Robolectric's own delivery drops the manifest's data scheme).
	 */
	private static void deliver(Intent intent) throws Exception {
		// Exactly one manifest receiver must match, so a wrong data scheme or action fails here.
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		for (ResolveInfo receiver : receivers)
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getConstructor().newInstance()).onReceive(app(), intent);
	}

	@Test
	public void packageReplacedRestartsTheServiceWhenTheLockIsOn() throws Exception {
		// The package: URI names this app, matching the data scheme that the manifest receiver
		// expects.
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app().getPackageName()));
		prefs().edit().putBoolean("WaLockOn", false).commit();
		deliver(replaced);
		assertNull(device().getNextStartedService());

		prefs().edit().putBoolean("WaLockOn", true).commit();
		deliver(replaced);
		assertEquals(ScreenService.class.getName(), device().getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void screenOffWithTheOtherAppInstalledSwitchesTheLockOff() {
		// Installing the other app's package makes the next screen-off switch the lock off and
		// stop the service instead of showing the lock.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.wacompany.mydol";
		shadowOf(app().getPackageManager()).installPackage(other);
		prefs().edit().putBoolean("WaLockOn", true).commit();
		run(new Intent(app(), ScreenService.class));

		assertNull(screenOff());
		assertFalse(prefs().getBoolean("WaLockOn", true));
		assertEquals(ScreenService.class.getName(), device().getNextStoppedService().getComponent().getClassName());
	}
}
