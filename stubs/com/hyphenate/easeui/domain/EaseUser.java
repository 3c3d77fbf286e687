// Stand-in for the EaseUI kit's user (com.hyphenate.easeui.domain.EaseUser).
package com.hyphenate.easeui.domain;

public class EaseUser {
	private final String username;
	private String nickname;
	/** 头像：网址，或本地图片资源id的字符串 */
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
