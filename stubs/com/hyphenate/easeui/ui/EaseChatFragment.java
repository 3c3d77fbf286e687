// Stand-in for the EaseUI kit's chat screen (com.hyphenate.easeui.ui.EaseChatFragment), an androidx Fragment built in code.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页：标题栏、消息列表、输入栏。参数 "userId"（对方帐号或群id）、"chatType"（1 单聊，2 群聊）。
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	protected static final int REQUEST_CODE_SELECT_FILE = 12;

	protected Bundle fragmentArgs;
	protected int chatType;
	protected String toChatUsername;
	protected EMConversation conversation;
	protected EaseTitleBar titleBar;
	protected ListView messageList;
	protected MessageAdapter messageAdapter;
	protected EaseChatInputMenu inputMenu;
	/** 本会话是否开了免打扰 */
	protected boolean isDisturb;
	protected EaseChatFragmentHelper chatFragmentHelper;
	protected EaseChatInit easeChatInit;
	protected EaseChatFragmentMessage chatFragmentMessage;
	protected final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new EaseTitleBar(context, null);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageList = new ListView(context);
		messageList.setDivider(null);
		root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		inputMenu = new EaseChatInputMenu(context, null);
		inputMenu.init(null);
		root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentArgs = getArguments();
		chatType = fragmentArgs.getInt("chatType", CHATTYPE_SINGLE);
		toChatUsername = fragmentArgs.getString("userId");
		setUpView();
	}

	protected void setUpView() {
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatType == CHATTYPE_GROUP && chatFragmentHelper != null) chatFragmentHelper.onEnterToChatDetails();
			}
		});
		reName();
		// 此输入栏不录音
		inputMenu.hideButtonSetModeVoice();
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				if (content.length() > 0) sendTextMessage(content);
			}

			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				return false;
			}

			@Override
			public void onBigExpressionClicked(EaseEmojicon emojicon) {
			}
		});
		messageAdapter = new MessageAdapter();
		messageList.setAdapter(messageAdapter);
		refresh();
		if (easeChatInit != null) easeChatInit.init();
	}

	@Override
	public void onResume() {
		super.onResume();
		EMClient.getInstance().chatManager().addMessageListener(this);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	/** 重新读取会话的消息并标为已读 */
	public void refresh() {
		if (messageAdapter == null) return;
		conversation.markAllMessagesAsRead();
		messageAdapter.messages = conversation.getAllMessages();
		messageAdapter.notifyDataSetChanged();
		messageList.setSelection(messageAdapter.getCount() - 1);
	}

	/** 标题：群名称，或对方的昵称 */
	public void reName() {
		if (titleBar == null) return;
		if (chatType == CHATTYPE_GROUP) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			titleBar.setTitle(group != null ? group.getGroupName() : toChatUsername);
		} else {
			EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
			titleBar.setTitle(user != null && user.getNickname() != null ? user.getNickname() : toChatUsername);
		}
	}

	public EaseTitleBar getEaseTitleBar() {
		return titleBar;
	}

	public void setDisturb(boolean disturb) {
		isDisturb = disturb;
	}

	/** 群聊中在输入框加上 @某人 */
	public void inputatuser(String username) {
		if (chatType != CHATTYPE_GROUP || username.equals(EMClient.getInstance().getCurrentUser())) return;
		EaseUser user = EaseUserUtils.getUserInfo(username);
		inputMenu.getEditText().append("@" + (user != null && user.getNickname() != null ? user.getNickname() : username) + " ");
	}

	/** 打开系统的文件选择 */
	public void selectFileFromLocal() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

	/** 返回键：关闭聊天页 */
	public void onBackPressed() {
		getActivity().finish();
	}

	protected void sendTextMessage(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new EMTextMessageBody(content));
		message.setTo(toChatUsername);
		sendMessage(message);
	}

	protected void sendMessage(EMMessage message) {
		if (chatFragmentHelper != null) chatFragmentHelper.onSetMessageAttributes(message);
		if (chatType == CHATTYPE_GROUP) message.setChatType(EMMessage.ChatType.GroupChat);
		EMClient.getInstance().chatManager().sendMessage(message);
		if (chatFragmentMessage != null) chatFragmentMessage.onSendMessage(message);
		refresh();
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		// This stub refreshes on every received message, whatever conversation it belongs to,
		// unlike EaseUI's chat fragment, which first checks that the message is for this chat.
		handler.post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	/**
	 * Read receipts leave the list unchanged in this stub, unlike EaseUI's chat fragment, which
	 * refreshes its message list here.
	 */
	@Override
	public void onMessageRead(List<EMMessage> messages) {
	}

	/**
	 * Delivery receipts leave the list unchanged in this stub, unlike EaseUI's chat fragment,
	 * which refreshes its message list here.
	 */
	@Override
	public void onMessageDelivered(List<EMMessage> messages) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}

	@Override
	public void onMessageRecalled(List<EMMessage> messages) {
	}

	public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	public void setEaseChatInit(EaseChatInit easeChatInit) {
		this.easeChatInit = easeChatInit;
	}

	public void setChatFragmentMessage(EaseChatFragmentMessage chatFragmentMessage) {
		this.chatFragmentMessage = chatFragmentMessage;
	}

	/**
	 * 一条消息一行：别人的消息头像在左，自己的在右
	 */
	protected class MessageAdapter extends BaseAdapter {
		List<EMMessage> messages = new ArrayList<>();

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			final EMMessage message = getItem(position);
			boolean self = message.getFrom() != null && message.getFrom().equals(EMClient.getInstance().getCurrentUser());
			LinearLayout row = new LinearLayout(context);
			row.setPadding(pad, pad, pad, pad);
			row.setGravity(self ? Gravity.END : Gravity.START);
			ImageView avatar = new ImageView(context);
			EaseUserUtils.setUserAvatar(message.getFrom(), avatar);
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatFragmentHelper != null) chatFragmentHelper.onAvatarClick(message.getFrom());
				}
			});
			avatar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (chatFragmentHelper != null) chatFragmentHelper.onAvatarLongClick(message.getFrom());
					return true;
				}
			});
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			column.setGravity(self ? Gravity.END : Gravity.START);
			column.setPadding(pad, 0, pad, 0);
			TextView name = new TextView(context);
			EaseUserUtils.setUserNick(message.getFrom(), name);
			column.addView(name);
			TextView bubble = new TextView(context);
			bubble.setText(EaseConversationList.messageDigest(context, message));
			bubble.setTextColor(Color.BLACK);
			bubble.setBackgroundColor(self ? Color.parseColor("#A0E75A") : Color.WHITE);
			bubble.setPadding(pad, pad, pad, pad);
			bubble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatFragmentHelper != null) chatFragmentHelper.onMessageBubbleClick(message);
				}
			});
			bubble.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (chatFragmentHelper != null) chatFragmentHelper.onMessageBubbleLongClick(message, v);
					return true;
				}
			});
			column.addView(bubble);
			int size = pad * 5;
			if (self) {
				row.addView(column);
				row.addView(avatar, new LinearLayout.LayoutParams(size, size));
			} else {
				row.addView(avatar, new LinearLayout.LayoutParams(size, size));
				row.addView(column);
			}
			return row;
		}
	}

	/**
	 * 聊天页的各项回调，由宿主 Activity 实现
	 */
	public interface EaseChatFragmentHelper {
		/** 发送前设置消息扩展属性 */
		void onSetMessageAttributes(EMMessage message);

		/** 进入群详情（群聊时点标题栏右侧） */
		void onEnterToChatDetails();

		void onAvatarClick(String username);

		void onAvatarLongClick(String username);

		/** 返回 true 表示已处理 */
		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message, View clickView);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	/** 界面建好后调用，宿主在这里设置标题栏 */
	public interface EaseChatInit {
		void init();
	}

	/** 每发出一条消息调用 */
	public interface EaseChatFragmentMessage {
		void onSendMessage(EMMessage emMessage);
	}
}
