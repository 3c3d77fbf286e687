/*
 * Logs in to the chat service with the id and password saved in ChitChatSQL's user table, and
 * fetches the joined groups on a new thread. SDK callbacks and the worker thread post to the tos
 * Handler, which calls EmLoginRe or GetGroupList on the thread that built this object. Register
 * those callbacks before calling loggedIn or getGroupList, because a result that arrives with no
 * callback set is dropped.
 */
package com.galderel.kaiyuan.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.helpdesk.callback.Callback;

import java.util.List;
import java.util.Map;

public class EMOperationUtil {
	ChitChatSQL sql;
	Context context;
	GetGroupList getGroupList;
	EmLoginRe emLoginRe;

	Handler tos = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// login
				if (emLoginRe != null)
					emLoginRe.onSuccess();
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				break;
			case 2:// error
				if (emLoginRe != null)
					emLoginRe.onError();
				break;
			case 3:// 获取群
				if (getGroupList != null)
					getGroupList.getGroupListRe((List<EMGroup>) msg.obj);
				break;
			default:
				break;
			}
			return false;
		}
	});

	public EMOperationUtil(Context context) {
		this.context = context;
		sql = new ChitChatSQL(context);
	}

	public void loggedIn() {
		// If the client is already connected, success is reported at once without a new login.
		// With no saved user the map is empty and neither callback fires.
		if (!EMClient.getInstance().isConnected()) {
			Map<String, String> map = sql.userInformation();
			if (map.size() > 0) {
				ChatClient.getInstance().login(map.get("id"),
						map.get("password"), new Callback() {

							@Override
							public void onSuccess() {
								tos.sendEmptyMessage(1);
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(int code, String error) {
								tos.sendEmptyMessage(2);
							}
						});
			}
		} else {
			if (emLoginRe != null)
				emLoginRe.onSuccess();
		}
	}

	public void getGroupList() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				List<EMGroup> grouplist;
				try {
					grouplist = EMClient.getInstance().groupManager()
							.getJoinedGroupsFromServer();
					// A HyphenateException is only logged, so GetGroupList never learns of the
					// failure.
					Log.i("Education", "Suc Size:" + grouplist.size());
					Message msg = new Message();
					msg.obj = grouplist;
					msg.what = 3;
					tos.sendMessage(msg);
				} catch (HyphenateException e) {
					Log.i("Education", e.toString());
				}
			}
		}.start();
	}

	public interface GetGroupList {
		public void getGroupListRe(List<EMGroup> grouplist);
	}

	public void setGetGroupList(GetGroupList getGroupList) {
		this.getGroupList = getGroupList;
	}

	public interface EmLoginRe {
		public void onSuccess();

		public void onError();
	}

	public void setEmLoginRe(EmLoginRe emLoginRe) {
		this.emLoginRe = emLoginRe;
	}
}
