/*
 * Holds an album record that fromJson reads from one JSON object. Lowercase keys map to fields,
 * and each entry of the "taglist" array becomes a TagInfo. Distance is a boxed Long, so it is null
 * on a new instance until fromJson sets it.
 */
package com.ct.iptv.module.content.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumInfo {
	
	private String bgPic;
	
	private String consumption;
	
	private String id;
	
	private String listSound;
	
	private String name;
	
	private String scanNum;
	
	private Long distance;
	
	private String orderPhone;
	
	private int science;

	private List<TagInfo> tags = new ArrayList<>();
	
	/**
	 * json must not be null. Absent string keys become "", and an absent distance or science
	 * becomes 0.
	 */
	public static AlbumInfo fromJson(JSONObject json) {
		AlbumInfo obj = new AlbumInfo();
		obj.setBgPic(json.optString("bgpic"));
		obj.setConsumption(json.optString("consumption"));
		obj.setDistance(json.optLong("distance"));
		obj.setId(json.optString("id"));
		obj.setListSound(json.optString("listsound"));
		obj.setName(json.optString("name"));
		obj.setScanNum(json.optString("scannum"));
		obj.setScience(json.optInt("science"));
		obj.setOrderPhone(json.optString("orderphone"));
		
		List<TagInfo> tagList = new ArrayList<>();
		// An absent or non-array "taglist" leaves the tag list empty; entries keep their array
		// order.
		JSONArray taglist = json.optJSONArray("taglist");
		if (taglist != null) {
			for (int i = 0, size = taglist.length(); i < size; i++) {
				TagInfo tag = TagInfo.fromJson(taglist.optJSONObject(i));
				tagList.add(tag);
			}
		}
		obj.addTags(tagList);
		
		return obj;
	}

	public Long getDistance() {
		return distance;
	}

	public void setScience(int science) {
		this.science = science;
	}

	public void setDistance(Long distance) {
		this.distance = distance;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	/**
	 * Appends rather than replaces, so a second call adds to the tags already held.
	 */
	public void addTags(List<TagInfo> tags) {
		this.tags.addAll(tags);
	}

	public String getBgPic() {
		return bgPic;
	}

	public void setBgPic(String bgPic) {
		this.bgPic = bgPic;
	}

	public String getConsumption() {
		return consumption;
	}

	public void setConsumption(String consumption) {
		this.consumption = consumption;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setListSound(String listSound) {
		this.listSound = listSound;
	}

	public String getScanNum() {
		return scanNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScanNum(String scanNum) {
		this.scanNum = scanNum;
	}
}
