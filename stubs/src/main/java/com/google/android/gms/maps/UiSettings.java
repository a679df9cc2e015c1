// Stand-in for Google Maps' UiSettings (see GoogleMap): the map draws no controls, so the settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
