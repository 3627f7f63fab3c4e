/*
 * Carries local notification messages as broadcasts. localDisplayMessage sends an Intent with
 * LOCAL_DISPLAY_MESSAGE_ACTION and the message under LOCAL_EXTRA_MESSAGE. onLocalMessage, the
 * receiving side, logs under TAG.
 */
package nl.selvira.afvalwijzer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalCommonUtilities {
    static final String LOCAL_DISPLAY_MESSAGE_ACTION = "nl.selvira.afvalwijzer.LOCAL_DISPLAY_MESSAGE";
    static final String LOCAL_EXTRA_MESSAGE = "local_message";
    static final String LOCAL_AFVALTYPE = "afvaltype";
    static final String TAG = "New Local Addcomm Notification";

    static void localDisplayMessage(Context context, String message) {
        Intent intent = new Intent(LOCAL_DISPLAY_MESSAGE_ACTION);
        intent.putExtra(LOCAL_EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * Throws NullPointerException if the intent carries no extras, since getExtras then returns
     * null.
     */
    protected static void onLocalMessage(Context context, Intent intent) {
        Log.i(TAG, "Received local message");

        intent.getExtras().getString(LOCAL_EXTRA_MESSAGE);
        intent.getExtras().getString(LOCAL_AFVALTYPE);
    }
}
