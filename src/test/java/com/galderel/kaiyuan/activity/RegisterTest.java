/*
 * Drives parent registration and password reset from the login screen, checking toasts, started
 * screens, the server's request count and the SMSSDK log. Each test reaches LoginActivity through
 * the splash, then opens RegisterVer, Register or ForgetPassword by tapping their labels and fills
 * fields by view id. Register and ForgetPassword must be reached through register() and
 * forgetPassword(), which store them in reg and fp. That lets smsOff unregister their SMSSDK
 * handlers and cancel their timers after each test. Waits are on conditions (a toast text, a
 * started activity, a toast count) rather than fixed delays.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.smssdk.SMSSDK;

import com.galderel.kaiyuan.config.ChitChatSQL;

/**
 * From LoginActivity (the splash with no saved account): verify the student, register a parent with an SMS
 * code, read the user agreement, reset a forgotten password.
 */
public class RegisterTest extends AppTest {
	/**
	 * Set only by register(); stays null in tests that never reach Register, which smsOff checks
	 * before touching it.
	 */
	Register reg;
	/**
	 * Set only by forgetPassword(); null otherwise, and smsOff then skips it.
	 */
	ForgetPassword fp;

	@After
	public void smsOff() {
		// SMSSDK keeps its handlers across tests, and Register never lets go of its own.
		if (reg != null) {
			SMSSDK.unregisterEventHandler(reg.eh);
			if (reg.timer != null) reg.timer.cancel();
		}
		if (fp != null) {
			SMSSDK.unregisterEventHandler(fp.eventHandler);
			if (fp.timer != null) fp.timer.cancel();
		}
	}

	/**
	 * start() runs here, before the splash launches; the wait is needed because the splash starts
	 * its next screen only later, and the cast holds only while no account is saved, since a saved
	 * one sends the splash to MainActivity.
	 */
	private LoginActivity login() throws IOException {
		start();
		StartPage splash = launch(StartPage.class, new Intent());
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return (LoginActivity) next(splash);
	}

