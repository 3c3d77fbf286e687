/*
 * Lays out one month as week rows in a vertical LinearLayout, starting on Sunday. Each cell view
 * is produced by the SetShowView callback, which must be set before showCalendar. The current
 * month is held as a Calendar pinned to its 1st; topMonth and nextMonth shift it, and the caller
 * redraws by calling showCalendar again. Cells before the 1st and after the last day are filled
 * with the previous and next month's numbers.
 */
package com.lin.mobile.calendar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 月历：每周一行（星期日开头），每天的格子由SetShowView生成
 */
public class CalendarShow {
	/** 格子的类型：本月、上月、下月 */
	public static final int THIS_MONTH = 0;
	private static final int LAST_MONTH = -1;
	private static final int NEXT_MONTH = 1;

	/**
	 * Pinned to day 1 so DAY_OF_WEEK in showCalendar gives the weekday of the 1st.
	 */
	private Calendar month = Calendar.getInstance();//当前显示月份的1号
	private SetShowView setShowView;

	public interface SetShowView {
		/** dayText是几号，mold是格子的类型 */
		View setViews(String dayText, int mold);
	}

	public CalendarShow() {
		month.set(Calendar.DAY_OF_MONTH, 1);
	}

	public void setShowViewInterface(SetShowView setShowView) {
		this.setShowView = setShowView;
	}

	/** 清空lin，按周加入本月的格子，前后用上月和下月的日子补满 */
	public void showCalendar(Context context, LinearLayout lin) {
		lin.removeAllViews();
		Calendar last = (Calendar) month.clone();
		last.add(Calendar.MONTH, -1);
		int lastDays = last.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Calendar numbers Sunday as 1, so a month starting on Wednesday (4) gets 3 leading cells.
		int before = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounded up to whole weeks: 3 leading cells plus 31 days give (3+31+6)/7*7 = 35 cells,
		// five rows.
		int cells = (before + days + 6) / 7 * 7;
		LinearLayout row = null;
		for (int i = 0; i < cells; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				lin.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Example: with 3 leading cells and a 30-day previous month, cells 0 to 2 get day -2
			// to 0 and show 28, 29 and 30.
			int day = i - before + 1;
			if (day < 1) {
				row.addView(setShowView.setViews(String.valueOf(lastDays + day), LAST_MONTH));
			} else if (day > days) {
				// Trailing cells count from 1 again for the next month.
				row.addView(setShowView.setViews(String.valueOf(day - days), NEXT_MONTH));
			} else {
				row.addView(setShowView.setViews(String.valueOf(day), THIS_MONTH));
			}
		}
	}

	public int getYear() {
		return month.get(Calendar.YEAR);
	}

	/** 月份，从1开始 */
	public int getMonth() {
		return month.get(Calendar.MONTH) + 1;
	}

	/** 上个月 */
	public void topMonth() {
		month.add(Calendar.MONTH, -1);
	}

	/** 下个月 */
	public void nextMonth() {
		month.add(Calendar.MONTH, 1);
	}
}
