/*
 * Holds a Diftar login reply: response and message strings, login details, a year_list string, and
 * two lists, DiftarRow data and DiftarSummaryRow data_summary. Each field has a plain getter and
 * setter, and every field is null until set.
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;

/*
 * List of responses of Diftar Data
 */
class DiftarLoginResponseClass {
	private String response;
	private String message;
	private String login;
	private String subjectnummer;
	private String diftar_overview_type;
	/**
	 * A single String, not a list; any splitting into years happens outside this class.
	 */
	private String year_list;
	private ArrayList<DiftarSummaryRow> data_summary;
	private ArrayList <DiftarRow> data;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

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

	public String getYear_list() {
		return year_list;
	}

	public void setYear_list(String year_list) {
		this.year_list = year_list;
	}

	public ArrayList<DiftarRow> getData() {
		return data;
	}

	public void setData(ArrayList<DiftarRow> data) {
		this.data = data;
	}

	/**
	 * Returns the summary list itself, or null when it was never set.
	 */
	public ArrayList<DiftarSummaryRow> getData_summary() {
			return data_summary;
	}

	public void setData_summary(ArrayList<DiftarSummaryRow> data_summary) {
			this.data_summary = data_summary;
	}
}
