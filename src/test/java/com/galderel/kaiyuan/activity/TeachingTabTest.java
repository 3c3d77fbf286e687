/*
 * Drives the tiles on MainActivity's second tab (timetable, homework, exam statistics and study
 * records) for a teacher and a parent. Tests that change server data call write() before start(),
 * open a screen with tile(main(account), 1, title) and wait on its text before tapping. Screens
 * that return a result are finished and their result handed back by hand through returnTo. Dialogs
 * and drop-downs are answered through confirm() and popup(). homework() reads saved homework back
 * through post(), so edits are checked against what the server stored, not only what the list
 * shows.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The home-to-school tab: day timetables, homework, exam statistics and study records.
 * A phone-sized screen, so the timetable's list has room under the calendar.
 */
@Config(qualifiers = "w360dp-h720dp")
public class TeachingTabTest extends AppTest {

	@Test
	public void teacherDayTimetable() throws Exception {
		assertTrue(texts(timetable(TEACHER, "\"teacherId\":\"1\"")).contains("上课班级：三年级(1)班"));
	}

	@Test
	public void childDayTimetable() throws Exception {
		assertTrue(texts(timetable(PARENT, "\"studentId\":\"s1\"")).contains("上课老师：王老师"));
	}

	/** Today has no courses; the day picked in the calendar shows that day's course as the server gives it. */
	private Activity timetable(String account, String owner) throws Exception {
		// Day 1 of this month, or day 2 when today is the 1st, so the course never falls on today;
		// e.g. on the 15th the course goes on the 1st and today stays empty.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, c.get(Calendar.DATE) == 1 ? 2 : 1);
		// %tF formats c as yyyy-MM-dd; owner decides whether the course belongs to the teacher or
		// the child.
		write("kinds/courses.json", "[{" + owner + ",\"day\":\"" + String.format("%tF", c) + "\",\"week\":\"本周\",\"courseNum\":\"1\","
				+ "\"courseData\":[{\"courseName\":\"科学\",\"time\":\"10:00-10:40\",\"gradeClass\":\"三年级(1)班\",\"teacher\":\"王老师\",\"type\":\"1\"}]}]");
		start();
		Activity t = tile(main(account), 1, "课程表");
		// Today first shows 共0节课 and 暂无课程, before any day is tapped.
		idleUntil(() -> texts(t).contains("共0节课\n") && texts(t).contains("暂无课程"));
		tap(t, String.valueOf(c.get(Calendar.DATE)));
		idleUntil(() -> texts(t).contains("科学\n10:00-10:40"));
		// The day's header reads day number, 本周, then the course count.
		assertTrue(texts(t).contains(c.get(Calendar.DATE) + "\n本周\n共1节课\n"));
		assertTrue(texts(t).contains("上课中"));
		assertFalse(texts(t).contains("暂无课程"));
		return t;
	}

	@Test
	public void teacherAssignsHomework() throws Exception {
		Activity list = classHomework();
		// Days are listed newest first, 2024-05-20 before 2024-05-17.
		assertTrue(texts(list).contains("2024-05-20-星期一\n王老师老师\n1.完成练习册第10页\n2024-05-17-星期五"));
		// The intent is kept so TaskAdd's result can be handed back later.
		Intent started = tapForResult(list, "布置作业");
		TaskAdd add = (TaskAdd) next(list);
		add.cent.setText("朗读课文");
		add.gridView1.getChildAt(0).findViewById(com.example.tools.R.id.add).performClick();
		// The first grid cell's add view opens a list dialog; picking item 1 starts a screen whose
		// result is the copied PNG below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File png = new File(add.getCacheDir(), "page.png");
		Files.copy(new File(data, "www/img/p.png").toPath(), png.toPath());
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// A 1500 ms recording is listed as 2".
		record(add, 1500);
		assertTrue(texts(add).contains("语音\n2\"\n删除"));
		tap(add, "发布");
		idleUntil(add::isFinishing);
		assertEquals("作业添加成功", ShadowToast.getTextOfLatestToast());
		returnTo(list, started, add);
		idleUntil(() -> texts(list).contains("1.朗读课文"));
		Map<String, Object> hw = homework("朗读课文");
		// Both uploads must reach the server: the stored picture path lies under upload/ and the
		// voice url is absolute under server.base().
		assertTrue(hw.get("pictures").toString().contains("originUrl=upload/"));
		assertTrue(((String) hw.get("voiceUrl")).startsWith(server.base() + "upload/"));
		// The text's grandparent is the row holding that homework's voice area.
		View row = (View) find(list.getWindow().getDecorView(), "1.朗读课文").getParent().getParent();
		assertEquals(View.VISIBLE, row.findViewById(R.id.voice_lin).getVisibility());
	}

