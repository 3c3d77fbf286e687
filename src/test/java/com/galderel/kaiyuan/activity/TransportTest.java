package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.UploadAndDownload;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transport every screen rests on, against the school-server stand-in: HttpDream hands the parsed reply
 * to its callback (null when the server can't be reached), UploadAndDownload uploads and gets the stored URL.
 */
public class TransportTest extends AppTest {
	Object[] got;

	private HttpDream dream(String ip) {
		got = null;
		HttpDream http = new HttpDream(ip, RuntimeEnvironment.getApplication());
		http.setOnTheReturnValue(new HttpDream.Cont() {
			public void content(Object o, int no) {
				got = new Object[]{o, no};
			}
		});
		return http;
	}

	@Test
	public void replyReachesCallbackAndUnreachableGivesNull() throws Exception {
		start();
		Map<String, String> p = new HashMap<>();
		p.put("loginName", TEACHER);
		p.put("password", "wrong");
		dream(server.base()).getData(null, null, "/aedu/user/loginAuth.json", p, 1, null, 7);
		idleUntil(() -> got != null);
		Map<String, Object> reply = (Map<String, Object>) got[0];
		assertEquals("-1", reply.get("statusCode"));
		assertEquals("用户名或密码错误", reply.get("errorMsg"));
		assertEquals(7, got[1]);

		p.put("password", PASSWORD);
		dream(server.base()).getData(null, null, "aedu/user/loginAuth.json", p, 1, null, 1);
		idleUntil(() -> got != null);
		assertEquals("王老师", ((Map<String, Object>) ((Map<String, Object>) got[0]).get("data")).get("userName"));

		int port = server.getPort();
		server.stop();
		server = null;
		dream("http://127.0.0.1:" + port + "/").getData(null, null, "aedu/user/loginAuth.json", p, 1, null, 1);
		idleUntil(() -> got != null);
		assertNull(got[0]);
		assertEquals(-1, got[1]);
	}

	@Test
	public void uploadGivesStoredUrl() throws Exception {
		start();
		File pic = File.createTempFile("pic", ".png");
		Files.write(pic.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
		UploadAndDownload uad = new UploadAndDownload(server.base() + "aedu/fileud/upAndThumbImgs.json");
		uad.setOnReturn(o -> got = new Object[]{o});
		got = null;
		Map<String, File> files = new HashMap<>();
		files.put("fil0", pic);
		uad.upload("up", null, files, new HashMap<String, String>());
		idleUntil(() -> got != null);
		Map<String, Object> reply = (Map<String, Object>) got[0];
		assertEquals("0", reply.get("statusCode"));
		String url = (String) ((List<Map<String, Object>>) reply.get("data")).get(0).get("originUrl");
		try (InputStream in = new URL(server.base() + url).openStream()) {
			assertEquals("picture bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
