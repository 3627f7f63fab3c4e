package nl.selvira.afvalwijzer;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService
{

   public static final String TAG = "AFVALWIJZER_FCM";
   private Context context;

   /**
    * Sends every new FCM token to the server. Exceptions are logged but nothing here retries,
    * so a failed registration is simply dropped.
    */
   @Override
    public void onNewToken(@NonNull String token)
    {
        super.onNewToken(token);
        context = getApplicationContext();
        Log.d(TAG, "token: " + token);
        // Register the new token with the server
        try
        {
            HttpSpul.registerDeviceTokenString(context.getApplicationContext(), token);
        } catch (Exception e)
        {
            Log.e(TAG, "Registering device token failed", e);
        }

    }

}
