// Stand-in for the EaseUI kit's avatar options (com.hyphenate.easeui.domain.EaseAvatarOptions).
package com.hyphenate.easeui.domain;

public class EaseAvatarOptions {
	/** 0 方形，1 圆形 */
	private int avatarShape;

	public void setAvatarShape(int avatarShape) {
		this.avatarShape = avatarShape;
	}

	public int getAvatarShape() {
		return avatarShape;
	}
}
