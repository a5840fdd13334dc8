/*
 * Parses the discovery page through VodPage.items, so a missing "top" or "rows" array gives an
 * empty list, never null.
 */
package com.ct.iptv.module.vod.model;

import java.util.List;

import org.json.JSONObject;

/**
 * 发现栏目页：轮播(topItems)和下面的列表(secItems)
 */
public class HomePage {
	private List<VideoItem> topItems;
	private List<VideoItem> secItems;

	public static HomePage fromJson(JSONObject jo) {
		HomePage page = new HomePage();
		page.topItems = VodPage.items(jo.optJSONArray("top"));
		page.secItems = VodPage.items(jo.optJSONArray("rows"));
		return page;
	}

	public List<VideoItem> getTopItems() {
		return topItems;
	}

	public List<VideoItem> getSecItems() {
		return secItems;
	}
}
