/*
 * Robolectric tests for the MyData helpers: null-tolerant conversions between strings and numbers,
 * decimal arithmetic and formatting, date parsing and relative-time labels, and EditText checks
 * that show a toast. Expected dates are built with SimpleDateFormat in the default time zone. The
 * relative-time cases are computed from the current clock, so they hold whenever the tests run.
 */
package com.wxample.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MyDataTest {

	@Test
	public void conversions() {
		assertEquals("", MyData.mToString(null));
		assertEquals("12", MyData.mToString(12));
		assertEquals(5, MyData.mToInt(" 5"));
		assertEquals(0, MyData.mToInt(null));
		assertEquals(0, MyData.mToInt("abc"));
		assertEquals(2.5, MyData.mToDouble("2.5"), 0);
		assertEquals(0, MyData.mToDouble(null), 0);
		assertTrue(MyData.equals(0, "0"));
		assertFalse(MyData.equals(null, "0"));
		// isNull answers true for a usable value: empty text, the text null and Java null all give
		// false.
		assertTrue(MyData.isNull("a"));
		assertFalse(MyData.isNull(""));
		assertFalse(MyData.isNull("null"));
		assertFalse(MyData.isNull((String) null));
	}

	@Test
	public void arithmeticAndFormat() {
		// Zero delta on 0.1 + 0.2: plain double addition gives 0.30000000000000004, so the test
		// expects sum to round away that error.
		assertEquals(0.3, MyData.sum(0.1, 0.2), 0);
		assertEquals(0.6, MyData.mul(3, 0.2), 0);
		assertEquals("0.75", MyData.div(30.0, 40.0, 2));
		// Zero divided by zero is expected as the text 0 rather than NaN.
		assertEquals("0", MyData.div(0.0, 0.0, 2));
		// With an int divisor the result is a number, 1/3 to 2 places = 0.33, while the two-double
		// call above returns text.
		assertEquals(0.33, MyData.div(1.0, 3, 2), 0);
		assertEquals("03", MyData.stringFormat(3, "00"));
		// Separators go in at offsets 4 and 8 of the original text: 1234, 5678, 90.
		assertEquals("1234 5678 90", MyData.inserString("1234567890", " ", 4, 8));
		assertEquals("", MyData.inserString(null, " ", 4, 8));
		int r = MyData.getRandomNumber(3);
		assertTrue(r >= 0 && r < 3);
	}

	@Test
	public void dates() throws Exception {
		// 6 May 2024 is a Monday and 12 May a Sunday; StrToDate accepts both date-only and
		// date-time text.
		assertEquals("星期一", MyData.getWeekOfDate(MyData.StrToDate("2024-05-06")));
		assertEquals("星期日", MyData.getWeekOfDate(MyData.StrToDate("2024-05-12 08:00:00")));
		assertNull(MyData.StrToDate("x"));
		assertEquals("05月06日", MyData.timeFormatTransformation("yyyy-MM-dd", "MM月dd日", "2024-05-06"));
		long t = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-06 09:30").getTime();
		assertEquals(t, MyData.getTimerLong("2024-05-06 09:30"));
		assertEquals("2024-05-06 09:30:00", MyData.zTimer(t));
		// getTimerLong2 drops the time of day, so 09:30:00 gives midnight of that date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-06").getTime(), MyData.getTimerLong2("2024-05-06 09:30:00"));
		assertTrue(MyData.timeCompare("2024-05-06 10:00:00", "2024-05-06 09:30:00"));
		assertFalse(MyData.timeCompare("2024-05-06 09:00:00", "2024-05-06 09:30:00"));
		assertEquals("已结束", MyData.refreshUpdatedValue("2024-05-06 09:00:00", "2024-05-06 10:00:00"));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 3);
		c.add(Calendar.MINUTE, 5);
		// Start is 3 h 5 min ahead with a far-off end. The label counts whole hours, and the extra
		// 5 minutes keep it at 3 rather than 2 while the test runs.
		assertEquals("3小时后开始", MyData.refreshUpdatedValue(MyData.zTimer(c.getTimeInMillis()), "2999-01-01 00:00:00"));
		assertEquals("刚刚", MyData.refreshUpdatedAtValue(MyData.zTimer(System.currentTimeMillis())));
		// 50 hours ago is two whole days: 50 / 24 = 2, rounded down.
		assertEquals("2天前", MyData.refreshUpdatedAtValue(MyData.zTimer(System.currentTimeMillis() - 50 * 3600000L)));
	}

	@Test
	public void emptyFieldShowsItsHint() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		EditText name = new EditText(a);
		EditText phone = new EditText(a);
		name.setText("张三");
		phone.setHint("请输入手机号");
		// phone is empty, so the check fails and the toast shows that field's hint.
		assertFalse(MyData.isNull(a, name, phone));
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		assertTrue(MyData.isNull(a, new EditText[]{name, phone}));
		assertTrue(MyData.isMobileNum("13800000000", a));
		assertFalse(MyData.isMobileNum("123", a));
	}
}
