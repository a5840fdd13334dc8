package com.ct.iptv.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 聚合图标点击回调接口
 */
public interface ClusterClickListener {
	/**
	 *
	 * @param marker 点击event
	 * @param clusterItems
	 * 点集合
	 */
	void onClusterClick(Marker marker, List<ClusterItem> clusterItems);
}
