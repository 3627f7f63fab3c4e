package nl.selvira.afvalwijzer;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Class Customizations is for creating colors for the buttons.
 * provides ColorStateList object
 */
public class Customizations {
	private ColorStateList colorStateList;

	/**
	 * colorInit and coslorChecked are hex digits without the leading '#', and neither may be null.
	 * A non-null type other than "toggle" or "menuButton" leaves the list null.
	 */
	public Customizations(String colorInit, String coslorChecked, String type) {
		// Stray newlines would make Color.parseColor throw IllegalArgumentException, so they are
		// stripped before parsing.
		colorInit    = colorInit.replace("\n","");
		coslorChecked = coslorChecked.replace("\n","");
		// Create colors from String - RGB

		if (type != null) {
			if (type.equalsIgnoreCase("toggle")) {
				int[][] states = new int[][]{            // ColorStateList for animation.
						new int[]{android.R.attr.state_checked}, // state_checked is specified when the button is checked/on.
						new int[]{}                                 // status_unselected.
				};
				// Colors pair with states by index. For example, a checked value "FF0000" becomes
				// #FF0000 for the state_checked entry.
				int[] colors = new int[]{
						Color.parseColor("#" + coslorChecked),                 // the color for checked/on state.
						Color.parseColor("#" + colorInit)              // color Default.
				};
				colorStateList = new ColorStateList(states, colors);              // Colorstate list with default and selected color states.
			} else if(type.equalsIgnoreCase("menuButton")) {
				// ColorStateList uses the first entry that matches, so the empty default state
				// must stay last in every list here.
				int[][] states = new int[][]{            // ColorStateList for animation.
						new int[]{android.R.attr.state_pressed}, // state_pressed is specified when the button is pressed.
						new int[]{android.R.attr.state_selected}, // state_selected is specified when the button is Selected.
						new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
						new int[]{}                                 // status_unselected.
				};
				int[] colors = new int[]{
						Color.parseColor("#" + coslorChecked),                 // the color for pressed state.
						Color.parseColor("#" + coslorChecked),				   // the color for selected state.
						Color.parseColor("#" + coslorChecked),                 // the color for selected and pressed state.
						Color.parseColor("#" + colorInit)              // color Default.
				};
				colorStateList = new ColorStateList(states, colors);              // Colorstate list with default and selected color states.
			}
		} else {
			// Normal Button
			int[][] states = new int[][]{            // ColorStateList for animation.
					new int[]{android.R.attr.state_pressed}, // state_pressed is specified when the button is pressed.
					new int[]{android.R.attr.state_selected}, // state_selected is specified when the button is selected.
					new int[]{}                                 // status_unselected.
			};
			int[] colors = new int[]{
					Color.parseColor("#" + coslorChecked),                 // the color for pressed state.
					Color.parseColor("#" + coslorChecked),                 // the color for selected state.
					Color.parseColor("#" + colorInit)                 // color Default.
			};
			colorStateList = new ColorStateList(states, colors);              // Colorstate list with default and selected color states.
		}
    }


	/**
	 * Null when type was non-null but matched neither "toggle" nor "menuButton".
	 */
	public ColorStateList getColorList() {
        return colorStateList;
	}

}
