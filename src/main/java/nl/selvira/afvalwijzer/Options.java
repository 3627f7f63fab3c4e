/*
 * Holds one set of app settings as mutable fields, each with a getter and setter that do no checks
 * or conversion. Every field starts as null, so a caller must handle null from any getter whose
 * setter has not yet run.
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;

class Options {
    private Street street;

    public Street getStreet() {
        return street;
    }

    public void setStreet(Street street) {
        this.street = street;
    }
    private NextYear nextYear;

    public NextYear getNextYear() {
        return nextYear;
    }

    public void setNextYear(NextYear nextYear) {
        this.nextYear = nextYear;
    }
    private Customization customization;

    public Customization getCustomization() {
        return customization;
    }

    public void setCustomization(Customization customization) {
        this.customization = customization;
    }
    /**
     * Kept as raw text, and nothing here parses it as a number or a duration.
     */
    private String period_timer;

    public String getPeriod_timer() {
        return period_timer;
    }

    public void setPeriod_timer(String period_timer) {
        this.period_timer = period_timer;
    }
    /**
     * Also raw text, so any numeric limit must be parsed by whoever reads it.
     */
    private String max_tips;

    public String getMax_tips() {
        return max_tips;
    }

    public void setMax_tips(String max_tips) {
        this.max_tips = max_tips;
    }
    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
    private Notifications notifications;

    public Notifications getNotifications() {
        return notifications;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }
    private NotificationsTimer notificationsTimer;

    public NotificationsTimer getNotificationsTimer() {
        return notificationsTimer;
    }

    /**
     * Shares the name setNotifications with the Notifications setter above, so Java picks the
     * overload by the argument's static type, and a bare null argument would not compile because
     * both overloads match.
     */
    public void setNotifications(NotificationsTimer notificationsTimer) {
        this.notificationsTimer = notificationsTimer;
    }
    private ReportGarbage reportGarbage;

    public ReportGarbage getReportGarbage() {
        return reportGarbage;
    }

    public void setReportGarbage(ReportGarbage reportGarbage) {
        this.reportGarbage = reportGarbage;
    }

    private ReportGarbageList reportGarbageList;

    public ReportGarbageList getReportGarbageList() {
        return reportGarbageList;
    }

    public void setReportGarbageList(ReportGarbageList reportGarbageList) {
        this.reportGarbageList = reportGarbageList;
    }

    private AfvalShop afvalshop;

    public AfvalShop getAfvalshop() {
        return afvalshop;
    }

    public void setAfvalshop(AfvalShop afvalshop) {
        this.afvalshop = afvalshop;
    }

    /**
     * Stored as one String, and nothing here splits it into entries.
     */
    private String excludedList;
    /**
     * getGripLocations returns this same list reference and setGripLocations stores the caller's
     * list as given, so a change made through either side shows up on the other.
     */
    private ArrayList<String> gripLocations;

    public String getExcludedList() {
        return excludedList;
    }

    public void setExcludedList(String excludedList) {
        this.excludedList = excludedList;
    }

    public ArrayList<String> getGripLocations() {
        return gripLocations;
    }

    public void setGripLocations(ArrayList<String> gripLocations) {
        this.gripLocations = gripLocations;
    }

}
