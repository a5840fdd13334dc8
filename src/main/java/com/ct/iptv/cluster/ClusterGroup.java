/*
 * Holds one cluster: the screen point used for distance tests, the position it is drawn at, the
 * items placed in it, and the marker drawn for it.
 */
package com.ct.iptv.cluster;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class ClusterGroup {

	/**
	 * 点位
	 */
	public Point point;

	/**
	 * 实际经纬度
	 */
	public LatLng latLng;

	public Marker marker;

	public List<ClusterItem> items;

	/**
	 * 构造方法
	 */
	ClusterGroup(Point point, LatLng latLng) {
		// Both point and latLng come from the item that opened the group. Later items joining it
		// do not move them.
		this.point = point;
		this.latLng = latLng;
		this.items = new ArrayList<ClusterItem>();
	}

	/**
	 * 获得当前点位
	 */
	Point getPoint() {
		return point;
	}

	/**
	 * 将 maker 设置到当前类中
	 * 
	 * @param marker
	 */
	void setMarker(Marker marker) {
		// Stays null until the icon callback has added a marker for this group.
		this.marker = marker;
	}

	/**
	 * 加入条目
	 * 
	 * @param clusterItem
	 */
	void addItem(ClusterItem clusterItem) {
		items.add(clusterItem);
	}

	LatLng getLatLng() {
		return this.latLng;
	}

	/**
	 * 获得 maker
	 */
	Marker getMarker() {
		return marker;
	}


    public List<ClusterItem> getItems() {
        return items;
    }
}
