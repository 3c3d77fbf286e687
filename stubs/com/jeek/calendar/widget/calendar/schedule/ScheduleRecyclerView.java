// Stand-in for jeek calendar's ScheduleRecyclerView: the schedule list under the calendar, a plain androidx RecyclerView.
package com.jeek.calendar.widget.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ScheduleRecyclerView extends RecyclerView {
	public ScheduleRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
