package nl.selvira.afvalwijzer;

/**
 * HTML of the "more to know" page ("meerweten").
 */
class Meerweten {
    private String data;

    public String getData() {
        return data;
    }
}
