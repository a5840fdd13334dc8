/*
 * Holds a video's details, which fromJson copies from one JSON object. Every field is a string
 * except type, which is read as an int. The getters expose the id, titles, cover image, scan count
 * and total count. totalNum is normalized so that an empty or "null" value reads as "0".
 */
package com.ct.iptv.module.content.model;

import org.json.JSONObject;

public class VideoInfo {

	private String totalNum;

	private String coverImage;

	private String id;

	private String scanNum;

	private String titles;

	private String author;

	private String authorHead;

	private String date;

	private String expertId;

	private String favourable;

	private String introduction;

	private String poster;
	private int type;

	/**
	 * Builds a video from one JSON object; json must not be null. Absent string keys become "" and
	 * an absent "type" becomes 0.
	 */
	public static VideoInfo fromJson(JSONObject json) {
		VideoInfo obj = new VideoInfo();

		obj.setAuthor(json.optString("author"));
		obj.setAuthorHead(json.optString("authorhead"));
		obj.setCoverImage(json.optString("coverimage"));
		obj.setDate(json.optString("date"));
		obj.setExpertId(json.optString("expertid"));
		obj.setFavourable(json.optString("favourable"));
		obj.setId(json.optString("id"));
		obj.setIntroduction(json.optString("introduction"));
		obj.setPoster(json.optString("poster"));
		// Both the empty string and the literal text "null" become "0"; any other value, such as
		// "8", is kept as given.
		if(json.optString("totalnum").equals("") || json.optString("totalnum").equals("null")){
			obj.setTotalNum("0");
		}else{
			obj.setTotalNum(json.optString("totalnum"));
		}
		obj.setTitles(json.optString("titles"));
		// A non-numeric "type" value also gives 0 through optInt.
		obj.setType(json.optInt("type"));
		obj.setScanNum(json.optString("scannum"));

		return obj;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getId() {
		return id;
	}

	public void setAuthorHead(String authorHead) {
		this.authorHead = authorHead;
	}

	public String getScanNum() {
		return scanNum;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getTitles() {
		return titles;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setFavourable(String favourable) {
		this.favourable = favourable;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setScanNum(String scanNum) {
		this.scanNum = scanNum;
	}

	public void setTitles(String titles) {
		this.titles = titles;
	}
}
