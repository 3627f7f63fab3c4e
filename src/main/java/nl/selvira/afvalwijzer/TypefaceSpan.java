/*
 * Sets a font from assets on the paint used both to measure and to draw its text, so line breaks
 * match what is drawn. A static map keyed by asset name loads each font once per process and
 * shares it across all spans.
 */
package nl.selvira.afvalwijzer;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/* Span that draws text in a font loaded from assets/fonts/<name>. Loaded typefaces are cached. */
public class TypefaceSpan extends MetricAffectingSpan {
    private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();
    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String typefaceName) {
        // The lock makes lookup and insert one step, so two spans built at once do not load the
        // same font twice.
        synchronized (sTypefaceCache) {
            Typeface tf = sTypefaceCache.get(typefaceName);
            if (tf == null) {
                tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + typefaceName);
                sTypefaceCache.put(typefaceName, tf);
            }
            mTypeface = tf;
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        // Subpixel positioning is added to the flags already set rather than replacing them.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
