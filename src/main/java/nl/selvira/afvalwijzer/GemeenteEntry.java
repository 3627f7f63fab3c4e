package nl.selvira.afvalwijzer;

/**
 * One municipality page: title, button title (a ViewButtons name on the tablet) and HTML text.
 */
class GemeenteEntry {
    private String title;
    private String buttonTitle;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getText() {
        return text;
    }
}
