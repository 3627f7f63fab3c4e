/*
 * Groups the registration options: a pickup flag, a 2FA setting, waste types in a map keyed by
 * String, and days in a map keyed by Integer. Each accessor reads or replaces a field directly, so
 * the map getters hand out the stored map itself, and changes a caller makes to it show through
 * here.
 */
package nl.selvira.afvalwijzer;

import java.util.HashMap;

class registrationPickupData {

    /**
     * Starts out null, unlike the two fields below, so callers must check it before iterating.
     */
    private HashMap<String, registrationWasteType> available_registration_wastetypes;
    /**
     * Starts at false instead of null, so a new object reads false before any setter runs.
     */
    private Boolean enable_registration_pickup = false;
    /**
     * Starts at 0, but as a boxed Integer the setter can still store null.
     */
    private Integer enable_registration_2FA = 0;
    private HashMap<Integer, registrationDays> available_registration_days;

    public Boolean getEnable_registration_pickup() {
        return enable_registration_pickup;
    }

    public void setEnable_registration_pickup(Boolean enable_registration_pickup) {
        this.enable_registration_pickup = enable_registration_pickup;
    }

    public Integer getEnable_registration_2FA() {
        return enable_registration_2FA;
    }

    public void setEnable_registration_2FA(Integer enable_registration_2FA) {
        this.enable_registration_2FA = enable_registration_2FA;
    }

    public HashMap<String, registrationWasteType> getAvailable_registration_wastetypes() {
        return available_registration_wastetypes;
    }

    public void setAvailable_registration_wastetypes(HashMap<String, registrationWasteType> available_registration_wastetypes) {
        this.available_registration_wastetypes = available_registration_wastetypes;
    }

    public HashMap<Integer, registrationDays> getAvailable_registration_days() {
        return available_registration_days;
    }

    public void setAvailable_registration_days(HashMap<Integer, registrationDays> available_registration_days) {
        this.available_registration_days = available_registration_days;
    }

}
