package nl.selvira.afvalwijzer;

/**
 * HTML shown on the diftar screen ("diftartext").
 */
class DiftarText {
    private String data;

    public String getData() {
        return data;
    }
}
