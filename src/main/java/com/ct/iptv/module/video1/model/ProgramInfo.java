/*
 * Maps one program-guide entry from a JSON object with capitalized keys, such as "ProgramCode" and
 * "StartTime", onto string and int fields. fromJson is the only place that reads JSON and fills
 * every field through the setters. Getters expose the program code, channel, times, name and
 * reservation state to callers.
 */
package com.ct.iptv.module.video1.model;

import org.json.JSONObject;

public class ProgramInfo {

    private String programCode;// 节目单Code
    private String typeCode;  // 频道类型Code
    private String channelCode; // 频道Code
    private String playDate; // 播放日期
    private String startTime; // 开始时间
    private String endTime;  // 结束时间
    private String programName;  // 节目名称
    private String keyword; // 节目关键字
    private String description; // 节目描述
    private int reserveState; // 预约状态
    private int collectState; // 收藏状态

    /**
     * Keys are case-sensitive, so a lowercase "programcode" would be ignored and the field left as
     * an empty string; optString never throws on a missing key.
     */
    public static ProgramInfo fromJson(JSONObject jsonData){
        ProgramInfo info = new ProgramInfo();
        info.setProgramCode(jsonData.optString("ProgramCode"));
        info.setTypeCode(jsonData.optString("TypeCode"));
        info.setChannelCode(jsonData.optString("ChannelCode"));
        // PlayDate, StartTime and EndTime are kept as the raw strings from JSON; no parsing or
        // range check is done here.
        info.setPlayDate(jsonData.optString("PlayDate"));
        info.setStartTime(jsonData.optString("StartTime"));
        info.setEndTime(jsonData.optString("EndTime"));
        info.setProgramName(jsonData.optString("ProgramName"));
        info.setKeyword(jsonData.optString("Keyword"));
        info.setDescription(jsonData.optString("Description"));
        // Both state flags use optInt, so an absent or non-numeric value reads as 0, which callers
        // cannot tell apart from an explicit 0.
        info.setReserveState(jsonData.optInt("ReserveState"));
        info.setCollectState(jsonData.optInt("CollectState"));
        return info;
    }

    public String getProgramCode() {
        return programCode;
    }

    public void setReserveState(int reserveState) {
        this.reserveState = reserveState;
    }

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setPlayDate(String playDate) {
        this.playDate = playDate;
    }

    public String getProgramName() {
        return programName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getReserveState() {
        return reserveState;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
