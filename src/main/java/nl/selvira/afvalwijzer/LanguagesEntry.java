package nl.selvira.afvalwijzer;

/**
 * One offered language: display name, language code and a data-URI flag icon.
 */
class LanguagesEntry {
    private String name;
    private String lang;
    private String icon;

    public String getName() {
        return name;
    }

    public String getlang() {
        return lang;
    }

    public String getIcon() {
        return icon;
    }
}
