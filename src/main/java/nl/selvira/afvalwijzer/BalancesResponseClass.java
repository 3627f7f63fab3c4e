/*
 * Holder with private fields and getters; response alone also has a setter, so a caller can
 * replace the status after the object is built.
 */
package nl.selvira.afvalwijzer;

/**
 * Answer of balancesgettransactions: status, message and the year's data.
 */
class BalancesResponseClass {
    private String response;
    private String message;
    private BalancesData data;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public BalancesData getData() {
        return data;
    }
}
