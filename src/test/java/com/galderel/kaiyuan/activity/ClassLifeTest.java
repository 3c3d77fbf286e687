/*
 * Drives the class-life screens under Robolectric, signing in as a teacher or a parent and walking
 * each flow against the test server's sample data: albums, e-card notices, school notices,
 * tuition, and what happens when the user is in charge of no class. Small helpers hide the steps
 * the flows repeat. They wait for text or for loading dialogs to close, and they hand a finished
 * child screen's result back to its parent. They also answer the picture, time and yes/no dialogs
 * the way a user would. The rule tests read server.requests() before and after a refused form, so
 * an equal count proves nothing was sent.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The home-to-school tab: class albums, class e-card notices, school notices and
 * information, tuition. A phone-sized screen, so the tab shows the message group under the study group.
 */
@Config(qualifiers = "w360dp-h720dp")
public class ClassLifeTest extends AppTest {

	private static void shows(Activity a, String text) {
		// Returns only once the text is among the screen's texts, so later taps act on loaded rows
		// rather than an empty list.
		idleUntil(() -> texts(a).contains(text));
	}

	/**
	 * Sets the text straight into the view, with no keyboard events; the id must name a TextView
	 * or a subclass, or the cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static GridView grid(Activity a) {
		return a.findViewById(R.id.gridView);
	}

	/** Waits out the loading dialogs: while one shows, the user cannot touch the screen. */
	private static void settle() {
		// Dialogs dismissed earlier stay in the shown list, so the check is on isShowing, not on
		// the list being empty.
		idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** The texts of the list or grid row that shows text, one a line. */
	private static String rowOf(Activity a, String text) {
		// Climbs from the matched text to the child of the nearest AdapterView, so the whole row's
		// texts come back, for example "毕业照\n1张" for an album row.
		View v = find(a.getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return texts(v).trim();
	}

	/** The child screen closed: its result goes back to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		idleUntil(child::isFinishing);
		// Delivers the result with the child's own starting intent, so it matches the request the
		// parent made. The settle then waits out the dialog the parent shows while it reloads.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** On the album form: picks the sample picture from the gallery, as the picker hands it back. */
	private void pickPicture(Activity add) {
		GridView pics = add.findViewById(R.id.gridView1);
		// The add tile is the grid's last child, behind any pictures already chosen.
		pics.getChildAt(pics.getChildCount() - 1).findViewById(com.example.tools.R.id.add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(add).getNextStartedActivity();
		// The sample picture is handed back as a file Uri under the copied data folder, as a
		// gallery result would be.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(data, "www/img/p.png"))));
	}

	/** Sets a time field as the time wheel does: it opens on the time already there and confirms it. */
	private static void pickTime(Activity a, int field, String time) {
		// Typing first makes the wheel open on that exact time, and confirming it leaves the field
		// unchanged.
		type(a, field, time);
		tap(a, time);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Answers the app's yes/no dialog with yes. */
	private static void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails at once if the newest dialog asks something else, so a wrong dialog is never
		// confirmed.
		assertTrue(texts(d.getWindow().getDecorView()).contains(question));
		d.findViewById(com.example.tools.R.id.confirm).performClick();
		idleUntil(() -> true);
	}

	/** The teacher's albums, with the add tile in front. */
	private Activity teacherAlbum() throws Exception {
		start();
		Activity album = tile(main(TEACHER), 1, "班级相册");
		shows(album, "春游合影");
		return album;
	}

	@Test
	public void teacherAlbums() throws Exception {
		Activity album = teacherAlbum();
		// For a teacher, child 0 is the add tile.
		grid(album).getChildAt(0).performClick();
		Activity add = next(album);
		type(add, R.id.title, "毕业照");
		pickPicture(add);
		tap(add, "确定");
		back(album, add);
		tap(album, "毕业照");
		Activity pics = next(album);
		assertEquals(1, grid(pics).getCount());
		tap(pics, "上传照片");
		Activity more = next(pics);
		pickPicture(more);
		tap(more, "确定");
		back(pics, more);
		assertEquals(2, grid(pics).getCount());
		grid(pics).getChildAt(0).performLongClick();
		tap(pics, "删除");
		confirm("确定删除吗?");
		idleUntil(() -> grid(pics).getCount() == 1);
		pics.onBackPressed();
		back(album, pics);
		assertEquals("毕业照\n1张", rowOf(album, "毕业照"));
		// After the add tile, child 1 is the newest album, 毕业照, which sits ahead of 春游合影.
		grid(album).getChildAt(1).performLongClick();
		confirm("确定删除此相册吗?");
		idleUntil(() -> !texts(album).contains("毕业照"));
	}

	@Test
	public void parentAlbums() throws Exception {
		start();
		Activity album = tile(main(PARENT), 1, "班级相册");
		shows(album, "春游合影");
		// A parent has no add tile, so the count is just the one sample album.
		assertEquals(1, grid(album).getCount());
		tap(album, "春游合影");
		Activity pics = next(album);
		assertFalse(texts(pics).contains("上传照片"));
		grid(pics).getChildAt(1).performClick();
		Intent viewer = next(pics).getIntent();
		// Tapping child 1 opens the viewer on the second picture: index 1 in both the address
		// array and image_index.
		assertEquals(server.base() + "img/p.png", viewer.getStringArrayExtra("image_urls")[1]);
		assertEquals(1, viewer.getIntExtra("image_index", 0));
	}

	/** The teacher's e-card notices and the form to add one, its title and text typed. */
	private Activity cardNoticeForm(Activity list) throws Exception {
		tap(list, "发布通知");
		Activity add = next(list);
		type(add, R.id.title, "春游通知");
		type(add, R.id.reason, "周五春游");
		pickTime(add, R.id.startimer, "2024-06-01 08:00");
		return add;
	}

	@Test
	public void cardNotices() throws Exception {
		start();
		Activity list = tile(main(TEACHER), 1, "班牌公告");
		shows(list, "本周值日：李小明");
		Activity add = cardNoticeForm(list);
		pickTime(add, R.id.endtimer, "2024-06-02 18:00");
		tap(add, "确定");
		back(list, add);
		// The row lists the reason, the start time and the end time in that order.
		assertTrue(rowOf(list, "春游通知").contains("周五春游\n2024-06-01 08:00\n2024-06-02 18:00"));
		tap(list, "删除");
		confirm("确定删除这条通知吗？");
		idleUntil(() -> !texts(list).contains("周五春游"));
	}

	/** A school notice entry: the Notice menu, its list, then the row's page. */
	private void notice(String entry, String row, String title, String page) throws Exception {
		start();
		Activity menu = tile(main(PARENT), 1, "校园通知");
		tap(menu, entry);
		Activity list = next(menu);
		shows(list, row);
		tap(list, row);
		Activity details = next(list);
		assertTrue(texts(details).contains(title));
		WebView web = details.findViewById(R.id.webView1);
		// The details page is a web page loaded from the server, so its address is what gets
		// checked.
		assertEquals(server.base() + page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void urgentNotices() throws Exception {
		notice("紧急通知", "暴雨停课通知", "通知详情", "aedu/notice/view.html?id=u1");
	}

	@Test
	public void normalNotices() throws Exception {
		notice("一般通知", "家长会安排", "通知详情", "aedu/notice/view.html?id=n2");
	}

	@Test
	public void educationInformation() throws Exception {
		notice("教育资讯", "暑期安全教育", "资讯详情", "aedu/information/view.html?id=i1");
	}

	@Test
	public void tuition() throws Exception {
		start();
		Activity pay = tile(main(PARENT), 1, "学费缴纳");
		shows(pay, "2024春季学费");
		// Each status tab reloads the list: 已缴费, then 已过期, then back to 未缴费.
		tap(pay, "已缴费");
		shows(pay, "2023秋季学费");
		assertEquals("2023秋季学费\n已缴费\n开元实验学校\n李小明\n2023-12-31\n￥1000.00", rowOf(pay, "2023秋季学费"));
		tap(pay, "已过期");
		shows(pay, "2023校服费");
		tap(pay, "未缴费");
		tap(pay, "2024春季学费");
		Activity details = next(pay);
		settle();
		assertTrue(texts(details).contains("￥1200.00\n未缴费\n开元实验学校\n李小明\n2024-06-30\n\n学费\n￥1000.00\n书本费\n￥200.00"));
		tap(details, "缴费");
		// A failed payment stays on the details screen instead of closing it.
		assertEquals("支付失败", toast());
		assertFalse(details.isFinishing());
	}

	@Test
	public void albumWithoutPictures() throws Exception {
		Activity album = teacherAlbum();
		grid(album).getChildAt(0).performClick();
		Activity add = next(album);
		// The request count taken before the empty submit must not change, proving the missing
		// title is caught on the phone.
		int sent = server.requests();
		tap(add, "确定");
		assertEquals("相册名称", toast());
		assertEquals(sent, server.requests());
		type(add, R.id.title, "空相册");
		tap(add, "确定");
		back(album, add);
		assertEquals("空相册\n0张", rowOf(album, "空相册"));
		tap(album, "空相册");
		Activity pics = next(album);
		assertTrue(texts(pics).contains("暂无照片"));
		tap(pics, "上传照片");
		Activity more = next(pics);
		tap(more, "确定");
		assertEquals("请选择照片", toast());
		assertFalse(more.isFinishing());
	}

	@Test
	public void cardNoticeRules() throws Exception {
		start();
		Activity list = tile(main(TEACHER), 1, "班牌公告");
		shows(list, "值日安排");
		Activity add = cardNoticeForm(list);
		int sent = server.requests();
		tap(add, "确定");
		assertEquals("结束时间", toast());
		assertEquals(sent, server.requests());
		// the notice was taken off the class board meanwhile: the server's answer shows
		post("aedu/ebrandNotice/delete.json", "id", "eb1");
		tap(list, "删除");
		confirm("确定删除这条通知吗？");
		idleUntil(() -> "没有找到该记录".equals(toast()));
	}

	@Test
	public void noClassInCharge() throws Exception {
		File users = new File(data, "kinds/users.json");
		String json = new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8);
		// Empties the first chargeGradeClasses array. The pattern stops at the first ']', so it
		// only works while the array holds no nested brackets.
		write("kinds/users.json", json.replaceFirst("\"chargeGradeClasses\":\\[[^\\]]*\\]", "\"chargeGradeClasses\":[]"));
		start();
		MainActivity m = main(TEACHER);
		// Each tile's screen closes at once with its own toast.
		assertTrue(tile(m, 1, "班级相册").isFinishing());
		assertEquals("无显示的班级", toast());
		assertTrue(tile(m, 1, "班牌公告").isFinishing());
		assertEquals("您暂无负责的班级", toast());
	}
}
