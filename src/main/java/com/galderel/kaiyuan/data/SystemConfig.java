/*
 * Holds a public info string plus a private server base address and update path, exposed through
 * static getters.
 */
package com.galderel.kaiyuan.data;

public class SystemConfig {
	public static final String str_LogInfo = "Education";
    private static final String str_UrlPre = "http://192.168.1.123:8080/";
	private static final String str_update = "/azzlj/overhaul/findVersion.json";

	public static String getStr_UrlPre() {
		return str_UrlPre;
	}

	public static String getStr_update() {
		return str_update;
	}
}
