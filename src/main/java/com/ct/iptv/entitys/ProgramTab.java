/*
 * Builds one labelled tab of program rows from JSON. Each element of the rows array becomes a
 * ProgramInfo through ProgramInfo.fromJson, in array order.
 */
package com.ct.iptv.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ct.iptv.module.video1.model.ProgramInfo;

public class ProgramTab {
	private String tabText;
	private List<ProgramInfo> rows;

	public static ProgramTab fromJson(JSONObject jo) {
		ProgramTab tab = new ProgramTab();
		tab.setTabText(jo.optString("tabText"));
		JSONArray array = jo.optJSONArray("rows");
		// A missing rows array leaves the list empty rather than null, because the constructor
		// already created it.
		if (array != null) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				tab.addRow(ProgramInfo.fromJson(array.optJSONObject(i)));
			}
		}
		return tab;
	}

	public ProgramTab() {
		rows = new ArrayList<ProgramInfo>();
	}

	public String getTabText() {
		return tabText;
	}

	public void addRow(ProgramInfo row) {
		rows.add(row);
	}

	public void setTabText(String tabText) {
		this.tabText = tabText;
	}

	public List<ProgramInfo> getRows() {
		return rows;
	}
	

}
