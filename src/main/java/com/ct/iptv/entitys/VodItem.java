/*
 * Holds one VOD entry parsed from JSON: title, intro, stream paths at three qualities, counts,
 * display type and duration, all as strings, plus an int collect flag. The source code is not read
 * from JSON; the caller passes it to fromJson. collectState and sourceCode are public fields, so
 * code can change them directly as well as through the setters.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

/**
 * 
 * @ClassName: VodItem
 * @Description: 点播点歌频道或多级点播
 * 
 */
public class VodItem {

	// CollectState 收藏标记
	public int collectState;
	// Title 标题
	private String title;
	// TypeCode 类型编码
	private String typeCode;
	// Intro 简介
	private String intro;
	// VodCode 视频ID
	private String vodCode;
	// StreamHPath 高码流地址
	private String streamHPath;
	// StreamSPath 标准码流地址
	private String streamSPath;
	// StreamBPath 低码流地址
	private String streamBPath;
	// PhotoPath 图片地址
	private String photoPath;
	// CommentNum 评论数
	private String commentNum;
	// CountNum 观看次数
	private String countNum;
	// NowPeopleNum 现实观看人数
	private String nowPeopleNum;
	private String normalType;// 显示类型
	/**
	 * Set inside this class only from the fromJson argument or setSourceCode.
	 */
	public String sourceCode;// 来源code
	private String durationTime; // 播放时长

	/**
	 * @Description: 解析json数据
	 */
	public static VodItem fromJson(JSONObject jo, String sourceCode) {
		// Copies each key with optString, so missing keys give empty strings. jo must be non-null.
		VodItem obj = new VodItem();
		obj.setTitle(jo.optString("Title"));
		obj.setTypeCode(jo.optString("TypeCode"));
		obj.setIntro(jo.optString("Intro"));
		obj.setVodCode(jo.optString("VodCode"));
		obj.setStreamHPath(jo.optString("StreamHPath"));
		obj.setStreamSPath(jo.optString("StreamSPath"));
		obj.setStreamBPath(jo.optString("StreamBPath"));
		obj.setCommentNum(jo.optString("CommentNum"));
		obj.setCountNum(jo.optString("CountNum"));
		obj.setPhotoPath(jo.optString("PhotoPath"));
		obj.setNowPeopleNum(jo.optString("NowPeopleNum"));
		obj.setNormalType(jo.optString("NormalType"));
		// The duration key is lower-case durationTime while the other keys start with a capital,
		// so the server field must match that spelling.
		obj.setDurationTime(jo.optString("durationTime"));
		// optInt gives 0 when CollectState is missing or not numeric.
		obj.setCollectState(jo.optInt("CollectState"));
		// Stored exactly as given, null included, with no lookup in jo.
		obj.setSourceCode(sourceCode);
		return obj;
	}


	public int getCollectState() {
		return collectState;
	}


	/**
	 * Writes the same public field that other code can also set directly.
	 */
	public void setCollectState(int collectState) {
		this.collectState = collectState;
	}


	public void setDurationTime(String durationTime) {
		this.durationTime = durationTime;
	}


	public String getTitle() {
		return title;
	}


	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}


	public String getIntro() {
		return intro;
	}


	public void setNormalType(String normalType) {
		this.normalType = normalType;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getStreamHPath() {
		return streamHPath;
	}


	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}


	public String getStreamSPath() {
		return streamSPath;
	}


	public void setIntro(String intro) {
		this.intro = intro;
	}


	public String getCountNum() {
		return countNum;
	}


	public void setVodCode(String vodCode) {
		this.vodCode = vodCode;
	}


	public void setStreamHPath(String streamHPath) {
		this.streamHPath = streamHPath;
	}


	public void setStreamSPath(String streamSPath) {
		this.streamSPath = streamSPath;
	}


	public void setStreamBPath(String streamBPath) {
		this.streamBPath = streamBPath;
	}


	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}


	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}


	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}


	public void setNowPeopleNum(String nowPeopleNum) {
		this.nowPeopleNum = nowPeopleNum;
	}

}
