/*
 * Drives the school tab (page 3) through the app's own screens and checks both what the screen
 * shows and the rows the school server keeps. Each test first seeds what it needs: chat-service
 * groups and messages through group() and receive(), data files through write(), then calls
 * start(), and only after that main(), which logs in against the running server. The private
 * helpers open popups, dialogs and menus on the app's screens, and hand finished screens' results
 * back to the screens that started them. Tests then wait with idleUntil for server replies to
 * reach the screen before asserting.
 */
package com.galderel.kaiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseTitleBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The school tab (page 3): campus circle, contacts, group chats, chat and
 * customer service from the fee page, against the school server and the chat stand-in.
 */
public class CampusChatTest extends AppTest {

	/**
	 * Waits for the sample post's text so that the list has loaded from the server before a test
	 * taps into it.
	 */
	private Activity circle(String account) throws Exception {
		Activity c = tile(main(account), 3, "校园圈");
		idleUntil(() -> texts(c).contains("孩子们真棒"));
		return c;
	}

	/** The joined group g1 of the sample data, as the chat service holds it (owner 1, members 2 and 3). */
	private static void group(String... members) {
		// Has to run before main(), so that the group is already joined when the chat screens
		// load.
		EMClient.getInstance().groupManager().addGroup("g1", "三年级老师群", "1", Collections.emptyList(), Arrays.asList(members), 1000);
	}

	/** A message another user sent: a text to a group, or a pass-through command with its payload. */
	private static void receive(String from, String to, String text, Object cmd) {
		// The text is the body of a TXT message when no payload is given, and the action of a CMD
		// message otherwise.
		EMMessage m = EMMessage.createReceiveMessage(cmd == null ? EMMessage.Type.TXT : EMMessage.Type.CMD);
		m.setFrom(from);
		m.setTo(to);
		m.setChatType(EMMessage.ChatType.GroupChat);
		m.addBody(cmd == null ? new EMTextMessageBody(text) : new EMCmdMessageBody(text));
		// Text messages get this attribute too: Gson writes a null payload as the string "null".
		m.setAttribute("extInfo", new Gson().toJson(cmd));
		EMClient.getInstance().chatManager().sendMessage(m);
	}

	/**
	 * Sets the text in the input menu that holds the 发送 button, then taps that button; the
	 * button's direct parent has to be an EaseChatInputMenu.
	 */
	private static void send(Activity a, String text) {
		((EaseChatInputMenu) find(a.getWindow().getDecorView(), "发送").getParent()).getEditText().setText(text);
		tap(a, "发送");
	}

	/** Opens a group chat's details from its title bar. */
	private static Activity details(Activity chat) {
		// Clicks the last child of the chat fragment's title bar, then brings up the screen that
		// click starts.
		EaseTitleBar bar = ((ChatActivity) chat).chatFragment.getEaseTitleBar();
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		return next(chat);
	}

	/** Long-presses a message and returns the items of the menu it opens. */
	private static String menu(Activity chat, String message) {
		// Idles after the long press so that the menu is showing before it is read from the
		// application's latest popup window.
		find(chat.getWindow().getDecorView(), message).performLongClick();
		idleUntil(() -> true);
		return texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
	}

	/** Taps an item of the popup shown last. */
	private static void pop(String item) {
		idleUntil(() -> true);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Clicks the item's nearest ancestor that has a click listener, as tapping a menu row
		// would.
		click(find(p.getContentView(), item));
	}

	/** Taps text in the newest showing dialog that has it. */
	private static void dialog(String text) {
		idleUntil(() -> true);
		// Shown dialogs can include ones that were dismissed earlier, so only dialogs that are
		// still showing are searched, newest first.
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		for (int i = ds.size() - 1; i >= 0; i--) {
			View v = ds.get(i).isShowing() ? find(ds.get(i).getWindow().getDecorView(), text) : null;
			if (v != null) {
				click(v);
				return;
			}
		}
		throw new AssertionError("no dialog shows " + text);
	}

	private static void click(View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idleUntil(() -> true);
	}

	private static void yes() {
		// Confirms the latest AlertDialog, as the delete questions on the campus circle expect.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
	}

