package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * Municipality pages ("uwgemeente"); response "NOK" hides the menu entry.
 */
class Uwgemeente {
    private String response;
    private ArrayList<GemeenteEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<GemeenteEntry> getData() {
        return data;
    }
}
