// 替身服务器自用的 JSON 读写(代替 JSON 库，只用 JDK)：对象读成 LinkedHashMap，数组读成 ArrayList，数字和真假值读成字符串，null 丢弃。
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes JSON with one cursor i moving through s, where value() branches on the first
 * non-blank character. Unlike a standard JSON library, it skips the colon after a key without
 * checking it, and it keeps any character that follows a backslash as that character.
 */
final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String s) {
		return new Json(s).value();
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			do {
				ws();
				String k = str();
				ws();
				i++;// 冒号
				Object v = value();
				if (v != null)
					m.put(k, v);
				ws();
			} while (s.charAt(i++) == ',');
			return m;
		}
		if (c == '[') {
			i++;
			List<Object> l = new ArrayList<>();
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			do {
				Object v = value();
				if (v != null)
					l.add(v);
				ws();
			} while (s.charAt(i++) == ',');
			return l;
		}
		if (c == '"')
			return str();
		int b = i;
		while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0)
			i++;
		String t = s.substring(b, i);
		return t.equals("null") ? null : t;
	}

	private String str() {
		i++;
		StringBuilder b = new StringBuilder();
		for (;;) {
			char c = s.charAt(i++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			c = s.charAt(i++);
			switch (c) {
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
			default: b.append(c);
			}
		}
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	/** 写成 JSON；Map 和 List 以外的值一律写成字符串。 */
	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(o, b);
		return b.toString();
	}

	private static void write(Object o, StringBuilder b) {
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (e.getValue() == null)
					continue;
				if (b.charAt(b.length() - 1) != '{')
					b.append(',');
				quote(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			for (Object v : (List<?>) o) {
				if (b.charAt(b.length() - 1) != '[')
					b.append(',');
				write(v, b);
			}
			b.append(']');
		} else
			quote(String.valueOf(o), b);
	}

	private static void quote(String t, StringBuilder b) {
		b.append('"');
		for (char c : t.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
