/*
 * Holds the views of one pickup-request row and the listener its switch should use.
 * setCheckboxValue sets the switch on the UI thread and dims the row to 0.4 opacity when it is
 * off.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public class RequestPickUpRow
{
	Switch Checkbox;
	TextView Toptext;
	TextView BottonTextt;
	ImageView Icon;
	CompoundButton.OnCheckedChangeListener CheckboxAction;
	Activity thisActivity;
	
	public void setCheckboxAction(CompoundButton.OnCheckedChangeListener checkboxAction) {
		CheckboxAction = checkboxAction;
	}
	
	public RequestPickUpRow(Activity thisActivity, TextView text, TextView text2, ImageView icon, Switch checkbox)
	{
		this.Toptext = text;
		this.BottonTextt = text2;
		this.Icon = icon;
		this.Checkbox = checkbox;
		this.thisActivity = thisActivity;
	}
	
	public void setRowTransparent()
	{
		this.Toptext.setAlpha(0.4f);
		this.BottonTextt.setAlpha(0.4f);
		this.Icon.setAlpha(0.4f);
	}
	
	public void setRowVisible()
	{
		this.Toptext.setAlpha(1f);
		this.BottonTextt.setAlpha(1f);
		this.Icon.setAlpha(1f);
	}
	
	public void setCheckboxValue(final boolean p_value)
	{
		this.thisActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The listener is detached around setChecked so a value set from code does not
				// fire CheckboxAction. If setCheckboxAction was never called, null is reattached.
				Checkbox.setOnCheckedChangeListener(null);
				Checkbox.setChecked(p_value);
				Checkbox.setOnCheckedChangeListener(CheckboxAction);
				if (p_value == true)
				{
					setRowVisible();
				}
				else
				{
					setRowTransparent();
				}
			}
		});
	}
}
