/*
 * Reads a column's code and its display name, which comes from "TypeName" into text; missing
 * fields become empty strings.
 */
package com.ct.iptv.module.vod.model;

import org.json.JSONObject;

/**
 * 点播栏目（首页、电影、美食……）
 */
public class TypeItem {
	private String typeCode;
	private String text;

	public static TypeItem fromJson(JSONObject jo) {
		TypeItem item = new TypeItem();
		item.typeCode = jo.optString("TypeCode");
		item.text = jo.optString("TypeName");
		return item;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getText() {
		return text;
	}
}
