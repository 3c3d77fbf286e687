// Stand-in for the QQ SDK's Tencent, as on a device without QQ: every share ends in onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-6, "未安装QQ", null));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-6, "未安装QQ", null));
	}

	/**
	 * 没有占用任何资源
	 */
	public void releaseResource() {
	}
}
