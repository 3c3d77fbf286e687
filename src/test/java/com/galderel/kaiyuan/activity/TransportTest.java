/*
 * Exercises the network helpers against the local test server that start() brings up. HttpDream
 * and HttpSolution post login parameters and hand the parsed reply to a callback, and
 * UploadAndDownload sends a file and reports where it was stored. Most tests clear the shared got
 * array, send one request, then drive the looper with idleUntil until a callback fills it. The
 * first test stops the server partway through to check what the callback gets when nothing
 * answers.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpByData;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.net.HttpSolution;
import com.sy.mobile.net.HttpToData;
import com.sy.mobile.picture.UploadAndDownload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transport every screen rests on, against the school-server stand-in: HttpDream hands the parsed reply
 * to its callback (null when the server can't be reached), UploadAndDownload uploads and gets the stored URL.
 */
public class TransportTest extends AppTest {
	/**
	 * Last callback result, shared by the tests; it is reset to null before each request so
	 * idleUntil can wait for it to become non-null. For HttpDream it holds the reply and the
	 * request number.
	 */
	Object[] got;

	/**
	 * Builds an HttpDream for the given base address that writes each callback into got as {reply,
	 * number}; clearing got first keeps an earlier result from ending the next wait.
	 */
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
		// Wrong password, a path with a leading slash and request number 7: the reply map carries
		// status -1 and the server's error text, and 7 comes back unchanged as got[1].
		dream(server.base()).getData(null, null, "/aedu/user/loginAuth.json", p, 1, null, 7);
		idleUntil(() -> got != null);
		Map<String, Object> reply = (Map<String, Object>) got[0];
		assertEquals("-1", reply.get("statusCode"));
		assertEquals("用户名或密码错误", reply.get("errorMsg"));
		assertEquals(7, got[1]);

		p.put("password", PASSWORD);
		// The same endpoint is reached without the leading slash; the reply's nested data map
		// holds the logged-in user's name.
		dream(server.base()).getData(null, null, "aedu/user/loginAuth.json", p, 1, null, 1);
		idleUntil(() -> got != null);
		assertEquals("王老师", ((Map<String, Object>) ((Map<String, Object>) got[0]).get("data")).get("userName"));

		// The port is read before stopping, so a new HttpDream can target the now closed address.
		int port = server.getPort();
		server.stop();
		server = null;
		dream("http://127.0.0.1:" + port + "/").getData(null, null, "aedu/user/loginAuth.json", p, 1, null, 1);
		idleUntil(() -> got != null);
		// With nothing listening, the callback still fires, with a null reply and number -1
		// instead of the request's 1.
		assertNull(got[0]);
		assertEquals(-1, got[1]);
	}

	@Test
	public void overlappingRequestsEachCloseTheirOwnDialog() throws Exception {
		start();
		// The loading dialogs are built on a started Activity rather than the application context.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> nos = new ArrayList<>();
		HttpDream http = new HttpDream(server.base(), screen);
		http.setOnTheReturnValue((o, no) -> nos.add(no));
		Map<String, String> p = new HashMap<>();
		p.put("loginName", TEACHER);
		p.put("password", PASSWORD);
		Dialog first = MyDialog.createLoadingDialog(screen), second = MyDialog.createLoadingDialog(screen);
		// Both requests go out before any reply is processed, each with its own tag, dialog and
		// number.
		http.getData("first", "aedu/user/loginAuth.json", p, 1, first, 1);
		http.getData("second", "aedu/user/loginAuth.json", p, 1, second, 2);
		// Replies may come back in either order, so the wait ends once both numbers are in and the
		// first dialog is closed, and the list is sorted before comparing.
		idleUntil(() -> nos.size() == 2 && !first.isShowing());
		nos.sort(null);
		assertEquals(Arrays.asList(1, 2), nos);
		assertFalse(second.isShowing());
	}

	@Test
	public void nullInsideAStringKeepsTheReply() throws Exception {
		// The stored user's name is rewritten to the text "null" before the server starts, so the
		// login reply carries it as a JSON string.
		write("kinds/users.json", read("kinds/users.json").replace("\"userName\":\"王老师\"", "\"userName\":\"null\""));
		start();
		HttpSolution http = new HttpSolution(server.base(), RuntimeEnvironment.getApplication());
		http.setDataReturn(new HttpSolution.DataReturn() {
			public void content(HttpByData reply) {
				got = new Object[]{reply.getContent()};
			}
		});
		Map<String, String> p = new HashMap<>();
		p.put("loginName", TEACHER);
		p.put("password", PASSWORD);
		got = null;
		// Queues a POST with request number 1; the DataReturn callback gets a wrapper, and got
		// keeps only its content.
		http.addHttpQueue(new HttpToData(1, p, "aedu/user/loginAuth.json", HttpSolution.MPOST));
		idleUntil(() -> got != null);
		// The quoted "null" comes through as a string and the rest of the reply is kept.
		assertEquals("null", ((Map<String, Object>) ((Map<String, Object>) got[0]).get("data")).get("userName"));
	}

	@Test
	public void uploadGivesStoredUrl() throws Exception {
		start();
		// A small file with a .png name; its text content is compared later with what the server
		// serves back.
		File pic = File.createTempFile("pic", ".png");
		Files.write(pic.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
		UploadAndDownload uad = new UploadAndDownload(server.base() + "aedu/fileud/upAndThumbImgs.json");
		uad.setOnReturn(o -> got = new Object[]{o});
		got = null;
		Map<String, File> files = new HashMap<>();
		// The file is sent under the field name fil0, with an empty map of text parameters.
		files.put("fil0", pic);
		uad.upload("up", null, files, new HashMap<String, String>());
		idleUntil(() -> got != null);
		Map<String, Object> reply = (Map<String, Object>) got[0];
		assertEquals("0", reply.get("statusCode"));
		// data is a list; the first entry's originUrl is a path relative to the server base,
		// fetched below to check that the stored bytes match what was uploaded.
		String url = (String) ((List<Map<String, Object>>) reply.get("data")).get(0).get("originUrl");
		try (InputStream in = new URL(server.base() + url).openStream()) {
			assertEquals("picture bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
