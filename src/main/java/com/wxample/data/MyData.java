/*
 * Static helpers for converting loosely typed values, exact decimal arithmetic, parsing and
 * formatting date text, relative-time labels, phone and package checks, and starting the image
 * viewer. Conversions go through mToString, so null becomes "" before parsing. Date helpers go
 * through StrToDate, which returns null on failure, and callers turn that into 0, the input text
 * or false. setWProportion is the only instance method.
 */
package com.wxample.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.picture.ImagePagerActivity;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 常用的数据转换、计算、日期和手机功能
 */
public class MyData {

	/** null转成""，其它取toString */
	public static String mToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** 按字符串比较，有一个为null就是false */
	public static boolean equals(Object a, Object b) {
		// Compares text forms, so the Integer 5 equals the String "5".
		return a != null && b != null && a.toString().equals(b.toString());
	}

	/** 转int，null或不是整数时为0 */
	public static int mToInt(Object obj) {
		try {
			// Trims first, so " 12 " gives 12; "12.5" is not an int and gives 0.
			return Integer.parseInt(mToString(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 转double，null或不是数字时为0 */
	public static double mToDouble(Object obj) {
		try {
			return Double.parseDouble(mToString(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 注意：有内容时返回true（null、""和"null"为false） */
	public static boolean isNull(String str) {
		return str != null && str.length() > 0 && !str.equals("null");
	}

	/** 全部填写了返回true；有空的就提示它的hint并返回false */
	public static boolean isNull(Context context, TextView... views) {
		for (TextView v : views) {
			// Stops at the first empty field in argument order, so at most one toast is shown.
			if (v.getText().toString().length() == 0) {
				String hint = mToString(v.getHint());
				MyDialog.showTextToast(hint.length() > 0 ? hint : "请填写完整", context);
				return false;
			}
		}
		return true;
	}

	/** 精确加法 */
	public static double sum(double v1, double v2) {
		// BigDecimal.valueOf uses each double's shortest string form, so 0.1 + 0.2 gives 0.3
		// rather than 0.30000000000000004.
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** 精确乘法 */
	public static double mul(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** 除法，保留scale位小数（四舍五入），除数为0时得"0" */
	public static String div(double v1, double v2, int scale) {
		if (v2 == 0) {
			return "0";
		}
		// HALF_UP at scale digits, e.g. div(10, 3, 2) gives "3.33" and div(2, 3, 2) gives "0.67".
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).toPlainString();
	}

	/** 除法，同上，结果为double */
	public static double div(double v1, int v2, int scale) {
		// Goes through the String overload, so a zero divisor also yields 0.
		return mToDouble(div(v1, (double) v2, scale));
	}

	/** 按格式输出数字，如(3,"00")得"03" */
	public static String stringFormat(double num, String pattern) {
		return new DecimalFormat(pattern).format(num);
	}

	/** [0,n)的随机数 */
	public static int getRandomNumber(int n) {
		// nextInt throws for n of 0 or less.
		return new Random().nextInt(n);
	}

	/** 在原字符串的这些位置前插入ins，如卡号每4位加空格 */
	public static String inserString(String str, String ins, int... pos) {
		String s = mToString(str);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			for (int p : pos) {
				// Positions refer to the original string, and 0 is ignored so nothing goes before
				// the first character, e.g. ("12345678", " ", 4) gives "1234 5678". A position
				// listed twice inserts twice.
				if (p == i && i > 0) {
					sb.append(ins);
				}
			}
			sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/** 当前时间 */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 按yyyy-MM-dd转日期，失败为null */
	public static Date StrToDate(String str) {
		return StrToDate(str, "yyyy-MM-dd");
	}

	public static Date StrToDate(String str, String pattern) {
		try {
			// SimpleDateFormat is lenient by default and stops at the end of the match, so text
			// with an extra time part still parses as yyyy-MM-dd.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/** 星期几，date为null时是今天 */
	public static String getWeekOfDate(Date date) {
		String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 index.
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 把时间从一个格式转成另一个格式，失败时原样返回 */
	public static String timeFormatTransformation(String from, String to, String time) {
		Date d = StrToDate(time, from);
		return d == null ? time : new SimpleDateFormat(to).format(d);
	}

	/** 毫秒转yyyy-MM-dd HH:mm:ss */
	public static String zTimer(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** yyyy-MM-dd HH:mm转毫秒，失败为0 */
	public static long getTimerLong(String time) {
		Date d = StrToDate(time, "yyyy-MM-dd HH:mm");
		return d == null ? 0 : d.getTime();
	}

	/** yyyy-MM-dd转毫秒，失败为0 */
	public static long getTimerLong2(String time) {
		Date d = StrToDate(time, "yyyy-MM-dd");
		return d == null ? 0 : d.getTime();
	}

	/** a比b晚返回true（比到分钟） */
	public static boolean timeCompare(String a, String b) {
		Date da = StrToDate(a, "yyyy-MM-dd HH:mm");
		Date db = StrToDate(b, "yyyy-MM-dd HH:mm");
		// If either value fails to parse the result is false.
		return da != null && db != null && da.after(db);
	}

	/** 日程状态：x天/小时/分钟后开始、进行中、已结束 */
	public static String refreshUpdatedValue(String start, String end) {
		long now = System.currentTimeMillis();
		long s = getTimerLong(start);
		// An unparsable start gives 0, which is before now, so the result then depends only on
		// end.
		if (now < s) {
			return span(s - now) + "后开始";
		}
		// An unparsable end also gives 0, so the entry counts as ended.
		return now < getTimerLong(end) ? "进行中" : "已结束";
	}

	/** 多久以前：刚刚、x分钟前、x小时前、x天前 */
	public static String refreshUpdatedAtValue(String time) {
		Date d = StrToDate(time, "yyyy-MM-dd HH:mm:ss");
		if (d == null) {
			return mToString(time);
		}
		long ms = System.currentTimeMillis() - d.getTime();
		// A future time gives a negative ms, which is below 60000 and shows "刚刚".
		return ms < 60000 ? "刚刚" : span(ms) + "前";
	}

	private static String span(long ms) {
		// Rounded down to whole minutes with a floor of 1, e.g. 90 minutes gives "1小时" and 3000
		// minutes gives "2天".
		long min = Math.max(ms / 60000, 1);
		if (min < 60) {
			return min + "分钟";
		}
		return min < 60 * 24 ? min / 60 + "小时" : min / (60 * 24) + "天";
	}

	/** 是否安装了该应用 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 是否手机号，不是就提示 */
	public static boolean isMobileNum(String phone, Context context) {
		// Eleven digits: a leading 1, a second digit from 3 to 9, then nine more digits.
		if (phone != null && phone.matches("1[3-9]\\d{9}")) {
			return true;
		}
		MyDialog.showTextToast("请输入正确的手机号", context);
		return false;
	}

	/** 打开拨号界面 */
	public static void sendPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** ask为true时先确认再拨号 */
	public static void sendPhone(final Context context, final String phone, boolean ask) {
		if (!ask) {
			sendPhone(context, phone);
			return;
		}
		// The confirm listener closes the dialog before opening the dialer with the same number.
		MyDialog.createChoiceDialog(context, "将拨打电话:" + phone, null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.closeDialog();
				sendPhone(context, phone);
			}
		});
	}

	/** 直接拨打（需要CALL_PHONE权限） */
	public static void dioPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/** 看一张网络图片（type两种都一样显示） */
	public static void showPic(String url, int type, Context context) {
		// Wraps url as a one-item list with an empty prefix and start index 0.
		showPic(Arrays.asList(url), "", 0, context);
	}

	/** 看一组图片，地址为prefix+path，从index开始 */
	public static void showPic(List<String> paths, String prefix, int index, Context context) {
		String[] urls = new String[paths.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = prefix + paths.get(i);
		}
		// These extras keys are the ones ImagePagerActivity.onCreate reads.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", index);
		context.startActivity(intent);
	}

	public interface SetWHReturn {
		void setWHComplete();
	}

	/** 按宽高比w:h设置view的高度（宽度取view的宽，没有就取屏幕宽），完成后回调 */
	public void setWProportion(final double w, final double h, final View view, final SetWHReturn ret) {
		// Posted so the width is read after layout, when getWidth can be non-zero.
		view.post(new Runnable() {
			@Override
			public void run() {
				int width = view.getWidth();
				if (width == 0) {
					// Width 0, before layout or when the view is GONE, falls back to the screen
					// width.
					width = view.getResources().getDisplayMetrics().widthPixels;
				}
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// Height is width × h / w, truncated, e.g. width 1080 with 16:9 gives 607.
				lp.height = (int) (width * h / w);
				view.setLayoutParams(lp);
				if (ret != null) {
					ret.setWHComplete();
				}
			}
		});
	}
}
