/*
 * Holder read only through its getters: a status string and the colour data.
 */
package nl.selvira.afvalwijzer;

/**
 * Colours of the municipality ("customization").
 */
class Customization {
    private String response;
    private CustomizationType data;

    public String getResponse() {
        return response;
    }

    public CustomizationType getData() {
        return data;
    }
}
