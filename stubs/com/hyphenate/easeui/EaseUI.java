// Stand-in for the EaseUI chat UI kit's entry point (com.hyphenate.easeui.EaseUI).
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
	private static final EaseUI instance = new EaseUI();

	private EaseNotifier notifier;
	private EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
	private EaseUserProfileProvider userProvider;

	public static EaseUI getInstance() {
		return instance;
	}

	/**
	 * 应用启动时调用一次（Application.onCreate），同时初始化 EMClient
	 */
	public void init(Context context, EMOptions options) {
		EMClient.getInstance().init(context, options);
		notifier = new EaseNotifier(context.getApplicationContext());
		avatarOptions = new EaseAvatarOptions();
		userProvider = null;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}

	public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
		this.avatarOptions = avatarOptions;
	}

	public EaseAvatarOptions getAvatarOptions() {
		return avatarOptions;
	}

	public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
		this.userProvider = userProvider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	/**
	 * 由应用提供用户的昵称和头像
	 */
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}
}
