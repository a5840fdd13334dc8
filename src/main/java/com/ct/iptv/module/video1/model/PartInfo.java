/*
 * Parses one episode entry of a series from JSON into a plain holder. fromJson fills the scalar
 * fields with optString and optInt, then walks the optional "images" and "stream" arrays. It hands
 * each element to ImageInfo.fromJson or StreamInfo.fromJson and appends the result. Both lists are
 * created with the object, so they are empty, never null, when an array is absent.
 */
package com.ct.iptv.module.video1.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartInfo {
    private String partId;			// 子集剧集Id
    private String partName;		// 子集剧集名称
    private String isIntact;	    // 子剧集资源是否完整
    private String serialNo;		// 子集剧集在系列的序号
    private String periods;			// 子集剧集期数
    private String awards;		    // 子集获奖情况
    private String otherName;		// 子集剧集别名
    private String originalId;
    private int collectState;

    /**
     * Created here so addImage and addStream can append without a null check; entries keep the
     * order of the JSON array.
     */
    private List<ImageInfo> images = new ArrayList<>();
    private List<StreamInfo> streams = new ArrayList<>();

    public static PartInfo fromJson(JSONObject jsonData){
        PartInfo info = new PartInfo();

        info.setPartId(jsonData.optString("partid"));
        info.setPartName(jsonData.optString("partname"));
        info.setIsIntact(jsonData.optString("isintact"));
        info.setSerialNo(jsonData.optString("serialno"));
        info.setPeriods(jsonData.optString("periods"));
        info.setAwards(jsonData.optString("awards"));
        info.setOtherName(jsonData.optString("othernme"));
        info.setOriginalId(jsonData.optString("originalid"));
        // Read with optInt, so a missing or non-numeric value becomes 0; lookups are
        // case-sensitive, and unlike the other keys this one starts with capitals.
        info.setCollectState(jsonData.optInt("CollectState"));

        // optJSONArray returns null when the key is missing or not an array, and this check turns
        // that into an empty list; an array of 3 objects yields 3 ImageInfo entries in the same
        // order.
        JSONArray imageObj = jsonData.optJSONArray("images");
        if (imageObj != null){
            int len = imageObj.length();
            for (int i = 0;i < len;i++){
                ImageInfo image = ImageInfo.fromJson(imageObj.optJSONObject(i));
                info.addImage(image);
            }
        }

        // Same handling as the images array, read from the "stream" key.
        JSONArray streamObj = jsonData.optJSONArray("stream");
        if (streamObj != null){
            int len = streamObj.length();
            for (int i = 0;i < len;i++){
                StreamInfo stream = StreamInfo.fromJson(streamObj.optJSONObject(i));
                info.addStream(stream);
            }
        }
        return info;
    }

    public String getPartId() {
        return partId;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public void addImage(ImageInfo info){
        this.images.add(info);
    }

    public void addStream(StreamInfo info){
        this.streams.add(info);
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getIsIntact() {
        return isIntact;
    }

    public void setIsIntact(String isIntact) {
        this.isIntact = isIntact;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getAwards() {
        return awards;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it show up in this object.
     */
    public List<StreamInfo> getStreams() {
        return streams;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public int getCollectState() {
        return collectState;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }
}
