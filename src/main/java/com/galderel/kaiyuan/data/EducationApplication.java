/*
 * Runs once when the process starts. It reads the school-list address into Data.zurl, starts the
 * image loader and the chat SDK, and installs a command-message listener that stores incoming
 * notices through ChitChatSQL. It also registers for push to capture the device token.
 */
package com.galderel.kaiyuan.data;

import android.app.Application;

import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.EMCallbackUtil;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.List;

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
		// 校园圈的透传(新动态、评论、赞)存进本地，校园圈的新消息数和消息记录读它;
		// 其它带消息的透传存进消息表，消息中心和各菜单的小红点读它(撤回、删除、取消赞由各自页面处理)
		new EMCallbackUtil().setTransfer(new EMCallbackUtil.MessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
				for (EMMessage m : messages) {
					String action = ((EMCmdMessageBody) m.getBody()).action();
					// extInfo is null when a message lacks that attribute.
					String extInfo = m.getStringAttribute("extInfo", null);
					// cmdCommentAdd, for example, goes to circleInsert, cmdRevoke reaches neither
					// insert, and any action not named here goes to messageInsert along with its
					// send time.
					if (action.equals("cmdActivityAdded") || action.equals("cmdCommentAdd") || action.equals("cmdFavourAdd"))
						new ChitChatSQL(EducationApplication.this).circleInsert(action, extInfo);
					else if (!action.equals("cmdRevoke") && !action.equals("cmdActivityDelete") && !action.equals("cmdCommentDelete") && !action.equals("cmdFavourCancel"))
						new ChitChatSQL(EducationApplication.this).messageInsert(action, m.getMsgTime(), extInfo);
				}
			}
		});
		// 注册推送，拿到设备号
		PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				// device_token stays empty until this callback runs.
				device_token = deviceToken;
			}
		});
	}
}
