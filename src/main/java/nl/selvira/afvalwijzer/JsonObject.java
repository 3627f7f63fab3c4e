package nl.selvira.afvalwijzer;

/**
 * Whole answer of postcodecheck: the status and every block of the address's data. It is kept
 * in gc.jo and stored as Gson JSON in the "jsonobject" preference.
 */
class JsonObject {
    private String response;
    private Data data;

    public String getResponse() {
        return response;
    }

    public Data getData() {
        return data;
    }
}
