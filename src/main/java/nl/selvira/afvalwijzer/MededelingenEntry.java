package nl.selvira.afvalwijzer;

/**
 * One news item. Dates are "yyyy-MM-dd"; a start or expiration date of "0000-00-00" is open
 * ended. topImage is a data-URI, text and description are HTML.
 */
class MededelingenEntry {
    private String date;
    private String title;
    private String text;
    private String description;
    private String start_date;
    private String expiration_date;
    private String topImage;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public String getTopImage() {
        return topImage;
    }
}
