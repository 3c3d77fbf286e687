/*
 * Hosts a ChatFragment for one conversation, named by the userId extra, with chatType 1 for a
 * single chat and 2 for a group. intent() wires the fragment's callbacks: avatar taps, a
 * long-press popup menu offering delete, copy and, for one's own recent messages, withdraw, and a
 * hook that asks the server to send an offline push for each outgoing message. Withdrawing sends a
 * cmdRevoke command message to the other side and swaps the local message for a prompt line. The
 * static activityInstance lets withdraw refresh whichever chat screen is current.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.fragment.ChatFragment;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends EaseBaseActivity {
	protected static final int REQUEST_CODE_SELECT_AT_USER = 15;
	// 聊天人或群id
	String toChatUsername;
	// 聊天人或群名称
	String toChatbyName;
	// 聊天类型
	int chatType;

	ChatFragment chatFragment;
	EaseTitleBar ease;
	/**
	 * Set in onCreate; onDestroy clears it only while it still points to the closing screen.
	 * withdraw refreshes through it only while it is non-null.
	 */
	public static ChatActivity activityInstance;
	// 长按消息
	EMMessage message;
	/**
	 * Popup menu built by showDi; its item clicks act on the stored message field.
	 */
	MyDialog md = new MyDialog();
	HttpDream http = new HttpDream(Data.url, ChatActivity.this);
	// 撤回时间
	int exitTime = 300000;
	/**
	 * Serializes the extInfo map of the revoke command in sendH.
	 */
	Gson gson = new Gson();
	/**
	 * Local store read for do-not-disturb rows and for the current user's name.
	 */
	ChitChatSQL sql = new ChitChatSQL(ChatActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Data.addActivity(this);
		// Published before the fragment is built, so that withdraw can reach this screen.
		activityInstance = this;
		toChatUsername = getIntent().getExtras().getString("userId");
		// A missing chatType reads as 1, a single chat.
		chatType = getIntent().getExtras().getInt("chatType", 1);
		chatFragment = new ChatFragment();

		// pass parameters to chat fragment
		chatFragment.setArguments(getIntent().getExtras());
		// The fragment receives every extra of the launching intent, so it sees the same userId
		// and chatType.
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		// Callbacks are registered right after the add is committed; the fragment's init hook is
		// what later reaches the title bar.
		intent();

	}

	public void refreshChat() {
		chatFragment.refresh();
		chatFragment.reName();
	}

	private void intent() {
		// If any permission is denied, the denied callback below closes the chat.
		requestRuntimePermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		chatFragment.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {
			@Override
			public void onSetMessageAttributes(EMMessage message) {

			}

			@Override
			public void onEnterToChatDetails() {
				Intent intent = new Intent(ChatActivity.this, GroupDetails.class);
				// The details screen receives the same extras, including the chat id.
				intent.putExtras(getIntent().getExtras());
				startActivity(intent);
			}

			@Override
			public void onAvatarClick(String username) {
				// 头像点击事件
				Intent intent = new Intent(ChatActivity.this, ChatActivity.class);
				// Only userId is passed, so the opened chat reads chatType as 1, a single chat
				// with the tapped user.
				Bundle bundle = new Bundle();
				bundle.putString("userId", username);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onAvatarLongClick(String username) {

				// Long-pressing an avatar puts that user into the input box as a mention.
				chatFragment.inputatuser(username);
			}

			@Override
			public boolean onMessageBubbleClick(EMMessage message) {
				// 消息框点击事件，不做覆盖
				return false;
			}

			@Override
			public void onMessageBubbleLongClick(EMMessage message, View clickView) {
				// 消息框长按
				ChatActivity.this.message = message;
				showDi(clickView);

			}

			@Override
			public boolean onExtendMenuItemClick(int itemId, View view) {
				if (itemId == 12) {

					chatFragment.selectFileFromLocal();
				}
				return false;
			}

			@Override
			public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
				// 返回自定义消息展示
				return null;
			}
		});

		chatFragment.setEaseChatInit(new EaseChatFragment.EaseChatInit() {
			@Override
			public void init() {
				// ease is first set here; group sends read its title, so they depend on this hook
				// having run.
				ease = chatFragment.getEaseTitleBar();

				ease.setLeftImageResource(R.drawable.retu);
				ease.setBackgroundColor(Color.parseColor("#393A3F"));
				// A group gets an icon on the right. A single chat gets a text button instead,
				// which opens ChatRecord for this user id.
				if (chatType == 2) {
					ease.setRightImageResource(R.drawable.qlioc);
				} else {
					ease.setRightText("聊天记录");
					ease.setRightLayoutClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(ChatActivity.this, ChatRecord.class).putExtra("id", toChatUsername));
						}
					});
				}
			}
		});

		md.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {

			@Override
			public void Click(Map<String, String> map, int position) {
				// Guards against an item being picked while no message is stored.
				if (message == null) {
					MyDialog.showTextToast("消息不存在,请重试", ChatActivity.this);
					return;
				}
				// Copy and delete are matched by their display text, and withdraw by its id "3". A
				// copy pick on a non-text body matches none of the branches and does nothing.
				if (map.get("name").equals("复制") && message.getBody() instanceof EMTextMessageBody) {
					// Only a text body is copied. Other body types do nothing here.
					EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
					ClipboardManager myClipboard = (ClipboardManager) ChatActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					myClipboard.setText(textBody.getMessage());
					MyDialog.showTextToast("复制成功", ChatActivity.this);
				} else if (map.get("name").equals("删除")) {
					// Removes the message from the local conversation only, then redraws the chat.
					EMClient.getInstance().chatManager().getConversation(toChatUsername).removeMessage(message.getMsgId());
					refreshChat();
				} else if (map.get("id").equals("3")) {
					// Tells the other side first, then replaces the message locally.
					sendH(message.getMsgId());
					withdraw(message.getMsgId(), message.getChatType(), message.getFrom());
				}
			}
		});

		chatFragment.setChatFragmentMessage(new EaseChatFragment.EaseChatFragmentMessage() {
			@Override
			public void onSendMessage(EMMessage emMessage) {
				EMMessage.Type type = emMessage.getType();
				// Only a text message sends its content. Image and voice messages send empty text.
				// Any other type keeps type code 0.
				String message = "";
				int chatType = 0;
				switch (type) {
				case TXT:
					// 1.文本，不是@信息,2.图片，3.语音，4.文件，5.视频，6.图文，7@信息
					message = ((EMTextMessageBody) emMessage.getBody()).getMessage();
					chatType = 1;
					break;
				case IMAGE:
					chatType = 2;
					break;
				case VOICE:
					chatType = 3;
					break;
				}
				// The outer field is named explicitly because the local chatType above shadows it.
				if (ChatActivity.this.chatType == 2) {
					getDataG(Data.name, toChatUsername, ease.getTitle(), chatType, message);
				} else {
					// In a single chat the push goes to the message's recipient. A group push
					// instead uses the group id and the title bar text as the group name.
					getData(Data.name, emMessage.getTo(), chatType, message);
				}
			}
		});

	}

	@Override
	public void denied(List<String> permissions, int requestCode) {
		super.denied(permissions, requestCode);
		finish();
	}

	@Override
	protected void onStart() {
		// After the base start, do-not-disturb is switched on when the local store holds at least
		// one row for this chat and the current user.
		super.onStart();
		// 是没 开启免打扰
		chatFragment.setDisturb(sql.notDisturbInformation(toChatUsername, Data.uid).size() > 0);
	}

	/**
	 * 发送离线推送
	 * 
	 * @param name
	 *            发送人
	 * @param id
	 *            接收人
	 * @param messageType
	 *            消息类型,1.文本，不是@信息,2.图片，3.语音，4.文件，5.视频，6.图文，7@信息
	 * @param text
	 *            消息内容
	 */
	private void getData(String name, String id, int messageType, String text) {
		// Form fields for the single-chat offline push; the type code goes as a decimal string,
		// e.g. "1" for text.
		Map<String, String> m = new HashMap<String, String>();
		m.put("senderName", name);
		m.put("receiveUserId", id);
		m.put("messageType", messageType + "");
		m.put("text", text);
		http.getData(null, null, "aedu/chat/users/android/offline/push.json", m, 1, null, 1);
	}

	/**
	 * 群组
	 * 
	 * @param name
	 *            发送人
	 * @param easemobId
	 *            群id
	 * @param easemobGroupName
	 *            群名称
	 * @param messageType
	 *            消息类型,1.文本，不是@信息,2.图片，3.语音，4.文件，5.视频，6.图文，7@信息
	 * @param text
	 *            消息内容
	 */
	private void getDataG(String name, String easemobId, String easemobGroupName, int messageType, String text) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("senderName", name);
		m.put("easemobGroupId", easemobId);
		m.put("easemobGroupName", easemobGroupName);
		m.put("messageType", messageType + "");
		m.put("text", text);

		http.getData(null, null, "aedu/chat/chatgroups/android/offline/push.json", m, 1, null, 1);
	}

	/**
	 * 发送透传
	 * 
	 * @param msgId
	 *            消息id
	 */
	private void sendH(String msgId) {
		// The sender's nickname comes from the local user row and stays empty when there is none.
		Map<String, String> uinf = sql.userInfor(Data.uid);
		String nickNmae = "";
		if (uinf.size() > 0) {
			nickNmae = uinf.get("name");
		}
		// A command message whose body action is cmdRevoke, addressed to this chat.
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		EMCmdMessageBody cmdBody = new EMCmdMessageBody("cmdRevoke");
		cmdMsg.setTo(toChatUsername);
		// chatType 1 sends as a single chat; any other value sends as a group chat.
		if (chatType == 1) {
			cmdMsg.setChatType(EMMessage.ChatType.Chat);
		} else {
			cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
		}
		cmdMsg.addBody(cmdBody);

		// extInfo carries the withdrawn message id, the sender's nickname and this chat's id, as
		// one JSON object.
		Map<String, String> map = new HashMap<String, String>();
		map.put("msgId", msgId);
		map.put("nickName", nickNmae);
		map.put("id", toChatUsername);

		String extInfoJson = gson.toJson(map);
		cmdMsg.setAttribute("extInfo", extInfoJson);
		EMClient.getInstance().chatManager().sendMessage(cmdMsg);
		Log.i("extInfo", extInfoJson);
	}

	private void showDi(View v) {
		if (message == null) {
			MyDialog.showTextToast(getString(R.string.chat_notIn), ChatActivity.this);
			return;
		}
		// Delete (id 1) and copy (id 2) are always offered.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("id", "1");
		map1.put("name", getString(R.string.universal_delete));
		list.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("id", "2");
		map2.put("name", getString(R.string.chat_copy));
		list.add(map2);
		// Withdraw (id 3) appears only for a message sent by the current user less than exitTime
		// ago, which is 300000 ms or five minutes. A message sent 240000 ms ago qualifies; one
		// sent 300000 ms ago does not.
		if (message.getFrom().equals(Data.uid) && System.currentTimeMillis() - message.getMsgTime() < exitTime) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "3");
			map.put("name", getString(R.string.chat_withdraw));
			list.add(map);
		}

		int[] location = new int[2];
		v.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标
		int x = location[0];
		int y = location[1];
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		int offset = 0;
		// While the input method reports active, half the screen height is used as the reference,
		// e.g. 960 on a 1920-pixel screen, so the popup flips above at a higher point on the
		// screen.
		if (isKbTwo()) {
			offset = outMetrics.heightPixels / 2;
		} else {
			offset = outMetrics.heightPixels;
		}
		// Views lying beyond the 0.7 ratio that MyData.div gives for y against the reference
		// height get the popup above them; all others get it below.
		if (MyData.div(y, offset, 2) > 0.7) {
			md.createPopupWindow(ChatActivity.this, list, v, 1, 80, MyDialog.POPWIN_TOP);
		} else {
			md.createPopupWindow(ChatActivity.this, list, v, 1, 80, MyDialog.POPWIN_DOMN);
		}
		Log.i("weizhi", x + "x" + y + "y");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A newer ChatActivity may already have replaced the static reference in its own onCreate.
		// Clearing it only when it is this screen keeps that newer screen reachable.
		if (activityInstance == this) {
			activityInstance = null;
		}
		chatFragment = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// enter to another chat room
		String name = intent.getStringExtra("userId");
		// The same chat keeps this screen. A different id, or none at all, closes this screen and
		// opens a fresh one with the new extras.
		if (toChatUsername.equals(name))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back presses are handled entirely by the fragment.
		chatFragment.onBackPressed();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	// 撤回
	private void withdraw(String msgId, EMMessage.ChatType cha, String from) {
		Map<String, String> uinf = sql.userInfor(Data.uid);
		String nickNmae = "";
		if (uinf.size() > 0) {
			nickNmae = uinf.get("name");
		}
		// The original message leaves the local conversation, and a received text line carrying
		// the withdraw prompt with the current user's nickname takes its place.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		conversation.removeMessage(msgId);
		EMMessage msgReieve = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msgReieve.addBody(new EMTextMessageBody(String.format(getString(R.string.chat_withdraw_prompt), nickNmae)));
		// The prompt line keeps the original sender and chat type, is addressed to this chat, and
		// is stamped with the current time.
		msgReieve.setFrom(from);
		msgReieve.setTo(toChatUsername);
		msgReieve.setChatType(cha);
		msgReieve.setAttribute("not", "not");
		msgReieve.setMsgTime(System.currentTimeMillis());

		conversation.insertMessage(msgReieve);
		// Refreshes whichever ChatActivity is current, if there is one.
		if (activityInstance != null) {
			activityInstance.refreshChat();
		}
	}

	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Reports whether the input method is active; showDi uses this to choose the reference height.
	 */
	private boolean isKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();

	}
}
