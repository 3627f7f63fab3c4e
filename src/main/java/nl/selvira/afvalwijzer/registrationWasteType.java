/*
 * Holds the registration settings for one waste type: a per-day count, a days-in-advance count, a
 * reminder time kept as text, and the waste type name.
 */
package nl.selvira.afvalwijzer;

class registrationWasteType {

    /**
     * Both counts are boxed Integers left null until set, and no range is checked, so zero or
     * negative values are kept as given.
     */
    private Integer registration_per_day;
    private Integer registration_days_in_advance;
    /**
     * Kept as a raw String, with no format check.
     */
    private String reminder_time;
    private String wastetype_name;

    public Integer getRegistration_per_day() {
        return registration_per_day;
    }

    public void setRegistration_per_day(Integer registration_per_day) {
        this.registration_per_day = registration_per_day;
    }

    public Integer getRegistration_days_in_advance() {
        return registration_days_in_advance;
    }

    public void setRegistration_days_in_advance(Integer registration_days_in_advance) {
        this.registration_days_in_advance = registration_days_in_advance;
    }

    public String getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(String reminder_time) {
        this.reminder_time = reminder_time;
    }

    public String getWastetype_name() {
        return wastetype_name;
    }

    public void setWastetype_name(String wastetype_name) {
        this.wastetype_name = wastetype_name;
    }

}
