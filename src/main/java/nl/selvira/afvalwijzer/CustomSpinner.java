package nl.selvira.afvalwijzer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that also passes a reselection of the current item to its OnItemSelectedListener, so
 * choosing the same entry again still runs the handler.
 */
public class CustomSpinner extends androidx.appcompat.widget.AppCompatSpinner {
    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * System only calls onItemSelected when we change the selection
     * to differ(!) item, we have to let our spinner know what to do
     * when the same item is selected.
     */
    @Override
    public void setSelection(int position, boolean animate) {
        // The comparison must come before super, since afterwards the current position always
        // equals the new one.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            try {
                // With no listener set, this call throws. The exception is caught and logged, so
                // setSelection does not fail for that reason.
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            } catch (Exception ex) {
                Log.d("CUSTOM_SPINNER", String.valueOf(ex.getMessage()));
            }
        }
    }

    @Override
    public void setSelection(int position) {
        // Same rule as the two-argument overload, for callers that give no animate flag.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            try {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            } catch (Exception ex) {
                Log.d("CUSTOM_SPINNER", String.valueOf(ex.getMessage()));
            }
        }
    }
}
