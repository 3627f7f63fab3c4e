/*
 * A Gallery that lays out its children only while at most one item is visible, and that ignores
 * flings.
 */
package nl.selvira.afvalwijzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallerySteps extends Gallery{
    public MyGallerySteps(Context context) {
        super(context);
    }

    public MyGallerySteps(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallerySteps(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: first 4 and last 4 give 0, so layout runs; first 4 and last 5 give 1, so the
        // current child positions are kept.
        if (getLastVisiblePosition()-getFirstVisiblePosition() <= 0)
            super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
