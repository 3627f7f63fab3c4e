/*
 * Looks up a display string by key. It tries the gc.translations map first, and when the map is
 * absent or lacks the key, it falls back to the app's string resource whose name equals the key.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Translate {
    private static Translate ourInstance = new Translate();

    public static Translate getInstance() {
        return ourInstance;
    }

    public static String getTranslation(Activity ctx, String key) {

        String translated = "";

        GlobalClass gc = (GlobalClass) ctx.getApplication();
        if (gc.translations != null) {
            translated = gc.translations.get(key);
            if (translated == null) {
                Log.d("NO TRANS: " , key + " + ");
                // getIdentifier returns 0 when no string resource has that name, and getString(0)
                // then throws Resources.NotFoundException.
                translated = ctx.getString(ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()));
            }
        } else {
            translated = ctx.getString(ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()));
        }

        return translated;
    }


    public static String getTranslation(Context ctx, String key) {

        String translated = "";

        // The cast requires ctx to be the GlobalClass application object itself; an Activity
        // passed here fails with ClassCastException.
        GlobalClass gc = (GlobalClass) ctx;
        if (gc.translations != null) {
            translated = gc.translations.get(key);
            if (translated == null) {
                Log.d("NO TRANS: " , key + " + ");
                translated = ctx.getString(ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()));
            }
        } else {
            translated = ctx.getString(ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()));
        }

        return translated;
    }


}
