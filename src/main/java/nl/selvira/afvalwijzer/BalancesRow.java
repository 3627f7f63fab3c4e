/*
 * Describes one record in the balance lists. Every value is a raw string with no parsing or
 * checks, so any arithmetic or date handling has to convert it first.
 */
package nl.selvira.afvalwijzer;

class BalancesRow {

    private String wastetype_icon;
    /**
     * The combined date-time sits next to separate date and time fields; this class does not keep
     * the three consistent, so each one holds exactly what was set.
     */
    private String emptying_datetime;

    private String emptying_date;
    private String emptying_time;
    /**
     * Total, visit count and weight stay text, so a caller must parse them before adding them up
     * or comparing them as numbers.
     */
    private String totalsum;
    private String visits;
    private String weight_KG;


    public String getWastetype_icon() {
        return wastetype_icon;
    }

    public void setWastetype_icon(String wastetype_icon) {
        this.wastetype_icon = wastetype_icon;
    }

    public String getEmptying_datetime() {
        return emptying_datetime;
    }

    public void setEmptying_datetime(String emptying_datetime) {
        this.emptying_datetime = emptying_datetime;
    }

    public String getEmptying_date() {
        return emptying_date;
    }

    public void setEmptying_date(String emptying_date) {
        this.emptying_date = emptying_date;
    }

    public String getEmptying_time() {
        return emptying_time;
    }

    public void setEmptying_time(String emptying_time) {
        this.emptying_time = emptying_time;
    }

    public String getTotalsum() {
        return totalsum;
    }

    public void setTotalsum(String totalsum) {
        this.totalsum = totalsum;
    }

    public String getVisits() {
        return visits;
    }

    public void setVisits(String visits) {
        this.visits = visits;
    }

    public String getWeight_KG() {
        return weight_KG;
    }

    public void setWeight_KG(String weight_KG) {
        this.weight_KG = weight_KG;
    }
}