	/** The child screen closed: its result goes back to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		// Delivers the child's result code and intent to the parent's onActivityResult, matched by
		// the intent that started the child.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idleUntil(() -> true);
	}

	private Map<?, ?> row(String kind, int i) {
		// New rows come first: after a group is created, it is row 0 of chatGroups and the sample
		// group g1 moves to row 1.
		return (Map<?, ?>) server.rows(kind).get(i);
	}

	/** Like, comment, publish with a picture (announced to the joined group), delete the new post. */
	@Test
	public void campusCircle() throws Exception {
		// The group is set up before start() so that the new post can be announced to it.
		group("2", "3");
		start();
		Activity c = circle(TEACHER);
		// Opens the like and comment popup of the first post.
		c.findViewById(R.id.sendcheck).performClick();
		pop("赞");
		// The sample like by 李明 is followed by the teacher's new one.
		idleUntil(() -> texts(c).contains("李明,王老师\n"));
		c.findViewById(R.id.sendcheck).performClick();
		pop("评论");
		send(c, "加油");
		idleUntil(() -> texts(c).contains("王老师 : 加油\n"));
		// The comment bar hides once the comment is sent.
		assertEquals(View.GONE, c.findViewById(R.id.bottomLin).getVisibility());
		// Two comments: the sample comment and 加油.
		assertEquals(2, ((List<?>) row("friendsTalk", 0).get("userComments")).size());

		tap(c, "发表");
		Activity add = next(c);
		((EditText) add.findViewById(R.id.cent)).setText("新的一周");
		GridView pics = add.findViewById(R.id.gridView1);
		// Taps the add cell of the picture grid, picks the second item of the dialog it opens,
		// then answers the picker with a file from the copied data.
		pics.getChildAt(0).findViewById(com.example.tools.R.id.add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(data, "www/img/p.png"))));
		tap(add, "发布");
		// Once the publish screen finishes, its result goes back to the circle, which then shows
		// the new post.
		idleUntil(add::isFinishing);
		back(c, add);
		assertTrue(texts(c).contains("王老师\n新的一周\n刚刚"));
		assertEquals("新的一周", row("friendsTalk", 0).get("content"));
		// The picture was uploaded and its stored path points under upload/.
		assertTrue(((List<?>) row("friendsTalk", 0).get("pictures")).toString().contains("upload/"));

		tap(c, "删除");
		yes();
		idleUntil(() -> !texts(c).contains("新的一周"));
		// Deleting the new post leaves only the sample post.
		assertEquals(1, server.rows("friendsTalk").size());
	}

	/** Unlike, a reply to another's comment, deleting one's own comment. */
	@Test
	public void circleLikesAndComments() throws Exception {
		start();
		// Seeds a comment from the teacher so that the parent has another user's comment to reply
		// to.
		post("aedu/friendsTalk/comment.json", "friendsTalkId", "ft1", "comment", "欢迎", "commentUserId", "1",
				"commentUserName", "王老师", "replyUserId", "", "replyUserName", "");
		Activity c = circle(PARENT);
		c.findViewById(R.id.sendcheck).performClick();
		// The parent already likes the post, so the popup offers 取消 instead of 赞.
		pop("取消");
		idleUntil(() -> !texts(c).contains("李明\n李明 :"));
		assertTrue(((List<?>) row("friendsTalk", 0).get("userFavours")).isEmpty());
		// Tapping another user's comment starts a reply to its author.
		tap(c, "王老师 : 欢迎");
		assertEquals("回复王老师:", ((EaseChatInputMenu) c.findViewById(R.id.input_menu)).getEditText().getHint().toString());
		send(c, "谢谢");
		idleUntil(() -> texts(c).contains("李明回复王老师 : 谢谢"));
		// Tapping one's own comment asks whether to delete it.
		tap(c, "李明 : 孩子们真棒");
		yes();
		idleUntil(() -> !texts(c).contains("孩子们真棒"));
		// The remaining comments stay in order, and the deleted one is gone.
		assertEquals("[欢迎, 谢谢]", ((List<Map<?, ?>>) row("friendsTalk", 0).get("userComments")).stream().map(x -> x.get("comment")).toList().toString());
	}

	/** Campus circle history: another user's comment arrives as a command; it is stored, counted and listed, and opens the post. */
	@Test
	public void circleNewsFromOthers() throws Exception {
		start();
		// The comment is stored first, and the server's reply becomes the command's commentModel,
		// as the sending app would pass it on.
		Map<String, Object> r = post("aedu/friendsTalk/comment.json", "friendsTalkId", "ft1", "comment", "老师辛苦了",
				"commentUserId", "2", "commentUserName", "李明", "replyUserId", "", "replyUserName", "");
		// Sent to user 1 before main(), so the tile already counts one unread item.
		receive("2", "1", "cmdCommentAdd", Map.of("id", "ft1", "commentModel", r.get("data"), "userType", "6"));
		Activity c = tile(main(TEACHER), 3, "校园圈(1)");
		idleUntil(() -> texts(c).contains("1条新消息"));
		tap(c, "1条新消息");
		Activity h = next(c);
		assertTrue(texts(h).contains("李明\n老师辛苦了"));
		tap(h, "老师辛苦了");
		Activity d = next(h);
		idleUntil(() -> texts(d).contains("消息详情") && texts(d).contains("李明 : 老师辛苦了"));
		// Once the history has been opened, a new history screen no longer lists the comment.
		assertFalse(texts(launch(ClassCircleHistory.class, new Intent())).contains("老师辛苦了"));
	}

	/** Campus circle rules: no publish button without the permission; the server's refusal of a comment is shown. */
	@Test
	public void circleRefusals() throws Exception {
		// Turns the addFriendsTalk flag of that friendsTalk entry from 1 to 0 before the server
		// reads the file.
		write("kinds/operateAuth.json", read("kinds/operateAuth.json").replace("\"2\",\"menu\":\"friendsTalk\",\"addFriendsTalk\":\"1\"",
				"\"2\",\"menu\":\"friendsTalk\",\"addFriendsTalk\":\"0\""));
		start();
		Activity c = circle(PARENT);
		assertEquals(View.GONE, c.findViewById(R.id.send).getVisibility());
		// The post is deleted on the server behind the app's back, so the comment that follows is
		// refused.
		post("aedu/friendsTalk/delete.json", "friendsTalkId", "ft1");
		c.findViewById(R.id.sendcheck).performClick();
		pop("评论");
		send(c, "好");
		idleUntil(() -> "没有找到该记录".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the comment bar stays open.
		assertEquals(View.VISIBLE, c.findViewById(R.id.bottomLin).getVisibility());
	}

	/** The teachers' contacts, searched, a call; a class's parents; a chat from a row. */
	@Test
	public void contacts() throws Exception {
		start();
		Activity mail = tile(main(TEACHER), 3, "通讯录");
		idleUntil(() -> texts(mail).contains("刘校长"));
		((EditText) mail.findViewById(R.id.searchr)).setText("刘");
		// The search keeps only rows that match 刘.
		idleUntil(() -> !texts(mail).contains("王老师"));
		mail.findViewById(R.id.phoneDial).performClick();
		Intent call = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());
		// Moves on from the teachers to the class list and then to one class's parents.
		mail.findViewById(R.id.mail).performClick();
		Activity classes = next(mail);
		idleUntil(() -> texts(classes).contains("三年级(2)班"));
		tap(classes, "三年级(1)班");
		Activity parents = next(classes);
		idleUntil(() -> texts(parents).contains("李明\n父亲\n13800000002"));
		parents.findViewById(R.id.sms).performClick();
		// A row's chat button starts the chat with that user's id.
		assertEquals("2", shadowOf(parents).getNextStartedActivity().getStringExtra("userId"));
	}

	/** Create a group with picked members; in a group one owns: rename, mute and unmute, add, remove, dissolve. */
	@Test
	public void groupChats() throws Exception {
		group("2", "3");
		receive("2", "g1", "收到", null);
		receive("3", "g1", "好的", null);
		start();
		MainActivity m = main(TEACHER);
		Activity add = tile(m, 3, "创建群聊");
		idleUntil(() -> texts(add).contains("刘校长"));
		tap(add, "完成");
		// Without a group name, the app only shows a toast asking for one.
		assertEquals("群名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.group_name)).setText("教研组");
		tap(add, "刘校长");
		tap(add, "完成");
		idleUntil(add::isFinishing);
		assertEquals("群聊创建成功", ShadowToast.getTextOfLatestToast());
		// Only the picked member is listed; the creator is not among the members.
		assertEquals(List.of("3"), row("chatGroups", 0).get("members"));

		Activity chat = tile(m, 3, "三年级老师群");
		idleUntil(() -> texts(chat).contains("刘校长\n好的"));
		// Another member's message offers no withdraw in its menu.
		assertFalse(menu(chat, "收到").contains("撤回"));
		send(chat, "开会");
		// There are no push rows until the first push arrives, so the test waits for them.
		idleUntil(() -> server.rows("pushes") != null);
		assertEquals("g1 三年级老师群 开会", row("pushes", 0).get("easemobGroupId") + " " + row("pushes", 0).get("easemobGroupName") + " " + row("pushes", 0).get("text"));
		Activity det = details(chat);
		// The count of 3 includes the owner.
		idleUntil(() -> texts(det).contains("群聊信息(3)\n王老师\n李明\n刘校长"));
		tap(det, "群名称");
		Activity name = next(det);
		((EditText) name.findViewById(R.id.content)).setText("三年级教研群");
		name.findViewById(R.id.oncl).performClick();
		back(det, name);
		// g1 is now row 1, because the group created above took row 0.
		idleUntil(() -> "三年级教研群".equals(row("chatGroups", 1).get("groupName")));
		assertTrue(texts(det).contains("三年级教研群"));

		tap(det, "李明");
		dialog("禁言");
		idleUntil(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
		tap(det, "禁言管理");
		Activity muted = next(det);
		idleUntil(() -> texts(muted).contains("李明"));
		muted.findViewById(R.id.relieve).performClick();
		idleUntil(() -> !texts(muted).contains("李明"));
		// Pressing back sets the mute list's result before it is handed to the details screen.
		muted.onBackPressed();
		back(det, muted);

		tap(det, "刘校长");
		dialog("移出群聊");
		// Removing 刘校长 leaves only member 2.
		idleUntil(() -> List.of("2").equals(row("chatGroups", 1).get("members")));
		// Opens the member picker to add 刘校长 back.
		det.findViewById(R.id.right_layout).performClick();
		Activity pick = next(det);
		idleUntil(() -> texts(pick).contains("刘校长"));
		tap(pick, "刘校长");
		tap(pick, "完成");
		back(det, pick);
		idleUntil(() -> List.of("2", "3").equals(row("chatGroups", 1).get("members")));
		tap(det, "解散群聊");
		dialog("确定");
		idleUntil(det::isFinishing);
		// Dissolving g1 leaves only the group this test created.
		assertEquals(1, server.rows("chatGroups").size());
	}

	/** The member list behind "more" lets the owner remove a member, and tells the details to reload. */
	@Test
	public void groupMemberList() throws Exception {
		// Adds two teachers to the front of the users array and to g1's members, which makes five
		// people in the group with the owner.
		write("kinds/users.json", read("kinds/users.json").replaceFirst("\\[",
				"[{\"id\":\"4\",\"userName\":\"张老师\",\"userType\":\"2\"},{\"id\":\"5\",\"userName\":\"赵老师\",\"userType\":\"2\"},"));
		write("kinds/chatGroups.json", read("kinds/chatGroups.json").replace("[\"2\",\"3\"]", "[\"2\",\"3\",\"4\",\"5\"]"));
		group("2", "3", "4", "5");
		start();
		Activity det = details(tile(main(TEACHER), 3, "三年级老师群"));
		idleUntil(() -> texts(det).contains("群聊信息(5)"));
		tap(det, "查看更多成员");
		Activity members = next(det);
		idleUntil(() -> texts(members).contains("刘校长\n张老师\n李明\n王老师\n赵老师"));
		View v = find(members.getWindow().getDecorView(), "赵老师");
		// The name's grandparent is the list, and the item is clicked at the position of the
		// name's row.
		ListView list = (ListView) v.getParent().getParent();
		list.performItemClick(null, list.getPositionForView(v), 0);
		dialog("移出群聊");
		// Waits until the dialog is gone, after the server has removed the member.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Member 5, 赵老师, is removed.
		assertEquals(List.of("2", "3", "4"), row("chatGroups", 0).get("members"));
		members.onBackPressed();
		// The isd extra tells the details screen to reload.
		assertTrue(shadowOf(members).getResultIntent().getBooleanExtra("isd", false));
	}

	/** Group rule: a member who does not own the group cannot mute or rename, and may only leave it. */
	@Test
	public void groupLeave() throws Exception {
		group("2", "3");
		start();
		Activity det = details(tile(main(PARENT), 3, "三年级老师群"));
		idleUntil(() -> texts(det).contains("退出群聊"));
		// A member who does not own the group sees no mute management.
		assertFalse(texts(det).contains("禁言管理"));
		tap(det, "退出群聊");
		dialog("确定");
		idleUntil(det::isFinishing);
		// The leaving member, 2, is dropped from the members.
		assertEquals(List.of("3"), row("chatGroups", 0).get("members"));
	}

	/** A chat from the contacts: send (with its offline push), copy, withdraw (own messages within five minutes), search the history, delete. */
	@Test
	public void chat() throws Exception {
		start();
		Activity mail = tile(main(TEACHER), 3, "通讯录");
		idleUntil(() -> texts(mail).contains("刘校长"));
		((EditText) mail.findViewById(R.id.searchr)).setText("刘");
		idleUntil(() -> !texts(mail).contains("王老师"));
		// Starts the chat from the one row left after the search.
		mail.findViewById(R.id.sms).performClick();
		Activity chat = next(mail);
		send(chat, "明天开家长会");
		idleUntil(() -> server.rows("pushes") != null && texts(chat).contains("王老师\n明天开家长会"));
		Map<?, ?> push = row("pushes", 0);
		// The push goes to user 3 as message type 1, with the sender's name.
		assertEquals("王老师 3 1 明天开家长会", push.get("senderName") + " " + push.get("receiveUserId") + " " + push.get("messageType") + " " + push.get("text"));
		send(chat, "请准时");
		find(chat.getWindow().getDecorView(), "明天开家长会").performLongClick();
		pop("复制");
		assertEquals("明天开家长会", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// A message of one's own that was just sent can still be withdrawn.
		assertTrue(menu(chat, "请准时").contains("撤回"));
		pop("撤回");
		assertTrue(texts(chat).contains("王老师撤回了一条消息") && !texts(chat).contains("请准时"));
		tap(chat, "聊天记录");
		Activity record = next(chat);
		((EditText) record.findViewById(R.id.searchr)).setText("家长会");
		idleUntil(() -> texts(record).contains("王老师\n明天开家长会"));
		// Moves the first message, 明天开家长会, five minutes into the past: 5 * 60 * 1000 = 300000 ms,
		// which is the age at which withdraw should no longer be offered.
		EMClient.getInstance().chatManager().getConversation("3").getAllMessages().get(0).setMsgTime(System.currentTimeMillis() - 5 * 60 * 1000);
		assertFalse(menu(chat, "明天开家长会").contains("撤回"));
		pop("删除");
		assertFalse(texts(chat).contains("明天开家长会"));
	}

	/** The fee page's customer-service button opens the chat with client1, whose messages get their push. */
	@Test
	public void customerService() throws Exception {
		// Marks the account as expired (accountExpired 0 to 1) before the server starts; the fee
		// page is opened from there.
		write("kinds/users.json", read("kinds/users.json").replaceFirst("\"accountExpired\":\"0\"", "\"accountExpired\":\"1\""));
		start();
		MainActivity m = main(TEACHER);
		m.findViewById(R.id.pay_button).performClick();
		Activity fee = next(m);
		tap(fee, "联系客服");
		Activity chat = next(fee);
		// The visitor extra marks the customer-service chat.
		assertTrue(chat.getIntent().hasExtra("visitor"));
		send(chat, "怎么续费");
		idleUntil(() -> server.rows("pushes") != null);
		// The customer-service message is pushed to client1.
		assertEquals("client1", row("pushes", 0).get("receiveUserId"));
	}
}
