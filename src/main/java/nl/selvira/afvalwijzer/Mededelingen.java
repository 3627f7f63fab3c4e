/*
 * AfvalParser copies data into its own list, after checking that both this block and its list are
 * non-null.
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * News items ("mededelingen").
 */
class Mededelingen {
    private String response;
    private ArrayList<MededelingenEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<MededelingenEntry> getData() {
        return data;
    }
}
