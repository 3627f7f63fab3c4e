package nl.selvira.afvalwijzer;

/**
 * HTML shown on the balances screen ("balancestext").
 */
class BalancesText {
    private String data;

    public String getData() {
        return data;
    }
}
