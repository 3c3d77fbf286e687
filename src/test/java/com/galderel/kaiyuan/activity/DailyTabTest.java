/*
 * Drives the daily tab's safety tiles under Robolectric, each from start-up through main(), and
 * checks what the screens show, the toasts, and what the test server then holds. Tests that need
 * another case first rewrite the copied sample JSON through edit(), which asserts the text it
 * replaces is really there. Screens hand results back through result(), which matches the caller's
 * pending request to the child. Dialogs and popups are reached through windows(), which lists
 * every root view newest first; tapWindow() and windowView() search that list so the top window
 * wins. missing() asks the server directly, so a confirmation is checked by its effect rather than
 * by the screen.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The daily tab's safety tiles: school-gate statistics and records, dormitory check-ins, leave, and the
 * arrival and leaving confirmations, each from the splash through the tile.
 */
public class DailyTabTest extends AppTest {

	@Test
	public void gateStatisticsDownToAParent() throws Exception {
		start();
		// The path runs school, grades, class, search, then one student's records, each screen
		// started by the one before.
		Activity school = tile(main(TEACHER), 2, "进出校统计");
		waitFor(school, "校内：380人");
		tap(school, "查看详情");
		Activity grades = next(school);
		waitFor(grades, "三年级(2)班");
		tap(grades, "三年级(1)班");
		Activity cls = next(grades);
		waitFor(cls, "张小红");
		tap(cls, "搜索");
		Activity search = next(cls);
		((EditText) search.findViewById(R.id.searchr)).setText("小明");
		// The search filters as the text changes, so one idle pass is needed before the list is
		// checked.
		idleUntil(() -> true);
		assertFalse(texts(search).contains("张小红"));
		tap(search, "李小明");
		Activity records = next(search);
		waitFor(records, "2024-05-20 16:30");
		tap(records, "联系家长");
		// The 联系家长 popup opens a chat with the parent, whose user id in the sample data is "2".
		tapWindow("发送消息");
		assertEquals("2", shadowOf(records).getNextStartedActivity().getStringExtra("userId"));
		tap(records, "联系家长");
		tapWindow("拨打电话");
		// Calling goes through a confirm dialog before the dial intent with the tel: address
		// starts.
		tapWindow("确定");
		assertEquals("tel:13800000002", shadowOf(records).getNextStartedActivity().getDataString());
	}

	@Test
	public void classTeacherConfirmsAnArrival() throws Exception { // statisticLevel 3, confirm arrival
		// A class-level teacher (statisticLevel 3) opens straight on the class list, and
		// showConfirmArrive makes the 确认到校 button appear. The passType edit puts 李小明 among the
		// missing students, so the confirmation can remove him.
		edit("kinds/levels.json", "\"a06\",\"statisticLevel\":\"1\"", "\"a06\",\"statisticLevel\":\"3\"");
		edit("kinds/gatePass.json", "\"showConfirmArrive\":\"0\"", "\"showConfirmArrive\":\"1\"");
		edit("kinds/missStudents.json", "\"passType\":\"0\"", "\"passType\":\"1\"");
		start();
		Activity classes = tile(main(TEACHER), 2, "进出校统计");
		waitFor(classes, "39人");
		tap(classes, "三年级(1)班");
		Activity cls = next(classes);
		waitFor(cls, "李小明");
		tap(cls, "李小明");
		Activity records = next(cls);
		waitFor(records, "确认到校");
		tap(records, "确认到校");
		assertTrue(windowTexts().contains("确认李小明已到校吗？"));
		tapWindow("确定");
		idleUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(missing().contains("李小明"));
		records.onBackPressed();
		// After a confirmation, backing out reports result code 1 to the screen below.
		assertEquals(1, shadowOf(records).getResultCode());
	}

	@Test
	public void levelZeroIsRefused() throws Exception {
		edit("kinds/levels.json", "\"a06\",\"statisticLevel\":\"1\"", "\"a06\",\"statisticLevel\":\"0\"");
		// Both the gate tile (a06) and the dormitory tile (a07) are set to level 0, and each
		// refuses with its own toast.
		edit("kinds/levels.json", "\"a07\",\"statisticLevel\":\"1\"", "\"a07\",\"statisticLevel\":\"0\"");
		start();
		MainActivity m = main(TEACHER);
		Activity gate = tile(m, 2, "进出校统计");
		idleUntil(gate::isFinishing);
		assertEquals("抱歉，您没有查看权限，请联系学校获取权限", ShadowToast.getTextOfLatestToast());
		Activity dorm = tile(m, 2, "宿舍考勤");
		idleUntil(dorm::isFinishing);
		assertEquals("抱歉,您没有查看宿舍的权限,如需要,请联系学校获取权限", ShadowToast.getTextOfLatestToast());
		// The refused dormitory tile closes without starting any further screen.
		assertNull(shadowOf(dorm).getNextStartedActivity());
	}

