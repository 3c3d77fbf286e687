// Stand-in for the Hyphenate IM SDK's start-up options (com.hyphenate.chat.EMOptions).
package com.hyphenate.chat;

public class EMOptions {
	private boolean autoLogin = true;

	/** 启动时是否用上次登录的帐号自动登录，默认是 */
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean getAutoLogin() {
		return autoLogin;
	}
}
