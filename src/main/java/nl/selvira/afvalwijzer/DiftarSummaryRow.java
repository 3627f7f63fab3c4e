/*
 * Pairs a date string with a total in kilograms.
 */
package nl.selvira.afvalwijzer;

/*
 * Diftar summary row: date and total weight.
 */
class DiftarSummaryRow {
	private String date;
	/**
	 * A boxed Integer, so it can be null; unboxing a null value into an int throws
	 * NullPointerException.
	 */
	private Integer total_kg;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getTotal_kg() {
		return total_kg;
	}

	public void setTotal_kg(Integer total_kg) {
		this.total_kg = total_kg;
	}
}
