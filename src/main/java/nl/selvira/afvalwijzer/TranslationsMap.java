package nl.selvira.afvalwijzer;

import java.util.HashMap;

/**
 * Translations ("langs"): key to text, used as gc.translations.
 */
class TranslationsMap {
    private String response;
    private HashMap<String, String> data;

    public String getResponse() {
        return response;
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
