package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/**
 * Answer of languagesList: the languages offered for the postcode.
 */
class Languages {
    private ArrayList<LanguagesEntry> data;

    public ArrayList<LanguagesEntry> getData() {
        return data;
    }
}
