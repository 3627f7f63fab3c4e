package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * Waste type labels a report can pick from ("reportGarbageList").
 */
class ReportGarbageList {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
