/*
 * Processes push messages that arrive through the GCM base intent service. onMessage keeps a wake
 * lock while it runs and reads the message and contentTitle extras. It continues only when both
 * are non-empty and the stored firebaseEnabled flag is false. In that case it re-registers the
 * device token, suppresses repeats per title using timestamps kept in the httpcontent preferences,
 * and shows the text as a system notification, plus an in-app dialog while the foreground flag is
 * set. The dialog is posted through the handler of the screen stored as alertContext on the
 * application object, chosen from a phone or tablet set of screen types. generateNotification
 * builds the notification, which opens DeviceSelector, and is also used for deleted-message
 * callbacks.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    /**
     * Intent extra key under which generateNotification hands the message text to DeviceSelector.
     */
    static final String EXTRA_MESSAGE = "message";

    // Sender ID (project number) is required by GCMBaseIntentService constructor
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        // Only logs the id; nothing is stored here, and token registration with the server happens
        // in onMessage through HttpSpul.
        Log.i(TAG, "Device registered through IntentService: regId = " + regId );
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        try {
            // Acquired first so the device stays awake while the message is handled; an exception
            // here is caught and processing continues, and the release is at the end of the
            // method.
            PushWakeLocker.acquire(context);
        } catch (Exception e) {
        }
        String message = intent.getExtras().getString("message");
        String contentTitle = intent.getExtras().getString("contentTitle");
        // The cast requires the passed context to be a GlobalClass instance, which carries
        // alertContext, the screen the dialog is shown on.
        GlobalClass gc = (GlobalClass) context;
        // All state this method reads and writes lives in these private preferences:
        // firebaseEnabled, foreground, tablet, lastPushMessage and one LastPushTime entry per
        // content title.
        SharedPreferences sharedPreferences = context.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        boolean firebaseEnabled = sharedPreferences.getBoolean("firebaseEnabled", false);
        Log.d(TAG, "Firebase is: " + firebaseEnabled);
        // A null or empty title or message, or a true firebaseEnabled flag, skips everything
        // below, so nothing is shown and only the wake lock is released.
        if (contentTitle != null && contentTitle.length() > 0 && message != null && message.length() > 0
                && firebaseEnabled == false) {
            try {
                Log.d("SETTING_FIREBASE_IN_GCM", "registering firebase");
                // A registration failure is only logged and does not stop the message from being
                // shown.
                HttpSpul.registerDeviceToken(context.getApplicationContext());
            } catch (Exception e) {
                Log.e("SETTING_FIREBASE_IN_GCM", "failed to register");
            }
            // Times are written and parsed with this same pattern, so the stored LastPushTime
            // strings must keep this format for the comparison below to work.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentDate = new Date();
            boolean showAlertDialog = true;
            try {
                // The suppression window: 12 hours is 43,200,000 ms.
                long hours_twelve_in_mil = TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);
                // The key is the lowercased title plus LastPushTime, e.g. title Dashboard reads
                // dashboardLastPushTime; an empty value means no earlier push for this title, so
                // the dialog is shown.
                String lastPushTime = sharedPreferences.getString(contentTitle.toLowerCase() + "LastPushTime", "");
                if (lastPushTime.length() > 0) {
                    // lastPushMessage is one value shared by all titles, holding the text of the
                    // most recently shown message.
                    String lastPushMessage = sharedPreferences.getString("lastPushMessage", "");
                    // If the stored time cannot be parsed, the catch below leaves showAlertDialog
                    // true and the message is shown.
                    Date pastDate = sdf.parse(lastPushTime);
                    long milliseconds = currentDate.getTime() - pastDate.getTime();
                    // Within 12 hours of the last shown push with the same title, any title other
                    // than DASHBOARD is dropped, while DASHBOARD is dropped only when the text
                    // equals the last shown message, ignoring case. Example: after a DASHBOARD
                    // push at 08:00, a different text at 10:00 is shown, the same text at 10:00 is
                    // not, and either is shown at 21:00, 13 hours later.
                    if ((milliseconds < hours_twelve_in_mil) &&
                            (!contentTitle.equalsIgnoreCase("DASHBOARD") || lastPushMessage.equalsIgnoreCase(message))) {
                        showAlertDialog = false;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            if (showAlertDialog) {
                // The record is updated only when a message is shown, so a suppressed repeat does
                // not restart the 12-hour window.
                String currentDateTicks = sdf.format(currentDate);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("lastPushMessage", message);
                editor.putString(contentTitle.toLowerCase() + "LastPushTime", currentDateTicks);
                // commit writes synchronously, so the new time and text are stored before the
                // dialog and notification are raised.
                editor.commit();
                // The in-app dialog appears only while foreground is stored as true; the system
                // notification further down is raised either way.
                if (sharedPreferences.getBoolean("foreground", false)) {
                    // This default handler is replaced by the current screen's own mHandler when
                    // alertContext matches one of the types checked below.
                    Handler mHandler = new Handler();
                    boolean istablet = sharedPreferences.getBoolean("tablet", false);
                    // Any exception while choosing the handler or posting the dialog is caught,
                    // which skips the dialog but not the notification.
                    try {
                        if (!istablet) {
                            // Phone screens are checked in order, and the first match supplies its
                            // handler; if none matches, the default handler is kept.
                            if ((Activity) gc.alertContext instanceof PhoneTabUwAfval) {
                                PhoneTabUwAfval pu = (PhoneTabUwAfval)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneMaandoverzicht) {
                                PhoneMaandoverzicht pu = (PhoneMaandoverzicht)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneScheidingsinfo) {
                                PhoneScheidingsinfo pu = (PhoneScheidingsinfo)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneUwGemeente) {
                                PhoneUwGemeente pu = (PhoneUwGemeente)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneMededelingen) {
                                PhoneMededelingen pu = (PhoneMededelingen)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneTabTips) {
                                PhoneTabTips pu = (PhoneTabTips)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneTakePicture) {
                                PhoneTakePicture pu = (PhoneTakePicture)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneLocations) {
                                PhoneLocations pu = (PhoneLocations)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneNotificaties) {
                                PhoneNotificaties pu = (PhoneNotificaties)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneTabMeerweten) {
                                PhoneTabMeerweten pu = (PhoneTabMeerweten)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneNews) {
                                PhoneNews pu = (PhoneNews) gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneAfvalShop) {
                                PhoneAfvalShop pu = (PhoneAfvalShop) gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof AfvalAbcView) {
                                AfvalAbcView pu = (AfvalAbcView) gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof PhoneLastMessages) {
                                PhoneLastMessages pu = (PhoneLastMessages) gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            // The dialog is built on alertContext itself, so it appears on
                            // whichever screen is stored there when the Runnable runs.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    AlertDialog alertDialog = new AlertDialog.Builder((Activity) gc.alertContext).create();
                                    alertDialog.setTitle("AfvalWijzer");
                                    alertDialog.setMessage(message);
                                    alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The OK button only closes the dialog; no other
                                                    // action follows.
                                                    dialog.cancel();
                                                    dialog.dismiss();
                                                }
                                            }
                                    );
                                    alertDialog.show();
                                }
                            });
                        }
                        else {
                            // The tablet flag is true, so the tablet screen types are checked
                            // instead, with the same first-match rule and default fallback.
                            if ((Activity) gc.alertContext instanceof TabUwGemeente) {
                                TabUwGemeente pu = (TabUwGemeente)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabUwAfval) {
                                TabUwAfval pu = (TabUwAfval)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabTips) {
                                TabTips pu = (TabTips)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabTakePicture) {
                                TabTakePicture pu = (TabTakePicture)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabOver) {
                                TabOver pu = (TabOver)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabMain) {
                                TabMain pu = (TabMain)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabNotifications) {
                                TabNotifications pu = (TabNotifications)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabAfvalShop) {
                                TabAfvalShop pu = (TabAfvalShop)gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabLastMessages) {
                                TabLastMessages pu = (TabLastMessages) gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            else if ((Activity) gc.alertContext instanceof TabNews) {
                                TabNews pu = (TabNews) gc.alertContext;
                                mHandler = pu.mHandler;
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same dialog as the phone branch: fixed title, the message
                                    // text and a single OK button.
                                    AlertDialog alertDialog = new AlertDialog.Builder((Activity) gc.alertContext).create();
                                    alertDialog.setTitle("AfvalWijzer");
                                    alertDialog.setMessage(message);
                                    alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    dialog.dismiss();
                                                }
                                            }
                                    );
                                    alertDialog.show();
                                }
                            });
                        }
                    }
                    catch (Exception e) {
                    }
                }
                // Raised for every message that passed the suppression check, whether or not a
                // dialog was posted.
                generateNotification(context, message);
            }
        }
        // Releases the lock acquired at the top, on both the shown and the skipped paths.
        PushWakeLocker.release();
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // A deleted-messages callback produces a notification with the fixed text ERROR.
        String message = "ERROR";
        generateNotification(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        // Only logs the error id; no retry or user message follows.
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // Defers to the base class, whose return value decides whether the error is treated as
        // recoverable.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Builds a high-priority, auto-cancelling notification titled with the app name; tapping it
     * opens DeviceSelector with the message in EXTRA_MESSAGE.
     */
    protected static void generateNotification(Context context, String message) {
        long mil = System.currentTimeMillis();
        // The id comes from a Random seeded with the current time, so separate calls usually get
        // different ids and their notifications stack rather than replace each other; two calls
        // within the same millisecond get the same id, and the later one replaces the earlier.
        int notifyID = new Random(mil).nextInt();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, DeviceSelector.class);
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(EXTRA_MESSAGE, message);
        // Request code 0 and an intent that differs only in extras make every call reuse one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras, so tapping any of these
        // notifications delivers the latest message; FLAG_IMMUTABLE is required on recent Android
        // versions.
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later the notification only appears if a channel with the id
        // AFVALWIJZER has been created.
        Notification notification = new NotificationCompat.Builder(context, "AFVALWIJZER")
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(title)
                .setWhen(mil)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .build();
        // Set on the built object: auto-cancel repeats setAutoCancel, and sound and vibration use
        // the system defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Priority is set only from Jelly Bean on, the level this check tests for.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            notification.priority = Notification.PRIORITY_HIGH;
        }
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(notifyID, notification);

    }
}
