/*
 * Runs the work LocalReceiver enqueues. It reads a message and an afvaltype from the intent extras
 * and may show the message in a dialog over gc.alertContext. It then posts a system notification
 * that reopens DeviceSelector with the message. The dialog needs both the "foreground" flag in the
 * "httpcontent" preferences and a non-null gc.alertContext, but the notification does not depend
 * on either. Any exception is logged and ends the work.
 */
package nl.selvira.afvalwijzer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

/**
 * Both the normal path and the catch end with completeWakefulIntent. LocalReceiver enqueues the
 * work without a wake lock of its own, so that call finds none to release.
 */
@SuppressLint("Registered")
@SuppressWarnings("deprecation")
public class LocalService extends JobIntentService
{
    /**
     * These are the extra keys read from the work intent. LocalReceiver copies the alarm's extras
     * unchanged, so whoever schedules the alarm must use these same keys.
     */
    final static String LOCAL_AFVALTYPE = "afvaltype";
    final static String LOCAL_EXTRA_MESSAGE = "local_message";

    /**
     * JobIntentService calls this on a background thread, so the dialog below has to be handed to
     * the main looper.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        try
        {
            final Context context    = getApplicationContext();
            final GlobalClass gc     = ((GlobalClass) context);
            SharedPreferences pref   = context.getSharedPreferences("httpcontent", MODE_PRIVATE);
            boolean foreGround       = pref.getBoolean("foreground", false);
            // Both conditions must hold. With the flag set but no alertContext, the dialog is
            // skipped and only the notification follows.
            if (foreGround && gc.alertContext!=null)
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(gc.alertContext);
                builder.setCancelable(false)
                       .setTitle(context.getApplicationContext().getString(R.string.app_name))
                       .setMessage(intent.getExtras().getString(LOCAL_EXTRA_MESSAGE))
                       .setPositiveButton("OK", new DialogInterface.OnClickListener()
                       {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.cancel();
                            }
                       });
               // dialogs belong on the main thread
               new Handler(Looper.getMainLooper()).post(new Runnable()
               {
                    @Override
                    public void run()
                    {
                        builder.show();
                    }
               });
            }
            // With no extras, both strings stay empty. A bundle that lacks a key gives null for
            // that key, and the notify id below handles that.
            Bundle extras            = intent.getExtras();
            String message           = "";
            String afvaltype         = "";
            if (extras != null)
            {
                message = extras.getString(LOCAL_EXTRA_MESSAGE);
                afvaltype = extras.getString(LOCAL_AFVALTYPE);
            }
            Log.i("LOCAL", String.valueOf(afvaltype));
            long when                = System.currentTimeMillis();
            if (afvaltype!=null)
            {
                char[] fet = afvaltype.toCharArray();
                for (char aFet : fet)
                    Character.getNumericValue(aFet);
            }
            NotificationManager mgr  = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String notificationText = context.getString(R.string.app_name);
            // Tapping the notification brings DeviceSelector forward, with the message as its
            // "message" extra. CLEAR_TOP with SINGLE_TOP reuses an instance already on top instead
            // of stacking a new one.
            Intent notificationIntent = new Intent(context, DeviceSelector.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("message", message);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this service
            // share one PendingIntent. Tapping an older notification therefore delivers the newest
            // message's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE
            );
            String NOTIFICATION_CHANNEL_ID = "AFVALWIJZER";

            Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(notificationText)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(notificationText)
                .setContentText(message)
                .build();
            // Flags, priority and defaults are set on the built Notification object. The priority
            // only matters below Android 8, where there are no channels.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                notification.priority = Notification.PRIORITY_MAX;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // The id is the afvaltype's hash, so each waste type keeps its own notification slot
            // and a repeat alarm for the same type replaces the earlier one. A null afvaltype
            // falls back to id 0.
            mgr.notify(afvaltype == null ? 0 : afvaltype.hashCode(), notification);
            Log.i("LocalReceiver", "Completed service @ " + SystemClock.elapsedRealtime());
            LocalReceiver.completeWakefulIntent(intent);

        } catch (Exception e)
        {
            Log.i("LocalReceiver", "Crashed with Exception " + e.getMessage() + " @ " + SystemClock.elapsedRealtime());
            LocalReceiver.completeWakefulIntent(intent);
        }
    }

}
