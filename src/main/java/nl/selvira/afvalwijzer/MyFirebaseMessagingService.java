/*
 * Handles Firebase Cloud Messaging callbacks. A new token is forwarded to
 * HttpSpul.registerDeviceTokenString, and an incoming message with a notification payload may be
 * shown as an in-app dialog and as a system notification. onMessageReceived takes a PushWakeLocker
 * lock before its work and releases it in a finally block. Repeats are filtered per contentTitle
 * using timestamps in the "httpcontent" preferences, which LocalService and
 * MyFirebaseServerUtilities also read and write. The dialog is posted to the mHandler of whichever
 * known activity class gc.alertContext currently is, so it appears over that activity.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    public final static String TAG = "AFVALWIJZER_FCM";

    /**
     * Exceptions from the registration call are caught and dropped, and nothing here retries a
     * failed registration.
     */
    @Override
    public void onNewToken(@NonNull String token)
    {
        super.onNewToken(token);
        Context context = getApplicationContext();
        Log.d(TAG, "token: " + token);
        // Register the new token with the server
        try
        {
            HttpSpul.registerDeviceTokenString(context.getApplicationContext(), token);
        } catch (Exception e)
        {
        }
    }
    /**
     * Shows an incoming push message as a dialog when the app is in the foreground and as a notification,
     * unless the same kind of message was already shown in the last 12 hours.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        final Context context = getApplicationContext();
        Log.d(TAG, "from: " + remoteMessage.getFrom());
        String contentTitle = "";
        // A message without a notification payload, that is a data-only message, is ignored
        // entirely.
        if (remoteMessage.getNotification() != null)
        {
            final String title = remoteMessage.getNotification().getTitle();
            final String message = remoteMessage.getNotification().getBody();
            Log.d(TAG, "Notification: " + message);
            // contentTitle comes only from the data payload's "contentTitle" key. Without that key
            // it stays empty or becomes null, and the whole display block below is skipped, so
            // neither a dialog nor a notification appears.
            if (remoteMessage.getData().size() > 0)
            {
                Log.d(TAG, "Data: " + remoteMessage.getData());
                contentTitle = remoteMessage.getData().get("contentTitle");
            }
            final GlobalClass gc = ((GlobalClass) context);
            Log.d(TAG, "Received message");
            try
            {
                // A failure to acquire the wake lock is ignored, and the message is still handled.
                PushWakeLocker.acquire(getApplicationContext());
            } catch (Exception e)
            {
            }
            // Everything from here runs inside try/finally, so the wake lock is released even when
            // a step throws.
            try
            {
            if (contentTitle != null && contentTitle.length() > 0)
            {
                SharedPreferences pref = context.getSharedPreferences("httpcontent", MODE_PRIVATE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date currentTime = new Date();
                boolean sendPush = true;
                try
                {
                    // Twelve hours in milliseconds: 12 × 3,600,000 = 43,200,000.
                    long twelveHours = TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);
                    // The last shown time is stored per lowercased title, in the yyyy-MM-dd
                    // HH:mm:ss format written below. For example, contentTitle "Notificatie" uses
                    // the key "notificatieLastPushTime".
                    String lastTime = pref.getString(contentTitle.toLowerCase() + "LastPushTime", "");
                    if (lastTime.length() > 0)
                    {
                        // lastPushMessage is a single key shared by all titles, so it holds the
                        // body of the latest shown push of any title.
                        String lastMessage = pref.getString("lastPushMessage", "");
                        Date last = sdf.parse(lastTime);
                        // Example: a stored time of 08:00:00 and a current time of 19:59:59 differ
                        // by 11 h 59 min 59 s, which is under twelve hours, so the repeat rules
                        // below apply. At 20:00:00 the difference equals twelve hours and the push
                        // goes through.
                        if (currentTime.getTime() - last.getTime() < twelveHours)
                        {
                            // Inside the window, a "Notificatie" push (in any case) is blocked
                            // only when its body matches the stored body, ignoring case. Any other
                            // title is blocked whatever its body.
                            if (contentTitle.equalsIgnoreCase("Notificatie"))
                            {
                                if (!lastMessage.equalsIgnoreCase(message))
                                    sendPush = true;
                                else sendPush = false;
                            } else sendPush = false;
                        }
                    }
                } catch (Exception e)
                {
                }
                // If the stored time cannot be parsed, the exception is swallowed and sendPush
                // stays true, so an unreadable stored value does not block a push.
                if (sendPush)
                {
                    // The time and body are saved before anything is shown, and commit writes them
                    // synchronously, so the next push is compared against this one.
                    String currentTimeString = sdf.format(currentTime);
                    SharedPreferences.Editor prefEditor = pref.edit();
                    prefEditor.putString("lastPushMessage", message);
                    prefEditor.putString(contentTitle.toLowerCase() + "LastPushTime", currentTimeString);
                    prefEditor.commit();
                    boolean foreGround = pref.getBoolean("foreground", false);
                    if (foreGround)
                    {
                        // new Handler() needs a Looper on the calling thread, so one is prepared
                        // when missing. This handler is only used when gc.alertContext matches
                        // none of the activity classes below.
                        if (Looper.myLooper() == null)
                            Looper.prepare();
                        Handler handler = new Handler();
                        // Phones and tablets use different activity classes, so isTablet selects
                        // which list is checked.
                        boolean isTablet = new HttpSpul("").isTablet(context);
                        try
                        {
                            if (!isTablet)
                            {
                                // The first matching class supplies its mHandler, so the dialog is
                                // posted to that activity's thread. If alertContext is not an
                                // Activity, the cast throws and the catch below skips the dialog.
                                if ((Activity) gc.alertContext instanceof PhoneTabUwAfval)
                                    handler = ((PhoneTabUwAfval) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneMaandoverzicht)
                                    handler = ((PhoneMaandoverzicht) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneScheidingsinfo)
                                    handler = ((PhoneScheidingsinfo) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneUwGemeente)
                                    handler = ((PhoneUwGemeente) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneMededelingen)
                                    handler = ((PhoneMededelingen) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneTabTips)
                                    handler = ((PhoneTabTips) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneTakePicture)
                                    handler = ((PhoneTakePicture) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneLocations)
                                    handler = ((PhoneLocations) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneNotificaties)
                                    handler = ((PhoneNotificaties) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneTabMeerweten)
                                    handler = ((PhoneTabMeerweten) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneNews)
                                    handler = ((PhoneNews) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneAfvalShop)
                                    handler = ((PhoneAfvalShop) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof AfvalAbcView)
                                    handler = ((AfvalAbcView) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof PhoneLastMessages)
                                    handler = ((PhoneLastMessages) gc.alertContext).mHandler;
                                // title and message come from the notification payload and are
                                // captured as finals. The dialog is built only when the runnable
                                // runs, against whatever gc.alertContext is at that moment.
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) gc.alertContext);
                                        AlertDialog alert = builder.create();
                                        alert.setTitle(title);
                                        alert.setMessage(message);
                                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                // The dialog is cancelled and then dismissed when OK
                                                // is pressed.
                                                dialog.cancel();
                                                dialog.dismiss();
                                            }
                                        });
                                        alert.show();
                                    }
                                });
                            } else
                            {
                                // Tablet activities are selected the same way, and the dialog code
                                // that follows matches the phone branch.
                                if ((Activity) gc.alertContext instanceof TabUwGemeente)
                                    handler = ((TabUwGemeente) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabUwAfval)
                                    handler = ((TabUwAfval) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabTips)
                                    handler = ((TabTips) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabTakePicture)
                                    handler = ((TabTakePicture) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabOver)
                                    handler = ((TabOver) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabMain)
                                    handler = ((TabMain) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabNotifications)
                                    handler = ((TabNotifications) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabAfvalShop)
                                    handler = ((TabAfvalShop) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabLastMessages)
                                    handler = ((TabLastMessages) gc.alertContext).mHandler;
                                else if ((Activity) gc.alertContext instanceof TabNews)
                                    handler = ((TabNews) gc.alertContext).mHandler;
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) gc.alertContext);
                                        AlertDialog alert = builder.create();
                                        alert.setTitle(title);
                                        alert.setMessage(message);
                                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                dialog.cancel();
                                                dialog.dismiss();
                                            }
                                        });
                                        alert.show();
                                    }
                                });
                            }
                        } catch (Exception e)
                        {
                        }
                    }
                    // The notification is posted whenever the push passes the repeat check,
                    // whether or not a dialog was shown. Exceptions from dialog setup are caught
                    // above and do not stop it.
                    showNotification(title, message, contentTitle);
                }
            }
            } finally
            {
                try
                {
                    // Release errors are ignored, so they cannot escape onMessageReceived.
                    PushWakeLocker.release();
                } catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Builds the system notification. callback_action receives the push's contentTitle and is
     * handed to DeviceSelector together with the message when the notification is tapped.
     */
    private void showNotification(String title, String message, String callback_action)
    {
        Intent intent = new Intent(this, DeviceSelector.class);
        intent.putExtra("callback_action", callback_action);
        intent.putExtra("message", message); // DeviceSelector stores it for the home popup
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once; FLAG_UPDATE_CURRENT gives an unused one
        // this push's extras. FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        String channelId = "AFVALWIJZER";
        // The sound is set on the builder, but on Android 8 and later the channel's settings
        // decide what plays.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push uses id 0, so a new push replaces the previous one. LocalService also uses id
        // 0 when its afvaltype is null, so those notifications and pushes replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
