/*
 * LinearLayout subclass that adds only the constructor layout inflation calls with XML attributes.
 */
package nl.selvira.afvalwijzer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout{
    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