	@Test
	public void teacherEditsAndDeletesHomework() throws Exception {
		Activity list = classHomework();
		rowButton(list, "1.背诵古诗两首", R.id.delete).performClick();
		confirm();
		idleUntil(() -> !texts(list).contains("背诵古诗两首"));
		assertEquals("作业已删除", ShadowToast.getTextOfLatestToast());
		rowButton(list, "1.完成练习册第10页", R.id.edioc).performClick();
		// Peeked, not taken, so next() can still open TaskAdd; the same intent goes to returnTo.
		Intent started = shadowOf(list).peekNextStartedActivity();
		TaskAdd edit = (TaskAdd) next(list);
		assertEquals("完成练习册第10页", edit.cent.getText().toString());
		edit.cent.setText("完成练习册第11页");
		tap(edit, "发布");
		idleUntil(edit::isFinishing);
		assertEquals("作业修改成功", ShadowToast.getTextOfLatestToast());
		returnTo(list, started, edit);
		idleUntil(() -> texts(list).contains("1.完成练习册第11页"));
		// Changing only the text keeps the existing picture.
		assertEquals("[{originUrl=img/p.png}]", homework("完成练习册第11页").get("pictures").toString());
	}

	@Test
	public void shortVoiceClipIsDropped() throws Exception {
		Activity list = classHomework();
		tap(list, "布置作业");
		TaskAdd add = (TaskAdd) next(list);
		// 400 ms is too short: a toast, and no clip kept.
		record(add, 400);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertEquals(0, add.voicePath.size());
		assertEquals(0, add.voice_lin.getChildCount());
	}

	@Test
	public void homeworkRefusedByServer() throws Exception {
		String routes = new String(Files.readAllBytes(new File(data, "routes.json").toPath()), "UTF-8");
		// Points the add route at other data, so posting to add.json finds none and the toast
		// names that path.
		write("routes.json", routes.replace("\"aedu/homework/add.json\"", "\"aedu/homework/off.json\""));
		Activity list = classHomework();
		tap(list, "布置作业");
		TaskAdd add = (TaskAdd) next(list);
		add.cent.setText("朗读课文");
		tap(add, "发布");
		idleUntil(() -> "替身服务器没有此路径的数据: aedu/homework/add.json".equals(ShadowToast.getTextOfLatestToast()));
		// The screen stays open after the refusal.
		assertFalse(add.isFinishing());
	}

	@Test
	public void childHomework() throws Exception {
		start();
		Activity list = tile(main(PARENT), 1, "作业");
		idleUntil(() -> texts(list).contains("2024-05-20-星期一\n王老师老师\n1.完成练习册第10页\n2024-05-17-星期五"));
		assertFalse(texts(list).contains("布置作业"));
		// The parent's rows keep the delete button but hidden.
		assertEquals(View.GONE, rowButton(list, "1.背诵古诗两首", R.id.delete).getVisibility());
	}

	@Test
	public void examStatistics() throws Exception {
		start();
		Activity adm = tile(main(TEACHER), 1, "成绩统计");
		// The 成绩统计 tile opens a screen that starts another by the user's statisticLevel, as the
		// next two tests show.
		idleUntil(() -> shadowOf(adm).peekNextStartedActivity() != null);
		Activity grades = next(adm);
		idleUntil(() -> texts(grades).contains("三年级\n共2个班级"));
		tap(grades, "查看");
		Activity sum = next(grades);
		idleUntil(() -> texts(sum).contains("期中考试\n(语文)"));
		// Per class: total, average and rank, with 三年级(1)班 ranked 1.
		assertTrue(texts(sum).contains("98\n85\n班级\n总分\n平均分\n排名\n三年级(1)班\n98\n86\n1\n三年级(2)班\n95\n84\n2"));
		tap(sum, "(语文)");
		// Switching the subject through the drop-down reloads the table with 数学 values.
		popup("数学");
		idleUntil(() -> texts(sum).contains("三年级(2)班\n97\n84\n2"));
		assertTrue(texts(sum).contains("(数学)"));
		tap(sum, "三年级(1)班");
		Activity cls = next(sum);
		idleUntil(() -> texts(cls).contains("李小明\n95\n1\n张小红\n75\n2"));
		tap(cls, "张小红");
		Activity stu = next(cls);
		idleUntil(() -> texts(stu).contains("数学"));
		assertTrue(texts(stu).contains("张小红"));
	}

