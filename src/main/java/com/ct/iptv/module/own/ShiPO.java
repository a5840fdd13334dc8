/*
 * Serializable holder for one area name, set only through the constructor and read through
 * getName.
 */
package com.ct.iptv.module.own;

import java.io.Serializable;

public class ShiPO implements Serializable {
	private String name;// 区域名

	public ShiPO() {

	}

	public ShiPO(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
