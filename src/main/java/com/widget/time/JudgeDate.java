package com.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	/**
	 * 整个字符串都能按 pattern 严格解析时返回 true，
	 * 例如 "2020-02-30" 按 "yyyy-MM-dd" 为 false，"2020-02-03 10:00" 按 "yyyy-MM-dd" 也为 false
	 */
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return format.parse(text, pos) != null && pos.getIndex() == text.length();
	}
}
