package com.galderel.kaiyuan.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The students picked in SelectStu: the rows, their names and their ids joined by commas.
 */
public class SelStu implements Serializable {
	List<Map<String, String>> selList;
	String names;
	String ids;

	public SelStu(List<Map<String, String>> selList, String names, String ids) {
		this.selList = selList;
		this.names = names;
		this.ids = ids;
	}

	public List<Map<String, String>> getSelList() {
		return selList;
	}

	public String getNames() {
		return names;
	}

	public String getIds() {
		return ids;
	}
}
