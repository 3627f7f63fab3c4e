package nl.selvira.afvalwijzer;

/**
 * One past push message: its date ("yyyy-MM-dd HH:mm:ss") and text.
 */
class pushDataEntry {
    private String date;
    private String message;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
