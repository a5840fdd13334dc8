/*
 * Holds one message from the server, either a reply aimed at the user or a system notice, parsed
 * from JSON by fromJson. The flat fields are read with optString, while joinCode is pulled from a
 * nested object chosen by JoinType. MyMessageFragment reads the sender's photo, nickname, content,
 * date, joinType and joinCode to draw a row and open a channel or VOD page. NoticeFragment reads
 * only the title, content and date.
 */
package com.ct.iptv.module.own;

import org.json.JSONObject;

public class MessageInfo {

    private String msgCode;
    private String msgContent;
    private String sendDate;
    private String msgType;
    private String msgUrl;
    private String readStatus;
    private String flagValue;
    private String msgTitle;
    private String sendUserCode;
    private String sendUserPhotoPath;
    private String sendUserNickName;
    /**
     * MyMessageFragment opens the channel screen when this equals "channel" and the VOD screen
     * otherwise, passing joinCode to whichever it opens.
     */
    private String joinType;
    private String joinCode;
    /**
     * Fills the flat fields first and joinCode last. optString returns "" for a missing key, so
     * those fields come back empty rather than null. A null jsonObject is not handled.
     */
    public static MessageInfo fromJson(JSONObject jsonObject) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setMsgCode(jsonObject.optString("MsgCode"));
        messageInfo.setMsgContent(jsonObject.optString("MsgContent"));
        messageInfo.setSendDate((jsonObject.optString("SendDate")));
        messageInfo.setMsgType((jsonObject.optString("MsgType")));
        messageInfo.setMsgUrl((jsonObject.optString("MsgUrl")));
        messageInfo.setReadStatus(jsonObject.optString("ReadStatus"));
        messageInfo.setFlagValue(jsonObject.optString("FlagValue"));
        messageInfo.setMsgTitle(jsonObject.optString("MsgTitle"));
        // These three keys are read exactly as written, including the lower-case first letter and
        // "sendUserPhotoPaht". org.json matches keys case-sensitively, so a key spelled any other
        // way yields "".
        messageInfo.setSendUserCode(jsonObject.optString("sendUserCode"));
        messageInfo.setSendUserPhotoPath(jsonObject.optString("sendUserPhotoPaht"));
        messageInfo.setSendUserNickName((jsonObject.optString("sendUserNickName")));
        messageInfo.setJoinType(jsonObject.optString("JoinType"));
        // joinCode comes from a nested object chosen by JoinType. "vod" reads vodInfo.VodCode. Any
        // other value, including "" when JoinType is absent, reads channelInfo.ChannelCode. A
        // message without that object, such as a plain notice, gets "".
        if(jsonObject.optString("JoinType").equals("vod")){
            // optJSONObject returns null when the key is missing or does not hold an object, which
            // is why both branches check for null before reading the code.
            JSONObject vodInfo = jsonObject.optJSONObject("vodInfo");
            messageInfo.setJoinCode(vodInfo == null ? "" : vodInfo.optString("VodCode"));
        }else{
            JSONObject channelInfo = jsonObject.optJSONObject("channelInfo");
            messageInfo.setJoinCode(channelInfo == null ? "" : channelInfo.optString("ChannelCode"));
        }
        return messageInfo;
    }

    public String getJoinCode() {
        return joinCode;
    }

    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setMsgContent(String content) {
        msgContent = content;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendUserPhotoPath() {
        return sendUserPhotoPath;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSendUserNickName() {
        return sendUserNickName;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setFlagValue(String flagValue) {
        this.flagValue = flagValue;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setSendUserCode(String sendUserCode) {
        this.sendUserCode = sendUserCode;
    }

    public void setSendUserPhotoPath(String sendUserPhotoPath) {
        this.sendUserPhotoPath = sendUserPhotoPath;
    }

    public void setSendUserNickName(String sendUserNickName) {
        this.sendUserNickName = sendUserNickName;
    }


}
