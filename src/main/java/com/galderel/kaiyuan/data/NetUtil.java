/*
 * Reads the connected WiFi network's name and access-point address through WifiManager.
 */
package com.galderel.kaiyuan.data;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前连接的WiFi
 */
public class NetUtil {

	/**
	 * WiFi名称, 去掉引号; 未连接时为null或含unknown
	 */
	public static String getWifiName(Context context) {
		WifiInfo info = wifiInfo(context);
		if (info == null || info.getSSID() == null) return null;
		// Android reports a named SSID wrapped in double quotes; stripping them turns the quoted
		// Campus into Campus.
		return info.getSSID().replace("\"", "");
	}

	/**
	 * 所连热点的MAC地址(BSSID)
	 */
	public static String getWifiMAC(Context context) {
		WifiInfo info = wifiInfo(context);
		return info == null ? null : info.getBSSID();
	}

	private static WifiInfo wifiInfo(Context context) {
		// The application context is used, so the manager keeps no reference to an activity.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}
}
