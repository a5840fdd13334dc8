/*
 * Serializable record of one item from a JSON list, built by fromJson and read through getters.
 * fromJson copies twenty keys into matching fields. Every field except distance is kept as text,
 * and a missing key gives "" (or 0 for distance) rather than null. An instance made with new and
 * not filled has every field null. Being Serializable, it can be placed in an Intent extra or a
 * Bundle.
 */
package com.ct.iptv.entitys;

import java.io.Serializable;

import org.json.JSONObject;

public class Distance implements Serializable{

    private String address;
    private String city;
    private String deleted;
    private String describes;
    /**
     * Boxed Long. It is 0 when fromJson found no usable value, but null on an instance not built
     * by fromJson; unboxing getDistance() in that case throws NullPointerException.
     */
    private Long distance;
    private String id;
    /**
     * Coordinates are kept as the received text and are not parsed as numbers.
     */
    private String lat;
    private String lng;
    private String picUrl;
    private String province;
    private String status;
    private String userId;
    private String videoUrl;
    private String userName;
    private String userUrl;
    private String isFabulous;
    private String userComments;
    private String userFabulous;
    private String canDelete;
    /**
     * Kept as the received string; no date parsing happens here.
     */
    private String createTime;

    /**
     * Reads every key with opt calls, so no key is required and a missing one never throws.
     * jsonObject itself must be non-null.
     */
    public static Distance fromJson(JSONObject jsonObject){
        Distance distance=new Distance();
        // optString turns a missing key into "" and a JSON null value into the text "null".
        distance.setAddress(jsonObject.optString("address"));
        distance.setCity(jsonObject.optString("city"));
        distance.setDeleted(jsonObject.optString("deleted"));
        distance.setDescribes(jsonObject.optString("describes"));
        // optLong accepts a number or a numeric string; a missing or non-numeric value gives 0,
        // which is autoboxed into the Long field.
        distance.setDistance(jsonObject.optLong("distance"));
        distance.setId(jsonObject.optString("id"));
        distance.setLat(jsonObject.optString("lat"));
        distance.setLng(jsonObject.optString("lng"));
        distance.setPicUrl(jsonObject.optString("picUrl"));
        distance.setProvince(jsonObject.optString("province"));
        distance.setStatus(jsonObject.optString("status"));
        distance.setUserId(jsonObject.optString("userId"));
        distance.setVideoUrl(jsonObject.optString("videoUrl"));
        distance.setUserName(jsonObject.optString("userName"));
        distance.setUserUrl(jsonObject.optString("userUrl"));
        distance.setCreateTime(jsonObject.optString("createTime"));
        // Two JSON key names differ from their field names: "isfabulous" fills isFabulous, and
        // "candel" fills canDelete.
        distance.setIsFabulous(jsonObject.optString("isfabulous"));
        distance.setUserComments(jsonObject.optString("userComments"));
        distance.setUserFabulous(jsonObject.optString("userFabulous"));
        distance.setCanDelete(jsonObject.optString("candel"));
        return distance;
    }

    public String getCanDelete() {
        return canDelete;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public void setCanDelete(String canDelete) {
        this.canDelete = canDelete;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescribes() {
        return describes;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getId() {
        return id;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getLat() {
        return lat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLng() {
        return lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIsFabulous() {
        return isFabulous;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUserComments() {
        return userComments;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserFabulous() {
        return userFabulous;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setIsFabulous(String isFabulous) {
        this.isFabulous = isFabulous;
    }

    public void setUserComments(String userComments) {
        this.userComments = userComments;
    }

    public void setUserFabulous(String userFabulous) {
        this.userFabulous = userFabulous;
    }

}
