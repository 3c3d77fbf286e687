// Stand-in for jeek calendar's ScheduleLayout: a vertical layout whose first child is a month grid; it keeps the chosen date and reports it.
package com.jeek.calendar.widget.calendar.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeek.calendar.widget.calendar.OnCalendarClickListener;

import java.util.Calendar;

/**
 * 月历加日程列表。月历（星期标题和本月各天）放在最上面，布局里写的子 View 排在它下面。
 * 点某一天或 initData 选中日期，都回调 onClickDate；换了月份先回调 onPageChange。月份从 0 起。
 */
public class ScheduleLayout extends LinearLayout {
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private int mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay;
	private OnCalendarClickListener mOnCalendarClickListener;
	private LinearLayout mMonthView;

	public ScheduleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The month grid is built in code and cannot be swiped, so the shown month changes only
		// through initData, unlike jeek calendar, whose month calendar is a ViewPager that pages
		// between months.
		mMonthView = new LinearLayout(context);
		mMonthView.setOrientation(VERTICAL);
		addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Calendar c = Calendar.getInstance();
		mCurrentSelectYear = c.get(Calendar.YEAR);
		mCurrentSelectMonth = c.get(Calendar.MONTH);
		mCurrentSelectDay = c.get(Calendar.DATE);
		showMonth();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mOnCalendarClickListener = listener;
	}

	public int getCurrentSelectYear() {
		return mCurrentSelectYear;
	}

	public int getCurrentSelectMonth() {
		return mCurrentSelectMonth;
	}

	public int getCurrentSelectDay() {
		return mCurrentSelectDay;
	}

	/**
	 * 选中某天。月份可以越界（-1 是上一年十二月，12 是下一年一月）；日子超过当月天数时取当月最后一天。
	 */
	public void initData(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = Math.max(1, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		boolean pageChanged = y != mCurrentSelectYear || m != mCurrentSelectMonth;
		mCurrentSelectYear = y;
		mCurrentSelectMonth = m;
		mCurrentSelectDay = d;
		showMonth();
		if (mOnCalendarClickListener != null) {
			if (pageChanged) {
				mOnCalendarClickListener.onPageChange(y, m, d);
			}
			mOnCalendarClickListener.onClickDate(y, m, d);
		}
	}

	/**
	 * 画出选中日期所在的月：一行星期标题，之后每周一行，选中的那天高亮
	 */
	private void showMonth() {
		mMonthView.removeAllViews();
		LinearLayout row = newRow();
		for (String w : WEEK) {
			row.addView(newCell(w, Color.parseColor("#999999")), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mCurrentSelectYear, mCurrentSelectMonth, 1);
		int blank = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < blank + days; i++) {
			if (i % 7 == 0) {
				row = newRow();
			}
			if (i < blank) {
				row.addView(newCell("", Color.BLACK), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				continue;
			}
			final int day = i - blank + 1;
			TextView cell = newCell(String.valueOf(day), Color.parseColor("#333333"));
			if (day == mCurrentSelectDay) {
				cell.setTextColor(Color.WHITE);
				cell.setBackgroundColor(Color.parseColor("#16ADFE"));
			}
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initData(mCurrentSelectYear, mCurrentSelectMonth, day);
				}
			});
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// 最后一行补齐空格，让各列等宽
		for (int i = (blank + days) % 7; i != 0 && i < 7; i++) {
			row.addView(newCell("", Color.BLACK), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		mMonthView.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(String text, int color) {
		TextView tv = new TextView(getContext());
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(color);
		tv.setText(text);
		return tv;
	}
}
