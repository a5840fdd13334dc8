/*
 * Serializable holder for one province name and its list of cities. The list starts empty, and
 * getCities returns that same list object, so callers add to it in place.
 */
package com.ct.iptv.module.own;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShengFenPO implements Serializable {
	private String name;// 省份名
	private List<ShiPO> cities = new ArrayList<ShiPO>();// 城市

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ShiPO> getCities() {
		return cities;
	}

}
