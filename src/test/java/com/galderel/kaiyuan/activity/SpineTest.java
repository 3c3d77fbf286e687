/*
 * Exercises the app's first screens: the splash handing over to LoginActivity, school selection
 * with search, login refusals and success, the saved-account drop-down, the FAQ link, and what
 * MainActivity does on entry. The entry checks cover the urgent notice, the version dialog, the
 * chat connection and kick-out, the notification prompt and the expired-account pay button. Every
 * test calls start() before launching anything, and the tests that change server data call write()
 * or flip a shadow setting before start(). login() here does not call start() itself, so callers
 * must.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galderel.kaiyuan.data.EducationApplication;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The start of the app: school picker, login, saved accounts, FAQ, and what MainActivity does on entry.
 */
public class SpineTest extends AppTest {

	/**
	 * The cast holds only when the splash goes to LoginActivity, i.e. no account is logged in.
	 */
	private LoginActivity login() {
		StartPage splash = launch(StartPage.class, new Intent());
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return (LoginActivity) next(splash);
	}

	/** The school list comes from the school-list server's plist; search narrows it; the pick fills the form. */
	private LoginActivity pickSchool() {
		LoginActivity login = login();
		login.findViewById(R.id.schoolcheck).performClick();
		SelectSchool select = (SelectSchool) next(login);
		// Waits for the school list to load before searching it.
		idleUntil(() -> find(select.getWindow().getDecorView(), "浙江省") != null);
		((EditText) select.findViewById(R.id.searchr)).setText("江苏");
		idleUntil(() -> true);
		// The search for 江苏 must hide 浙江省; clearing it restores the full list before the three
		// taps.
		assertTrue(find(select.getWindow().getDecorView(), "浙江省") == null);
		((EditText) select.findViewById(R.id.searchr)).setText("");
		idleUntil(() -> true);
		tap(select, "浙江省");
		tap(select, "杭州市");
		tap(select, "开元实验学校");
		// SelectSchool finishes itself on the school tap.
		assertTrue(select.isFinishing());
		// The picker's result is handed back by hand, matched to LoginActivity's own request
		// intent.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		return login;
	}

	@Test
	public void pickSchoolFromList() throws Exception {
		start();
		LoginActivity login = pickSchool();
		assertEquals("开元实验学校", ((TextView) login.findViewById(R.id.et_schoolname)).getText().toString());
	}

	/** Wrong password refused by the server, empty field refused on the screen, then the login opens MainActivity. */
	@Test
	public void logIn() throws Exception {
		start();
		LoginActivity login = pickSchool();
		EditText user = login.findViewById(R.id.et_username), pwd = login.findViewById(R.id.et_password);
		user.setText(TEACHER);
		login.findViewById(R.id.btn_login).performClick();
		// With the password empty, the toast repeats the password field's hint.
		assertEquals(pwd.getHint().toString(), ShadowToast.getTextOfLatestToast());
		// server.requests() must still be 2, so the empty-password tap sent nothing.
		assertEquals(0, server.requests() - 2);
		pwd.setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		// The server refuses 000000 with this toast.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		pwd.setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = (MainActivity) next(login);
		assertTrue(texts(main).contains("王老师"));
	}

	/** A saved account is offered in the drop-down and fills the form. */
	@Test
	public void reuseSavedAccount() throws Exception {
		start();
		savedAccount(PARENT, PASSWORD);
		// The logged-in user row is deleted so the splash stops at LoginActivity, while the saved
		// account is still offered in the drop-down.
		new com.galderel.kaiyuan.config.ChitChatSQL(RuntimeEnvironment.getApplication()).userDelete();
		LoginActivity login = login();
		login.findViewById(R.id.dwon).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = pop.getContentView().findViewById(R.id.list_popup);
		// Builds the first row from the adapter and clicks it instead of finding it on screen.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(PARENT, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertEquals(PASSWORD, ((EditText) login.findViewById(R.id.et_password)).getText().toString());
		// The school is restored along with the account.
		assertEquals("开元实验学校", ((TextView) login.findViewById(R.id.et_schoolname)).getText().toString());
	}

