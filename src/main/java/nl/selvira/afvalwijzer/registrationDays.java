/*
 * Mutable holder for one registration day: a confirmation value, a waste type name, a pickup date
 * and a token, each stored as given and read back through a plain getter and setter pair.
 */
package nl.selvira.afvalwijzer;

class registrationDays {

    /**
     * Boxed Integer, so it stays null until set, and unboxing it into an int while null would
     * throw.
     */
    private Integer confirmed_at;
    private String wastetype_name;
    private String pickup_date;
    private String token;

    public Integer getConfirmed_at() {
        return confirmed_at;
    }

    public void setConfirmed_at(Integer confirmed_at) {
        this.confirmed_at = confirmed_at;
    }

    public String getWastetype_name() {
        return wastetype_name;
    }

    public void setWastetype_name(String wastetype_name) {
        this.wastetype_name = wastetype_name;
    }

    public String getPickup_date() {
        return pickup_date;
    }

    public void setPickup_date(String pickup_date) {
        this.pickup_date = pickup_date;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
