/*
 * Binds the six child views of a time-table row to the matching fields of a
 * TimeTableAdapter.ViewHolder, and later clears them. ButterKnife.bind in the holder's constructor
 * leads to bind here, and unbind drops the references so the holder no longer holds the views.
 */
package com.galderel.kaiyuan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galderel.kaiyuan.activity.R;

public class TimeTableAdapter$ViewHolder$$ViewBinder<T extends TimeTableAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls looks up one view by id in source and casts it to the field's type. If the
   * row layout lacks that id, the lookup fails with the quoted field name, so all six ids must
   * exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timeTableNoticeImage, "field 'timeTableNoticeImage'");
    target.timeTableNoticeImage = (ImageView) finder.castView(view, R.id.timeTableNoticeImage, "field 'timeTableNoticeImage'");
    view = finder.findRequiredView(source, R.id.timeTableClassNameTextView, "field 'timeTableClassNameTextView'");
    target.timeTableClassNameTextView = (TextView) finder.castView(view, R.id.timeTableClassNameTextView, "field 'timeTableClassNameTextView'");
    view = finder.findRequiredView(source, R.id.timeTableClassTimeTextView, "field 'timeTableClassTimeTextView'");
    target.timeTableClassTimeTextView = (TextView) finder.castView(view, R.id.timeTableClassTimeTextView, "field 'timeTableClassTimeTextView'");
    view = finder.findRequiredView(source, R.id.timeTableClassTeacherTextView, "field 'timeTableClassTeacherTextView'");
    target.timeTableClassTeacherTextView = (TextView) finder.castView(view, R.id.timeTableClassTeacherTextView, "field 'timeTableClassTeacherTextView'");
    view = finder.findRequiredView(source, R.id.timeTableRemarkTextView, "field 'timeTableRemarkTextView'");
    target.timeTableRemarkTextView = (TextView) finder.castView(view, R.id.timeTableRemarkTextView, "field 'timeTableRemarkTextView'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
    target.tvState = (TextView) finder.castView(view, R.id.tv_state, "field 'tvState'");
  }

  /**
   * Sets every bound field back to null, and the fields stay null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.timeTableNoticeImage = null;
    target.timeTableClassNameTextView = null;
    target.timeTableClassTimeTextView = null;
    target.timeTableClassTeacherTextView = null;
    target.timeTableRemarkTextView = null;
    target.tvState = null;
  }
}
