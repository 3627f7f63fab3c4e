// Stand-in for Google's UiSettings (Google Play services/Firebase can't run here): the stand-in map has no controls or gestures to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
