/*
 * Restarts ScreenService when a PACKAGE_REPLACED broadcast arrives, but only if the lock-screen
 * preference is on, so the lock keeps running afterwards. PACKAGE_REMOVED broadcasts are matched,
 * but nothing is done for them.
 */
package kpop.teentop.cap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.service.ScreenService;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences pref = context.getSharedPreferences(Constants.WL_SharedPreference.FILE_NAME, Context.MODE_PRIVATE);
        if(intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")){
            if(pref.getBoolean(Constants.WL_SharedPreference.LOCKSCREEN_ON, false)){
                Intent i = new Intent(context, ScreenService.class);
                context.startService(i);
            }
        }
        else if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){

        }
    }

}