	@Test
	public void examLevelPicksTheScreen() throws Exception {
		// statisticLevel 2 leads to GradeManagSelectClass instead of the grade screen.
		write("kinds/levels.json", "[{\"menuAuthKey\":\"a25\",\"statisticLevel\":\"2\"}]");
		start();
		Activity adm = tile(main(TEACHER), 1, "成绩统计");
		idleUntil(() -> shadowOf(adm).peekNextStartedActivity() != null);
		Activity classes = next(adm);
		assertTrue(classes instanceof GradeManagSelectClass);
		idleUntil(() -> texts(classes).contains("三年级(2)班"));
		tap(classes, "三年级(1)班");
		Activity sum = next(classes);
		idleUntil(() -> texts(sum).contains("李小明\n98\n1"));
		assertTrue(texts(sum).contains("三年级(1)班\n期中考试\n(语文)"));
	}

	@Test
	public void noExamLevelIsRefused() throws Exception {
		write("kinds/levels.json", "[{\"menuAuthKey\":\"a25\",\"statisticLevel\":\"0\"}]");
		start();
		Activity adm = tile(main(TEACHER), 1, "成绩统计");
		// With level 0 the routing screen finishes with a toast and starts nothing.
		idleUntil(adm::isFinishing);
		assertEquals("抱歉,您没有查看成绩的权限,如需要,请联系学校获取权限", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(adm).peekNextStartedActivity());
	}

