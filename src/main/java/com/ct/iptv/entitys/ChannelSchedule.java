/*
 * Builds one channel's schedule from JSON out of three parts: the channel details, parsed by
 * ChannelInfo2.fromJson; a history code; and an ordered list of program tabs, each parsed by
 * ProgramTab.fromJson.
 */
package com.ct.iptv.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelSchedule {

	private ChannelInfo2 channelInfo;
	private String historyCode;
	private List<ProgramTab> tabs;

	public static ChannelSchedule fromJson(JSONObject jo) {
		ChannelSchedule schedule = new ChannelSchedule();
		// channelInfo must be a JSON object. If it is absent, optJSONObject gives null and
		// ChannelInfo2.fromJson throws a NullPointerException.
		schedule.setChannelInfo(ChannelInfo2.fromJson(jo
				.optJSONObject("channelInfo")));
		schedule.setHistoryCode(jo.optString("HistoryCode"));
		JSONArray program = jo.optJSONArray("program");
		// A missing program array leaves the tab list empty, not null. Tabs keep the array's
		// order.
		if (program != null) {
			int size = program.length();
			for (int i = 0; i < size; i++) {
				schedule.addTab(ProgramTab.fromJson(program.optJSONObject(i)));
			}
		}
		return schedule;
	}

	public ChannelSchedule() {
		channelInfo = new ChannelInfo2();
		tabs = new ArrayList<ProgramTab>();
	}
	
	public ChannelInfo2 getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfo2 channelInfo) {
		this.channelInfo = channelInfo;
	}

	public void addTab(ProgramTab tab) {
		tabs.add(tab);
	}

	public void setHistoryCode(String historyCode) {
		this.historyCode = historyCode;
	}

	public String getHistoryCode() {
		return historyCode;
	}

	public List<ProgramTab> getTabs() {
		return tabs;
	}

}
