/*
 * Parses one section. rows is replaced by the list from VodPage.items, so it is never null, and
 * getRows returns that same list, so a caller can fill it in place.
 */
package com.ct.iptv.module.vod.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 点播页的一个分区：text为标题，code为栏目代码，rows为节目（可以为空，由客户端另行填充）
 */
public class VodSection {
	private String code;
	private String text;
	private List<VideoItem> rows = new ArrayList<VideoItem>();

	public static VodSection fromJson(JSONObject jo) {
		VodSection section = new VodSection();
		section.code = jo.optString("code");
		section.text = jo.optString("text");
		section.rows = VodPage.items(jo.optJSONArray("rows"));
		return section;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public List<VideoItem> getRows() {
		return rows;
	}
}
