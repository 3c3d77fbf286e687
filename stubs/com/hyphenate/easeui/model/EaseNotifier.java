// Stand-in for the EaseUI kit's new-message notifier (com.hyphenate.easeui.model.EaseNotifier).
package com.hyphenate.easeui.model;

import android.app.NotificationManager;
import android.content.Context;

public class EaseNotifier {
	/** 新消息通知的id */
	public static final int NOTIFY_ID = 341;

	private final NotificationManager notificationManager;

	public EaseNotifier(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 清除新消息通知 */
	public void reset() {
		notificationManager.cancel(NOTIFY_ID);
	}
}
