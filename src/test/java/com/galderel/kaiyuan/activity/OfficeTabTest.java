package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;


import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The teacher's office work on the daily tab: Wi-Fi clock-in, approvals, school notices, voting, work
 * diary, calendar and salary. A tall screen, so that the tab's lists show all their tiles.
 */
@Config(qualifiers = "h2000dp")
public class OfficeTabTest extends AppTest {
	static final String ADDRESS = "广东省深圳市南山区科技园南区";

	private final Map<Activity, ActivityController<? extends Activity>> shown = new HashMap<>();


	/** The teacher's daily-tab tile, then the entries of the menu screens it opens. */
	private Activity open(String... path) throws Exception {
		if (server == null) start();
		Activity a = tile(main(TEACHER), 2, path[0]);
		for (int i = 1; i < path.length; i++) {
			tap(a, path[i]);
			a = show(a);
		}
		return a;
	}

	/** As next(from), keeping the screen's controller for returnTo. */
	private Activity show(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
		shown.put(c.get(), c);
		return c.get();
	}

	/** The device is on the Wi-Fi "school"; the clock-in screen opens. */
	private WiFiSign clock() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("school");
		shadowOf(info).setBSSID("00:11:22:33:44:66");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		return (WiFiSign) open("考勤打卡");
	}

	/** The choice dialog's 确定. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		idleUntil(() -> true);
	}

	/** The time picker's 确定: it takes the time it shows. */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitText(Activity a, String text) {
		idleUntil(() -> texts(a).contains(text));
	}

	/** Waits out the loading dialog, which keeps a user from tapping while a list loads. */
	private static void loaded() {
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void waitToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a picture from the album for the picture grid of a. */
	private static void pickPicture(Activity a) throws Exception {
		a.findViewById(R.id.gridView1).findViewById(R.id.add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File f = File.createTempFile("pic", ".jpg");
		f.deleteOnExit();
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		idleUntil(() -> true);
	}

	/** Hands the result of the closed screen b back to a, which started it. */
	private static void back(Activity a, Activity b) {
		assertTrue(b.isFinishing());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		idleUntil(() -> true);
	}

	/** Brings a back to the front after the screen it started closed. */
	private void returnTo(Activity a) {
		shown.get(a).pause().stop().restart().start().resume();
		idleUntil(() -> true);
	}

	private static void longPress(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.isLongClickable()) v = (View) v.getParent();
		v.performLongClick();
		idleUntil(() -> true);
	}

	private static void tap(Dialog d, String text) {
		View v = find(d.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idleUntil(() -> true);
	}

	private Map<String, Object> row(String kind, int i) {
		return (Map<String, Object>) server.rows(kind).get(i);
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Clock in and out on the Wi-Fi the device reports, at the located address, in the afternoon. */
	@Test
	public void wifiClockInAndOut() throws Exception {
		write("kinds/attends.json", "[]");
		write("kinds/wifis.json", "[{\"id\":\"w1\",\"wifiName\":\"school\",\"macAddress\":\"00:11:22:33:44:66\",\"userId\":\"1\"}]");
		TimeZone zone = TimeZone.getDefault();
		int shift = (15 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() + 24) % 24;
		java.time.ZoneOffset offset = java.time.ZoneOffset.ofHours(shift > 12 ? shift - 24 : shift);
		TimeZone.setDefault(TimeZone.getTimeZone(offset));
		WiFiSign a;
		try {
			a = clock();
		} finally {
			TimeZone.setDefault(zone);
		}
		assertTrue(text(a, R.id.currenttime), text(a, R.id.currenttime).matches("1[56]:\\d\\d"));
		assertEquals(java.time.LocalDate.now(offset).getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.CHINA), text(a, R.id.week));
		waitText(a, ADDRESS);
		tap(a, "上班签到");
		confirm();
		idleUntil(() -> a.findViewById(R.id.signtolin).getVisibility() == View.VISIBLE);
		assertEquals("school", text(a, R.id.starsignwifi));
		assertEquals(ADDRESS, text(a, R.id.starsignass));
		tap(a, "下班签退");
		confirm();
		idleUntil(() -> a.findViewById(R.id.offassdi).getVisibility() == View.VISIBLE);
		assertEquals(row("attends", 0).get("leaveTime"), text(a, R.id.offworktimer));
		assertEquals("00:11:22:33:44:66", row("attends", 0).get("macAddress"));
	}

	/** The month's clock-in record. */
	@Test
	public void monthRecord() throws Exception {
		WiFiSign a = clock();
		tap(a, "打卡记录");
		Activity r = next(a);
		waitText(r, "上班: 07:50 教学楼");
		assertTrue(texts(r).contains(String.format("%tF\n上班: 07:50 教学楼", new java.util.Date())));
	}

	/** The attendance Wi-Fi list: add the one the device is on, delete it again. */
	@Test
	public void manageWifiList() throws Exception {
		WiFiSign a = clock();
		idleUntil(() -> a.viewOther != null);
		tap(a, "设置");
		Activity s = show(a);
		waitText(s, "00:11:22:33:44:55");
		assertEquals(View.VISIBLE, s.findViewById(R.id.setup).getVisibility());
		s.findViewById(R.id.setup).performClick();
		Activity add = next(s);
		assertEquals("school", text(add, R.id.name));
		tap(add, "保存");
		waitToast("添加成功");
		returnTo(s);
		waitText(s, "00:11:22:33:44:66");
		((View) find(s.getWindow().getDecorView(), "00:11:22:33:44:66").getParent().getParent()).findViewById(R.id.sc).performClick();
		confirm();
		waitToast("删除成功");
		idleUntil(() -> !texts(s).contains("00:11:22:33:44:66"));
	}

	/** The statistics page, for a teacher who may add Wi-Fi. */
	@Test
	public void attendanceStatistics() throws Exception {
		WiFiSign a = clock();
		idleUntil(() -> a.viewOther != null);
		tap(a, "查看统计");
		assertEquals(server.base() + "/aedu/attend/attendReport.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
	}

	/** Without the rights: no statistics, no adding Wi-Fi, no new application. */
	@Test
	public void withoutOperateRights() throws Exception {
		write("kinds/operateAuth.json", "[{\"userId\":\"1\",\"menu\":\"apply\",\"addApply\":\"0\"},"
				+ "{\"userId\":\"1\",\"menu\":\"attendWifi\",\"addWifi\":\"0\",\"viewOther\":\"0\"},{\"userId\":\"1\",\"menu\":\"schoolNotice\",\"addSchoolNotice\":\"0\"}]");
		WiFiSign a = clock();
		idleUntil(() -> a.viewOther != null);
		assertEquals(View.GONE, a.findViewById(R.id.right_layout).getVisibility());
		tap(a, "设置");
		assertEquals(View.GONE, next(a).findViewById(R.id.setup).getVisibility());
		View add = open("通用审批", "我的申请").findViewById(R.id.recoed);
		idleUntil(() -> add.getVisibility() == View.GONE);
	}

	/** My applications, and cancelling one with a long press. */
	@Test
	public void myApplications() throws Exception {
		Activity a = open("通用审批", "我的申请");
		waitText(a, "周五请假一天");
		longPress(a, "周五请假一天");
		confirm();
		waitText(a, "暂无申请，点击刷新");
		assertEquals(1, server.rows("applies").size());
	}

	/** A new application with a type, a picture and a verifier chosen by department. */
	@Test
	public void newApplication() throws Exception {
		Activity r = open("通用审批", "我的申请");
		waitText(r, "周五请假一天");
		tap(r, "发起申请");
		Activity c = next(r);
		((View) c.findViewById(R.id.content).getParent()).findViewById(R.id.title).performClick();
		ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_popup);
		l.getAdapter().getView(1, null, l).performClick();
		tap(c, "添加审批人");
		Activity d = next(c);
		waitText(d, "教务处");
		tap(d, "教务处");
		tap(d, "教研组");
		Activity p = next(d);
		waitText(p, "王老师");
		tap(p, "王老师");
		back(d, p);
		back(c, d);
		pickPicture(c);
		set(c, R.id.content, "买粉笔");
		tap(c, "提交");
		waitToast("审批提交成功");
		Map<String, Object> ap = row("applies", 0);
		assertEquals("报销 1 d3", ap.get("title") + " " + ap.get("verifierIds") + " " + ap.get("departmentIds"));
		assertTrue(((String) ap.get("pictures")).startsWith("upload/"));
		returnTo(r);
		waitText(r, "买粉笔");
		tap(r, "买粉笔");
		waitText(next(r), "王老师(教研组)");
	}

	/** Refuse an application waiting for me, with an opinion and a picture; it leaves the list. */
	@Test
	public void reviewWaitingForMe() throws Exception {
		Activity a = open("通用审批", "待我审批");
		waitText(a, "周三送材料去教育局");
		tap(a, "审批");
		Activity d = next(a);
		waitText(d, "刘校长的申请");
		tap(d, "拒绝");
		Activity o = next(d);
		set(o, R.id.opinion, "下周再送");
		pickPicture(o);
		tap(o, "确定");
		idleUntil(() -> o.isFinishing());
		back(d, o);
		waitText(d, "未同意申请");
		assertTrue(texts(d).contains("下周再送"));
		assertEquals(View.GONE, d.findViewById(R.id.bott).getVisibility());
		returnTo(a);
		idleUntil(() -> !texts(a).contains("周三送材料去教育局"));
	}

	/** Pass an application on to a verifier of another department. */
	@Test
	public void passApplicationOn() throws Exception {
		Activity a = open("通用审批", "待我审批");
		waitText(a, "周三送材料去教育局");
		tap(a, "审批");
		Activity d = next(a);
		waitText(d, "刘校长的申请");
		tap(d, "转交");
		Activity c = next(d);
		waitText(c, "校长室");
		tap(c, "校长室");
		Activity p = next(c);
		waitText(p, "刘校长");
		tap(p, "刘校长");
		back(c, p);
		back(d, c);
		waitText(d, "已转交");
		waitText(d, "刘校长(校长室)");
	}

	/** Applications I have reviewed. */
	@Test
	public void reviewedByMe() throws Exception {
		start();
		post("aedu/verify4Apply/verify.json", "applyId", "ap2", "verifierId", "1", "status", "2", "remark", "", "pictures", "");
		Activity a = open("通用审批", "我已审批");
		waitText(a, (String) row("applies", 1).get("verifyTime"));
		tap(a, "周三送材料去教育局");
		waitText(next(a), "已同意审批");
	}

	/** An application cancelled after the list was loaded: the server's refusal shows. */
	@Test
	public void reviewCancelledApplication() throws Exception {
		Activity a = open("通用审批", "待我审批");
		waitText(a, "周三送材料去教育局");
		post("aedu/apply/delete.json", "id", "ap2");
		tap(a, "审批");
		next(a);
		waitToast("没有找到该记录");
	}

	private static View page(NoticeMain a, int i) {
		return a.pagerItemList.get(i).getView();
	}

	/** School notices received, all, read and unread; reading one moves it to the read tab. */
	@Test
	public void schoolNoticesReceived() throws Exception {
		NoticeMain a = (NoticeMain) open("日常办公", "校园公告");
		tap(a, "未读");
		idleUntil(() -> texts(page(a, 2)).contains("教职工大会") && texts(page(a, 0)).contains("教职工大会"));
		assertFalse(texts(page(a, 1)).contains("教职工大会"));
		tap(a, "周五下午三点开会。");
		waitText(next(a), "刘校长");
		returnTo(a);
		idleUntil(() -> texts(page(a, 1)).contains("教职工大会") && !texts(page(a, 2)).contains("教职工大会"));
	}

	/** Sent school notices with their read status, a reminder to one who has not read, and the status after he reads. */
	@Test
	public void sentSchoolNotices() throws Exception {
		Activity m = open("日常办公", "校园公告");
		idleUntil(() -> m.findViewById(R.id.right_layout).getVisibility() == View.VISIBLE);
		tap(m, "已发布");
		Activity a = next(m);
		loaded();
		tap(a, "看全部");
		waitText(a, "1人未读");
		tap(a, "教职工大会");
		Activity d = next(a);
		waitText(d, "王老师");
		tap(d, "提醒");
		waitToast("提醒已发送");
		assertEquals("1", row("reminds", 0).get("userId"));
		// 王老师 reads it among the notices he received: its read status and counts move
		tap(m, "周五下午三点开会。");
		waitText(show(m), "刘校长");
		returnTo(m);
		tap(a, "只看自己");
		loaded();
		tap(a, "看全部");
		waitText(a, "1人阅读");
		assertTrue(texts(a).contains("0人未读"));
		tap(a, "教职工大会");
		Activity r = next(a);
		idleUntil(() -> texts(r).matches("(?s).*王老师\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
	}

	private Activity vote() throws Exception {
		Activity l = open("日常办公", "投票评选");
		waitText(l, "优秀教师评选");
		tap(l, "优秀教师评选");
		return next(l);
	}

	/** A staff vote. */
	@Test
	public void staffVote() throws Exception {
		Activity v = vote();
		waitText(v, "票数:3");
		tap(v, "投票");
		waitToast("投票成功");
		waitText(v, "票数:4");
		assertEquals("4", row("candidates", 0).get("voteNum"));
	}

	/** Stand as a candidate with a declaration and a picture; both are required. */
	@Test
	public void standAsCandidate() throws Exception {
		Activity v = vote();
		tap(v, "我要报名");
		Activity s = next(v);
		tap(s, "提交");
		assertEquals("请输入参赛宣言", ShadowToast.getTextOfLatestToast());
		set(s, R.id.declaration, "愿为大家服务");
		tap(s, "提交");
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		pickPicture(s);
		tap(s, "提交");
		waitToast("报名成功,请等待审核");
		assertEquals("act1 愿为大家服务", row("joinActivities", 0).get("activityId") + " " + row("joinActivities", 0).get("discription"));
	}

	/** The work diary: write one, see it listed, delete it. */
	@Test
	public void workDiary() throws Exception {
		write("kinds/diaries.json", read("kinds/diaries.json").replace("[", "[{\"id\":\"wd2\",\"userId\":\"3\",\"title\":\"校长周记\",\"showType\":\"0\"},"
				+ "{\"id\":\"wd3\",\"userId\":\"3\",\"title\":\"校长私记\",\"showType\":\"1\"},"));
		Activity l = open("日常办公", "工作日志");
		waitText(l, "周一工作");
		// all diaries: another teacher's public one, not his private one
		assertTrue(texts(l).contains("校长周记"));
		assertFalse(texts(l).contains("校长私记"));
		tap(l, "写日志");
		Activity w = next(l);
		set(w, R.id.title, "周二工作");
		set(w, R.id.content, "听课两节");
		tap(w, "保存");
		waitToast("发布成功");
		back(l, w);
		waitText(l, "听课两节");
		tap(l, "听课两节");
		Activity d = next(l);
		tap(d, "删除");
		confirm();
		waitToast("日志已删除");
		back(l, d);
		idleUntil(() -> !texts(l).contains("听课两节"));
	}

	/** The calendar: add an entry for now with an alert, see it on today, delete it. */
	@Test
	public void personalCalendar() throws Exception {
		Activity j = open("日常办公", "日程安排");
		loaded();
		assertEquals(0, marked(j.getWindow().getDecorView()));
		tap(j, "添加");
		Activity a = next(j);
		set(a, R.id.title, "家长会");
		tap(a, "开始时间");
		ok();
		tap(a, "结束时间");
		ok();
		tap(a, "提醒");
		tap(ShadowDialog.getLatestDialog(), "15分钟前");
		tap(a, "保存");
		waitToast("添加成功");
		assertEquals("15分钟前", row("schedules", 0).get("alertTimeStr"));
		back(j, a);
		waitText(j, "家长会");
		assertEquals(1, marked(j.getWindow().getDecorView()));
		longPress(j, "家长会");
		confirm();
		idleUntil(() -> !texts(j).contains("家长会"));
	}

	/** How many days of the calendar show the mark of a day with entries. */
	private static int marked(View v) {
		if (v.getVisibility() != View.VISIBLE) return 0;
		int n = v.getId() == R.id.aftern ? 1 : 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += marked(((ViewGroup) v).getChildAt(i));
		return n;
	}

	/** Last month's salary slip. */
	@Test
	public void salarySlip() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		write("kinds/salaries.json", String.format("[{\"userId\":\"1\",\"month\":\"%tY-%<tm\",\"actualSalary\":\"7000.00\",\"salaryList\":[{\"key\":\"基本工资\",\"value\":\"5000.00\"}]}]", c));
		Activity w = open("工资条");
		waitText(w, "￥0.00");
		tap(w, "上一月");
		waitText(w, "￥7000.00");
		assertTrue(texts(w).contains("基本工资"));
	}

	/** Without a Wi-Fi connection the clock-in screen offers the Wi-Fi settings. */
	@Test
	public void clockInWithoutWifi() throws Exception {
		Activity a = open("考勤打卡");
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("未连接wifi")) d.findViewById(R.id.confirm).performClick();
		assertEquals("android.settings.WIFI_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
	}

	/** An application needs a verifier: none chosen, nothing is sent. */
	@Test
	public void applicationNeedsVerifier() throws Exception {
		Activity r = open("通用审批", "我的申请");
		waitText(r, "周五请假一天");
		tap(r, "发起申请");
		Activity c = next(r);
		set(c, R.id.content, "买粉笔");
		tap(c, "提交");
		assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.rows("applies").size() - 1);
	}
}
