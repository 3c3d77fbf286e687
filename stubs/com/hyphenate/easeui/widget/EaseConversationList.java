// Stand-in for the EaseUI kit's conversation list (com.hyphenate.easeui.widget.EaseConversationList), rows built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：头像、名称、最后一条消息、时间、未读数
 */
public class EaseConversationList extends ListView {
	protected ConversationAdapter adapter;

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EMConversation> conversationList) {
		adapter = new ConversationAdapter(conversationList);
		setAdapter(adapter);
	}

	public EMConversation getItem(int position) {
		return adapter.getItem(position);
	}

	public void refresh() {
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	/** 一条消息在列表中显示的文字 */
	public static CharSequence messageDigest(Context context, EMMessage message) {
		switch (message.getType()) {
		case TXT:
			return EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage());
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		default:
			return "";
		}
	}

	protected class ConversationAdapter extends BaseAdapter {
		final List<EMConversation> list;

		ConversationAdapter(List<EMConversation> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call builds a new row of views, unlike EaseUI,
			// whose adapter reuses convertView and inflates a row layout only when it is null.
			Context context = getContext();
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setPadding(pad, pad, pad, pad);
			row.setGravity(Gravity.CENTER_VERTICAL);
			ImageView avatar = new ImageView(context);
			row.addView(avatar, new LinearLayout.LayoutParams(pad * 6, pad * 6));
			LinearLayout middle = new LinearLayout(context);
			middle.setOrientation(LinearLayout.VERTICAL);
			middle.setPadding(pad, 0, pad, 0);
			TextView name = new TextView(context);
			name.setTextColor(Color.BLACK);
			middle.addView(name);
			TextView message = new TextView(context);
			message.setSingleLine(true);
			middle.addView(message);
			row.addView(middle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			LinearLayout right = new LinearLayout(context);
			right.setOrientation(LinearLayout.VERTICAL);
			right.setGravity(Gravity.END);
			TextView time = new TextView(context);
			right.addView(time);
			TextView unread = new TextView(context);
			unread.setTextColor(Color.WHITE);
			unread.setBackgroundColor(Color.RED);
			unread.setPadding(pad / 2, 0, pad / 2, 0);
			right.addView(unread);
			row.addView(right);

			EMConversation conversation = getItem(position);
			String id = conversation.conversationId();
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
				EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
				name.setText(group != null ? group.getGroupName() : id);
				avatar.setImageResource(android.R.drawable.sym_action_chat);
			} else {
				EaseUserUtils.setUserNick(id, name);
				EaseUserUtils.setUserAvatar(id, avatar);
			}
			EMMessage last = conversation.getLastMessage();
			if (last != null) {
				message.setText(messageDigest(context, last));
				time.setText(new SimpleDateFormat(DateUtils.isToday(last.getMsgTime()) ? "HH:mm" : "yyyy-MM-dd", Locale.CHINA).format(new Date(last.getMsgTime())));
			}
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return row;
		}
	}
}
