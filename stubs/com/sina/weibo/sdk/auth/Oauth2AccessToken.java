// Stand-in for the Weibo SDK's access token: without the Weibo app no token is ever issued.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private String mAccessToken = "";
	private long mExpiresTime;

	public boolean isSessionValid() {
		return mAccessToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
	}
}
