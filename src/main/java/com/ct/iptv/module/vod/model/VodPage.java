/*
 * Parses a column page into top, first and section lists; all three are non-null after fromJson,
 * and empty when their key is missing.
 */
package com.ct.iptv.module.vod.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电影/电视剧/综艺栏目页：轮播(topItems)、推荐(firstItems)和分区(sections)
 */
public class VodPage {
	private List<VideoItem> topItems;
	private List<VideoItem> firstItems;
	private List<VodSection> sections = new ArrayList<VodSection>();

	public static VodPage fromJson(JSONObject jo) {
		VodPage page = new VodPage();
		page.topItems = items(jo.optJSONArray("top"));
		page.firstItems = items(jo.optJSONArray("first"));
		JSONArray array = jo.optJSONArray("sections");
		for (int i = 0; array != null && i < array.length(); i++) {
			page.sections.add(VodSection.fromJson(array.optJSONObject(i)));
		}
		return page;
	}

	/**
	 * Shared with HomePage and VodSection: turns an array of program objects into VideoItems in
	 * order, and a null array into an empty list.
	 */
	static List<VideoItem> items(JSONArray array) {
		List<VideoItem> list = new ArrayList<VideoItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(VideoItem.fromJson(array.optJSONObject(i)));
		}
		return list;
	}

	public List<VideoItem> getTopItems() {
		return topItems;
	}

	public List<VideoItem> getFirstItems() {
		return firstItems;
	}

	public List<VodSection> getSections() {
		return sections;
	}
}
