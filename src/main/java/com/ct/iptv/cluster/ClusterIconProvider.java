package com.ct.iptv.cluster;

/**
 * 图标回调接口
 */
public interface ClusterIconProvider {
	/**
	 * 加载图标
	 * 
	 * @param clusterGroup
	 *            点的group
	 * @param callback
	 *            回调
	 */
	void loadIcon(ClusterGroup clusterGroup, IconCallback callback);
}
