/*
 * Parses one filter group. Both lists start empty and are filled in array order, so a missing
 * array leaves its list empty rather than null.
 */
package com.ct.iptv.module.vod.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一组筛选条件。text和type都是筛选项名（如"kind"），发给服务器时写成"text:取值;"；
 * values为可选取值，typeNames为作为分页标签时的取值。
 */
public class FilterGroup {
	private String type;
	private String text;
	private List<String> values = new ArrayList<String>();
	private List<String> typeNames = new ArrayList<String>();

	public static FilterGroup fromJson(JSONObject jo) {
		FilterGroup group = new FilterGroup();
		group.type = jo.optString("type");
		group.text = jo.optString("text");
		addAll(group.values, jo.optJSONArray("values"));
		addAll(group.typeNames, jo.optJSONArray("typeNames"));
		return group;
	}

	private static void addAll(List<String> list, JSONArray array) {
		// A null array, meaning the key was absent or not an array, ends the loop before any
		// element is read.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public List<String> getValues() {
		return values;
	}

	public List<String> getTypeNames() {
		return typeNames;
	}
}
