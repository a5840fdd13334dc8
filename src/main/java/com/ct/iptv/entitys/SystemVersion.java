/*
 * Serializable version announcement parsed from JSON by fromJson. fromJson also keeps the source
 * object's full text in json, so the record can be stored as a string and rebuilt later. Missing
 * string keys become "" and a missing VersionCode becomes 0.
 */
package com.ct.iptv.entitys;

import java.io.Serializable;

import org.json.JSONObject;

public class SystemVersion implements Serializable{

	private String versionNo;
	private String url;
	/**
	 * Defaults to "" on an instance not built by fromJson, while the other strings start as null.
	 */
	private String text="";
	private String type;
	private String json;
	private String sysType;
	private String md5;
	private int versionCode;
	
	public static SystemVersion fromJson(JSONObject jsonObj){
		SystemVersion bean=new SystemVersion();
		bean.setVersionNo(jsonObj.optString("VersionNo"));
		bean.setUrl(jsonObj.optString("Url"));
		bean.setText(jsonObj.optString("Text"));
		bean.setSysType(jsonObj.optString("SysType"));
		bean.setMd5(jsonObj.optString("MD5"));
		bean.setType(jsonObj.optString("Type"));
		bean.setVersionCode(jsonObj.optInt("VersionCode"));
		// toString gives compact JSON for the whole object, including keys this class does not
		// read, so a record rebuilt from it keeps them in json.
		bean.setJson(jsonObj.toString());
		return bean;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setJson(String json){
		this.json=json;
	}

	public String getJson(){
		return json;
	}
	
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
	public String getVersionNo() {
		return versionNo;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}

	public void setType(String type){
		this.type=type;
	}

	public String getType(){
		return type;
	}
	
	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
