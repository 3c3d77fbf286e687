// Stand-in for the WeChat SDK's WXAPIFactory: the API it makes finds no WeChat app to talk to.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;// 未安装微信，注册不上
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;// 未安装微信，请求发不出去
			}
		};
	}
}
