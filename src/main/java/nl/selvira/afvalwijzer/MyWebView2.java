/*
 * Extends WebView, keeping its three usual constructors and changing only how size changes are
 * handled.
 */
package nl.selvira.afvalwijzer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/* WebView that only passes size changes on for Android 4.4 and 5 releases */
public class MyWebView2 extends WebView{

    public MyWebView2(Context context) {
        super(context);
    }

    public MyWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged (int w, int h, int ow, int oh){
        // Release strings such as "4.4.2", "5.0" or "5.1.1" pass the size on; "4.3" or "6.0" do
        // not, so there WebView's own onSizeChanged never runs.
        if (Build.VERSION.RELEASE.startsWith("4.4") || Build.VERSION.RELEASE.startsWith("5")){
            super.onSizeChanged(w,h,ow,oh);
        }
    }
}
