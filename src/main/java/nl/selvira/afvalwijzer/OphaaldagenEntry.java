package nl.selvira.afvalwijzer;

/**
 * One pickup: the date ("yyyy-MM-dd"), the waste type code (also the icon name) and the type's
 * display name.
 */
class OphaaldagenEntry {
    private String date;
    private String type;
    private String nameType;

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getNameType() {
        return nameType;
    }
}
