/*
 * Holds one member advert parsed by fromJson: its type and codes, title and subtitle, original and
 * discount price, image and link paths, visit count and description. Every field is stored as the
 * server's string, prices and visit count included, so no number parsing or formatting happens
 * here. Missing keys become empty strings.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

public class MemberAdvert {
	// MemberAdvertType 顶部广告类型
	private String memberAdvertType;
	// 广告加入类型
	private String joinCode;
	// 编码
	private String memberAdvertCode;
	// 标题
	private String title;
	// 副标题
	private String subTitle;
	// 原价
	private String originalPrice;
	// 优惠价
	private String discountPrice;
	// 图片地址
	private String imgPath;
	// 连接地址
	private String urlPath;
	// 访问量
	private String visitNum;
	// 描述
	private String description;

	/**
	 * jo must be non-null. Each key is read once with optString, so a numeric price such as 9.9 in
	 * the JSON comes back as the text "9.9".
	 */
	public static MemberAdvert fromJson(JSONObject jo) {
		MemberAdvert obj = new MemberAdvert();
		obj.setMemberAdvertType(jo.optString("MemberAdvertType"));
		obj.setJoinCode(jo.optString("JoinCode"));
		obj.setMemberAdvertCode(jo.optString("MemberAdvertCode"));
		obj.setTitle(jo.optString("Title"));
		obj.setSubTitle(jo.optString("SubTitle"));
		obj.setOriginalPrice(jo.optString("OriginalPrice"));
		obj.setDiscountPrice(jo.optString("DiscountPrice"));
		obj.setImgPath(jo.optString("ImgPath"));
		obj.setUrlPath(jo.optString("UrlPath"));
		obj.setVisitNum(jo.optString("VisitNum"));
		obj.setDescription(jo.optString("Description"));
		return obj;
	}

	public String getMemberAdvertType() {
		return memberAdvertType;
	}

	public void setMemberAdvertType(String memberAdvertType) {
		this.memberAdvertType = memberAdvertType;
	}

	public String getJoinCode() {
		return joinCode;
	}

	public void setJoinCode(String joinCode) {
		this.joinCode = joinCode;
	}

	public String getTitle() {
		return title;
	}

	public void setMemberAdvertCode(String memberAdvertCode) {
		this.memberAdvertCode = memberAdvertCode;
	}

	/**
	 * Prices are returned as raw strings. Any arithmetic needs parsing first, and must allow for
	 * an empty string when the key was missing.
	 */
	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public void setVisitNum(String visitNum) {
		this.visitNum = visitNum;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
