/*
 * Converts JSON text into nested HashMaps and ArrayLists whose leaf values are strings, or into a
 * given class through Gson. JsonRe parses with Gson's JsonParser and hands the root to toObject,
 * which recurses through the tree. ont names a key whose object or array value is kept as its JSON
 * text instead of being converted.
 */
package com.sy.moblie.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * json解析成Map/List，值都是字符串
 */
public class JsonAnalytical {

	String ont;//这个键的值不再往下解析，保留原json文本

	public void setOnt(String ont) {
		this.ont = ont;
	}

	/**
	 * 对象转HashMap，数组转ArrayList，null转""；顶层是数组时放在"content"下。
	 * 空的或不是json时返回空Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> JsonRe(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		try {
			JsonElement je = JsonParser.parseString(json);
			// An object at the top is returned as its own map. A primitive at the top, e.g. "5",
			// falls through and yields an empty map.
			if (je.isJsonObject()) {
				return (Map<String, Object>) toObject(je);
			}
			if (je.isJsonArray()) {
				map.put("content", toObject(je));
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return map;
	}

	/** 解析成cla的对象；cla为null时同JsonRe */
	public Object analyJs(String json, Class<?> cla) {
		if (cla == null) {
			return JsonRe(json);
		}
		try {
			return new Gson().fromJson(json, cla);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Object toObject(JsonElement je) {
		if (je.isJsonObject()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, JsonElement> en : je.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				// ont is matched at every depth, not only at the top; a primitive value under that
				// key is still converted normally.
				if (en.getKey().equals(ont) && (v.isJsonObject() || v.isJsonArray())) {
					map.put(en.getKey(), v.toString());
				} else {
					map.put(en.getKey(), toObject(v));
				}
			}
			return map;
		}
		if (je.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement e : je.getAsJsonArray()) {
				list.add(toObject(e));
			}
			return list;
		}
		// Numbers and booleans become their string form, e.g. 1.5 gives "1.5" and true gives
		// "true"; JSON null becomes "".
		return je.isJsonNull() ? "" : je.getAsString();
	}
}
