// Stand-in for Google's UiSettings (Google Play services/Firebase can't run here): keeps the map's control switches.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls = true, gestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return gestures;
    }
}
