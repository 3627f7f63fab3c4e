package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * Next year's pickup days ("ophaaldagenNext"). A response of "OK" means next year is known.
 */
class OphaaldagenNext {
    private String response;
    private ArrayList<OphaaldagenEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<OphaaldagenEntry> getData() {
        return data;
    }
}
