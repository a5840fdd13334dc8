/*
 * Maps one program's JSON object to fields, mostly with optString, so absent string keys become
 * empty strings that the getters return as read. Several fields read keys with other names:
 * categoryId from "TypeCode", contentCode from "VodCode", name from "Title", description from
 * "Intro", streamUrl from "StreamHPath" and posterUrl from "PhotoPath".
 */
package com.ct.iptv.module.vod.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播列表中的一个节目。code不为空时这一行是"更多"分类行（text为分类名）。
 */
public class VideoItem {
	private String id;
	private String code;
	private String text;
	private String categoryId;
	private String assetId;
	private String contentCode;
	private String clipName;
	private String otherName;
	private String name;
	private String subtitle;
	private String description;
	private String story;
	private String leader;
	private String playNum;
	private String commentNum;
	private String streamUrl;
	private String imageUrl;
	private String secondaryImageUrl;
	private String posterUrl;
	private int updatePeriods;

	public static VideoItem fromJson(JSONObject jo) {
		VideoItem item = new VideoItem();
		item.id = jo.optString("id");
		item.code = jo.optString("code");
		item.text = jo.optString("text");
		item.categoryId = jo.optString("TypeCode");
		item.assetId = jo.optString("assetid");
		item.contentCode = jo.optString("VodCode");
		item.clipName = jo.optString("clipname");
		item.otherName = jo.optString("othernme");
		item.name = jo.optString("Title");
		item.subtitle = jo.optString("SubTitle");
		item.description = jo.optString("Intro");
		item.story = jo.optString("story");
		item.leader = jo.optString("leader");
		item.playNum = jo.optString("playNum");
		item.commentNum = jo.optString("CommentNum");
		item.streamUrl = jo.optString("StreamHPath");
		// optInt gives 0 when the key is missing or not a number.
		item.updatePeriods = jo.optInt("updatePeriods");
		// 第一张为横图，第二张为竖图（没有时用第一张）
		JSONArray images = jo.optJSONArray("images");
		// Without a non-empty "images" array both image URLs stay null, unlike the other strings,
		// which default to empty. With only one image, the secondary URL repeats the first.
		if (images != null && images.length() > 0) {
			item.imageUrl = images.optJSONObject(0).optString("imageUrl");
			item.secondaryImageUrl = images.length() > 1 ? images.optJSONObject(1).optString("imageUrl") : item.imageUrl;
		}
		// The poster has its own key and does not depend on the images array.
		item.posterUrl = jo.optString("PhotoPath");
		return item;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	/** 所属栏目的TypeCode */
	public String getCategoryId() {
		return categoryId;
	}

	public String getAssetId() {
		return assetId;
	}

	public String getContentCode() {
		return contentCode;
	}

	public String getClipName() {
		return clipName;
	}

	public String getOtherName() {
		return otherName;
	}

	public String getName() {
		return name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}

	public String getStory() {
		return story;
	}

	public String getLeader() {
		return leader;
	}

	public String getPlayNum() {
		return playNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSecondaryImageUrl() {
		return secondaryImageUrl;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public int getUpdatePeriods() {
		return updatePeriods;
	}
}
