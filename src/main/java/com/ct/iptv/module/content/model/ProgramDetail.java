/*
 * Holds a program's details, which fromJson copies from one JSON object as strings. Absent keys
 * become "". totalNum is normalized so that it is never empty or the text "null".
 */
package com.ct.iptv.module.content.model;

import org.json.JSONObject;

public class ProgramDetail {

	private String totalNum;
	private String describe;
	private String favourable;
	private String id;
	private String period;
	private String playNum;
	private String playTimeLong;
	private String pu;
	private String remark;
	private String title;
	private String type;
	private String url;
	private String uu;
	private String vu;
	
	public static ProgramDetail fromJson(JSONObject json) {
		ProgramDetail obj = new ProgramDetail();
		// Reads the key spelled "describle" into describe; the key and the field name differ.
		obj.setDescribe(json.optString("describle"));
		obj.setFavourable(json.optString("favourable"));
		obj.setId(json.optString("id"));
		obj.setPeriod(json.optString("period"));
		obj.setPlayNum(json.optString("playnum"));
		obj.setPlayTimeLong(json.optString("playtimelong"));
		obj.setPu(json.optString("pu"));
		obj.setRemark(json.optString("remark"));
		obj.setTitle(json.optString("title"));
		obj.setType(json.optString("type"));
		obj.setUrl(json.optString("url"));
		obj.setUu(json.optString("uu"));
		obj.setVu(json.optString("vu"));
		// Stores "0" when totalnum is absent, empty or the literal text "null"; a JSON value of 12
		// is stored as "12".
		if(json.optString("totalnum").equals("") || json.optString("totalnum").equals("null")){
			obj.setTotalNum("0");
		}else{
			obj.setTotalNum(json.optString("totalnum"));
		}
		return obj;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getId() {
		return id;
	}

	public void setFavourable(String favourable) {
		this.favourable = favourable;
	}

	public String getPlayNum() {
		return playNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemark() {
		return remark;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getTitle() {
		return title;
	}

	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}

	public void setPlayTimeLong(String playTimeLong) {
		this.playTimeLong = playTimeLong;
	}

	public void setPu(String pu) {
		this.pu = pu;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUu(String uu) {
		this.uu = uu;
	}

	public void setVu(String vu) {
		this.vu = vu;
	}

	
}
