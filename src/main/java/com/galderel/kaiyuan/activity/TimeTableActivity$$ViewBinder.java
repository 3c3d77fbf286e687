/*
 * Connects TimeTableActivity's annotated fields and click handler to views found in the given
 * source. bind() looks up seven field views and three buttons as required views and casts each
 * view to its field's type. unbind() clears the same seven fields. All three buttons forward to
 * onViewClicked, which tells them apart by view id. bind() must run before the activity touches
 * any bound field, and after unbind() those fields are null.
 */
package com.galderel.kaiyuan.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TimeTableActivity$$ViewBinder<T extends TimeTableActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The description string names the field, so when the id is missing, the error from
        // findRequiredView says which binding failed; castView then converts the view to the
        // field's declared type.
        target.mTimeTableDayTextView = finder.castView((View) finder.findRequiredView(source, R.id.timeTableDayTextView, "field 'mTimeTableDayTextView'"), R.id.timeTableDayTextView, "field 'mTimeTableDayTextView'");
        target.mTimeTableWeekTextView = finder.castView((View) finder.findRequiredView(source, R.id.timeTableWeekTextView, "field 'mTimeTableWeekTextView'"), R.id.timeTableWeekTextView, "field 'mTimeTableWeekTextView'");
        target.mScheduleLayout = finder.castView((View) finder.findRequiredView(source, R.id.slSchedule, "field 'mScheduleLayout'"), R.id.slSchedule, "field 'mScheduleLayout'");
        target.mTimeTableYearMonthTextView = finder.castView((View) finder.findRequiredView(source, R.id.timeTableYearMonthTextView, "field 'mTimeTableYearMonthTextView'"), R.id.timeTableYearMonthTextView, "field 'mTimeTableYearMonthTextView'");
        target.mScheduleRecycler = finder.castView((View) finder.findRequiredView(source, R.id.rvScheduleRecycler, "field 'mScheduleRecycler'"), R.id.rvScheduleRecycler, "field 'mScheduleRecycler'");
        target.mNoTimeTable = finder.castView((View) finder.findRequiredView(source, R.id.rlNoTimeTable, "field 'mNoTimeTable'"), R.id.rlNoTimeTable, "field 'mNoTimeTable'");
        target.rlTop = finder.castView((View) finder.findRequiredView(source, R.id.rl_top, "field 'rlTop'"), R.id.rl_top, "field 'rlTop'");

        // One local is reused for each button lookup, because each listener uses target rather
        // than the view variable.
        View view;
        view = finder.findRequiredView(source, R.id.timeTableBackTodayButton, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = finder.findRequiredView(source, R.id.timeTableBackMonth, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.timeTableNextMonth, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners set in bind() stay on the views.
        target.mTimeTableDayTextView = null;
        target.mTimeTableWeekTextView = null;
        target.mScheduleLayout = null;
        target.mTimeTableYearMonthTextView = null;
        target.mScheduleRecycler = null;
        target.mNoTimeTable = null;
        target.rlTop = null;
    }
}
