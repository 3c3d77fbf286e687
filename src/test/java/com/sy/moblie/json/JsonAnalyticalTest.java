/*
 * Exercises JsonAnalytical.JsonRe, which turns JSON text into nested Maps and Lists. Leaves such
 * as numbers, booleans and null are expected back as Strings, and a top-level array is wrapped
 * under the key content. Null, empty, non-JSON, truncated or bare-string input gives an empty map.
 * A key named through setOnt keeps its value as raw JSON text while the other keys are still
 * parsed.
 */
package com.sy.moblie.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonAnalyticalTest {
	/**
	 * JUnit builds a new test-class instance for each test method, so the setOnt call in one test
	 * never reaches the others.
	 */
	JsonAnalytical js = new JsonAnalytical();

	@Test
	public void objectLeavesAreStrings() {
		Map<String, Object> map = js.JsonRe("{\"statusCode\":\"0\",\"data\":{\"n\":3,\"money\":10.50,\"ok\":true,\"x\":null,"
				+ "\"rows\":[{\"id\":\"7\"}],\"pics\":[\"a.png\",\"b.png\"]}}");
		assertEquals("0", map.get("statusCode"));
		Map<?, ?> data = (Map<?, ?>) map.get("data");
		assertEquals("3", data.get("n"));
		assertEquals("10.50", data.get("money"));
		assertEquals("true", data.get("ok"));
		assertEquals("", data.get("x"));
		assertEquals("7", ((Map<?, ?>) ((List<?>) data.get("rows")).get(0)).get("id"));
		assertEquals("b.png", ((List<?>) data.get("pics")).get(1));
	}

	@Test
	public void topLevelArrayGoesUnderContent() {
		Map<String, Object> map = js.JsonRe("[{\"telephone\":\"138\"},{\"telephone\":\"139\"}]");
		List<?> list = (List<?>) map.get("content");
		assertEquals(2, list.size());
		assertEquals("139", ((Map<?, ?>) list.get(1)).get("telephone"));
	}

	@Test
	public void badInputGivesEmptyMap() {
		assertTrue(js.JsonRe(null).isEmpty());
		assertTrue(js.JsonRe("").isEmpty());
		assertTrue(js.JsonRe("返回:500").isEmpty());
		assertTrue(js.JsonRe("{\"a\":").isEmpty());
		assertTrue(js.JsonRe("\"text\"").isEmpty());
	}

	@Test
	public void ontKeyKeepsRawJson() {
		js.setOnt("comment");
		Map<String, Object> map = js.JsonRe("{\"comment\":{\"a\":1},\"other\":{\"a\":1}}");
		assertEquals("{\"a\":1}", map.get("comment"));
		assertEquals("1", ((Map<?, ?>) map.get("other")).get("a"));
	}
}
