package com.sy.mobile.analytical;

import android.content.Context;

/**
 * 屏幕工具：dp 转 px。单例，每次 instance 都按传入的上下文重新读取密度。
 */
public class ScreenTools {
	private static ScreenTools mScreenTools;
	private float density;// 屏幕密度

	private ScreenTools() {
	}

	public static ScreenTools instance(Context context) {
		if (mScreenTools == null) {
			mScreenTools = new ScreenTools();
		}
		mScreenTools.density = context.getResources().getDisplayMetrics().density;
		return mScreenTools;
	}

	/**
	 * dp 转 px，例如密度 2.0 时 15dp 得 30px
	 */
	public int dip2px(float dipValue) {
		return (int) (dipValue * density + 0.5f);
	}
}
