/*
 * A ScrollView that never intercepts its children's touches and ignores focus requests from any
 * non-null focused child.
 */
package nl.selvira.afvalwijzer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Every non-null object is an instance of Object, so the base focus handling runs only
        // when focused is null.
        if(focused instanceof Object){
            return;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always ends by returning false, so children receive the whole gesture; DOWN and CANCEL
        // are also fed to ScrollView's own onTouchEvent so its touch tracking starts and resets,
        // while MOVE and UP are not.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.i("VerticalScrollview", "onInterceptTouchEvent: DOWN super false");
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_CANCEL:
                Log.i("VerticalScrollview", "onInterceptTouchEvent: CANCEL super false");
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("VerticalScrollview", "onInterceptTouchEvent: UP super false");
                return false;

            default:
                Log.i("VerticalScrollview", "onInterceptTouchEvent: "+ev.getAction());
                break;
        }
        return false;
    }
}
