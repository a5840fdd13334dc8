/*
 * Holds one tag entry from an album's tag list. fromJson copies the content, explainid, id,
 * lableid and type keys as strings; absent keys become "". json must not be null.
 */
package com.ct.iptv.module.content.model;

import org.json.JSONObject;

public class TagInfo {

	private String content;
	
	private String explainId;
	
	private String id;
	
	private String lableId;
	
	private String type;
	
	public static TagInfo fromJson(JSONObject json) {
		TagInfo obj = new TagInfo();
		obj.setContent(json.optString("content"));
		obj.setExplainId(json.optString("explainid"));
		obj.setId(json.optString("id"));
		obj.setLableId(json.optString("lableid"));
		obj.setType(json.optString("type"));
		return obj;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExplainId(String explainId) {
		this.explainId = explainId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLableId(String lableId) {
		this.lableId = lableId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
