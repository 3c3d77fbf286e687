/*
 * Drives five NumberPickers for year, month, day, hour and minute found in a given view, and
 * formats the chosen values. One of the initDateTimePicker overloads must run first. It sets
 * hasDay and hasTime, fills each picker's range and value, hides unused columns and attaches a
 * listener that calls updateRange. updateRange sets the day count for the chosen month and, with
 * maxCurrent, caps each picker at the present moment. getTime and getTimeEn read the pickers back.
 */
package com.widget.time;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import com.example.tools.R;
import com.lin.mobile.entity.TimeEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 年、月、日、时、分滚轮（布局 timepicker），只显示用得到的滚轮。
 */
public class WheelMain {
	/**
	 * Year picker range; maxCurrent lowers the upper bound to the current year.
	 */
	private static final int START_YEAR = 1950, END_YEAR = 2100;
	private NumberPicker wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private View lay_day, lay_hours, lay_mins;
	/**
	 * Used only on API 29 and above, and must be set before initDateTimePicker, e.g. 1920px gives
	 * 48px text.
	 */
	public int screenheight;// 屏幕高度，用来定滚轮字号
	private boolean hasTime;// 是否显示时分
	private boolean hasDay = true;// 是否显示日
	private boolean maxCurrent;// 不能选当前时间之后
	private String timeFormat;// 输出格式，null 时按显示的滚轮定

	public WheelMain(View view) {
		this(view, false);
	}

	public WheelMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		wv_hours = (NumberPicker) view.findViewById(R.id.hour);
		wv_mins = (NumberPicker) view.findViewById(R.id.min);
		lay_day = view.findViewById(R.id.lay_day);
		lay_hours = view.findViewById(R.id.lay_hour);
		lay_mins = view.findViewById(R.id.lay_min);
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	/**
	 * 设置最大时间为当前时间
	 */
	public void maxCurrentTime() {
		maxCurrent = true;
	}

	/**
	 * @param month 从0开始
	 * @param day   为0时只选年月
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// Day 0 means year and month only; the day picker is still given value 1 through Math.max
		// in init.
		hasDay = day != 0;
		init(year, month, day, 0, 0);
	}

	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		hasDay = day != 0;
		init(year, month, day, h, m);
	}

	/**
	 * 按 setTimeFormat 的格式决定显示哪些滚轮
	 */
	public void initDateTimePicker(Calendar calendar) {
		// Needs setTimeFormat first, e.g. "yyyy-MM-dd HH:mm" shows all five columns and "yyyy-MM"
		// only year and month.
		hasDay = timeFormat.contains("d");
		hasTime = timeFormat.contains("H");
		init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	private void init(int year, int month, int day, int h, int m) {
		setRange(wv_year, START_YEAR, END_YEAR, year);
		// Month is 0-based in the arguments and 1-based on the picker.
		setRange(wv_month, 1, 12, month + 1);
		setRange(wv_day, 1, 31, Math.max(day, 1));
		setRange(wv_hours, 0, 23, h);
		setRange(wv_mins, 0, 59, m);
		lay_day.setVisibility(hasDay ? View.VISIBLE : View.GONE);
		lay_hours.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		lay_mins.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		// Runs once before the listeners exist, so the day count and current-time caps apply to
		// the initial values as well.
		updateRange();
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateRange();
			}
		};
		wv_year.setOnValueChangedListener(listener);
		wv_month.setOnValueChangedListener(listener);
		wv_day.setOnValueChangedListener(listener);
		// Minutes get no listener because no other picker's range depends on them.
		wv_hours.setOnValueChangedListener(listener);
	}

	private void setRange(NumberPicker picker, int min, int max, int value) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		// NumberPicker.setTextSize exists from API 29; the size is 1/40 of screenheight.
		if (Build.VERSION.SDK_INT >= 29 && screenheight > 0) {
			picker.setTextSize(screenheight / 40f);
		}
	}

	/**
	 * 按年月定天数；maxCurrent 时把各滚轮上限限制到当前时间，超出的值会被拉回
	 */
	private void updateRange() {
		Calendar now = Calendar.getInstance();
		// Each step narrows the next picker only while all larger units equal the present. In the
		// current year and month the day maximum becomes today; otherwise it is the month's real
		// length.
		wv_year.setMaxValue(maxCurrent ? now.get(Calendar.YEAR) : END_YEAR);
		boolean same = maxCurrent && wv_year.getValue() == now.get(Calendar.YEAR);
		wv_month.setMaxValue(same ? now.get(Calendar.MONTH) + 1 : 12);
		same = same && wv_month.getValue() == now.get(Calendar.MONTH) + 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		// Day 1 keeps the calendar inside the chosen month while its length is read, e.g. a
		// leap-year February gives 29.
		c.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setMaxValue(same ? Math.min(days, now.get(Calendar.DAY_OF_MONTH)) : days);
		same = same && wv_day.getValue() == now.get(Calendar.DAY_OF_MONTH);
		wv_hours.setMaxValue(same ? now.get(Calendar.HOUR_OF_DAY) : 23);
		same = same && wv_hours.getValue() == now.get(Calendar.HOUR_OF_DAY);
		wv_mins.setMaxValue(same ? now.get(Calendar.MINUTE) : 59);
	}

	private Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Hidden columns are replaced by fixed values (day 1, 00:00), so the result does not
		// depend on pickers the user cannot see.
		c.set(wv_year.getValue(), wv_month.getValue() - 1, hasDay ? wv_day.getValue() : 1,
				hasTime ? wv_hours.getValue() : 0, hasTime ? wv_mins.getValue() : 0);
		return c;
	}

	/**
	 * 选中的时间，例如 "2020-03-05 08:30"、"2020-03-05" 或只选年月时的 "2020-03"
	 */
	public String getTime() {
		String format = timeFormat;
		if (format == null) {
			// e.g. hasDay true and hasTime false give "yyyy-MM-dd".
			format = "yyyy-MM" + (hasDay ? "-dd" : "") + (hasTime ? " HH:mm" : "");
		}
		return new SimpleDateFormat(format).format(getCalendar().getTime());
	}

	/**
	 * 选中的年月，月从1开始
	 */
	public TimeEntity getTimeEn() {
		// Year and month only; the month is already 1-based from the picker.
		return new TimeEntity(wv_year.getValue(), wv_month.getValue());
	}
}
