/*
 * Holds the login, access code, subject number and year list as strings, next to a nested
 * BalancesData. Data nests from Balances through BalancesData and BalancesInfo down to lists of
 * BalancesRow. The class only stores values: nothing is checked or converted, and every field is
 * null until set.
 */
package nl.selvira.afvalwijzer;

class Balances {

    private String login;
    private String access_code;
    private String subjectnummer;
    private String year_list;
    /**
     * Entry point to the nested detail records; it is null until setData is called.
     */
    private BalancesData data;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSubjectnummer() {
        return subjectnummer;
    }

    public void setSubjectnummer(String subjectnummer) {
        this.subjectnummer = subjectnummer;
    }

    public String getAccess_code() {
        return access_code;
    }

    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }

    public String getYear_list() {
        return year_list;
    }

    public void setYear_list(String year_list) {
        this.year_list = year_list;
    }

    public BalancesData getData() {
        return data;
    }

    public void setData(BalancesData data) {
        this.data = data;
    }
}
