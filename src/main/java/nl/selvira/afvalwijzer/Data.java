/*
 * Groups the typed parts of one response, such as TranslationsMap, Info, Ophaaldagen, Options,
 * Tips and the afvalABC map, as plain fields behind getter and setter pairs, with no logic of its
 * own. Every field starts null and stays null until its setter is called. Setters keep the given
 * reference as is, so a caller holding the same object sees later changes made through it.
 */
package nl.selvira.afvalwijzer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of responses
 */

class Data {
	/**
	 * Reached through getTranslationMap and setTranslationMap, not through accessors named after
	 * the field.
	 */
	private TranslationsMap langs;
	private OphaaldagenNext ophaaldagenNext;
	private Info info;
	private LocalNotifications localNotifications;
	private Mededelingen mededelingen;
	private Ophaaldagen ophaaldagen;
	private Options options;
	private Overafval overafval;
	private PostcodeContainers postcodeContainers;
	private Scheidingsinfo scheidingsinfo;
	private Tips tips;
	private GemeenteImages gemeenteImages;
	/**
	 * Reached through getDiftarText and setDiftarText; the field name is lower case but the
	 * accessors are not.
	 */
	private DiftarText diftartext;
	/**
	 * Reached through getBalancesText and setBalancesText.
	 */
	private BalancesText balancestext;
	private Meerweten meerweten;
	private Uwgemeente uwgemeente;
	private Nieuws nieuws;
	private HomeTips homeTips;
	/**
	 * The field has the same name as its type pushData; in the setter's parameter list pushData
	 * names the type, and in its body this.pushData names the field.
	 */
	private pushData pushData;
	/**
	 * Maps a string key to a list of strings; the getter hands out this same map, so changes made
	 * through it show up here.
	 */
	private HashMap<String, ArrayList<String>> afvalABC;
	/**
	 * Has a getter and setter but no typed holder, unlike the other fields.
	 */
	private String gemeente;



	public String getGemeente() {
		return gemeente;
	}

	public void setGemeente(String gemeente) {
		this.gemeente = gemeente;
	}

	/**
	 * Returns the langs field, or null if setTranslationMap has not been called yet.
	 */
	public TranslationsMap getTranslationMap() {
		return langs;
	}

	public void setTranslationMap(TranslationsMap langs) {
		this.langs = langs;
	}


	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	public LocalNotifications getLocalNotifications() {
		return localNotifications;
	}
	public void setLocalNotifications(LocalNotifications localNotifications) {
		this.localNotifications = localNotifications;
	}

	public Mededelingen getMededelingen() {
		return mededelingen;
	}

	public void setMededelingen(Mededelingen mededelingen) {
		this.mededelingen = mededelingen;
	}

	public Ophaaldagen getOphaaldagen() {
		return ophaaldagen;
	}

	public void setOphaaldagen(Ophaaldagen ophaaldagen) {
		this.ophaaldagen = ophaaldagen;
	}

	public OphaaldagenNext getOphaaldagenNext() {
		return ophaaldagenNext;
	}

	public void setOphaaldagenNext(OphaaldagenNext ophaaldagenNext) {
		this.ophaaldagenNext = ophaaldagenNext;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	public Overafval getOverafval() {
		return overafval;
	}

	public void setOverafval(Overafval overafval) {
		this.overafval = overafval;
	}

	public PostcodeContainers getPostcodeContainers() {
		return postcodeContainers;
	}

	public void setPostcodeContainers(PostcodeContainers postcodeContainers) {
		this.postcodeContainers = postcodeContainers;
	}

	public Scheidingsinfo getScheidingsinfo() {
		return scheidingsinfo;
	}

	public void setScheidingsinfo(Scheidingsinfo scheidingsinfo) {
		this.scheidingsinfo = scheidingsinfo;
	}

	public Tips getTips(){
		return tips;
	}

	public void setTips(Tips tips) {
		this.tips = tips;
	}

	public GemeenteImages getGemeenteImages() {
		return gemeenteImages;
	}

	public void setGemeenteImages (GemeenteImages gemeenteImages) {
		this.gemeenteImages = gemeenteImages;
	}

	public DiftarText getDiftarText() {
		return diftartext;
	}

	public void setDiftarText(DiftarText diftartext) {
		this.diftartext = diftartext;
	}

	public BalancesText getBalancesText() {
		return balancestext;
	}

	public void setBalancesText(BalancesText balancestext) {
		this.balancestext = balancestext;
	}

	public Meerweten getMeerweten() {
		return meerweten;
	}

	public void setMeerweten(Meerweten meerweten) {
		this.meerweten = meerweten;
	}

	public Uwgemeente getUwgemeente() {
		return uwgemeente;
	}

	public void setUwgemeente(Uwgemeente uwgemeente) {
		this.uwgemeente = uwgemeente;
	}

	public Nieuws getNieuws() {
		return nieuws;
	}

	public void setNieuws(Nieuws nieuws) {
		this.nieuws = nieuws;
	}

	public HomeTips getHomeTips() {
		return homeTips;
	}

	public void setHomeTips(HomeTips homeTips) {
		this.homeTips = homeTips;
	}

	public HashMap<String, ArrayList<String>> getAfvalABC() {
		return afvalABC;
	}

	public void setAfvalABC(HashMap<String, ArrayList<String>> afvalABC) {
		this.afvalABC = afvalABC;
	}

	public pushData getPushData() {
		return pushData;
	}

	public void setPushData(pushData pushData) {
		this.pushData = pushData;
	}
}
