/*
 * Holds one Diftar entry: waste type, weight, emptying date and time, and an icon value. Every
 * value, weight included, is stored as a String, so callers must parse numbers or dates
 * themselves.
 */
package nl.selvira.afvalwijzer;

/*
 * List of Diftar data.
 */
class DiftarRow {
	private String waste_type;
	/**
	 * Text, not a number; converting it to a number can fail if the text is not numeric.
	 */
	private String weight_KG;
	private String emptying_time;
	private String wastetype_icon;
	private String emptying_date;

	public String getWaste_type() {
		return waste_type;
	}

	public void setWaste_type(String waste_type) {
		this.waste_type = waste_type;
	}

	public String getWeight_KG() {
		return weight_KG;
	}

	public void setWeight_KG(String weight_KG) {
		this.weight_KG = weight_KG;
	}

	public String getEmptying_time() {
		return emptying_time;
	}

	public void setEmptying_time(String emptying_time) {
		this.emptying_time = emptying_time;
	}

	public String getWastetype_icon() {
		return wastetype_icon;
	}

	public void setWastetype_icon(String wastetype_icon) {
		this.wastetype_icon = wastetype_icon;
	}

	public String getEmptying_date() {
		return emptying_date;
	}

	public void setEmptying_date(String emptying_date) {
		this.emptying_date = emptying_date;
	}
}
