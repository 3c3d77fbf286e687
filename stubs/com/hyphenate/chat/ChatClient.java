// Stand-in for the Hyphenate customer-service (kefu) client (com.hyphenate.chat.ChatClient); it signs in to EMClient.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
	private static final ChatClient instance = new ChatClient();

	public static ChatClient getInstance() {
		return instance;
	}

	/**
	 * 登录聊天帐号，成功后 EMClient 处于连接状态
	 */
	public void login(String username, String password, Callback callback) {
		EMClient.getInstance().login(username);
		callback.onSuccess();
	}

	public void logout(boolean unbindToken, Callback callback) {
		EMClient.getInstance().logout(unbindToken);
		callback.onSuccess();
	}
}
