/*
 * Robolectric tests for the news tab of the main screen and the screens it opens. Each test starts
 * the server, opens the main screen as a parent or teacher, taps shown texts and waits on the main
 * looper until the expected state appears. Results are checked in screen texts, toasts, dialogs,
 * started intents, the local ChitChatSQL store and the server's rows. School messages are
 * simulated by feeding incoming chat commands to EMClient, and chats by feeding text messages.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.galderel.kaiyuan.config.ChitChatSQL;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The news tab (page 0) and what it opens: the status line, the daily sign-in, the message
 * centre, a message's target, delete and mark read, the report centre, recent chats, points history.
 */
public class NewsTabTest extends AppTest {

	/**
	 * Climbs from the view that shows the text to the nearest ancestor with a click listener, so a
	 * tap on a label reaches its clickable row.
	 */
	private static View visible(View root, String text) {
		View v = find(root, text);
		// The error lists every text under root, to show what the screen held instead.
		if (v == null) throw new AssertionError("no view shows " + text + " in\n" + texts(root));
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	/** Taps a text in the dialog on top. */
	private static void tapDialog(String text) {
		visible(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		idleUntil(() -> true);
	}

	private static String dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives an empty string when no dialog exists or the latest one is dismissed, so a
		// contains check fails rather than throwing.
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** Taps the list's "查看更多" footer, below the rows on screen. */
	private static void more(ListView lv) {
		// The footer is the adapter's last item; building it with getView on a null convert view
		// makes it clickable even when it is scrolled off screen.
		visible(lv.getAdapter().getView(lv.getCount() - 1, null, lv), "查看更多").performClick();
		idleUntil(() -> true);
	}

	private static void toast(String text) {
		// Comparing from the expected text avoids a null dereference while no toast has appeared
		// yet.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ChitChatSQL sql() {
		return new ChitChatSQL(RuntimeEnvironment.getApplication());
	}

	/** A message the school sends the teacher as a chat command: unread until it is opened or read. */
	private static void unread(String menuKey, String messageId) {
		// An incoming CMD message from "admin" with the action cmdApplyAudit; its extInfo holds
		// one item under key "1" naming the category, the content and the message id.
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		m.setFrom("admin");
		m.addBody(new EMCmdMessageBody("cmdApplyAudit"));
		m.setAttribute("extInfo", "{\"1\":[{\"belongMenuKey\":\"" + menuKey + "\",\"content\":\"新消息\",\"id\":\"" + messageId + "\"}]}");
		EMClient.getInstance().chatManager().sendMessage(m);
		// Two seconds of main-looper time, enough for the page's delayed recount after the last
		// command.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static int unreadCount(String menuKey) {
		// State "1" selects unread rows: marking a category read brings this count to 0.
		return sql().messageInformationByBelongMeuKey(menuKey, "1").size();
	}

	/** The teacher's message category, opened from the news tab, with its rows shown. */
	private static Activity category(MainActivity m, String title, String row) {
		// Page 0 is the news tab; the wait covers the category's rows loading after it opens.
		Activity news = tile(m, 0, title);
		idleUntil(() -> texts(news).contains(row));
		return news;
	}

	private List<?> serverRows(String menuKey) throws Exception {
		// Lists the server's messages of one category for user 1, first page, taken from
		// data.rows.
		Map<?, ?> data = (Map<?, ?>) post("aedu/userCmdMessage/list.json", "userId", "1", "menuKey", menuKey, "page", "1").get("data");
		return (List<?>) data.get("rows");
	}

	@Test
	public void statusLine() throws Exception {
		start();
		MainActivity m = main(PARENT);
		idleUntil(() -> texts(m).contains("李小明 07:45 已到校"));
		// The same status text is stored locally under cmdStudentStatusChange with state "2".
		assertEquals("李小明 07:45 已到校", sql().messageInformationByName("cmdStudentStatusChange", "2"));
	}

	@Test
	public void dailySign() throws Exception {
		start();
		MainActivity m = main(TEACHER);
		tap(m, "签到");
		// The first sign-in of the day shows a dialog with 5 points; a second tap on the same day
		// only shows a toast.
		idleUntil(() -> dialogTexts().contains("恭喜您签到成功获得5积分"));
		tap(m, "签到");
		toast("今天已签到");
	}

	@Test
	public void messageCentre() throws Exception {
		start();
		MainActivity m = main(TEACHER);
		// The news page listens for commands once its rows are up, and recounts 2 s after the last one.
		idleUntil(() -> texts(m).contains("班级动态"));
		unread("message_class_dynamic_teacher", "m1");
		unread("message_class_dynamic_teacher", "m0");
		unread("message_school_oa_teacher", "m2");
		// Polls for up to ten one-second steps until the badge counts all three messages: two
		// class-dynamic, one OA.
		for (int i = 0; i < 10 && !"3".contentEquals(m.newssum.getText()); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("3", m.newssum.getText().toString());
		View row = visible(m.getWindow().getDecorView(), "班级动态");
		// Each category row's own badge counts only its messages, here the two class-dynamic ones.
		assertEquals("2", ((TextView) row.findViewById(R.id.newssum)).getText().toString());
		Activity news = category(m, "班级动态", "三年级(1)班 李小明 07:45 进校");
		assertEquals("message_class_dynamic_teacher", news.getIntent().getStringExtra("menuKey"));
		assertTrue(texts(news).contains("时间:\n2024-05-20"));
		// A message of another category must not show in this list.
		assertFalse(texts(news).contains("张老师提交了请假审批"));
	}

	@Test
	public void messageOpensTarget() throws Exception {
		start();
		MainActivity m = main(TEACHER);
		unread("message_daily_task_teacher", "m5");
		Activity daily = category(m, "日常事务", "积分到账");
		tap(daily, "积分到账");
		assertEquals(IntegralDetail.class, next(daily).getClass());
		// Opening the message also marks it read in the local store.
		assertEquals(0, unreadCount("message_daily_task_teacher"));
		Activity dynamic = category(m, "班级动态", "李小明已到校");
		tap(dynamic, "李小明已到校");
		Intent web = shadowOf(dynamic).getNextStartedActivity();
		assertEquals(WebViewStatistics.class.getName(), web.getComponent().getClassName());
		// A notice message opens the web screen at the server base plus the notice page for id n1.
		assertEquals(server.base() + "aedu/notice/view.html?id=n1", web.getStringExtra("url"));
	}

	@Test
	public void unknownTargetRefused() throws Exception {
		// A message that forwards to a menu key the app does not know.
		write("kinds/messages.json", "[{\"id\":\"m7\",\"userId\":\"1\",\"menuKey\":\"message_sw_upgrades\",\"title\":\"新功能\","
				+ "\"showPicture\":\"0\",\"forwardType\":\"1\",\"forwardMenuKey\":\"no_such_menu\",\"detail\":[]}]");
		start();
		Activity news = category(main(TEACHER), "软件升级", "新功能");
		tap(news, "新功能");
		toast("暂无该功能的权限");
		// The refusal toast is the only result: no screen is started.
		assertEquals(null, shadowOf(news).getNextStartedActivity());
	}

	@Test
	public void readAllAndDelete() throws Exception {
		start();
		MainActivity m = main(TEACHER);
		unread("message_class_dynamic_teacher", "m1");
		Activity news = category(m, "班级动态", "李小明已到校");
		assertEquals(View.VISIBLE, news.findViewById(R.id.typeioc).getVisibility());
		tap(news, "全部已读");
		tapDialog("确定");
		toast("已全部标记为已读");
		assertEquals(0, unreadCount("message_class_dynamic_teacher"));
		// The unread mark becomes INVISIBLE, not GONE, once all are read.
		assertEquals(View.INVISIBLE, news.findViewById(R.id.typeioc).getVisibility());
		news.findViewById(R.id.deletes).performClick();
		tapDialog("确定");
		idleUntil(() -> !texts(news).contains("李小明已到校"));
		// The delete reaches the server, which then lists no rows for the category.
		assertEquals(0, serverRows("message_class_dynamic_teacher").size());
	}

	@Test
	public void deleteRefusedShowsServerMessage() throws Exception {
		start();
		Activity news = category(main(TEACHER), "班级动态", "李小明已到校");
		// The server record is removed first, so the app's own delete gets the server's refusal.
		post("aedu/userCmdMessage/delete.json", "messageId", "m1");
		news.findViewById(R.id.deletes).performClick();
		tapDialog("确定");
		toast("没有找到该记录");
		// A refused delete leaves the row on screen.
		assertTrue(texts(news).contains("李小明已到校"));
	}

	@Test
	public void reportCentre() throws Exception {
		start();
		Activity news = category(main(TEACHER), "资料报表", "本周考勤报表已生成");
		news.findViewById(R.id.title_bar).performClick();
		idleUntil(() -> true);
		// The title bar opens a popup window; the report centre entry is tapped in it.
		visible(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "报表中心").performClick();
		Activity reports = next(news);
		// The report centre is opened with auth key a04; its gate statistics entry passes a06 on.
		assertEquals("a04", reports.getIntent().getStringExtra("menuAuthKey"));
		idleUntil(() -> texts(reports).contains("进出校统计"));
		tap(reports, "考勤报表");
		Intent web = shadowOf(reports).getNextStartedActivity();
		assertEquals(server.base() + "aedu/attend/attendReport.html", web.getStringExtra("url"));
		assertEquals("考勤报表", web.getStringExtra("title"));
		tap(reports, "进出校统计");
		Intent gate = shadowOf(reports).getNextStartedActivity();
		assertEquals("school_gate_inout_teacher", gate.getStringExtra("menuKey"));
		assertEquals("a06", gate.getStringExtra("menuAuthKey"));
	}

	@Test
	public void recentChats() throws Exception {
		start();
		MainActivity m = main(TEACHER);
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom("2");
		msg.addBody(new EMTextMessageBody("明天见"));
		// A text message from user "2" creates a conversation in the recent-chats list.
		EMClient.getInstance().chatManager().sendMessage(msg);
		ListView lv = m.findViewById(R.id.conList);
		idleUntil(() -> lv.getCount() > 1);
		// Selecting position 1 brings the chat row on screen, so its text can be found.
		lv.setSelection(1);
		idleUntil(() -> texts(lv).contains("明天见"));
		// The unread chat raises the tab badge to 1.
		assertEquals("1", m.newssum.getText().toString());
		View row = find(lv, "明天见");
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, pos);
		Intent chat = shadowOf(m).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
		// The long-click listener is called directly; confirming it deletes the whole
		// conversation.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, pos);
		tapDialog("确定");
		idleUntil(() -> !texts(lv).contains("明天见"));
		assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
	}

	@Test
	public void pointsHistoryPaged() throws Exception {
		StringBuilder rows = new StringBuilder("[");
		// Twelve history rows: row i is dated 2024-05-(10+i), labelled 签到i, with total i*5 and
		// change +5, except row 2, whose change is -5.
		for (int i = 1; i <= 12; i++)
			rows.append(i > 1 ? "," : "").append("{\"userId\":\"1\",\"createTime\":\"2024-05-").append(10 + i)
					.append("\",\"changedType_\":\"签到").append(i).append("\",\"afterIntegral\":\"").append(i * 5)
					.append("\",\"changedIntegral\":\"").append(i == 2 ? "-5" : "5").append("\"}");
		write("kinds/integralHistory.json", rows.append("]").toString());
		start();
		Activity daily = category(main(TEACHER), "日常事务", "积分到账");
		tap(daily, "积分到账");
		Activity detail = next(daily);
		ListView lv = detail.findViewById(R.id.cainilv);
		idleUntil(() -> lv.getCount() == 12);
		// Row 1 shows +5 with total 5; row 2 shows its change as -5, with no added sign.
		assertTrue(texts(detail).contains("签到1\n2024-05-11\n+5\n累计积分:  5\n签到2\n2024-05-12\n-5\n"));
		more(lv);
		// One more page raises the list's count from 12 to 14; a further request only shows the
		// no-more-data toast.
		idleUntil(() -> lv.getCount() == 14);
		more(lv);
		toast("暂无更多数据");
	}
}
