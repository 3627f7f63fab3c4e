/*
 * Holds five strings: entry, brand info, device type, app name and language, each with a setter
 * and a getter.
 */
package nl.selvira.afvalwijzer;

/**
 * Device data: entry, brand info, device type, app name and language.
 */


class DeviceData {
	private String entry;
	private String brand_info;
	private String device_type;
    private String app_name;
    private String lang;

    public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	/**
	 * Returns the brand_info value stored by setBrandInfo.
	 */
	public String getHuisnummer() {
		return brand_info;
	}

	public void setBrandInfo(String brand_info) {
		this.brand_info = brand_info;
	}

	public String getDeviceType() {
		return device_type;
	}

	public void setDeviceType(String device_type) {
		this.device_type = device_type;
	}

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}
