/*
 * Flattens one media entry from a server JSON object into a single record. The record carries VOD,
 * channel and advert fields side by side, so for any one entry many fields stay empty. A few
 * fields are always read from the outer object, while most come from an inner object chosen by the
 * clazz argument. The selected flag and entryId are not server data: the caller sets them through
 * fromJson's argument or the setters.
 */
package com.ct.iptv.entitys;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaDetail {
	
	private String type;
	private String title;
	private String typeCode;
	private String intro;
	private String vodCode;
	private String streamHPath;
	private String streamSPath;
	private String streamBPath;
	private String photoPath;
	private String commentNum;
	private String countNum;
	private String nowPeopleNum;
	private String channelCode;
	private String logogram;
	private String logoPath;
	private String channelName;
	private String description;
	private String advertCode;
	private String joinCode;
	private String urlPath;
	private String advertType;
	/**
	 * visitNum and updatePeriods are the only int fields; other counts, such as playNum and
	 * countNum, stay strings.
	 */
	private int visitNum;
	private String imgPath;
	private String assetId;
	private String clipName;
	private String otherName;
	private String director;
	private String adaptor;
	private String leader;
	private String kind;
	private String area;
	private String language;
	private String story;
	private String awards;
	private String year;
	private String duration;
	private String releaseTime;
	private String updateTime;
	private String serialCount;
	private String playNum;
	private String onlineNum;
	private String firstImage;
	private String secondImage;
	private String partName;
	private String filmOrSingleSet;
	private String url;
	private int updatePeriods;
	/**
	 * fromJson always sets this to false, and only setSelected changes it afterwards.
	 */
	private boolean selected;
	private String entryId;// 不是服务端的数据，方便加的。
	private String subTitle;
	private String headTitle;
	private String historyCode;
	private String startTime;
	private String endTime;

	/**
	 * Reads the outer keys first, then picks the inner object by clazz, then copies the remaining
	 * keys from that object. Missing keys give empty strings and missing ints give 0. jo and clazz
	 * must be non-null. currentRank is stored as entryId unchanged.
	 */
	public static MediaDetail fromJson(JSONObject jo, String clazz,String currentRank) {
		MediaDetail md = new MediaDetail();
		md.setEntryId(currentRank);
		md.setType(jo.optString("type"));
		md.setUrl(jo.optString("url"));
		// These six values are taken from jo whatever clazz is. headTitle comes from the
		// lower-case title key on jo, while title is later read from Title on the inner object.
		md.setStartTime(jo.optString("StartTime"));
		md.setEndTime(jo.optString("EndTime"));
		md.setHeadTitle(jo.optString("title"));
		md.setHistoryCode(jo.optString("historyCode"));

		// clazz为"1"时数据在object中，为"2"时就是jo本身，其它按type取channelInfo或vodInfo
		JSONObject obj = null;
		if (clazz.equals("1")) {
			obj = jo.optJSONObject("object");
			// With clazz "1" the type code comes from the outer lower-case typeCode key. With "2"
			// no branch sets typeCode, so it stays null.
			md.setTypeCode(jo.optString("typeCode"));
		} else if (clazz.equals("2")) {
			obj = jo;
		} else {
			// Any type other than exactly "channel", including a missing one, falls through to
			// vodInfo.
			if (jo.optString("type").equals("channel")) {
				obj = jo.optJSONObject("channelInfo");
			} else {
				obj = jo.optJSONObject("vodInfo");
			}
			// If the chosen channelInfo or vodInfo object is missing, obj is null here and this
			// call throws a NullPointerException. With clazz "1" and no object key, the same
			// exception comes at the first read below.
			md.setTypeCode(obj.optString("TypeCode"));
		}

		// From here on, keys are matched exactly as written, such as othernme and relasetime, so
		// each must equal the server field letter for letter.
		md.setFilmOrSingleSet(obj.optString("filmorsingleset"));
		// A missing or non-numeric updatePeriods gives 0.
		md.setUpdatePeriods(obj.optInt("updatePeriods"));
		md.setAssetId(obj.optString("assetid"));
		md.setClipName(obj.optString("clipname"));
		md.setOtherName(obj.optString("othernme"));
		md.setDirector(obj.optString("director"));
		md.setAdaptor(obj.optString("adaptor"));
		md.setLeader(obj.optString("leader"));
		md.setKind(obj.optString("kind"));
		md.setArea(obj.optString("area"));
		md.setLanguage(obj.optString("language"));
		md.setStory(obj.optString("story"));
		md.setAwards(obj.optString("awards"));
		md.setYear(obj.optString("year"));
		md.setDuration(obj.optString("duration"));
		md.setReleaseTime(obj.optString("relasetime"));
		md.setUpdateTime(obj.optString("updatetime"));
		md.setSerialCount(obj.optString("serialcount"));
		md.setPlayNum(obj.optString("playNum"));
		md.setOnlineNum(obj.optString("onlineNum"));
		// With image URLs a and b, firstImage is a and secondImage is b. With only a, secondImage
		// is first set to "" and then falls back to a. With no array, firstImage stays null and
		// secondImage ends as that null. A second entry whose imageUrl is empty also falls back to
		// the first.
		JSONArray images = obj.optJSONArray("images");
		if (images != null && images.length() > 0) {
			// An array element that is not an object makes optJSONObject return null, and this
			// line then throws.
			md.setFirstImage(images.optJSONObject(0).optString("imageUrl"));
		}
		if (images != null && images.length() > 1) {
			md.setSecondImage(images.optJSONObject(1).optString("imageUrl"));
		}else{
			md.setSecondImage("");
		}
		// Runs after both branches and replaces an empty second image with the first one. The
		// first one may itself be empty, or null when images is missing or empty.
		if (md.getSecondImage().equals("")) {
			md.setSecondImage(md.getFirstImage());
		}
		md.setPartName(obj.optString("partname"));
		md.setTitle(obj.optString("Title"));
		md.setIntro(obj.optString("Intro"));
		md.setVodCode(obj.optString("VodCode"));
		md.setStreamHPath(obj.optString("StreamHPath"));
		md.setStreamSPath(obj.optString("StreamSPath"));
		md.setStreamBPath(obj.optString("StreamBPath"));
		md.setPhotoPath(obj.optString("PhotoPath"));
		md.setCommentNum(obj.optString("CommentNum"));
		md.setCountNum(obj.optString("CountNum"));
		md.setNowPeopleNum(obj.optString("NowPeopleNum"));
		md.setChannelCode(obj.optString("ChannelCode"));
		md.setLogogram(obj.optString("Logogram"));
		md.setLogoPath(obj.optString("LogoPath"));
		md.setChannelName(obj.optString("ChannelName"));
		md.setDescription(obj.optString("Description"));

		// Advert keys are read from the same inner object, so for a non-advert entry they come
		// back as empty strings.
		md.setAdvertCode(obj.optString("AdvertCode"));
		md.setJoinCode(obj.optString("JoinCode"));
		md.setUrlPath(obj.optString("UrlPath"));
		md.setAdvertType(obj.optString("AdvertType"));
		// VisitNum is parsed as an int here, while MemberAdvert keeps the same key as a string.
		md.setVisitNum(obj.optInt("VisitNum"));
		md.setImgPath(obj.optString("ImgPath"));
		md.setSubTitle(obj.optString("SubTitle"));
		md.setSelected(false);
		return md;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public void setClipName(String clipName) {
		this.clipName = clipName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setAdaptor(String adaptor) {
		this.adaptor = adaptor;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setSerialCount(String serialCount) {
		this.serialCount = serialCount;
	}

	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}

	public void setOnlineNum(String onlineNum) {
		this.onlineNum = onlineNum;
	}

	public void setFirstImage(String firstImage) {
		this.firstImage = firstImage;
	}

	public void setSecondImage(String secondImage) {
		this.secondImage = secondImage;
	}

	public String getHistoryCode() {
		return historyCode;
	}

	public void setUpdatePeriods(int updatePeriods) {
		this.updatePeriods = updatePeriods;
	}

	public void setHistoryCode(String historyCode) {
		this.historyCode = historyCode;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getHeadTitle() {
		return headTitle;
	}

	public void setVisitNum(int visitNum) {
		this.visitNum = visitNum;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getPartName() {
		return partName;
	}

	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	/**
	 * Returns false for every freshly parsed entry until setSelected(true) is called.
	 */
	public boolean isSelected() {
		return selected;
	}

	public int getUpdatePeriods() {
		return updatePeriods;
	}

	public void setFilmOrSingleSet(String filmOrSingleSet) {
		this.filmOrSingleSet = filmOrSingleSet;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getVodCode() {
		return vodCode;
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

	public String getPhotoPath() {
		return photoPath;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public String getCountNum() {
		return countNum;
	}

	public void setNowPeopleNum(String nowPeopleNum) {
		this.nowPeopleNum = nowPeopleNum;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setLogogram(String logogram) {
		this.logogram = logogram;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAdvertCode(String advertCode) {
		this.advertCode = advertCode;
	}

	public void setJoinCode(String joinCode) {
		this.joinCode = joinCode;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getAssetId() {
		return assetId;
	}

	public String getClipName() {
		return clipName;
	}

	public String getOtherName() {
		return otherName;
	}

	public String getStory() {
		return story;
	}

	public String getPlayNum() {
		return playNum;
	}

	public String getFirstImage() {
		return firstImage;
	}

	/**
	 * Returns null only when the images array was missing or empty. Otherwise the fallback in
	 * fromJson leaves either a URL or the first image's value.
	 */
	public String getSecondImage() {
		return secondImage;
	}

}
