package com.ct.iptv.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 集群item
 *
 */
public interface ClusterItem {
	/**
	 * 经纬度
	 */
	LatLng getLatLng();
}
