/*
 * Checks whether the app may post notifications and builds the intent that opens its system
 * settings page.
 */
package com.galderel.kaiyuan.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限
 */
public class MobileUtil {

	/**
	 * 是否允许本应用发通知
	 */
	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/**
	 * 本应用的系统设置页
	 */
	public static Intent getAppDetailSettingIntent(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Points at this app's package, so settings opens its own detail page.
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
