package nl.selvira.afvalwijzer;

/**
 * Wood-smoke advice: level (shown as "level/11"), texts and the time of the level.
 */
class StookwijzerData {
    private String level;
    private String title;
    private String subtitle;
    private String description;
    private String level_dt;

    public String getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getLevel_dt() {
        return level_dt;
    }
}
