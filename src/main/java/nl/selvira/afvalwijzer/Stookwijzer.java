/*
 * Wood-smoke level answer: response holds the status, error the server's error text, and data the
 * level details, which stay null when the JSON has no data block.
 */
package nl.selvira.afvalwijzer;

/**
 * Answer of stookgetlevel, also kept as info.stook_info.
 */
class Stookwijzer {
    private String response;
    private String error;
    private StookwijzerData data;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public StookwijzerData getData() {
        return data;
    }

    public void setData(StookwijzerData data) {
        this.data = data;
    }
}
