/*
 * Handles every incoming GCM message by re-registering the device token through HttpSpul, ignoring
 * the sender and payload and logging any exception at debug level.
 */
package nl.selvira.afvalwijzer;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMListenerService extends GcmListenerService {

    private static final String TAG = "GCM_RWM";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            HttpSpul.registerDeviceToken(getApplicationContext().getApplicationContext());
        } catch (Exception e) {
            Log.d(TAG, "ERROR onMessageReceived: " + e.getMessage());
        }
    }
}
