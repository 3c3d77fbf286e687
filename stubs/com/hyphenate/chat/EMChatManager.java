// Stand-in for the Hyphenate IM SDK's chat manager (com.hyphenate.chat.EMChatManager): conversations in memory.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final Map<String, EMConversation> conversations = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

	EMChatManager() {
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** 会话都在内存中，无需从本地库载入 */
	public void loadAllConversations() {
	}

	/** 以会话id为键；遍历时需对它加锁 */
	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** 没有这个会话时返回 null */
	public EMConversation getConversation(String id) {
		return conversations.get(id);
	}

	public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
		synchronized (conversations) {
			EMConversation conversation = conversations.get(id);
			if (conversation == null && createIfNotExists) {
				conversation = new EMConversation(id, type);
				conversations.put(id, conversation);
			}
			return conversation;
		}
	}

	/**
	 * deleteMessages is ignored; the conversation is simply dropped from memory.
	 */
	public boolean deleteConversation(String id, boolean deleteMessages) {
		return conversations.remove(id) != null;
	}

	/**
	 * 发送消息：普通消息存入所属会话（单聊为对方的id，群聊为群id），透传消息不存；
	 * 别人发来的消息（from 不是本人）再交给各消息监听，本人发出的不回到本人。
	 */
	public void sendMessage(EMMessage message) {
		List<EMMessage> messages = Collections.singletonList(message);
		String me = EMClient.getInstance().getCurrentUser();
		// Nothing goes over a network: a message not from the current user reaches this process's
		// own listeners as if received, whereas the SDK sends it to its server.
		boolean received = message.getFrom() == null || !message.getFrom().equals(me);
		if (message.getType() == EMMessage.Type.CMD) {
			for (EMMessageListener listener : listeners) {
				if (received) listener.onCmdMessageReceived(messages);
			}
			return;
		}
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		String id = group || message.getFrom() == null || message.getFrom().equals(me) ? message.getTo() : message.getFrom();
		message.unread = message.getFrom() != null && !message.getFrom().equals(me);
		getConversation(id, group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true).insertMessage(message);
		for (EMMessageListener listener : listeners) {
			if (received) listener.onMessageReceived(messages);
		}
	}
}
