package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * This year's pickup days ("ophaaldagen"); the list is read by AfvalParser.
 */
class Ophaaldagen {
    private String response;
    private ArrayList<OphaaldagenEntry> data;

    public ArrayList<OphaaldagenEntry> getData() {
        return data;
    }
}
