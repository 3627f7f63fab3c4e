package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * Separation info per waste type ("scheidingsinfo"); read through AfvalParser.
 */
class Scheidingsinfo {
    private String response;
    private ArrayList<ScheidingsinfoEntry> data;

    public ArrayList<ScheidingsinfoEntry> getData() {
        return data;
    }
}
