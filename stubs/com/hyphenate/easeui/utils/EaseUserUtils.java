// Stand-in for the EaseUI kit's user display helper (com.hyphenate.easeui.utils.EaseUserUtils).
package com.hyphenate.easeui.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EaseUserUtils {
	/** 由应用的 EaseUserProfileProvider 取用户，没有提供者时为 null */
	public static EaseUser getUserInfo(String username) {
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		return provider != null ? provider.getUser(username) : null;
	}

	/** 昵称，没有时用帐号 */
	public static void setUserNick(String username, TextView textView) {
		EaseUser user = getUserInfo(username);
		textView.setText(user != null && user.getNickname() != null ? user.getNickname() : username);
	}

	public static void setUserAvatar(String username, ImageView imageView) {
		setAvatar(getUserInfo(username), imageView);
	}

	/** 头像：资源id或网址；圆形头像按 EaseAvatarOptions */
	public static void setAvatar(EaseUser user, ImageView imageView) {
		if (EaseUI.getInstance().getAvatarOptions().getAvatarShape() == 1) {
			imageView.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					outline.setOval(0, 0, view.getWidth(), view.getHeight());
				}
			});
			imageView.setClipToOutline(true);
		}
		String avatar = user != null ? user.getAvatar() : null;
		if (avatar == null || avatar.length() == 0) {
			// With no avatar, this stub shows the platform's default app icon, unlike EaseUI,
			// which shows its own default avatar image.
			imageView.setImageResource(android.R.drawable.sym_def_app_icon);
		} else if (avatar.matches("\\d+")) {
			imageView.setImageResource(Integer.parseInt(avatar));
		} else {
			ImageLoader.getInstance().displayImage(avatar, imageView);
		}
	}
}
