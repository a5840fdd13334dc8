/*
 * Holds a product prompt parsed from JSON: its title, text, name, product code, effective type and
 * a confirm flag, all kept as strings.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

public class ProductPrompt {
	private String effectiveType;
	private String name;
	private String text;
	private String productCode;
	private String title;
	private String confirmFlag;

	public static ProductPrompt fromJson(JSONObject object) {
		ProductPrompt prompt = new ProductPrompt();
		prompt.setEffectiveType(object.optString("effectiveType"));
		prompt.setName(object.optString("name"));
		prompt.setProductCode(object.optString("productCode"));
		prompt.setText(object.optString("text"));
		prompt.setTitle(object.optString("title"));
		// The confirm flag comes from the isConfirm key and stays a string, so a JSON true becomes
		// the text "true". Callers compare text rather than read a boolean.
		prompt.setConfirmFlag(object.optString("isConfirm"));
		return prompt;
	}

	public String getConfirmFlag() {
		return confirmFlag;
	}

	public void setConfirmFlag(String confirmFlag) {
		this.confirmFlag = confirmFlag;
	}

	public String getName() {
		return name;
	}

	public void setEffectiveType(String effectiveType) {
		this.effectiveType = effectiveType;
	}

	public String getText() {
		return text;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
