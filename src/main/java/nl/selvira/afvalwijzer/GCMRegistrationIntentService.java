/*
 * Background job that re-registers the device token through HttpSpul whenever work is enqueued,
 * ignoring the intent's contents and logging any exception at debug level.
 */
package nl.selvira.afvalwijzer;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

public class GCMRegistrationIntentService extends JobIntentService {

    private static final String TAG = "GCM_RWM";

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            HttpSpul.registerDeviceToken(getApplicationContext().getApplicationContext());
        } catch (Exception e) {
            Log.d(TAG, "ERROR GCMRegistrationIntentService: " + e.getMessage());
        }
    }
}
