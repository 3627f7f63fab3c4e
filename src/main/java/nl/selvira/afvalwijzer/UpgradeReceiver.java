/*
 * Logs the action of any broadcast it receives and re-registers the device token through HttpSpul.
 * An exception from the registration is logged and dropped, so onReceive returns normally.
 */
package nl.selvira.afvalwijzer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpgradeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BROADCAST_RECEIVER", intent.getAction());
        try {
            Log.d("PACKAGE_REPLACED","registering firebase");
            HttpSpul.registerDeviceToken(context.getApplicationContext());
        } catch (Exception ex) {
            Log.e("PACKAGE_REPLACED", "failed to register");
        }
    }

}
