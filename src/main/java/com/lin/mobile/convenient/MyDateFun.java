/*
 * Two static date helpers: the weekday name comes from MyData.getWeekOfDate, and formatting builds
 * a new SimpleDateFormat with the default locale on each call.
 */
package com.lin.mobile.convenient;

import com.wxample.data.MyData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的小功能
 */
public class MyDateFun {

	/** 星期几，如"星期一" */
	public static String getWeekOfDate(Date date) {
		return MyData.getWeekOfDate(date);
	}

	/** 日期按格式转字符串 */
	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
