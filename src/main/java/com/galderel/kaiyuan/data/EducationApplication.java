package com.galderel.kaiyuan.data;

import android.app.Application;

import com.galderel.kaiyuan.activity.R;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 应用启动时的初始化
 */
public class EducationApplication extends Application {
	/** 推送的设备号，登录时上传 */
	public static String device_token = "";

	@Override
	public void onCreate() {
		super.onCreate();
		Data.zurl = getString(R.string.zurl);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 聊天: 上次登录的帐号自动重连
		EaseUI.getInstance().init(this, new EMOptions());
		// 注册推送，拿到设备号
		PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				device_token = deviceToken;
			}
		});
	}
}
