/*
 * Holds the Diftar login state for one user: login, subjectnummer, overview type, access code,
 * secondary login button text and a list of DiftarRow entries, each exposed through a getter and
 * setter.
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/*
 * Diftar login data and rows.
 */
class Diftar {
	private String login;
	private String subjectnummer;
	private String diftar_overview_type;
	private ArrayList<DiftarSummaryRow> data_summary;
	private String access_code;
	private ArrayList <DiftarRow> data;
	private String secondary_login_button;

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

	public String getDiftar_overview_type() {
		return diftar_overview_type;
	}

	public void setDiftar_overview_type(String diftar_overview_type) {
		this.diftar_overview_type = diftar_overview_type;
	}

	public String getAccess_code() {
		return access_code;
	}

	public void setAccess_code(String access_code) {
		this.access_code = access_code;
	}

	/**
	 * Returns the list itself rather than a copy, so callers that modify it change this object.
	 */
	public ArrayList <DiftarRow> getData() {
		return data;
	}

	public void setData(ArrayList <DiftarRow> data) {
		this.data = data;
	}

	public String getSecondary_login_button() {
		return secondary_login_button;
	}

	public void setSecondary_login_button(String secondary_login_button) {
		this.secondary_login_button = secondary_login_button;
	}
}
