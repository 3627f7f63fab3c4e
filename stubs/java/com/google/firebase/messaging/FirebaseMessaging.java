// Stand-in for Google's FirebaseMessaging (Google Play services/Firebase can't run here): one token per install, kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS = "com.google.firebase.messaging", KEY = "token";
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** The install's token: read from the app's preferences, or made and stored there on first use. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            SharedPreferences p = prefs();
            token = p != null ? p.getString(KEY, null) : null;
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (p != null) p.edit().putString(KEY, token).commit();
            }
        }
        return Tasks.forResult(token);
    }

    /** Drops the token; the next getToken() makes a new one. */
    public synchronized Task<Void> deleteToken() {
        token = null;
        SharedPreferences p = prefs();
        if (p != null) p.edit().remove(KEY).commit();
        return Tasks.forResult(null);
    }

    // The running app's Application, as the real library gets it from its init provider.
    private static SharedPreferences prefs() {
        try {
            Context c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
