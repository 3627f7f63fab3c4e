/*
 * Holds one address record and the flags and data bundles tied to it. These cover place,
 * municipality, postcode, house number and letter, coordinates, version strings, plus diftar,
 * balances, stook and registration-pickup data. Every member is a plain accessor over its field
 * except getRegistrationPickupData, which substitutes a new empty object for null. setAfvaldata in
 * GlobalClass calls the postcode, house number, street and letter getters through
 * jo.getData().getInfo().
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;

class Info {
    private String plaats;
    private String gemeenteName;
    private String postcode;
    /**
     * street and straat are separate fields with separate accessors; neither is copied into the
     * other.
     */
    private String street;
    private String straat;
    private String huisnummer;
    private String letter;
    /**
     * Coordinates are kept as strings; any conversion to numbers is left to callers.
     */
    private String latitude;
    private String longitude;
    /**
     * The version values are opaque strings; nothing here compares or parses them.
     */
    private String iconsVersion;
    private String afvaldataVersion;
    private String contentVersion;
    private String version;
    /**
     * Unset booleans default to false, so every visibility flag here is off unless a setter or
     * mapping turns it on.
     */
    private boolean diftar_visible;
    /**
     * Read through both isContainers_notif and isContainers_notif_visible, which return this same
     * value.
     */
    private boolean containers_notif;
    private boolean stook_visible;
    private Stookwijzer stook_info;
    private boolean stookalert_visible;
    private Diftar diftar;
    private ArrayList<String> diftar_stats;
    private String customerID;
    private String afvalDataId;
    private String balances_button;
    private boolean balances_visible;
    private Balances balances;
    private registrationPickupData registrationPickupData;
    private String pushNotificationID;

    public String getHuisnummer() {
        return huisnummer;
    }

    public void setHuisnummer(String huisnummer) {
        this.huisnummer = huisnummer;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * setAfvaldata in GlobalClass passes this value on as the toevoeging.
     */
    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlaats() {
        return plaats;
    }

    public void setPlaats(String plaats) {
        this.plaats = plaats;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPushNotificationID() { return pushNotificationID; }

    public void setPushNotificationID(String pushNotificationID) { this.pushNotificationID = pushNotificationID; }

    public String getStraat() {
        return straat;
    }

    public void setStraat(String straat) {
        this.straat = straat;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getIconsVersion() {
        return iconsVersion;
    }

    public void setIconsVersion(String iconsVersion) {
        this.iconsVersion = iconsVersion;
    }

    public String getAfvaldataVersion() {
        return afvaldataVersion;
    }

    public void setAfvaldataVersion(String afvaldataVersion) {
        this.afvaldataVersion = afvaldataVersion;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getGemeenteName() {
        return gemeenteName;
    }

    public void setGemeenteName(String gemeenteName) {
        this.gemeenteName = gemeenteName;
    }

    /**
     * Never returns null. A missing value yields a new empty registrationPickupData that is not
     * stored, so each such call gives a separate instance and changes made to it are lost.
     */
    public registrationPickupData getRegistrationPickupData() {
        if (registrationPickupData == null)
            return new registrationPickupData();
        else
            return registrationPickupData;
    }

    public void setRegistrationPickupData(registrationPickupData registrationPickupData) {
        this.registrationPickupData = registrationPickupData;
    }

    public boolean isDiftar_visible() {
        return diftar_visible;
    }

    public void setDiftar_visible(boolean diftar_visible) {
        this.diftar_visible = diftar_visible;
    }

    public Diftar getDiftar() {
        return diftar;
    }

    public void setDiftar(Diftar diftar) {
        this.diftar = diftar;
    }

    public String getCustomerID() { return customerID; }

    public void setCustomerID(String customerID) { this.customerID = customerID; }

    public String getAfvalDataId() { return afvalDataId; }

    public void setAfvalDataId(String afvalDataId) { this.afvalDataId = afvalDataId; }

    /**
     * Returns the stored list itself, so changes through it alter this record; it is null if never
     * set.
     */
    public ArrayList<String> getDiftar_stats() {
        return diftar_stats;
    }

    /**
     * Reads the same field as isContainers_notif.
     */
    public boolean isContainers_notif_visible() {
        return containers_notif;
    }

    public void setDiftar_stats(ArrayList<String> diftar_stats) {
        this.diftar_stats = diftar_stats;
    }

    public Balances getBalances() {
        return balances;
    }

    public void setBalances(Balances balances) {
        this.balances = balances;
    }

    public boolean isBalances_visible() {
        return balances_visible;
    }

    public void setBalances_visible(boolean balances_visible) {
        this.balances_visible = balances_visible;
    }

    public String getBalances_button() {
        return balances_button;
    }

    public void setBalances_button(String balances_button) {
        this.balances_button = balances_button;
    }

    public boolean isContainers_notif() {
        return containers_notif;
    }

    public void setContainers_notif(boolean containers_notif) {
        this.containers_notif = containers_notif;
    }

    public boolean isStook_visible() {
        return stook_visible;
    }

    public void setStook_visible(boolean stook_visible) {
        this.stook_visible = stook_visible;
    }

    public Stookwijzer getStook_info() {
        return stook_info;
    }

    public void setStook_info(Stookwijzer stook_info) {
        this.stook_info = stook_info;
    }

    public boolean isStookalert_visible() {
        return stookalert_visible;
    }

    public void setStookalert_visible(boolean stookalert_visible) {
        this.stookalert_visible = stookalert_visible;
    }
}
