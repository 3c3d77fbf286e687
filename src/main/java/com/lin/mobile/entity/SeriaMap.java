/*
 * Serializable holder with six independent map and list slots, set and read through plain
 * accessors. Nothing ties the slots together, and any slot that is never set stays null.
 * Serializing the holder succeeds only if the maps and lists stored in it, and their contents, are
 * serializable themselves.
 */
package com.lin.mobile.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 可序列化的Map/List包装，用于Intent和Bundle传值
 */
public class SeriaMap implements Serializable {
	/**
	 * A fixed value, so the serial form is not tied to a computed class hash.
	 */
	private static final long serialVersionUID = 1L;

	private Map<String, String> map;
	private Map<String, Object> mapObj;
	private Map<String, Long> mapLong;
	private List<Map<String, String>> listMap;
	private List<Map<String, Object>> listMapobj;
	private List<String> listString;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public Map<String, Object> getMapObj() {
		return mapObj;
	}

	@SuppressWarnings("unchecked")
	public void setMapObj(Map<String, ?> mapObj) {
		// Accepts a map with any value type and stores the caller's own map object through an
		// unchecked cast, so later changes by either side are shared.
		this.mapObj = (Map<String, Object>) mapObj;
	}

	public Map<String, Long> getMapLong() {
		return mapLong;
	}

	public void setMapLong(Map<String, Long> mapLong) {
		this.mapLong = mapLong;
	}

	public List<Map<String, String>> getListMap() {
		return listMap;
	}

	public void setListMap(List<Map<String, String>> listMap) {
		this.listMap = listMap;
	}

	public List<Map<String, Object>> getListMapobj() {
		return listMapobj;
	}

	public void setListMapobj(List<Map<String, Object>> listMapobj) {
		this.listMapobj = listMapobj;
	}

	public List<String> getListString() {
		return listString;
	}

	public void setListString(List<String> listString) {
		this.listString = listString;
	}
}
