/*
 * Pairs a fixed position with any payload object, both set once in the constructor. getData
 * returns the payload as a plain Object, so callers must cast it.
 */
package com.ct.iptv.cluster;

import com.amap.api.maps.model.LatLng;

public class DataClusterItem implements ClusterItem {

    private Object data;
    private LatLng latLng;

    public DataClusterItem(LatLng latLng, Object data) {
        this.latLng = latLng;
        this.data = data;
    }

    @Override
    public LatLng getLatLng() {
        return this.latLng;
    }

    public Object getData() {
        return data;
    }
}
