package com.ct.iptv.cluster;

import com.amap.api.maps.model.BitmapDescriptor;

/**
 * 图标回调对象
 */
public interface IconCallback {
	/**
	 * 图标准备完毕
	 *
	 * @param bitmapDescriptor
	 *            位图
	 */
	void onIconReady(BitmapDescriptor bitmapDescriptor);
}
