/*
 * Holds a single background colour string, stored and returned as given, with no format checks.
 */
package nl.selvira.afvalwijzer;

class ColorBackground {

    private String colorBackground;


    public String getColorBackground() {
        return colorBackground;
    }

    public void setColorBackground(String colorBackground) {
        this.colorBackground = colorBackground;
    }
}
