package nl.selvira.afvalwijzer;

/**
 * Separation info of one waste type: name, title, icon name (the waste type code) and HTML text.
 */
class ScheidingsinfoEntry {
    private String afvalName;
    private String afvalTitle;
    /** Package-visible: TabUwAfval reads it directly. */
    String iconName;
    private String text;

    public String getAfvalName() {
        return afvalName;
    }

    public String getAfvalTitle() {
        return afvalTitle;
    }

    public String getIconName() {
        return iconName;
    }

    public String getText() {
        return text;
    }
}
