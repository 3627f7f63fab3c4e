package nl.selvira.afvalwijzer;

/*
 * Font, background and custom colors of a customization
 */
class CustomizationType {
	private Colorfont colorfont;
	private ColorBackground colorBackground;

	/*
	* Color for the font
	* */
	public Colorfont getColorfont() {
		return colorfont;
	}

	public void setColorfont(Colorfont colorfont) {
		this.colorfont = colorfont;
	}

	/*
	* Color for the background
	* */
	public ColorBackground getColorBackground() {
		return colorBackground;
	}

	public void setColorBackground(ColorBackground colorBackground) {
		this.colorBackground = colorBackground;
	}


	/**
	 * Kept as a plain string with no parsing or checks, so the getter returns exactly what was
	 * set, or null.
	 */
	private String customColor;


	public String getCustomColor() {
		return customColor;
	}

	public void setCustomColor(String customColor) {
		this.customColor = customColor;
	}

}
