package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for AMap's Marker: a marker on the map, made by AMap.addMarker from its options.
 */
public class Marker {

    private final MarkerOptions options;
    private final List<Marker> owner;

    public Marker(MarkerOptions options) {
        this(options, null);
    }

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options == null ? new MarkerOptions() : options;
        this.owner = owner;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void remove() {
        // With no owner list nothing is removed here, whereas AMap's Marker.remove always takes
        // the marker off its map.
        if (owner != null)
            owner.remove(this);
    }
}
