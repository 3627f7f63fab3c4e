/*
 * Deletes all WebView cookies held by CookieManager. From Lollipop on, removal runs asynchronously
 * and a callback logs whether any cookie was removed; older API levels use the synchronous
 * removeAllCookie.
 */
package nl.selvira.afvalwijzer;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public class WebViewClearCache {
    public static void clearCache() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean b) {
                    Log.d("DIFTAR-WEB", "Cookie removed: " + b);
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
