/*
 * Keeps two growing lists of MediaDetail, primary and secondary, created empty in the constructor
 * so the getters never return null.
 */
package com.ct.iptv.entitys;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播，点歌频道的子块内容
 * 
 */
public class VodSection {
	private List<MediaDetail> primaryItems;// 一级列表
	private List<MediaDetail> secondaryItems;// 二级列表

	public VodSection() {
		primaryItems = new ArrayList<MediaDetail>();
		secondaryItems = new ArrayList<MediaDetail>();
	}

	public List<MediaDetail> getPrimaryItems() {
		return primaryItems;
	}

	/**
	 * Appends every element of the given list after the current ones. A null list makes addAll
	 * throw a NullPointerException.
	 */
	public void addPrimaryItems(List<MediaDetail> primaryItems) {
		this.primaryItems.addAll(primaryItems);
	}

	public List<MediaDetail> getSecondaryItems() {
		return secondaryItems;
	}

	public void addSecondaryItems(List<MediaDetail> secondaryItems) {
		this.secondaryItems.addAll(secondaryItems);
	}

}
