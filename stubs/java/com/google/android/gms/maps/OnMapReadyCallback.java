// Stand-in for Google's OnMapReadyCallback (Google Play services/Firebase can't run here): called with the fragment's map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
