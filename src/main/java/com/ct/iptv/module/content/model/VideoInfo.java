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
	 * Builds a video from one JSON object; temp must not be null. Absent string keys become "" and
	 * an absent "type" becomes 0.
	 */
	public static VideoInfo fromJson(JSONObject temp) {
		VideoInfo obj = new VideoInfo();

		obj.setAuthor(temp.optString("author"));
		obj.setAuthorHead(temp.optString("authorhead"));
		obj.setCoverImage(temp.optString("coverimage"));
		obj.setDate(temp.optString("date"));
		obj.setExpertId(temp.optString("expertid"));
		obj.setFavourable(temp.optString("favourable"));
		obj.setId(temp.optString("id"));
		obj.setIntroduction(temp.optString("introduction"));
		obj.setPoster(temp.optString("poster"));
		// optString turns a JSON null into the text "null", so both that and an absent key are
		// stored as "0"; totalNum is therefore never empty after parsing.
		if(temp.optString("totalnum").equals("") || temp.optString("totalnum").equals("null")){
			obj.setTotalNum("0");
		}else{
			obj.setTotalNum(temp.optString("totalnum"));
		}
		obj.setTitles(temp.optString("titles"));
		obj.setType(temp.optInt("type"));
		obj.setScanNum(temp.optString("scannum"));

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
