// Stand-in for the EaseUI kit's emoticon text helper (com.hyphenate.easeui.utils.EaseSmileUtils).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
	/**
	 * 带表情的文字；此替身没有表情图片，文字原样返回（保留原有样式）
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text);
	}
}
