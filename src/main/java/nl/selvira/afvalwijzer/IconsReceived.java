package nl.selvira.afvalwijzer;

/**
 * Answer of createIconsJson; only used when response is "OK".
 */
class IconsReceived {
    private String response;
    private DataReceived data;

    public String getResponse() {
        return response;
    }

    public DataReceived getData() {
        return data;
    }
}
