package nl.selvira.afvalwijzer;

/**
 * Whether next year's pickup days are available: a response starting with "OK" means yes.
 */
class NextYear {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
