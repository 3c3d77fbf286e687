/*
 * Holds process-wide state in static fields: server addresses, the signed-in user, share ids,
 * colour tables and the list of open activities. Helpers close those activities, trim an account
 * label and build the recharge choices. Every string field starts empty until assigned.
 */
package com.galderel.kaiyuan.data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局数据：服务器地址、当前用户、打开的界面
 */
public class Data {
	/** 学校服务器地址（以"/"结尾），选学校或登录时设置 */
	public static String url = "";
	/** 学校列表服务器地址，启动时从配置读取（EducationApplication） */
	public static String zurl = "";
	/** 当前用户：id、名字、类型、学号、学校名 */
	public static String uid = "";
	public static String name = "";
	public static String type = "";
	public static String stuId = "";
	public static String schoolname = "";
	/** 分享用的QQ和微信appid */
	public static String QQId = "";
	public static String WXId = "";
	/** 头像背景 */
	public static int[] headback = {android.R.color.holo_blue_light, android.R.color.holo_green_light,
			android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_purple};
	/** 文字颜色 */
	public static String[] textback = {"#3F9FE0", "#4CAF50", "#FF9800", "#E91E63", "#9C27B0"};
	/** 选学校时每一级的搜索字段：省、市、学校 */
	public static String[] SE_CONTENT = {"provinceName", "cityName", "name"};
	/** 打开的界面 */
	public static List<Activity> mainAc = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		// The contains check keeps each activity in the list only once.
		if (!mainAc.contains(activity)) {
			mainAc.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		mainAc.remove(activity);
	}

	/** 关闭所有界面 */
	public static void exitActi() {
		// Iterates over a copy, so the loop is unaffected if finishing an activity removes it from
		// mainAc; the clear afterwards empties the list either way.
		for (Activity a : new ArrayList<Activity>(mainAc)) {
			a.finish();
		}
		mainAc.clear();
	}

	/** 去掉帐号后面的"(名字)" */
	public static String removeKIN(String id) {
		int i = id.indexOf("(");
		// "abc(Tom)" gives "abc", an id without "(" comes back unchanged, and a null id throws.
		return i != -1 ? id.substring(0, i) : id;
	}

	/** 充值金额 */
	public static List<Map<String, String>> moneyRecharge() {
		String[] prices = {"50", "100", "200", "300", "500"};
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < prices.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// buyId runs from 1 to 5 in price order; the third entry, for example, is buyId "3",
			// name "200元", price "200".
			map.put("buyId", String.valueOf(i + 1));
			map.put("name", prices[i] + "元");
			map.put("price", prices[i]);
			list.add(map);
		}
		return list;
	}
}
