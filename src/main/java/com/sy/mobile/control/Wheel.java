/*
 * Shows a date or time picker in an AlertDialog and writes the chosen value back into a TextView.
 * Each showTime call inflates a fresh picker layout, builds a WheelMain, seeds it from the
 * TextView's current text or from the current time when that text cannot be parsed, then opens the
 * dialog through showView. On confirm the TextView text is replaced with wheelMain.getTime() and
 * each registered callback is told the value. The context must be an Activity, and
 * setMaxCurrentTime must be called before showTime to take effect.
 */
package com.sy.mobile.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.tools.R;
import com.lin.mobile.entity.TimeEntity;
import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Wheel {
    /**
     * Values for the haveTime argument of the deprecated showTime.
     */
    public final static boolean HAVETIME = true;
    public final static boolean NOTIME = false;
    Context context;
    View timepickerview;
    TextView showText;
    WheelMain wheelMain;
    boolean maxcu;
    OnCheckOcl callback;
    OnCheckOclById callbacktoid;
    OnCheckOclByEn onceckonbyen;
    /**
     * When true the picker works on year and month only: input is parsed with "yyyy-MM" and the
     * day is passed as 0.
     */
    boolean notDay;

    public Wheel(Context context) {
        this.context = context;
    }

    public Wheel(Context context, boolean notDay) {
        this.context = context;
        this.notDay = notDay;
    }

    @Deprecated
    public void showTime(TextView showText, final Boolean haveTime) {
        timepickerview = LayoutInflater.from(context).inflate(
                R.layout.timepicker, null);
        this.showText = showText;
        // The cast throws ClassCastException when the context is not an Activity.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelMain = new WheelMain(timepickerview, haveTime);
        wheelMain.screenheight = screenInfo.getHeight();
        // maxcu is read only here, so setMaxCurrentTime called after showTime has no effect on
        // that dialog.
        if (maxcu) {
            wheelMain.maxCurrentTime();
        }
        String timechoose = showText.getText().toString();
        Calendar calendar_a = Calendar.getInstance();
        // Any of three patterns passes this check, but parsing below uses the one chosen by
        // haveTime and notDay; text in yyyy-MM form with both flags false passes here, fails the
        // "yyyy-MM-dd" parse, and the calendar stays at the current time.
        if (JudgeDate.isDate(timechoose, "yyyy-MM-dd")
                || JudgeDate.isDate(timechoose, "yyyy-MM-dd HH:mm")
                || JudgeDate.isDate(timechoose, "yyyy-MM")) {
            try {
                if (haveTime) {
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    calendar_a.setTime(format.parse(timechoose));
                } else {
                    if (!notDay) {
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        calendar_a.setTime(format.parse(timechoose));
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM");
                        calendar_a.setTime(format.parse(timechoose));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int mYear = calendar_a.get(Calendar.YEAR);
        int mMonth = calendar_a.get(Calendar.MONTH);
        // Day 0 is passed when notDay is set, so only year and month come from the text.
        int mDay = notDay ? 0 : calendar_a.get(Calendar.DAY_OF_MONTH);
        if (haveTime) {
            int mHour = calendar_a.get(Calendar.HOUR_OF_DAY);
            int mMinute = calendar_a.get(Calendar.MINUTE);
            wheelMain.initDateTimePicker(mYear, mMonth, mDay, mHour, mMinute);
        } else {
            wheelMain.initDateTimePicker(mYear, mMonth, mDay);
        }
        showView();
    }

    public void showTime(TextView showText, String dateFormat) {
        timepickerview = LayoutInflater.from(context).inflate(
                R.layout.timepicker, null);
        this.showText = showText;
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.setTimeFormat(dateFormat);
        wheelMain.screenheight = screenInfo.getHeight();
        if (maxcu) {
            wheelMain.maxCurrentTime();
        }
        String timechoose = showText.getText().toString();
        Calendar calendar_a = Calendar.getInstance();

        // Empty text skips parsing; unparseable text is caught below; in both cases the picker
        // opens on the current time.
        if (timechoose.length() > 0) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(
                        dateFormat);
                calendar_a.setTime(format.parse(timechoose));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        wheelMain.initDateTimePicker(calendar_a);
        showView();
    }


    private void showView() {
        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The TextView and every callback each read getTime at the moment of
                        // confirming.
                        showText.setText(wheelMain.getTime());
                        if (callback != null) {
                            callback.Check(wheelMain.getTime());
                        }
                        if (callbacktoid != null) {
                            // Passing the TextView's id lets one callback serve several date
                            // fields.
                            callbacktoid.Check(wheelMain.getTime(), showText.getId());
                        }
                        if (onceckonbyen != null) {
                            onceckonbyen.Check(wheelMain.getTime(), wheelMain.getTimeEn());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel leaves the TextView unchanged; AlertDialog buttons dismiss the dialog
                    // on their own.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 设置最大的日期
     */
    public void setMaxCurrentTime() {
        this.maxcu = true;
    }

    /**
     * 设置返回值
     */
    public void setOnCheckTheReturnValue(OnCheckOcl callback1) {
        // Only one callback of each kind is kept; a second call replaces the first.
        this.callback = callback1;

    }

    public void setOnCheckTheReturnValueToid(OnCheckOclById callback) {
        this.callbacktoid = callback;

    }

    public void setOnCheckTheReturnValueToEn(OnCheckOclByEn callback) {
        this.onceckonbyen = callback;
    }

    public interface OnCheckOcl {
        void Check(String time);
    }

    public interface OnCheckOclById {
        void Check(String time, int id);
    }

    public interface OnCheckOclByEn {
        void Check(String time, TimeEntity timeEntity);

    }
}
