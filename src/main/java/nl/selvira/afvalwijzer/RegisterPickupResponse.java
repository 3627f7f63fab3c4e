package nl.selvira.afvalwijzer;

/**
 * Answer of requestpickup and cancelrequestpickup: status, message to show and the updated
 * registrations.
 */
class RegisterPickupResponse {
    private String response;
    private String data;
    private registrationPickupData registrationpickupdata;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public registrationPickupData getRegistrationpickupdata() {
        return registrationpickupdata;
    }
}
