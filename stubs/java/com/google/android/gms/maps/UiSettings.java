// Stand-in for the Google Maps Android API v2 UiSettings: the gestures and buttons of the map
// renderer. There is no screen here to take gestures or show buttons, so the settings change nothing.
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
