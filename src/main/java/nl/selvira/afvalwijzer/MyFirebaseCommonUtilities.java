/*
 * Constants shared by the push code, plus displayMessage, which broadcasts a message string as the
 * EXTRA_MESSAGE extra of a DISPLAY_MESSAGE_ACTION intent. SERVER_URL and SERVER_URL_UN are query
 * fragments that MyFirebaseServerUtilities appends to the server base URL.
 */
package nl.selvira.afvalwijzer;

import android.content.Context;
import android.content.Intent;

public final class MyFirebaseCommonUtilities
{
    static final String TAG = "New Push Addcomm Firebase";
    static final String DISPLAY_MESSAGE_ACTION =
            "nl.selvira.afvalwijzer.DISPLAY_MESSAGE";
    static final String SERVER_URL = "&method=" + "registerDevice";
    static final String SERVER_URL_UN = "&method=" + "unRegisterDevice";
    static final String SENDER_ID = "YOUR_SENDER_ID";
    static final String EXTRA_MESSAGE = "message";

    static void displayMessage(Context context, String message)
    {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

}
