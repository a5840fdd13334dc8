/*
 * Parses the detail record of a video asset from one JSON object. fromJson copies fifteen string
 * keys into fields through the setters. It then turns each entry of the optional "images" array
 * into an ImageInfo and appends it. Numeric-looking values such as year, duration and serial count
 * stay strings exactly as received, and a missing key leaves an empty string.
 */
package com.ct.iptv.module.video1.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetail {
    private String assetId;
    private String clipName;
    private String otherName;
    private String director;
    private String adaptor;
    private String leader;
    private String area;
    private String kind;
    private String language;
    private String story;
    private String awards;
    private String year;
    private String duration;
    private String serialCount;
    private String updatePeriods;

    /**
     * Starts empty, so a missing "images" array still leaves a usable, non-null list.
     */
    private List<ImageInfo> images = new ArrayList<>();

    public static VideoDetail fromJson(JSONObject jsonData){
        VideoDetail detail = new VideoDetail();
        detail.setAssetId(jsonData.optString("assetid"));
        detail.setClipName(jsonData.optString("clipname"));
        detail.setOtherName(jsonData.optString("othernme"));
        detail.setDirector(jsonData.optString("director"));
        detail.setAdaptor(jsonData.optString("adaptor"));
        detail.setLeader(jsonData.optString("leader"));
        detail.setKind(jsonData.optString("kind"));
        detail.setArea(jsonData.optString("area"));
        detail.setLanguage(jsonData.optString("language"));
        detail.setStory(jsonData.optString("story"));
        detail.setAwards(jsonData.optString("awards"));
        detail.setYear(jsonData.optString("year"));
        detail.setDuration(jsonData.optString("duration"));
        detail.setSerialCount(jsonData.optString("serialcount"));
        // This is the only camel-case key read here; the others are all lowercase, and lookups are
        // case-sensitive.
        detail.setUpdatePeriods(jsonData.optString("updatePeriods"));

        // optJSONArray yields null when the key is absent or holds something other than an array;
        // in that case no images are added.
        JSONArray imageData = jsonData.optJSONArray("images");
        if (imageData != null){
            int len = imageData.length();
            for (int i = 0;i < len;i++){
                // Each element becomes its own ImageInfo in index order; duplicate entries in the
                // array produce duplicate list entries.
                JSONObject objectData = imageData.optJSONObject(i);
                ImageInfo info = ImageInfo.fromJson(objectData);
                detail.addImage(info);
            }
        }

        return detail;
    }

    public String getDirector() {
        return director;
    }

    /**
     * Appends without checking for duplicates or null; fromJson also uses it while parsing.
     */
    public void addImage(ImageInfo info){
        this.images.add(info);
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getLeader() {
        return leader;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getKind() {
        return kind;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getArea() {
        return area;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getStory() {
        return story;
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

    public void setSerialCount(String serialCount) {
        this.serialCount = serialCount;
    }

    public void setUpdatePeriods(String updatePeriods) {
        this.updatePeriods = updatePeriods;
    }
}
