package nl.selvira.afvalwijzer;

import com.google.android.gms.maps.model.LatLng;

/**
 * A container to put on the map: waste type, address text and position.
 */
class Container {
    private String wasteType;
    private String address;
    private LatLng mapPoint;

    public Container(String wasteType, String address, LatLng mapPoint) {
        this.wasteType = wasteType;
        this.address = address;
        this.mapPoint = mapPoint;
    }

    public String getWasteType() {
        return wasteType;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getMapPoint() {
        return mapPoint;
    }
}
