/*
 * Everything the drawer draws follows from mPos, the handle's offset along the slide axis.
 * placeChildren puts the handle there and the content right against it on the edge side, so at the
 * closed end the content lies off screen. onLayout snaps mPos to the open or closed end unless a
 * slide is running, and animateTo moves mPos between the two ends, laying out again every frame.
 * The content is measured to the space the handle leaves, so when open it fills exactly the rest.
 */
package nl.selvira.afvalwijzer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/*
 * Drawer with a handle (first child) and a content (second child). android:gravity names the edge the drawer
 * sits on: top (default; content slides down from the top), bottom, left or right. Closed, only the handle shows
 * at that edge; open, the content fills the rest and the handle sits at the far side of it. A tap on the handle
 * toggles; animateOpen/animateClose slide it, and isOpened changes when the slide ends.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
    /**
     * Attributes are read from the framework namespace, so a plain android:gravity in the layout
     * XML picks the edge.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final boolean mVertical, mFromStart;
    private View mHandle, mContent;
    private boolean mExpanded;
    /**
     * MIN_VALUE means no layout has set a position yet; animateTo then starts from the resting
     * end.
     */
    private int mPos = Integer.MIN_VALUE;
    private ValueAnimator mAnimator;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int g = attrs == null ? Gravity.TOP : attrs.getAttributeIntValue(ANDROID_NS, "gravity", Gravity.TOP);
        int v = g & Gravity.VERTICAL_GRAVITY_MASK;
        // Example: gravity right gives vertical bits 0 and horizontal bits 5, so the drawer is
        // horizontal; top, bottom or no horizontal bits make it vertical.
        mVertical = v == Gravity.TOP || v == Gravity.BOTTOM || (g & Gravity.HORIZONTAL_GRAVITY_MASK) == 0;
        // Start means top or left, the edges from which the content slides in the positive
        // direction; any other horizontal value, including center, counts as the right edge.
        mFromStart = mVertical ? v != Gravity.BOTTOM : (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by index, so the handle must come first in the XML.
        if (getChildCount() < 2)
            throw new IllegalStateException("MultiDirectionSlidingDrawer needs a handle and a content child");
        mHandle = getChildAt(0);
        mContent = getChildAt(1);
        mHandle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mExpanded) animateClose(); else animateOpen();
            }
        });
        // The drawer starts closed, so the content starts hidden; it is shown only while sliding
        // or open.
        mContent.setVisibility(View.INVISIBLE);
    }

    public boolean isOpened() {
        return mExpanded;
    }

    public void animateOpen() {
        animateTo(true);
    }

    public void animateClose() {
        animateTo(false);
    }

    private int handleSize() {
        return mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
    }

    // Handle position along the slide axis when open or closed.
    private int target(boolean open) {
        int free = (mVertical ? getHeight() : getWidth()) - handleSize();
        // Example: a top drawer 500 px high with a 50 px handle gives 450 open and 0 closed; for a
        // bottom drawer the two swap.
        return open == mFromStart ? free : 0;
    }

    private void animateTo(final boolean open) {
        // A slide that is still running is cancelled, and the new one starts from the current
        // mPos, so a second tap reverses midway without a jump.
        if (mAnimator != null) mAnimator.cancel();
        if (mPos == Integer.MIN_VALUE) mPos = target(mExpanded);
        mContent.setVisibility(View.VISIBLE);
        final ValueAnimator a = ValueAnimator.ofInt(mPos, target(open));
        a.setDuration(250);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mPos = (Integer) animation.getAnimatedValue();
                placeChildren();
                // Only the current animator's last frame sets mExpanded, so a cancelled one
                // cannot; until then isOpened reports the old state.
                if (animation.getAnimatedFraction() >= 1f && mAnimator == a) {
                    mAnimator = null;
                    mExpanded = open;
                    mContent.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
        mAnimator = a;
        a.start();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        measureChild(mHandle, widthSpec, heightSpec);
        int hs = handleSize();
        // The content loses the handle's size along the slide axis; shrink keeps the spec's mode
        // and never goes below zero.
        measureChild(mContent, mVertical ? widthSpec : shrink(widthSpec, hs), mVertical ? shrink(heightSpec, hs) : heightSpec);
        int w = mVertical ? Math.max(mHandle.getMeasuredWidth(), mContent.getMeasuredWidth()) : hs + mContent.getMeasuredWidth();
        int h = mVertical ? hs + mContent.getMeasuredHeight() : Math.max(mHandle.getMeasuredHeight(), mContent.getMeasuredHeight());
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    private static int shrink(int spec, int by) {
        return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(spec) - by), MeasureSpec.getMode(spec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // During a slide, layout keeps the animated mPos; otherwise it snaps to the resting end,
        // for example after a size change.
        if (mAnimator == null) mPos = target(mExpanded);
        placeChildren();
    }

    private void placeChildren() {
        int hw = mHandle.getMeasuredWidth(), hh = mHandle.getMeasuredHeight();
        int cw = mContent.getMeasuredWidth(), ch = mContent.getMeasuredHeight();
        if (mVertical) {
            // The handle is centred across the axis; the content ends at the handle for a top
            // drawer and starts below it for a bottom one.
            int hl = (getWidth() - hw) / 2, ct = mFromStart ? mPos - ch : mPos + hh;
            mHandle.layout(hl, mPos, hl + hw, mPos + hh);
            mContent.layout(0, ct, cw, ct + ch);
        } else {
            int ht = (getHeight() - hh) / 2, cl = mFromStart ? mPos - cw : mPos + hw;
            mHandle.layout(mPos, ht, mPos + hw, ht + hh);
            mContent.layout(cl, 0, cl + cw, ch);
        }
        invalidate();
    }
}
