// Stand-in for the Umeng push SDK's PushAgent: no push service; it issues this install's device token, kept in the app's preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private Context mContext;

	private PushAgent(Context context) {
		mContext = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	/**
	 * 统计应用启动。替身没有推送服务，没有要上报的地方。
	 */
	public void onAppStart() {
	}

	/**
	 * 注册推送：本机第一次注册时生成设备号并保存，之后一直用它；结果在主线程回调。
	 */
	public void register(final IUmengRegisterCallback callback) {
		SharedPreferences sp = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = sp.getString("device_token", "");
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_token", token).apply();
		}
		final String deviceToken = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(deviceToken);
			}
		});
	}
}
