/*
 * Holds the address sent with saveNotificationsSettings. It has setters only, so whatever builds
 * the request reads the private fields by name; a field never set stays null.
 */
package nl.selvira.afvalwijzer;

/**
 * Address part of the saveNotificationsSettings request.
 */
class PostcodeData {
    private String postcode;
    private String huisnummer;
    private String toevoeging;
    private String street;
    private String gemeente;

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setHuisnummer(String huisnummer) {
        this.huisnummer = huisnummer;
    }

    public void setToevoeging(String toevoeging) {
        this.toevoeging = toevoeging;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setGemeente(String gemeente) {
        this.gemeente = gemeente;
    }
}
