/*
 * Holds extra details for one channel. fromJson fills it from a server JSON object with stream
 * paths at three qualities, logo and photo paths, counters, names and a collect flag. Every field
 * is kept as a string, counts included, except the collect flag, which is an int.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

/**
 * 频道的补充信息
 * 
 */
public class ChannelInfo2 {

	// 收藏标记
	private int collectState;
	// 原始ID
	private String originalId;
	// 频道code
	private String channelCode;
	// 频道所属类型ID
	private String typeCode;
	// 频道名称
	private String logogram;
	// 高清播放地址
	private String streamHPath;
	// 标清播放地址
	private String streamSPath;
	// 流畅地址
	private String streamBPath;
	// 频道logo地址
	private String logoPath;
	// 节目当前观看数
	private String nowPeopleNum;
	// 频道公用评论数目
	private String commentNum;
	// 简介
	private String description;
	// 图片路径
	private String photoPath;
	// 频道名称
	private String channelName;
	// logo地址 4:3
	private String logoPath43;
	// logo地址16:9
	private String logoPath169;

	/**
	 * Copies each server key into its field. A missing key leaves an empty string through
	 * optString, and a missing CollectState leaves 0 through optInt. jo must not be null, because
	 * the first optString call would then throw a NullPointerException.
	 */
	public static ChannelInfo2 fromJson(JSONObject jo) {
		ChannelInfo2 obj = new ChannelInfo2();
		obj.setChannelCode(jo.optString("ChannelCode"));
		obj.setTypeCode(jo.optString("TypeCode"));
		obj.setLogogram(jo.optString("Logogram"));
		obj.setStreamHPath(jo.optString("StreamHPath"));
		obj.setStreamSPath(jo.optString("StreamSPath"));
		obj.setStreamBPath(jo.optString("StreamBPath"));
		obj.setLogoPath(jo.optString("LogoPath"));
		obj.setNowPeopleNum(jo.optString("NowPeopleNum"));
		obj.setCommentNum(jo.optString("CommentNum"));
		obj.setDescription(jo.optString("Description"));
		obj.setPhotoPath(jo.optString("PhotoPath"));
		obj.setChannelName(jo.optString("ChannelName"));
		obj.setLogoPath43(jo.optString("LogoPath43"));
		obj.setLogoPath169(jo.optString("LogoPath169"));
		// The collect flag is the only value parsed as a number, and a non-numeric value also
		// yields 0 rather than an exception.
		obj.setCollectState(jo.optInt("CollectState"));
		// The original id is read from the key Originalid, with a lower-case i unlike the other
		// keys, so the server field has to carry exactly that spelling.
		obj.setOriginalId(jo.optString("Originalid"));

		return obj;
	}

	/**
	 * Leaves every string null and collectState 0 until the setters or fromJson fill them.
	 */
	public ChannelInfo2() {

	}

	public String getStreamHPath() {
		return streamHPath;
	}

	public void setCollectState(int collectState) {
		this.collectState = collectState;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getStreamSPath() {
		return streamSPath;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setLogogram(String logogram) {
		this.logogram = logogram;
	}

	public int getCollectState() {
		return collectState;
	}

	public void setStreamHPath(String streamHPath) {
		this.streamHPath = streamHPath;
	}

	public String getOriginalId() {
		return originalId;
	}

	public void setStreamSPath(String streamSPath) {
		this.streamSPath = streamSPath;
	}

	public void setStreamBPath(String streamBPath) {
		this.streamBPath = streamBPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setNowPeopleNum(String nowPeopleNum) {
		this.nowPeopleNum = nowPeopleNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setLogoPath43(String logoPath43) {
		this.logoPath43 = logoPath43;
	}

	public void setLogoPath169(String logoPath169) {
		this.logoPath169 = logoPath169;
	}

	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}
}
