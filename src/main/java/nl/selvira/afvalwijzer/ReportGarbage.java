package nl.selvira.afvalwijzer;

/**
 * Whether garbage reports are offered ("reportGarbage").
 */
class ReportGarbage {
    private boolean data;

    public boolean getData() {
        return data;
    }
}
