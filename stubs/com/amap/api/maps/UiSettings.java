package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings: the map's own controls (location button, compass, scale, logo).
 * The stand-in map draws none of them, so nothing is kept.
 */
public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
