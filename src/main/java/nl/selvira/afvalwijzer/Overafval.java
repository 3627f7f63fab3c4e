package nl.selvira.afvalwijzer;

/**
 * HTML of the "about" page ("overafval").
 */
class Overafval {
    private String data;

    public String getData() {
        return data;
    }
}
