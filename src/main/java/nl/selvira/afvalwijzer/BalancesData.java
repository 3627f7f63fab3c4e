/*
 * Holds a view type string next to the BalancesInfo that holds the row lists; both are null until
 * set.
 */
package nl.selvira.afvalwijzer;

class BalancesData {

    private String view_type;

    private BalancesInfo info;

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    public BalancesInfo getInfo() {
        return info;
    }

    public void setInfo(BalancesInfo info) {
        this.info = info;
    }
}