	@Test
	public void childGateRecordAndItsDetail() throws Exception {
		start();
		Activity records = tile(main(PARENT), 2, "进出校记录");
		waitFor(records, "签退时间");
		// Opens the detail through the list's item click, the way these rows respond.
		row(records, "2024-05-20 16:30");
		Activity detail = next(records);
		waitFor(detail, "南门");
		assertTrue(texts(detail).contains("出校\n"));
		assertTrue(texts(detail).contains("2019001"));
	}

	@Test
	public void dormitoryStatisticsDownToAStudent() throws Exception {
		start();
		Activity router = tile(main(TEACHER), 2, "宿舍考勤");
		// For a teacher the dormitory tile only routes to another screen, so the test waits for
		// that start before following it.
		idleUntil(() -> shadowOf(router).peekNextStartedActivity() != null);
		Activity school = next(router);
		waitFor(school, "男生：20人");
		assertEquals(95, ((ProgressBar) school.findViewById(R.id.male_pr)).getProgress());
		tap(school, "38");
		Activity grades = next(school);
		waitFor(grades, "查看班级");
		tap(grades, "查看班级");
		Activity classes = next(grades);
		waitFor(classes, "三年级(1)班");
		tap(classes, "查看详情");
		Activity cls = next(classes);
		waitFor(cls, "全班人数：2人");
		tap(cls, "女生");
		assertTrue(texts(cls).contains("张小红"));
		tap(cls, "男生");
		tap(cls, "李小明");
		Activity student = next(cls);
		waitFor(student, "李小明记录");
		assertTrue(texts(student).contains("2024-05-19 21:30"));
	}

	@Test
	public void childDormitoryRecords() throws Exception {
		start();
		Activity dorm = tile(main(PARENT), 2, "宿舍考勤");
		waitFor(dorm, "李小明记录");
		assertTrue(texts(dorm).contains("2024-05-19\n2024-05-19 21:30"));
	}

	@Test
	public void nonResidentChildIsTurnedAway() throws Exception {
		edit("kinds/users.json", "\"studentResident\":\"1\"", "\"studentResident\":\"0\"");
		start();
		Activity dorm = tile(main(PARENT), 2, "宿舍考勤");
		// A child not living at school gets a notice instead of any records.
		assertTrue(texts(dorm).contains("暂无权限查看"));
		assertFalse(texts(dorm).contains("记录"));
	}

