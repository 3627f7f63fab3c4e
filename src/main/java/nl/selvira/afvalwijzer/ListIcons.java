package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * One icon set of createIconsJson's answer: the files to download.
 */
class ListIcons {
    private String response;
    private ArrayList<IconsReceivedEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<IconsReceivedEntry> getData() {
        return data;
    }
}
