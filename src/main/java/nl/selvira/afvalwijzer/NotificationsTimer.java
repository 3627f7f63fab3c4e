package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * Reminder window: "HH:MM" start at index 0, end at index 1 ("notificationsTimer").
 */
class NotificationsTimer {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
