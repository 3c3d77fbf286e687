/*
 * Passes incoming messages from the Hyphenate chat SDK to a single MessageListener. The
 * constructor registers an SDK listener whose callbacks post the message lists to a Handler, which
 * calls onCmdMessageReceived when what is 1 and onMessageReceived otherwise, on the Handler's
 * thread. Build the object on a thread with a Looper, set the target with setTransfer, and call
 * removeMessageListener when finished.
 */
package com.galderel.kaiyuan.config;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class EMCallbackUtil {

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this object; messages that arrive while no listener is set are dropped.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (messageListener != null)
				if (msg.what == 1)// 透传
					messageListener
							.onCmdMessageReceived((List<EMMessage>) msg.obj);
				else
					// 普通消息
					messageListener.onMessageReceived((List<EMMessage>) msg.obj);
			return false;
		}
	});
	MessageListener messageListener;

	EMMessageListener msgListener;

	public EMCallbackUtil() {
		EMMessageListener();
	}

	/**
	 * Only normal and command messages are forwarded; read and delivery receipts, changes and
	 * recalls are ignored.
	 */
	private void EMMessageListener() {
		try {
			msgListener = new EMMessageListener() {

				@Override
				public void onMessageReceived(List<EMMessage> messages) {
					// 收到消息
					Log.i("xiaoxi", "onMessageReceived");
					Message msg = new Message();
					msg.what = 2;
					msg.obj = messages;
					handler.sendMessage(msg);
				}

				@Override
				public void onCmdMessageReceived(List<EMMessage> messages) {
					// 收到透传消息
					Log.i("xiaoxi", "onCmdMessageReceived");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = messages;
					handler.sendMessage(msg);
				}

				@Override
				public void onMessageRead(List<EMMessage> messages) {
					// 收到已读回执
				}

				@Override
				public void onMessageDelivered(List<EMMessage> message) {
					// 收到已送达回执
				}

				@Override
				public void onMessageChanged(EMMessage message, Object change) {
					// 消息状态变动
				}

				@Override
				public void onMessageRecalled(List<EMMessage> messages) {
				}
			};
			if (EMClient.getInstance() != null)
				EMClient.getInstance().chatManager()
						.addMessageListener(msgListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface MessageListener {
		public void onMessageReceived(List<EMMessage> messages);

		public void onCmdMessageReceived(List<EMMessage> messages);
	}

	public void removeMessageListener() {
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
	}

	public void setTransfer(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

}
