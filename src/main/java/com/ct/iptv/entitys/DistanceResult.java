/*
 * Groups a name with one Distance and a list of them. The list starts empty, so getDistances
 * returns a usable list until setDistances replaces it.
 */
package com.ct.iptv.entitys;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: DistanceResult
 * @Description: 返回距离的实体类
 * 
 */
public class DistanceResult {

	private List<Distance> distances = new ArrayList<Distance>();
	private Distance distance;
	private String name;

	public List<Distance> getDistances() {
		return distances;
	}

	public void setDistance(Distance distance) {
		this.distance = distance;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setDistances(List<Distance> distances) {
		this.distances = distances;
	}

	public Distance getDistance() {
		return distance;
	}

	public String getName() {
		return name;
	}

}