	@Test
	public void childExamResults() throws Exception {
		start();
		Activity s = tile(main(PARENT), 1, "成绩");
		idleUntil(() -> texts(s).contains("语文\n98\n分析\n"));
		assertTrue(texts(s).contains("李小明\n期中考试\n"));
		assertTrue(texts(s).contains("193\n198\n170\n学情分析"));
		tap(s, "学情分析");
		Activity web = next(s);
		// The trend page url carries the child's studentId s1.
		assertEquals(server.base() + "aedu/studentExam/student/trend.html?studentId=s1",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void classStudyRecords() throws Exception {
		start();
		Activity l = tile(main(TEACHER), 1, "学习记录");
		idleUntil(() -> texts(l).contains("李小明\n(2019001)\n学习记录：2条\n最新记录：2024-05-20\n张小红\n(2019002)\n学习记录：0条\n暂无记录"));
		tap(l, "切换班级");
		// Switching class through the drop-down replaces the list.
		popup("三年级(2)班");
		idleUntil(() -> !texts(l).contains("李小明"));
		assertTrue(texts(l).contains("三年级(2)班"));
	}

	@Test
	public void writeStudyRecord() throws Exception {
		start();
		Activity l = tile(main(TEACHER), 1, "学习记录");
		idleUntil(() -> texts(l).contains("张小红"));
		l.findViewById(R.id.right_layout).performClick();
		// Peeked so next() still opens the add screen; kept for returnTo.
		Intent started = shadowOf(l).peekNextStartedActivity();
		Activity add = next(l);
		((EditText) add.findViewById(R.id.content)).setText("朗读流利");
		Intent pick = tapForResult(add, "选择学生");
		Activity sel = next(add);
		idleUntil(() -> texts(sel).contains("张小红"));
		((EditText) sel.findViewById(R.id.searchr)).setText("小红");
		// Searching 小红 hides 李小明; 张小红's selection must survive clearing the search, as the final
		// count of 2 shows.
		idleUntil(() -> !texts(sel).contains("李小明"));
		tap(sel, "张小红");
		((EditText) sel.findViewById(R.id.searchr)).setText("");
		idleUntil(() -> texts(sel).contains("李小明"));
		tap(sel, "李小明");
		tap(sel, "确定");
		returnTo(add, pick, sel);
		assertTrue(texts(add).contains("已选择张小红、李小明 等2人"));
		tap(add, "保存");
		// Saving asks for confirmation before submitting.
		confirm();
		idleUntil(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		returnTo(l, started, add);
		tap(l, "张小红");
		Activity rec = next(l);
		idleUntil(() -> texts(rec).contains("朗读流利"));
	}

	@Test
	public void studyRecordNeedsTextAndStudents() throws Exception {
		start();
		Activity l = tile(main(TEACHER), 1, "学习记录");
		idleUntil(() -> texts(l).contains("张小红"));
		l.findViewById(R.id.right_layout).performClick();
		Activity add = next(l);
		tap(add, "保存");
		// With no text, saving stops at once with this toast.
		assertEquals("学习记录内容", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.content)).setText("朗读流利");
		tap(add, "保存");
		confirm();
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void childStudyRecords() throws Exception {
		start();
		Activity r = tile(main(PARENT), 1, "学习记录");
		idleUntil(() -> texts(r).contains("王老师老师\n2024-05-20 15:00:00\n课堂发言积极\n王老师老师\n2024-05-10 15:00:00\n作业认真"));
	}

	@Test
	public void teacherDeletesStudyRecord() throws Exception {
		start();
		Activity l = tile(main(TEACHER), 1, "学习记录");
		idleUntil(() -> texts(l).contains("李小明"));
		tap(l, "李小明");
		Activity r = next(l);
		idleUntil(() -> texts(r).contains("作业认真"));
		View v = find(r.getWindow().getDecorView(), "作业认真");
		while (!v.isLongClickable()) v = (View) v.getParent();
		v.performLongClick();
		confirm();
		idleUntil(() -> !texts(r).contains("作业认真"));
		assertTrue(texts(r).contains("课堂发言积极"));
	}

	/** The teacher's homework of class 三年级(1)班, picked on the homework tile, on a phone with a serial number. */
	private Activity classHomework() throws Exception {
		// Gives the device a serial number before start().
		ShadowSystemProperties.override("ro.serialno", "device1");
		start();
		Activity pick = tile(main(TEACHER), 1, "作业管理");
		idleUntil(() -> texts(pick).contains("三年级(2)班"));
		tap(pick, "三年级(1)班");
		Activity list = next(pick);
		idleUntil(() -> texts(list).contains("1.完成练习册第10页"));
		return list;
	}

	/** Holds the record button for millis; the microphone's sound lands in the file the recorder was given. */
	private static void record(TaskAdd add, long millis) throws Exception {
		assertEquals(View.VISIBLE, add.voicegon.getVisibility());
		View b = add.findViewById(R.id.voice_button);
		// The down event at time 0 starts recording; the looper is then advanced by millis of
		// simulated time.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The recorder's file is fileL plus the first voicePath entry; 64 zero bytes are written
		// there and the media player is told the clip lasts millis.
		String clip = add.fileL + add.voicePath.get(0);
		Files.write(new File(clip).toPath(), new byte[64]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
		// The up event comes millis after the down, which decides whether the clip is kept.
		b.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
		idleUntil(() -> true);
	}

	/** The homework the server keeps, as the teacher's class list gives it. */
	private Map<String, Object> homework(String content) throws Exception {
		// data.homeworks maps each day to teachers, each with a homeworkList; returns the first
		// item whose content matches, or fails.
		Map<String, Object> days = (Map<String, Object>) ((Map<String, Object>) post("aedu/homework/teacher/gradeClassList2.json",
				"gradeClassId", "c1", "lastDay", "").get("data")).get("homeworks");
		for (Object teachers : days.values())
			for (Map<String, Object> t : (List<Map<String, Object>>) teachers)
				for (Map<String, Object> hw : (List<Map<String, Object>>) t.get("homeworkList"))
					if (content.equals(hw.get("content"))) return hw;
		throw new AssertionError("no homework " + content);
	}

	private static View rowButton(Activity a, String text, int id) {
		// The button sits in the same parent as the row's text.
		return ((View) find(a.getWindow().getDecorView(), text).getParent()).findViewById(id);
	}

	private static Intent tapForResult(Activity a, String text) {
		tap(a, text);
		// Peeks, so next(a) can still start the screen.
		return shadowOf(a).peekNextStartedActivity();
	}

	/** The screen done finished with a result, which Android hands to the one that started it. */
	private static void returnTo(Activity from, Intent started, Activity done) {
		// done must already be finishing, having set its result.
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idleUntil(() -> true);
	}

	private static void confirm() {
		// Presses the confirm button of the newest dialog, which must have one.
		ShadowDialog.getLatestDialog().findViewById(com.example.tools.R.id.confirm).performClick();
		idleUntil(() -> true);
	}

	/** Picks a row of the drop-down list the screen opened. */
	private static void popup(String text) {
		View v = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idleUntil(() -> true);
	}
}
