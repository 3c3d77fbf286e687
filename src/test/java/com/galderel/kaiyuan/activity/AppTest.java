package com.galderel.kaiyuan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.EducationApplication;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.sy.moblie.json.JsonAnalytical;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import schoolserver.SchoolServer;

/**
 * Runs the app under Robolectric against the school-server stand-in on a free loopback port, on a
 * fresh copy of its sample data that a test may change before start().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String TEACHER = "13800000001", PARENT = "13800000002", PASSWORD = "123456";
	protected File data;
	protected SchoolServer server;

	@Before
	public void copyData() throws IOException {
		// The user allowed every permission the app asks for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		data = Files.createTempDirectory("school").toFile();
		Path from = Paths.get("stubs/schoolserver/data");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = data.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Replaces a data file, e.g. write("kinds/users.json", "[...]"), before start(). */
	protected void write(String path, String content) throws IOException {
		Files.write(data.toPath().resolve(path), content.getBytes(StandardCharsets.UTF_8));
	}

	protected String read(String path) throws IOException {
		return new String(Files.readAllBytes(data.toPath().resolve(path)), StandardCharsets.UTF_8);
	}

	protected SchoolServer start() throws IOException {
		server = new SchoolServer(data);
		server.start(0);
		Data.zurl = server.base();
		return server;
	}

	@After
	public void stop() {
		if (server != null) server.stop();
		Data.exitActi();
		Data.url = Data.uid = Data.name = Data.type = Data.stuId = Data.schoolname = "";
		MainActivity.MainAc = null;
		EducationApplication.device_token = "";
	}

	/** Idles the main looper until cond holds: replies reach the screen from the request pool. */
	protected static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.yield();
		}
	}

	/** An account that logged in on this device earlier: its row, its saved login and its chat session. */
	protected Map<String, Object> savedAccount(String loginName, String password) throws IOException {
		Map<String, Object> reply = post("aedu/user/loginAuth.json", "loginName", loginName, "password", password, "deviceToken", "");
		Map<String, Object> user = (Map<String, Object>) reply.get("data");
		ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
		sql.userInsert(user, password, server.base());
		sql.loginInsert(loginName + "(" + user.get("userName") + ")", password, (String) user.get("schoolName"), server.base());
		ChatClient.getInstance().login((String) user.get("id"), (String) user.get("password"), new Callback() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		return user;
	}

	/** A form POST straight to the stand-in, as a test's own check of what the server keeps. */
	protected Map<String, Object> post(String path, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (body.length() > 0) body.append('&');
			body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JsonAnalytical().JsonRe(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The activity the app started last, brought up as Android would. */
	protected static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) throw new AssertionError("no activity started");
		try {
			return launch((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The app's start with a saved account: the splash logs in again and MainActivity opens on its tabs. */
	protected MainActivity main(String loginName) throws IOException {
		savedAccount(loginName, PASSWORD);
		StartPage splash = launch(StartPage.class, new Intent());
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = (MainActivity) next(splash);
		idleUntil(() -> true);
		return main;
	}

	/** Taps the first visible view showing text (or the nearest clickable parent of it) and idles. */
	protected static void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no view shows " + text + " in\n" + texts(a));
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		idleUntil(() -> true);
	}

	/** On MainActivity: opens tab (0-4), taps the tile and brings up the screen it starts. */
	protected static Activity tile(MainActivity main, int tab, String text) {
		((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.id_viewpager)).setCurrentItem(tab);
		idleUntil(() -> true);
		tap(main, text);
		return next(main);
	}

	protected static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Every visible text on screen, for assertions that read what the user reads. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	protected static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
