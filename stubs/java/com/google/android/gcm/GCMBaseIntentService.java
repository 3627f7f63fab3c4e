// Stand-in for Google's GCMBaseIntentService (Google Play services/Firebase can't run here): dispatches the c2dm REGISTRATION/RECEIVE intents sent to the service.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches c2dm REGISTRATION and RECEIVE intents to the abstract callbacks. In this stub the
 * result of onRecoverableError is ignored and nothing is retried, whereas Google's library
 * schedules a registration retry with backoff when it returns true.
 */
public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + String.join(",", senderIds));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) return;
        Context context = getApplicationContext();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if (intent.getStringExtra("registration_id") != null) onRegistered(context, intent.getStringExtra("registration_id"));
            else if (intent.getStringExtra("unregistered") != null) onUnregistered(context, intent.getStringExtra("unregistered"));
            else if (error != null && !"SERVICE_NOT_AVAILABLE".equals(error)) onError(context, error);
            else if (error != null) onRecoverableError(context, error);
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type")))
                onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted") != null ? intent.getStringExtra("total_deleted") : "0"));
            else onMessage(context, intent);
        }
    }
}
