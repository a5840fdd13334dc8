/*
 * Flattens one JSON item into a MediaInfo that describes either a live channel or an on-demand
 * item; kind records which, as "channel" or "vod". fromJson picks the branch by whether the item
 * has a "channelInfo" object. A channel reads its fields from that object and its current
 * programme from the sibling "programInfo". Any other item reads from a nested "vodInfo" object
 * when present, or else from the item itself. historyCode always comes from the outer item, every
 * result starts unselected, and fields the chosen branch does not read stay null.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

public class MediaInfo {
	
	/**
	 * Set only by fromJson, to "channel" or "vod"; null on an instance made with new.
	 */
	private String kind;
	
	private String channelCode;
	private String channelName;
	private String streamHPath;
	private String streamSPath;
	private String streamBPath;
	private String photoPath;
	private String logogram;
	private String description;
	private String nowPeopleNum;
	private String countNum;
	private String commentNum;
	private String logoPath;
	private String logoPath169;
	private String logoPath43;
	private String typeCode;
	private String advertCode;
	private String historyCode;
	/**
	 * Filled in both branches: from channelInfo for a channel, and from the vod source otherwise.
	 */
	private String collectState;

	/**
	 * Programme fields, filled only in the channel branch; for a vod item they stay null.
	 */
	private String startTime;
	private String endTime;
	private String keyword;
	private String programName;
	private String programCode;
	private String playDate;
	private String reserveState;

	/**
	 * Filled only in the vod branch; for a channel they stay null.
	 */
	private String title;
	private String intro;
	private String vodCode;

	/**
	 * Also vod-only, together with advertType, visitNum, imgPath and subTitle.
	 */
	private String joinCode;
	private String urlPath;
    private String advertType;
    private String visitNum;
    private String imgPath;
    private String subTitle;
    /**
     * Selection flag for callers. fromJson resets it to false, and only setSelected changes it.
     */
    private boolean selected;

	/**
	 * Example: {"historyCode":"h1","vodInfo":{"Title":"A"}} gives kind "vod", historyCode "h1" and
	 * title "A". The other vod fields become "", and the programme fields stay null.
	 */
	public static MediaInfo fromJson(JSONObject jsonObj){
		MediaInfo mediaInfo=new MediaInfo();
		JSONObject channel=jsonObj.optJSONObject("channelInfo");
		// Read before the vod branch may replace jsonObj with vodInfo. If it were moved below that
		// point, it would read historyCode from vodInfo instead of the outer item.
		mediaInfo.setHistoryCode(jsonObj.optString("historyCode"));
		// Example: {"channelInfo":{"ChannelName":"X"}} with no programInfo gives kind "channel",
		// channelName "X", and programme fields of "" rather than null.
		if(channel!=null){//直播频道
			mediaInfo.setKind("channel");
			mediaInfo.setTypeCode(channel.optString("TypeCode"));
			mediaInfo.setStreamHPath(channel.optString("StreamHPath"));
			mediaInfo.setStreamSPath(channel.optString("StreamSPath"));
			mediaInfo.setStreamBPath(channel.optString("StreamBPath"));
			mediaInfo.setPhotoPath(channel.optString("PhotoPath"));
			// The two aspect-specific logo paths are read only for channels.
			mediaInfo.setLogoPath43(channel.optString("LogoPath43"));
			mediaInfo.setLogoPath169(channel.optString("LogoPath169"));
			mediaInfo.setCommentNum(channel.optString("CommentNum"));
			mediaInfo.setCountNum(channel.optString("CountNum"));
			mediaInfo.setNowPeopleNum(channel.optString("NowPeopleNum"));
			mediaInfo.setChannelCode(channel.optString("ChannelCode"));
			mediaInfo.setLogogram(channel.optString("Logogram"));
			mediaInfo.setLogoPath(channel.optString("LogoPath"));
			mediaInfo.setChannelName(channel.optString("ChannelName"));
			mediaInfo.setDescription(channel.optString("Description"));
			mediaInfo.setCollectState(channel.optString("CollectState"));
			// programInfo is read from the outer item, beside channelInfo, not from inside it.
			JSONObject program=jsonObj.optJSONObject("programInfo");
			if(program==null){// no programInfo: the programme fields are empty
				program=new JSONObject();
			}
			mediaInfo.setProgramName(program.optString("ProgramName"));
			mediaInfo.setProgramCode(program.optString("ProgramCode"));
			mediaInfo.setPlayDate(program.optString("PlayDate"));
			mediaInfo.setStartTime(program.optString("StartTime"));
			mediaInfo.setEndTime(program.optString("EndTime"));
			mediaInfo.setKeyword(program.optString("Keyword"));
			mediaInfo.setReserveState(program.optString("ReserveState"));
		}else{//点播
			JSONObject vodInfo=jsonObj.optJSONObject("vodInfo");
			if(vodInfo!=null){
				// From here on, the vod fields come from vodInfo when it exists; otherwise the
				// same keys are read from the top-level item.
				jsonObj=vodInfo;
			}
			mediaInfo.setKind("vod");
			mediaInfo.setTitle(jsonObj.optString("Title"));
			mediaInfo.setTypeCode(jsonObj.optString("TypeCode"));
			mediaInfo.setIntro(jsonObj.optString("Intro"));
			mediaInfo.setVodCode(jsonObj.optString("VodCode"));

			mediaInfo.setStreamHPath(jsonObj.optString("StreamHPath"));
			mediaInfo.setStreamSPath(jsonObj.optString("StreamSPath"));
			mediaInfo.setStreamBPath(jsonObj.optString("StreamBPath"));
			mediaInfo.setPhotoPath(jsonObj.optString("PhotoPath"));
			mediaInfo.setCommentNum(jsonObj.optString("CommentNum"));
			mediaInfo.setCountNum(jsonObj.optString("CountNum"));
			mediaInfo.setNowPeopleNum(jsonObj.optString("NowPeopleNum"));
			mediaInfo.setChannelCode(jsonObj.optString("ChannelCode"));
			mediaInfo.setLogogram(jsonObj.optString("Logogram"));
			mediaInfo.setLogoPath(jsonObj.optString("LogoPath"));

			mediaInfo.setChannelName(jsonObj.optString("ChannelName"));
			mediaInfo.setDescription(jsonObj.optString("Description"));
			mediaInfo.setAdvertCode(jsonObj.optString("AdvertCode"));
			mediaInfo.setJoinCode(jsonObj.optString("JoinCode"));
			mediaInfo.setUrlPath(jsonObj.optString("UrlPath"));
            mediaInfo.setAdvertType(jsonObj.optString("AdvertType"));
            mediaInfo.setVisitNum(jsonObj.optString("VisitNum"));
            mediaInfo.setImgPath(jsonObj.optString("ImgPath"));
            mediaInfo.setSubTitle(jsonObj.optString("SubTitle"));
            mediaInfo.setCollectState(jsonObj.optString("CollectState"));


		}
		mediaInfo.setSelected(false);
		return mediaInfo;
	}
	
	public void setChannelName(String channelName) {
		this.channelName = channelName;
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

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public void setVisitNum(String visitNum) {
        this.visitNum = visitNum;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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
	
	public void setKind(String kind) {
		this.kind = kind;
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
	
	public String getChannelCode() {
		return channelCode;
	}
	
	public String getChannelName() {
		return channelName;
	}
	
	public String getStreamSPath() {
		return streamSPath;
	}
	
	public String getPhotoPath() {
		return photoPath;
	}
	
	public String getCommentNum() {
		return commentNum;
	}
	
	public String getCountNum() {
		return countNum;
	}
	
	public String getNowPeopleNum() {
		return nowPeopleNum;
	}
	
	public String getLogoPath() {
		return logoPath;
	}
	
	public String getProgramName() {
		return programName;
	}
	
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}


	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getIntro() {
		return intro;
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
	public void setLogoPath43(String logoPath43) {
		this.logoPath43 = logoPath43;
	}
	
	public void setLogoPath169(String logoPath169) {
		this.logoPath169 = logoPath169;
	}
	
	public void setHistoryCode(String historyCode) {
		this.historyCode = historyCode;
	}
	
	public void setCollectState(String collectState) {
		this.collectState = collectState;
	}
	
	public String getCollectState() {
		return collectState;
	}
	
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLogoPath169() {
		return logoPath169;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean state) {
		this.selected=state;
	}

	public void setReserveState(String reserveState) {
		this.reserveState = reserveState;
	}

	public void setProgramCode(String programCode) {
		this.programCode = programCode;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}
}
