/*
 * Builds one filter tag from JSON; optString turns a missing "code" or "value" into an empty
 * string, never null.
 */
package com.ct.iptv.module.vod.model;

import org.json.JSONObject;

/**
 * 筛选标签：code为筛选项名，value为取值
 */
public class CodeValue {
	private String code;
	private String value;

	public static CodeValue fromJson(JSONObject jo) {
		CodeValue item = new CodeValue();
		item.code = jo.optString("code");
		item.value = jo.optString("value");
		return item;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}
}
