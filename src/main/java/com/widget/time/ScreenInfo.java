/*
 * Reads the default display's metrics once, in the constructor, and reports the height in pixels
 * from that snapshot.
 */
package com.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/**
	 * 屏幕高度(px)
	 */
	public int getHeight() {
		return metrics.heightPixels;
	}
}
