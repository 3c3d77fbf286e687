// Stand-in for the WeChat SDK's SendMessageToWX request.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneTimeline = 1;// 朋友圈，不设时为 0（会话）
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
