/*
 * Gson target for one container near the address, filled by JSON field name and read through
 * getters. Latitude and longitude stay strings, so readers must parse them before using them as
 * numbers.
 */
package nl.selvira.afvalwijzer;

/**
 * One container: waste type, address, postcode, city and coordinates as text.
 */
class PostcodeContainersEntry {
    private String wasteType;
    private String address;
    private String postcode;
    private String city;
    private String latitude;
    private String longitude;

    public String getWasteType() {
        return wasteType;
    }

    public String getAddress() {
        return address;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCity() {
        return city;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
