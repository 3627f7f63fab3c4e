/*
 * Holds two text colour strings, a normal one and an "over" one; neither is checked or parsed
 * here.
 */
package nl.selvira.afvalwijzer;

class Colorfont {

    private String colorText;
    private String colorTextOver;

    public String getColorText() {
        return colorText;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }

    public String getColorTextOver() {
        return colorTextOver;
    }

    public void setColorTextOver(String colorTextOver) {
        this.colorTextOver = colorTextOver;
    }
}
