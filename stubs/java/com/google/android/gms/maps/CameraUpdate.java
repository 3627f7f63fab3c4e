// Stand-in for Google's CameraUpdate (Google Play services/Firebase can't run here): the point the map's camera moves to (the stand-in draws no zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
