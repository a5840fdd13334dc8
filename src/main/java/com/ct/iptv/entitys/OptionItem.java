/*
 * Holds one text and value pair parsed from the text and value keys. Both are kept as strings, and
 * missing keys give empty strings.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

public class OptionItem {

	private String value;
	private String text;

	public static OptionItem fromJson(JSONObject jo) {
		OptionItem item = new OptionItem();
		item.setText(jo.optString("text"));
		item.setValue(jo.optString("value"));
		return item;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
