// Stand-in for the Hyphenate IM SDK's message (com.hyphenate.chat.EMMessage).
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	private final Type type;
	private final String msgId = String.valueOf(ids.incrementAndGet());
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private EMMessageBody body;
	private final Map<String, String> attributes = new HashMap<>();
	/** 未读，只对别人发来的消息为 true */
	boolean unread;

	private EMMessage(Type type) {
		this.type = type;
	}

	/** 本人发出的消息 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.from = EMClient.getInstance().getCurrentUser();
		return message;
	}

	/** 发给本人的消息 */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.to = EMClient.getInstance().getCurrentUser();
		message.unread = true;
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value != null ? value : defaultValue;
	}
}
