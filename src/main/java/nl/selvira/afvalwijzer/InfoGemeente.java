/*
 * The postcode, huisnummer and toevoeging fields each have a setter and no getter, so the class
 * only carries values outward.
 */
package nl.selvira.afvalwijzer;

/**
 * Address part of the createIconsJson request.
 */
class InfoGemeente {
    private String postcode;
    private String huisnummer;
    private String toevoeging;

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setHuisnummer(String huisnummer) {
        this.huisnummer = huisnummer;
    }

    public void setToevoeging(String toevoeging) {
        this.toevoeging = toevoeging;
    }
}
