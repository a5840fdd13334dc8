/*
 * Holds a user's profile parsed from JSON: contact and location data, a membership flag, an unread
 * message count and social binding details, all as strings. The binding details come from an
 * optional nested bindInfo object. Parsing also hands the finished object to
 * AppPreferences.saveUserInfo, so fromJson needs a Context and does more than build the object.
 */
package com.ct.iptv.entitys;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONObject;

import com.ct.iptv.common.AppPreferences;

/**
 * 
 * @ClassName: UserInfo
 * @Description: 用户信息 model
 * 
 */
public class UserInfo {
	private String userCode;// 用户Code
	private String photoPath;// 用户头像Url
	private String nickName;// 用户昵称
	private String title;// 用户签名
	private String phoneNum;// 用户手机号
	private String sex;// 用户性别
	private String province;// 用户所在省份
	private String city;// 用户所在城市
	private String birthday;// 用户出生日期
	private String theme;// 用户喜爱的主题代码
	/**
	 * Kept as the server's IsVIP string, not as a boolean.
	 */
	private String vipFlag;// 用户是否已经是会员
	private String msgNum;// 站内未读信息数
	private String iptvCode;// iptv的Code
	private String userType;// 用户类型
	private String weixin;// 微信昵称
	private String qq;// QQ昵称
	private String bindKey;// 用户绑定平台

	/**
	 * Reads the flat keys first, then the optional bindInfo object, and only then calls
	 * saveUserInfo, so the saved object already includes the bind fields. The VIP flag comes from
	 * the IsVIP key and the IPTV code from IPTVCode.
	 */
	public static UserInfo fromJson(Context ctx, JSONObject jo) {

		UserInfo obj = new UserInfo();
		obj.setUserCode(jo.optString("UserCode"));
		obj.setPhoneNum(jo.optString("PhoneNum"));
		obj.setPhotoPath(jo.optString("PhotoPath"));
		obj.setNickName(jo.optString("NickName"));
		obj.setTitle(jo.optString("Title"));
		obj.setSex(jo.optString("Sex"));
		obj.setProvince(jo.optString("Province"));
		obj.setCity(jo.optString("City"));
		obj.setBirthday(jo.optString("Birthday"));
		obj.setTheme(jo.optString("Theme"));
		obj.setVipFlag(jo.optString("IsVIP"));
		obj.setMsgNum(jo.optString("MsgNum"));
		obj.setIptvCode(jo.optString("IPTVCode"));
		obj.setUserType(jo.optString("UserType"));
		JSONObject jb = jo.optJSONObject("bindInfo");
		// Without bindInfo, bindKey, weixin and qq all stay null. With an empty bindInfo the loop
		// does nothing: bindKey stays null, while weixin and qq become empty strings.
		if (jb != null) {
			Iterator iterator = jb.keys();
			// Each key overwrites bindKey, so only the last key the iterator yields survives. With
			// the keys weixin and qq, bindKey ends as whichever of the two comes last.
			while (iterator.hasNext()) {
				obj.setBindKey(iterator.next().toString());
			}
			obj.setWeixin(jb.optString("weixin"));
			obj.setQq(jb.optString("qq"));
		}
		AppPreferences.getInstance(ctx).saveUserInfo(obj);
		return obj;
	}

	public String getBindKey() {
		return bindKey;
	}

	public void setBindKey(String bindKey) {
		this.bindKey = bindKey;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getVipFlag() {
		return vipFlag;
	}

	public void setVipFlag(String vipFlag) {
		this.vipFlag = vipFlag;
	}

	public String getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	public String getIptvCode() {
		return iptvCode;
	}

	public void setIptvCode(String iptvCode) {
		this.iptvCode = iptvCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
