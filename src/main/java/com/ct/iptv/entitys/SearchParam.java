/*
 * Holds a keyword and its count parsed from JSON. The count stays a string, and missing keys give
 * empty strings.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

/**
 * 
 * @ClassName: SearchParam
 * @Description: 搜索返回值的实体类
 * 
 */
public class SearchParam {

	private String keyword;
	private String count;

	public static SearchParam fromJson(JSONObject jo) {
		SearchParam obj = new SearchParam();
		obj.setCount(jo.optString("count"));
		obj.setKeyword(jo.optString("keyword"));
		return obj;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
