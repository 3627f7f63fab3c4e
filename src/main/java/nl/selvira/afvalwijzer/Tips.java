/*
 * Tips block: a status in response and the tip list, null when the JSON omits it.
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * Tips ("tips").
 */
class Tips {
    private String response;
    private ArrayList<TipEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<TipEntry> getData() {
        return data;
    }
}