	/** The FAQ page of the school. */
	@Test
	public void faqPage() throws Exception {
		start();
		LoginActivity login = pickSchool();
		tap(login, "常见问题");
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewStatistics.class.getName(), i.getComponent().getClassName());
		assertEquals(server.base() + "/iedu/FAQ/index.html", i.getStringExtra("url"));
	}

	/** An unread urgent notice opens on entry; the teacher's 已阅 does not count for the parent. */
	@Test
	public void urgentNoticeOpensOnEntry() throws Exception {
		// Replaces the server's urgent-notice data before start() so MainActivity finds one unread
		// notice.
		write("kinds/urgentNotices.json", "[{\"id\":\"u9\",\"content\":\"<p>明天停课</p>\"}]");
		start();
		MainActivity main = main(TEACHER);
		// Waits until the head of the started queue is WebViewShow, not just any activity.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null
				&& WebViewShow.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
		Intent i = shadowOf(main).getNextStartedActivity();
		// The notice opens as type 3 with its HTML as content.
		assertEquals(3, i.getIntExtra("type", 0));
		assertEquals("<p>明天停课</p>", i.getStringExtra("content"));
		WebViewShow notice = launch(WebViewShow.class, i);
		tap(notice, "已阅");
		idleUntil(notice::isFinishing);
		// After the teacher's 已阅, the parent still gets the notice on entry.
		MainActivity parent = main(PARENT);
		idleUntil(() -> shadowOf(parent).peekNextStartedActivity() != null
				&& WebViewShow.class.getName().equals(shadowOf(parent).peekNextStartedActivity().getComponent().getClassName()));
	}

	/** A newer version on the server is offered for download. */
	@Test
	public void versionCheck() throws Exception {
		write("kinds/appVersion.json", "[{\"hasNew\":\"1\",\"downloadUrl\":\"app/Education.apk\",\"remark\":\"修复了若干问题\"}]");
		start();
		MainActivity main = main(TEACHER);
		// Passes once a dialog carrying the server's remark is shown.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复了若干问题"));
	}

	/** The chat session is up, the device token reached the server, and a sign-in elsewhere is offered a new login. */
	@Test
	public void chatLoginTokenAndKick() throws Exception {
		start();
		MainActivity main = main(TEACHER);
		assertTrue(EMClient.getInstance().isConnected());
		assertFalse(EducationApplication.device_token.isEmpty());
		// The token the app holds must be the one stored on the first users row.
		assertEquals(EducationApplication.device_token, ((Map<String, Object>) server.rows("users").get(0)).get("deviceToken"));
		int before = server.requests();
		// Calls the connection listener directly with the code for a login on another device.
		main.mycon.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
		idleUntil(() -> true);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("帐号在其他设备登录"));
		tap(d, "重新登录");
		// 重新登录 logs in again; the wait ends on a new request, then the chat client must be
		// connected once more.
		idleUntil(() -> server.requests() > before);
		assertTrue(EMClient.getInstance().isConnected());
	}

	/** With notifications off, the prompt leads to the app's settings page. */
	@Test
	public void notificationPrompt() throws Exception {
		// Notifications are turned off before start() so MainActivity shows its prompt on entry.
		shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		start();
		MainActivity main = main(TEACHER);
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d, "前往设置");
		// Skips other started intents until the app-details settings one; i ends null if it never
		// came.
		Intent i = shadowOf(main).getNextStartedActivity();
		while (i != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction())) i = shadowOf(main).getNextStartedActivity();
		assertNotNull(i);
	}

	/** An expired account gets the pay button on the news tab, not on the home-to-school tab; it opens the fee page. */
	@Test
	public void payButtonWhileExpired() throws Exception {
		// Flips the first accountExpired from "0" to "1" in the user data before start().
		write("kinds/users.json", read("kinds/users.json").replaceFirst("\"accountExpired\":\"0\"", "\"accountExpired\":\"1\""));
		start();
		MainActivity main = main(TEACHER);
		View pay = main.findViewById(R.id.pay_button);
		assertEquals(View.VISIBLE, pay.getVisibility());
		tap(main, "家校");
		assertEquals(View.GONE, pay.getVisibility());
		tap(main, "消息");
		pay.performClick();
		// Skips earlier started activities until WebViewStatistics.
		Intent i = shadowOf(main).getNextStartedActivity();
		while (!WebViewStatistics.class.getName().equals(i.getComponent().getClassName())) i = shadowOf(main).getNextStartedActivity();
		assertEquals(server.base() + "aedu/appFee/index.html", i.getStringExtra("url"));
	}

	/**
	 * Walks up from the view showing text to the first ancestor with a click listener, since the
	 * text view itself may not have one; throws if no ancestor does.
	 */
	private static void tap(Dialog d, String text) {
		View v = find(d.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idleUntil(() -> true);
	}
}
