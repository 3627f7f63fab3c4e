/*
 * Handles GCM token refresh by calling the parent first and then registering the device token
 * again through HttpSpul.registerDeviceToken with the application context. Any exception is logged
 * under the GCM_RWM tag and not rethrown.
 */
package nl.selvira.afvalwijzer;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {

  private static final String TAG = "GCM_RWM";

/**
*Called when the GCM token is refreshed
*/
  @Override
  public void onTokenRefresh() {
    super.onTokenRefresh();
    try {
     	HttpSpul.registerDeviceToken(this.getApplicationContext().getApplicationContext());
    } catch (Exception e) {
        Log.d(TAG, "ERROR GCMInstanceIDListenerService: " + e.getMessage());
    }
  }
  
}
