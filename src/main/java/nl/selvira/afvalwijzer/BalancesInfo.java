/*
 * Keeps two separate lists of BalancesRow, one under milieustraat and one under restafval.
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;

class BalancesInfo {


    /**
     * Setters store the given list itself and getters return it, so later changes to a list made
     * by the caller show up here as well.
     */
    private ArrayList<BalancesRow> milieustraat;
    private ArrayList<BalancesRow> restafval;


    public ArrayList<BalancesRow> getMilieustraat() {
        return milieustraat;
    }

    public void setMilieustraat(ArrayList<BalancesRow> milieustraat) {
        this.milieustraat = milieustraat;
    }

    public ArrayList<BalancesRow> getRestafval() {
        return restafval;
    }

    public void setRestafval(ArrayList<BalancesRow> restafval) {
        this.restafval = restafval;
    }
}
