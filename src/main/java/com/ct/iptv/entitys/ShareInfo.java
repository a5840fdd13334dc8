/*
 * Holds share content parsed from JSON: a share code and type, title and content templates, a
 * description, the share URL, a join code and an icon path, all stored as strings. fromJson reads
 * one key per field, and missing keys give empty strings.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ShareInfo
 * @Description: 分享信息实体类
 * 
 */
public class ShareInfo {
	// ShareCode 分享码
	private String shareCode;
	// ContentTemp 分享内容
	private String contentTemp;
	// TitleTemp 分享标题
	private String titleTemp;
	// Description 描述
	private String description;
	// ShareType 分享类型
	private String shareType;
	// ShareURL 分享地址
	private String shareUrl;
	// JoinCode 参数
	private String joinCode;
	// PhotoPath 消息图标
	private String photoPath;

	/**
	 * jo must be non-null. The object is fully built before it is returned, and no other state is
	 * touched.
	 */
	public static ShareInfo fromJson(JSONObject jo) {
		ShareInfo obj = new ShareInfo();
		obj.setShareCode(jo.optString("ShareCode"));
		obj.setContentTemp(jo.optString("ContentTemp"));
		obj.setTitleTemp(jo.optString("TitleTemp"));
		obj.setDescription(jo.optString("Description"));
		obj.setJoinCode(jo.optString("JoinCode"));
		obj.setShareType(jo.optString("ShareType"));
		// The URL comes from the upper-case ShareURL key, not the field's shareUrl spelling, so a
		// change to the server key must be matched here.
		obj.setShareUrl(jo.optString("ShareURL"));
		obj.setPhotoPath(jo.optString("PhotoPath"));
		return obj;
	}

	public String getContentTemp() {
		return contentTemp;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public String getTitleTemp() {
		return titleTemp;
	}

	public void setContentTemp(String contentTemp) {
		this.contentTemp = contentTemp;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setTitleTemp(String titleTemp) {
		this.titleTemp = titleTemp;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setJoinCode(String joinCode) {
		this.joinCode = joinCode;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

}
