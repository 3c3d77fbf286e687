// Stand-in for the Hyphenate IM SDK's client (com.hyphenate.chat.EMClient): an in-memory chat client.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天客户端。会话和群组只在内存中；最后登录的帐号记在应用的 SharedPreferences 里，
 * 应用再次启动时 init 用它重新连上，直到退出登录。
 */
public class EMClient {
	private static final String PREFS = "em_client";
	private static final String KEY_USER = "currentUser";
	private static final EMClient instance = new EMClient();

	private SharedPreferences prefs;
	private EMChatManager chatManager;
	private EMGroupManager groupManager;
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
	private volatile String currentUser;
	private volatile boolean connected;

	public static EMClient getInstance() {
		return instance;
	}

	/**
	 * 应用启动时调用一次（Application.onCreate）。
	 */
	public void init(Context context, EMOptions options) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		chatManager = new EMChatManager();
		groupManager = new EMGroupManager();
		connectionListeners.clear();
		currentUser = null;
		connected = false;
		String last = prefs.getString(KEY_USER, null);
		// Auto-login here restores the saved name and reports connected at once, without
		// contacting any server.
		if (options.getAutoLogin() && last != null) {
			currentUser = last;
			connected = true;
		}
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 登录并连上，记下帐号（ChatClient.login 调用） */
	void login(String username) {
		// Signs in with no server and no password check, unlike the SDK.
		currentUser = username;
		connected = true;
		prefs.edit().putString(KEY_USER, username).commit();
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
	}

	/**
	 * 退出登录
	 *
	 * @param unbindToken 是否解绑推送（此处无推送）
	 */
	public void logout(boolean unbindToken) {
		connected = false;
		currentUser = null;
		prefs.edit().remove(KEY_USER).commit();
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}
}