	@Test
	public void teacherApprovesLeaveAndSeesDetails() throws Exception {
		start();
		Activity list = tile(main(TEACHER), 2, "请假管理");
		waitFor(list, "李小明(2019001)");
		tap(list, "同意");
		assertTrue(windowTexts().contains("确定同意该请假吗？"));
		tapWindow("同意");
		// Once the leave is approved, the row offers 确认返校 and no longer offers 退回.
		waitFor(list, "确认返校");
		assertFalse(texts(list).contains("退回"));
		tap(list, "李小明(2019001)");
		Activity detail = next(list);
		waitFor(detail, "看病");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.audit).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.exLin).getVisibility());
	}

	@Test
	public void returningLeaveNeedsAReason() throws Exception {
		start();
		Activity list = tile(main(TEACHER), 2, "请假管理");
		waitFor(list, "李小明(2019001)");
		tap(list, "退回");
		// The first 退回 is pressed with an empty reason and must be refused with a toast.
		tapWindow("退回");
		assertEquals("请输入退回原因", ShadowToast.getTextOfLatestToast());
		((EditText) windowView(R.id.reason)).setText("请家长签字");
		tapWindow("退回");
		idleUntil(() -> !texts(list).contains("同意"));
		tap(list, "李小明(2019001)");
		Activity detail = next(list);
		waitFor(detail, "请家长签字");
	}

	@Test
	public void teacherRegistersLeaveForAStudent() throws Exception {
		start();
		Activity list = tile(main(TEACHER), 2, "请假管理");
		waitFor(list, "李小明(2019001)");
		list.findViewById(R.id.right_layout).performClick();
		Activity add = next(list);
		add.findViewById(R.id.checkstu).performClick();
		Activity pick = next(add);
		waitFor(pick, "张小红");
		tap(pick, "张小红");
		// The student picker was started for a result, and that result fills the form's student.
		result(add, pick);
		pick(add, R.id.startimer, 8);
		pick(add, R.id.endtimer, 17);
		((EditText) add.findViewById(R.id.reason)).setText("发烧");
		tap(add, "提交");
		idleUntil(add::isFinishing);
		result(list, add);
		// The teacher's new leave comes first, straight under the header and the pull-to-refresh
		// row.
		assertTrue(texts(list).startsWith("‹ 返回\n请假管理\n下拉刷新\n↓\n张小红(2019002)\n不离校\n老师\n"));
	}

	@Test
	public void parentAppliesChangesTimesAndConfirmsReturn() throws Exception {
		// Turns the sample leave into an approved one, so its 确认返校 button shows before the new
		// application is made.
		edit("kinds/leaves.json", "\"showComebackBtn\":\"0\",\"state\":\"0\"", "\"showComebackBtn\":\"1\",\"state\":\"1\"");
		start();
		Activity list = tile(main(PARENT), 2, "请假");
		waitFor(list, "确认返校");
		tap(list, "我要请假");
		Activity add = next(list);
		waitFor(add, "王老师");
		pick(add, R.id.startimer, 8);
		pick(add, R.id.endtimer, 12);
		((EditText) add.findViewById(R.id.reason)).setText("家中有事");
		find(add.getWindow().getDecorView(), "离校").performClick();
		tap(add, "提交");
		idleUntil(add::isFinishing);
		result(list, add);
		assertEquals("离校", ((TextView) list.findViewById(R.id.lev_type)).getText().toString());
		tap(list, "家长");
		Activity detail = next(list);
		waitFor(detail, "家中有事");
		detail.findViewById(R.id.right_layout).performClick();
		tapWindow("修改");
		Activity edit = next(detail);
		pick(edit, R.id.endtimer, 18);
		tap(edit, "提交");
		idleUntil(edit::isFinishing);
		// The results go back in stack order: the edit form to the detail, then the detail to the
		// list.
		result(detail, edit);
		result(list, detail);
		// The end time picked at hour 18 on the edit form must reach the list row.
		assertTrue(((TextView) list.findViewById(R.id.timeNameEnd)).getText().toString().contains(" 18:"));
		tap(list, "确认返校");
		tapWindow("确定");
		idleUntil(() -> !texts(list).contains("确认返校"));
	}

	/**
	 * The checks run in a fixed order: the reason, then the start time, then whether the child
	 * leaves school. Each refusal names only the first gap.
	 */
	@Test
	public void leaveFormRefusesGaps() throws Exception {
		start();
		Activity list = tile(main(PARENT), 2, "请假");
		tap(list, "我要请假");
		Activity add = next(list);
		waitFor(add, "王老师");
		tap(add, "提交");
		assertEquals("请假原因", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.reason)).setText("家中有事");
		tap(add, "提交");
		assertEquals("开始时间", ShadowToast.getTextOfLatestToast());
		pick(add, R.id.startimer, 8);
		pick(add, R.id.endtimer, 12);
		tap(add, "提交");
		assertEquals("请选择是否离校", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void teacherConfirmsMissingStudents() throws Exception {
		start();
		Activity c = tile(main(TEACHER), 2, "到校确认");
		waitFor(c, "张小红");
		tap(c, "确定");
		// With one missing student, ticked from the start, the prompt reads one chosen and none
		// left out, and afterwards the server's list is empty.
		assertTrue(windowTexts().contains("已选1人，未选0人，确认这1名学生已到校吗？"));
		tapWindow("确定");
		idleUntil(c::isFinishing);
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", missing());
	}

	@Test
	public void onlyTickedStudentsAreConfirmed() throws Exception {
		edit("kinds/missStudents.json", "\"passType\":\"0\"", "\"passType\":\"1\"");
		start();
		Activity c = tile(main(TEACHER), 2, "到校确认");
		waitFor(c, "李小明");
		// Tapping 张小红 unticks her, so the prompt counts one chosen and one left out. Only 李小明
		// leaves the missing list.
		tap(c, "张小红");
		tap(c, "确定");
		assertTrue(windowTexts().contains("已选1人，未选1人"));
		tapWindow("确定");
		idleUntil(c::isFinishing);
		assertTrue(missing().contains("张小红"));
		assertFalse(missing().contains("李小明"));
	}

	@Test
	public void parentConfirmsChildLeft() throws Exception {
		start();
		Activity c = tile(main(PARENT), 2, "离校确认");
		waitFor(c, "姓名：李小明");
		tap(c, "确定");
		assertTrue(windowTexts().contains("确认孩子已离校吗？"));
		tapWindow("确定");
		idleUntil(c::isFinishing);
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingWhatIsGoneShowsTheServersError() throws Exception {
		start();
		MainActivity m = main(PARENT);
		Activity c = tile(m, 2, "离校确认");
		waitFor(c, "姓名：李小明");
		// Confirms the missing student straight on the server, so the screen still shows a record
		// that no longer exists.
		post("aedu/schoolGate/setMissStudent.json", "userId", "2", "ids", "s1", "passType", "0");
		tap(c, "确定");
		tapWindow("确定");
		idleUntil(() -> "没有找到该记录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(c.isFinishing());
		// Reopening the tile shows the record gone.
		waitFor(tile(m, 2, "离校确认"), "暂无需要确认的学生");
	}

	/** Changes the copied sample data before start(). */
	private void edit(String path, String from, String to) throws IOException {
		// The path is resolved under the copied data folder, so the shipped sample files stay
		// untouched.
		String s = new String(Files.readAllBytes(data.toPath().resolve(path)), StandardCharsets.UTF_8);
		// Fails loudly if the sample text changed, instead of editing nothing and testing the
		// wrong case.
		assertTrue(s.contains(from));
		// String.replace changes every match, not just the first.
		write(path, s.replace(from, to));
	}

	/** The server's list of students still missing at the gate, as the teacher's screen gets it. */
	private String missing() throws IOException {
		// Reads the data field of the server's answer as a string; an empty list comes back as
		// "[]".
		return String.valueOf(post("aedu/schoolGate/getMissStudentList4Teacher.json", "userId", "1").get("data"));
	}

	private static void waitFor(Activity a, String text) {
		idleUntil(() -> texts(a).contains(text));
	}

	/** The result the child finished with reaches the caller under the request code the caller started it with. */
	private static void result(Activity caller, Activity child) {
		// Takes the caller's pending start-for-result and checks it aimed at the child's class, so
		// a result cannot reach the wrong request.
		ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(child.getClass().getName(), r.intent.getComponent().getClassName());
		// Replays the child's result code and intent under the caller's own request code.
		shadowOf(caller).callOnActivityResult(r.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idleUntil(() -> true);
	}

	/** Picks a time on the field's wheel, at the given hour of today. */
	private static void pick(Activity a, int field, int hour) {
		// Clicking the field opens the wheel dialog. Only the hour is set, and the date and
		// minutes stay as the wheel opened them.
		a.findViewById(field).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) d.findViewById(com.example.tools.R.id.hour)).setValue(hour);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
	}

	/** Taps the list row showing text, as a finger on a ListView item. */
	private static void row(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
		ListView l = (ListView) v.getParent();
		int p = l.getPositionForView(v);
		// Passes the row's position and id, so the list's item listener runs as on a real tap;
		// performClick on the row would not.
		l.performItemClick(v, p, l.getItemIdAtPosition(p));
		idleUntil(() -> true);
	}

	/** Every window on screen, dialogs and popups included, the newest first. */
	private static List<View> windows() {
		List<View> l = new ArrayList<>();
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		// Each root goes to the front, reversing the order the window manager lists them in.
		for (String n : g.getViewRootNames()) l.add(0, g.getRootView(n));
		return l;
	}

	private static String windowTexts() {
		StringBuilder b = new StringBuilder();
		// Windows are joined with no separator, so a check should use text from one window only.
		for (View v : windows()) b.append(texts(v));
		return b.toString();
	}

	private static View windowView(int id) {
		// The newest window holding the id wins, so a dialog's field is found before anything
		// under it.
		for (View r : windows()) if (r.findViewById(id) != null) return r.findViewById(id);
		throw new AssertionError("no view " + id);
	}

	/** Taps text in the newest window that shows it: a dialog's button or a popup's item. */
	private static void tapWindow(String text) {
		// Idles first so a popup or dialog just requested is attached before the search.
		idleUntil(() -> true);
		for (View r : windows()) {
			View v = find(r, text);
			if (v == null) continue;
			while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
			v.performClick();
			idleUntil(() -> true);
			return;
		}
		// Searching newest first means a dialog's 确定 is tapped, not the same text on the screen
		// beneath it.
		throw new AssertionError("no window shows " + text);
	}
}
