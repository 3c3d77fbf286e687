/*
 * Checks that XmlAnalytical.xmlAn reads a plist and hands its tree to the AnalyComp callback. A
 * dict comes back as a Map, an array as a List, string as text, integer as Integer, real as Float
 * and true as Boolean. The province, city and school lists are nested three levels deep. The test
 * then waits, up to a deadline, for the callback to fill result.
 */
package com.sy.moblie.json;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XmlAnalyticalTest {
	Object result;

	@Test
	public void parsesSchoolListPlist() throws Exception {
		String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\"><dict>\n"
				+ " <key>version</key><string>3</string>\n"
				+ " <key>provinces</key><array><dict>\n"
				+ "  <key>provinceName</key><string>广东省</string>\n"
				+ "  <key>citys</key><array><dict><key>cityName</key><string>深圳市</string>\n"
				+ "   <key>schools</key><array><dict><key>name</key><string>实验小学</string>"
				+ "<key>url</key><string>http://127.0.0.1:8080/</string></dict></array></dict></array>\n"
				+ " </dict></array>\n"
				+ " <key>count</key><integer>1</integer><key>rate</key><real>0.5</real><key>open</key><true/>\n"
				+ "</dict></plist>";
		XmlAnalytical xml = new XmlAnalytical();
		xml.setAnalyComp(new XmlAnalytical.AnalyComp() {
			@Override
			public void Complete(Object obj) {
				result = obj;
			}
		});
		xml.xmlAn(new ByteArrayInputStream(plist.getBytes("UTF-8")));
		// 解析在后台线程，结果经主线程的Handler送回
		long end = System.currentTimeMillis() + 10000;
		while (result == null && System.currentTimeMillis() < end) {
			// idle() runs the messages queued on the paused main looper so far; the sleep gives
			// the parse thread time between checks.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Map<?, ?> root = (Map<?, ?>) result;
		assertEquals("3", root.get("version"));
		// assertEquals compares boxed objects here, so the type must match exactly: Integer 1 and
		// Float 0.5f, not strings.
		assertEquals(1, root.get("count"));
		assertEquals(0.5f, root.get("rate"));
		assertEquals(true, root.get("open"));
		Map<?, ?> province = (Map<?, ?>) ((List<?>) root.get("provinces")).get(0);
		assertEquals("广东省", province.get("provinceName"));
		Map<?, ?> city = (Map<?, ?>) ((List<?>) province.get("citys")).get(0);
		Map<?, ?> school = (Map<?, ?>) ((List<?>) city.get("schools")).get(0);
		assertEquals("实验小学", school.get("name"));
		assertEquals("http://127.0.0.1:8080/", school.get("url"));
	}
}
