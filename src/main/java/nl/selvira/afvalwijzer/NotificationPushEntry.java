/*
 * Holds one waste type and one time as plain strings, with no checks in getters or setters.
 */
package nl.selvira.afvalwijzer;

class NotificationPushEntry {
    private String waste_type;
    private String time;

    public String getWastetype() { return waste_type; }
    public void setWastetype(String waste_type) { this.waste_type = waste_type; }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