	/** Taps the school field of a, picks 浙江省 / 杭州市 / 开元实验学校 in SelectSchool and hands the result back. */
	private static void pickSchool(Activity a, int field) {
		click(a, field);
		// The request is read first for its intent; the next line then drops the same launch from
		// the plain started-activity queue, so later getNextStartedActivity checks (such as the
		// null one in verifyRefusesNoSchoolAndUnknownStudent) see only what follows.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		SelectSchool s = launch(SelectSchool.class, req.intent);
		// The province row shows only once the school list has loaded, so the taps wait for it.
		idleUntil(() -> find(s.getWindow().getDecorView(), "浙江省") != null);
		tap(s, "浙江省");
		tap(s, "杭州市");
		tap(s, "开元实验学校");
		// Hands SelectSchool's result code and intent back to a against the original request, as
		// Android does when the picker finishes.
		shadowOf(a).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Waiting on a condition that is already true gives work posted by the click its turn
		// before the caller reads the screen.
		idleUntil(() -> true);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void toast(String text) {
		// Matches only the latest toast's text, not a count, so a toast identical to an earlier
		// one would satisfy the wait at once.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The code the SMS stand-in sent last. */
	private static String smsCode() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		// Takes the digits after 验证码是 in the newest SMSSDK log line, e.g. a line ending 验证码是4821
		// gives "4821"; with no such line the assertion fails, and with no SMSSDK log at all
		// get(-1) throws.
		Matcher m = Pattern.compile("验证码是(\\d+)").matcher(logs.get(logs.size() - 1).msg);
		assertTrue(m.find());
		return m.group(1);
	}

	/** In RegisterVer: picks the school, types the student and taps 下一步. */
	private static void verify(RegisterVer v, String no, String name, String idCard) {
		// The school comes first: with none picked, 下一步 only shows 请选择学校.
		pickSchool(v, R.id.soocl);
		type(v, R.id.xsum, no);
		type(v, R.id.name, name);
		type(v, R.id.sfz, idCard);
		click(v, R.id.next);
	}

	private static RegisterVer registerVer(LoginActivity login) {
		tap(login, "注册");
		return (RegisterVer) next(login);
	}

	/** The student check passed for 张小红: the Register screen. */
	private Register register(LoginActivity login) {
		RegisterVer v = registerVer(login);
		verify(v, "2019002", "张小红", "330100201202020022");
		// RegisterVer starts Register only after the student check completes, hence the wait
		// before next().
		idleUntil(() -> shadowOf(v).peekNextStartedActivity() != null);
		// Kept in reg so smsOff can release it.
		return reg = (Register) next(v);
	}

	/** Register filled in for phone, with the code typed (the one sent when code is null), and 注册 tapped. */
	private void fillRegister(String phone, String code) {
		type(reg, R.id.jzname, "张妈妈");
		type(reg, R.id.phone, phone);
		// codecheck sends the code; when code is null the one just logged is typed, otherwise the
		// given code, which may be wrong on purpose.
		click(reg, R.id.codecheck);
		type(reg, R.id.ver, code != null ? code : smsCode());
		type(reg, R.id.password, "654321");
		type(reg, R.id.qrpassword, "654321");
		((CheckBox) reg.findViewById(R.id.quangou)).setChecked(true);
		// The checkbox set above is required: without it 注册 only shows 请同意用户协议.
		click(reg, R.id.register);
	}

	private void forgetPassword(LoginActivity login) {
		tap(login, "忘记密码");
		// Kept in fp so smsOff can release it.
		fp = (ForgetPassword) next(login);
	}

	/** ForgetPassword filled in for phone with the code sent and a new password, and 确定 tapped. */
	private void fillReset(String phone) {
		type(fp, R.id.phones, phone);
		click(fp, R.id.codecheck);
		// Always types the code just sent; wrong-code cases overwrite yzm afterwards.
		type(fp, R.id.yzm, smsCode());
		type(fp, R.id.newpass, "654321");
		type(fp, R.id.qrnewpass, "654321");
		click(fp, R.id.loss);
	}

	/** Logs in on the login screen; returns the activity it starts, or null (a toast tells why). */
	private Intent logIn(LoginActivity login, String name, String password) {
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, password);
		// Counting toasts before the tap lets the wait end on any new toast, even one repeating an
		// earlier text; the method depends on a toast appearing for both success and failure.
		int n = ShadowToast.shownToastCount();
		click(login, R.id.btn_login);
		idleUntil(() -> ShadowToast.shownToastCount() > n);
		// null when the login failed, as resetPasswordChangesLogin expects for the old password.
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void verifyStudentOpensRegister() throws Exception {
		RegisterVer v = registerVer(login());
		verify(v, "2019001", "李小明", "330100201201010011");
		idleUntil(() -> shadowOf(v).peekNextStartedActivity() != null);
		Intent i = shadowOf(v).getNextStartedActivity();
		assertEquals(Register.class.getName(), i.getComponent().getClassName());
		assertEquals("s1", i.getStringExtra("id"));
		assertTrue(v.isFinishing());
	}

	@Test
	public void verifyRefusesNoSchoolAndUnknownStudent() throws Exception {
		RegisterVer v = registerVer(login());
		// Taken before tapping 下一步 with no school; the same count afterwards shows the refusal
		// happened on the screen without a request.
		int n = server.requests();
		click(v, R.id.next);
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
		assertEquals(n, server.requests());

		// Same number and id card as the passing case, but another name.
		verify(v, "2019001", "李小红", "330100201201010011");
		toast("没有找到该学生");
		// null means Register was never started.
		assertEquals(null, shadowOf(v).getNextStartedActivity());
	}

	@Test
	public void registeredParentLogsIn() throws Exception {
		LoginActivity login = login();
		register(login);
		// 女 is picked before filling, and the stored gender is later read back as "1".
		tap(reg, "女");
		fillRegister("13800000009", null);
		toast("注册成功");
		assertTrue(reg.isFinishing());

		// The login form needs a school even right after registering.
		pickSchool(login, R.id.schoolcheck);
		Intent main = logIn(login, "13800000009", "654321");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity m = launch(MainActivity.class, main);
		tap(m, "我的");
		assertTrue(texts(m), texts(m).contains("张妈妈\n13800000009"));
		// Reads the user row the app saved locally on login.
		Map<String, String> row = new ChitChatSQL(m).userInformation();
		assertEquals("1", row.get("gender"));
		assertTrue(row.get("extraInfo"), row.get("extraInfo").contains("张小红"));
	}

	@Test
	public void registerRefusesNoConsentBadMobileWrongCodeAndTakenMobile() throws Exception {
		register(login());
		click(reg, R.id.register);
		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		// SMSSDK log count before the tap; equal afterwards means no code was sent for the
		// 10-digit number.
		int logs = ShadowLog.getLogsForTag("SMSSDK").size();
		type(reg, R.id.phone, "2380000000");
		click(reg, R.id.codecheck);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(logs, ShadowLog.getLogsForTag("SMSSDK").size());

		// A wrong code, 12345, must be refused without any server request.
		int n = server.requests();
		fillRegister("13800000009", "12345");
		toast("验证出错");
		assertEquals(n, server.requests());

		// PARENT is already registered, so the second attempt with a valid code is refused.
		fillRegister(PARENT, null);
		toast("该手机号已注册");
	}

	@Test
	public void userAgreementShipsWithTheApp() throws Exception {
		register(login());
		tap(reg, "用户协议");
		Activity web = next(reg);
		assertEquals("file:///android_asset/serviceprotocol/serviceProtocol.html",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		// Reads the packaged asset itself, so the test also fails if the file lacks its heading.
		try (InputStream in = web.getAssets().open("serviceprotocol/serviceProtocol.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>用户协议</h3>"));
		}
	}

	@Test
	public void resetPasswordChangesLogin() throws Exception {
		LoginActivity login = login();
		forgetPassword(login);
		pickSchool(fp, R.id.selectSchool);
		fillReset(PARENT);
		toast("密码重置成功");
		assertTrue(fp.isFinishing());

		// After the reset, the old PASSWORD fails with 用户名或密码错误 and 654321 reaches MainActivity.
		pickSchool(login, R.id.schoolcheck);
		assertEquals(null, logIn(login, PARENT, PASSWORD));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), logIn(login, PARENT, "654321").getComponent().getClassName());
	}

	@Test
	public void resetRefusesNoSchoolWrongCodeAndUnknownMobile() throws Exception {
		forgetPassword(login());
		// With no school picked, 确定 stops at 选择学校.
		fillReset("13800000009");
		assertEquals("选择学校", ShadowToast.getTextOfLatestToast());

		pickSchool(fp, R.id.selectSchool);
		// Only the code is retyped; the phone and passwords typed by fillReset stay in their
		// fields.
		type(fp, R.id.yzm, "12345");
		int n = server.requests();
		click(fp, R.id.loss);
		toast("验证码不正确");
		assertEquals(n, server.requests());

		// The code actually sent passes the local check, and the unknown number is then refused.
		type(fp, R.id.yzm, smsCode());
		click(fp, R.id.loss);
		toast("该手机号未注册");
	}
}
