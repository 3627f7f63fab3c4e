package nl.selvira.afvalwijzer;

/**
 * One row of the navigation drawer: either a menu entry (name and icon) or the address header
 * (street, postcode and municipality icon). CustomDrawerAdapter tells them apart by the street.
 */
public class DrawerItem {
    private String itemName;
    private int imgResID;
    private String street;
    private String postcode;
    private int imgCityID;

    public DrawerItem(String itemName, int imgResID) {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public DrawerItem(String street, String postcode, int imgCityID) {
        this.street = street;
        this.postcode = postcode;
        this.imgCityID = imgCityID;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public String getStreet() {
        return street;
    }

    public String getPostcode() {
        return postcode;
    }

    public int getImgCityID() {
        return imgCityID;
    }
}
