/*
 * Status and message of registerContainerEvents, filled by field name from JSON; both fields have
 * setters as well as getters.
 */
package nl.selvira.afvalwijzer;

/**
 * Answer of registerContainerEvents: status and message.
 */
class RequestResponseClass {
    private String response;
    private String message;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
