/*
 * Wires the seven view fields of an AttendanceActivity to views in its layout and releases them
 * again. bind looks each view up by id through the ButterKnife finder as a required view, then
 * casts it to the field's type. unbind sets the same fields back to null, so both methods have to
 * list the same fields.
 */
package com.galderel.kaiyuan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AttendanceActivity$$ViewBinder<T extends AttendanceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string given with each id names the field, so a lookup or cast failure can report which
   * field it was for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_view, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.img_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = (TextView) finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = (TextView) finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.attendance_type, "field 'attendanceType'");
    target.attendanceType = (TextView) finder.castView(view, R.id.attendance_type, "field 'attendanceType'");
    view = finder.findRequiredView(source, R.id.attendance_time, "field 'attendanceTime'");
    target.attendanceTime = (TextView) finder.castView(view, R.id.attendance_time, "field 'attendanceTime'");
    view = finder.findRequiredView(source, R.id.attendance_device, "field 'attendanceDevice'");
    target.attendanceDevice = (TextView) finder.castView(view, R.id.attendance_device, "field 'attendanceDevice'");
  }

  /**
   * After this runs, any use of these fields finds null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.className = null;
    target.name = null;
    target.number = null;
    target.attendanceType = null;
    target.attendanceTime = null;
    target.attendanceDevice = null;
  }
}
