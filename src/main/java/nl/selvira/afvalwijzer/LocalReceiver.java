package nl.selvira.afvalwijzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

@SuppressLint("RestrictedApi")
public class LocalReceiver extends WakefulBroadcastReceiver
{

    /**
     * Copies the alarm's extras into a LocalService intent and enqueues it as LocalService's work.
     * JobIntentService holds its own wake lock while the work runs.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent service = new Intent(context, LocalService.class);
        service.putExtras(intent.getExtras());
        Log.i("LocalReceiver", "Starting service @ " + SystemClock.elapsedRealtime());
        LocalService.enqueueWork(context, LocalService.class, 1, service); // a JobIntentService runs only as enqueued work (API 26+)
    }
}
