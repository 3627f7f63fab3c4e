package nl.selvira.afvalwijzer;

/**
 * One tip: title, HTML content, validity dates ("yyyy-MM-dd" or "0000-00-00") and a data-URI icon.
 */
class TipEntry {
    private String title;
    private String content;
    private String start_date;
    private String expiration_date;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public String getIcon() {
        return icon;
    }
}
