/*
 * Holds local reminder settings: an enabled flag, a list of LocalNotificationEntry items,
 * string-keyed reminder lists and an integer time option, all exposed through plain accessors.
 */
package nl.selvira.afvalwijzer;

import java.util.HashMap;
import java.util.List;

class LocalNotificationsData {
    private boolean isEnabled;
    private List<LocalNotificationEntry> listNotifications;
    /**
     * The getter returns this map itself, not a copy, so edits through it change this object; it
     * is null until set.
     */
    private HashMap<String, List<String>> listReminders;
    /**
     * Defaults to 0 when never set; its meaning is decided by the callers.
     */
    private int timeOption;

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public List<LocalNotificationEntry> getListNotifications() {
        return listNotifications;
    }

    public void setListNotifications(List<LocalNotificationEntry> listNotifications) {
        this.listNotifications = listNotifications;
    }

    public HashMap<String, List<String>> getListReminders() {
        return listReminders;
    }

    public void setListReminders(HashMap<String, List<String>> listReminders) {
        this.listReminders = listReminders;
    }

    public int getTimeOption() {
        return timeOption;
    }

    public void setTimeOption(int timeOption) {
        this.timeOption = timeOption;
    }
}
