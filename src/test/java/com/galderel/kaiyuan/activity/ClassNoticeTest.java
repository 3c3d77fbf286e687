package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The home-to-school tab: class notices for a teacher (history, delete, publish, read
 * status with reminders) and for a parent (the list and a notice's details).
 */
@Config(qualifiers = "w360dp-h720dp")
public class ClassNoticeTest extends AppTest {

	/** The class notices tile, in the message group the user scrolls the home-to-school tab down to. */
	private Activity notices(String who) throws Exception {
		start();
		MainActivity m = main(who);
		ViewPager pager = m.findViewById(R.id.id_viewpager);
		pager.setCurrentItem(1);
		idleUntil(() -> true);
		ListView tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.cainilv);
		tab.setSelection(tab.getCount() - 2);
		Activity list = tile(m, 1, "班级通知");
		idleUntil(() -> texts(list).contains("家长会通知"));
		return list;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The list row that shows text. */
	private static View row(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return v;
	}

	/** The read or unread icon of a parent's row. */
	private static int icon(Activity a, String title) {
		ImageView v = row(a, title).findViewById(R.id.typeioc);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** The child screen closed: its result goes back to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		idleUntil(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** Opens a notice from the list; returns its details screen once they show text. */
	private static Activity details(Activity list, String title, String text) {
		tap(list, title);
		Activity d = next(list);
		idleUntil(() -> texts(d).contains(text));
		return d;
	}

	/** The picture addresses of a notice, as the viewer gets them when its first picture is tapped. */
	private static String[] pictures(Activity details) {
		ViewGroup pics = details.findViewById(R.id.imalist);
		((ViewGroup) pics.getChildAt(0)).getChildAt(0).performClick();
		return shadowOf(details).getNextStartedActivity().getStringArrayExtra("image_urls");
	}

	/** The publish form, its classes loaded. */
	private static Activity form(Activity list) {
		tap(list, "发布通知");
		Activity add = next(list);
		idleUntil(() -> texts(add).contains("三年级(2)班"));
		return add;
	}

	/** Answers the app's yes/no dialog with yes. */
	private static void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains(question));
		d.findViewById(com.example.tools.R.id.confirm).performClick();
		idleUntil(() -> true);
	}

	@Test
	public void teacherNotices() throws Exception {
		Activity list = notices(TEACHER);
		Activity add = form(list);
		type(add, R.id.title, "运动会通知");
		type(add, R.id.content, "周五开运动会");
		GridView grid = add.findViewById(R.id.gridView1);
		grid.getChildAt(0).findViewById(com.example.tools.R.id.add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(data, "www/img/p.png"))));
		tap(add, "三年级(1)班");
		tap(add, "三年级(2)班");
		tap(add, "发布");
		back(list, add);
		assertEquals("发布成功", toast());
		assertTrue(texts(list).matches("(?s).*运动会通知\n阅读情况\n三年级\\(2\\)班\n.*运动会通知\n阅读情况\n三年级\\(1\\)班\n.*"));
		Activity details = details(list, "运动会通知", "周五开运动会");
		assertTrue(pictures(details)[0].matches(server.base() + "upload/\\d+/p.png"));
		details.onBackPressed();
		back(list, details);
		// the notice to 三年级(1)班 goes to its parents, unread
		View first = row(list, "运动会通知");
		ViewGroup rows = (ViewGroup) first.getParent();
		rows.getChildAt(rows.indexOfChild(first) + 1).findViewById(R.id.situation).performClick();
		Activity fresh = next(list);
		idleUntil(() -> texts(fresh).contains("未阅读(1)\n已阅读(0)") && texts(fresh).contains("李明"));
		row(list, "春游通知").findViewById(R.id.situation).performClick();
		Activity read = next(list);
		idleUntil(() -> texts(read).contains("未阅读(1)\n已阅读(0)"));
		tap(read, "提醒");
		idleUntil(() -> "提醒已发送".equals(toast()));
		ShadowToast.reset();
		tap(read, "未读提醒");
		idleUntil(() -> "提醒已发送".equals(toast()));
		row(list, "春游通知").performLongClick();
		confirm("确定要删除这条通知吗?");
		idleUntil(() -> !texts(list).contains("春游通知"));
		// 家长会通知 now shows in the deleted notice's row, and still cannot be deleted
		row(list, "家长会通知").performLongClick();
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void parentNotices() throws Exception {
		// another parent of the class has read 春游通知
		write("kinds/classNotices.json", read("kinds/classNotices.json").replace("[{\"userId\":\"2\",\"userName\":\"李明\",\"hasRead\":\"0\"",
				"[{\"userId\":\"4\",\"userName\":\"张华\",\"hasRead\":\"1\",\"readTime\":\"2024-05-18 12:00:00\"},{\"userId\":\"2\",\"userName\":\"李明\",\"hasRead\":\"0\""));
		Activity list = notices(PARENT);
		assertFalse(texts(list).contains("阅读情况"));
		assertEquals(R.drawable.no_not, icon(list, "春游通知"));
		assertEquals(R.drawable.no_yes, icon(list, "家长会通知"));
		Activity details = details(list, "春游通知", "下周三春游，请带好午餐。");
		assertTrue(texts(details).contains("春游通知\n发布者: 王老师\n发布时间: 2024-05-18 10:00:00"));
		assertEquals(server.base() + "img/p.png", pictures(details)[0]);
		details.onBackPressed();
		back(list, details);
		idleUntil(() -> icon(list, "春游通知") == R.drawable.no_yes);
	}

	@Test
	public void publishRules() throws Exception {
		Activity list = notices(TEACHER);
		Activity add = form(list);
		int sent = server.requests();
		tap(add, "发布");
		assertEquals("标题", toast());
		type(add, R.id.title, "运动会通知");
		tap(add, "发布");
		assertEquals("内容或图片必须填入一个", toast());
		type(add, R.id.content, "周五开运动会");
		tap(add, "三年级(2)班");
		tap(add, "三年级(2)班");
		tap(add, "发布");
		assertEquals("请选择要发布的班级", toast());
		assertEquals(sent, server.requests());
		// text alone, to one class: no upload, one notice without pictures
		tap(add, "三年级(2)班");
		tap(add, "发布");
		back(list, add);
		assertEquals(1, texts(list).split("运动会通知").length - 1);
		Activity details = details(list, "运动会通知", "周五开运动会");
		assertEquals(0, ((ViewGroup) details.findViewById(R.id.imalist)).getChildCount());
	}

	@Test
	public void readStatusAndDeleteRules() throws Exception {
		Activity list = notices(TEACHER);
		// another teacher's notice: it cannot be deleted, and its reader shows under read with the time
		row(list, "家长会通知").performLongClick();
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		row(list, "家长会通知").findViewById(R.id.situation).performClick();
		Activity read = next(list);
		idleUntil(() -> texts(read).contains("未阅读(0)\n已阅读(1)"));
		tap(read, "已阅读(1)");
		assertTrue(texts(read).endsWith("李明\n2024-05-10 20:00:00\n"));
		// 李明 opens 春游通知 as his app does: his entry shows read, with the time
		post("aedu/classNotice/info.json", "userId", "2", "classNoticeId", "cn1");
		row(list, "春游通知").findViewById(R.id.situation).performClick();
		Activity cn1 = next(list);
		idleUntil(() -> texts(cn1).contains("未阅读(0)\n已阅读(1)"));
		tap(cn1, "已阅读(1)");
		assertTrue(texts(cn1).matches("(?s).*李明\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n"));
		// the notice was deleted meanwhile: the server's answer shows
		post("aedu/classNotice/delete.json", "userId", "1", "classNoticeId", "cn1");
		row(list, "春游通知").performLongClick();
		confirm("确定要删除这条通知吗?");
		idleUntil(() -> "没有找到该记录".equals(toast()));
	}
}
