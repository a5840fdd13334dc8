/*
 * Represents one comment returned by the server. fromJson copies the comment text, the author and
 * reply-target codes, the commented item's code, and the author's nickname and avatar into string
 * fields. Missing keys become empty strings.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

/**
 * 
 * @ClassName: CommentInfo
 * @Description: 评论信息
 * 
 */
public class CommentInfo {

	// UserCode 评论人code.
	private String userCode;
	// 评论时间
	private String commentDate;
	// JoinCode 视频，栏目，频道原始编号
	private String joinCode;
	// CommentType 类型
	private String commentType;
	// 评论码
	private String commentCode;
	// Text 评论文字
	private String text;
	// SendUserCode 回复用户code
	private String sendUserCode;
	// 用户头像路径
	private String photoPath;
	// 用户昵称
	private String name;

	/**
	 * @Description: 解析json数据
	 */
	public static CommentInfo fromJson(JSONObject jo) {
		// Every value is taken as a string, the comment date included, so no date parsing or
		// validation happens here.
		CommentInfo obj = new CommentInfo();
		obj.setUserCode(jo.optString("UserCode"));
		obj.setCommentDate(jo.optString("CommentDate"));
		obj.setJoinCode(jo.optString("JoinCode"));
		obj.setCommentType(jo.optString("CommentType"));
		obj.setCommentCode(jo.optString("CommentCode"));
		obj.setText(jo.optString("Text"));
		obj.setSendUserCode(jo.optString("SendUserCode"));

		// The avatar path is read from the key PotoPath, not PhotoPath, so that is the key the
		// response has to carry for getPhotoPath to return a value.
		obj.setPhotoPath(jo.optString("PotoPath"));
		obj.setName(jo.optString("Name"));
		return obj;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public String getText() {
		return text;
	}

	public void setJoinCode(String joinCode) {
		this.joinCode = joinCode;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getName() {
		return name;
	}

	public void setCommentCode(String commentCode) {
		this.commentCode = commentCode;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSendUserCode(String sendUserCode) {
		this.sendUserCode = sendUserCode;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setName(String name) {
		this.name = name;
	}

}
