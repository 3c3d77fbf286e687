/*
 * Shows one month of the user's schedule as a calendar, with the selected day's entries listed
 * below it. `getData` fetches the month's entries into `conLis`. The reply handler then redraws
 * the calendar, and `CalendarShow` calls `setViews` once for every day cell. Each current-month
 * cell is matched against `conLis` by its yyyy-MM-dd key: matching cells get a marker, and today's
 * cell is highlighted with its entries listed straight away. Tapping a day moves the highlight,
 * which is tracked in `quanview`, and lists that day's entries. Tapping an entry opens it in
 * `JournalWorksAdd` for editing, and a long press deletes it; either path ends by refetching the
 * month.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lin.mobile.calendar.CalendarShow;
import com.lin.mobile.calendar.CalendarShow.SetShowView;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi") public class JournalWorks extends Activity implements OnClickListener {
    LinearLayout contenlin;
    TextView timers;
    HttpDream httpGet = new HttpDream(Data.url, this);
    CalendarShow calendar = new CalendarShow();
    /**
     * Entries for the displayed month, each map holding a "day" key in yyyy-MM-dd form and a
     * "details" list. It is replaced whenever a fetch succeeds.
     */
    List<Map<String, Object>> conLis = new ArrayList<Map<String, Object>>();
    /**
     * Scratch value for the cell currently being built in `setViews`; it ends up holding the
     * matching entry, or an empty map.
     */
    Map<String, Object> clickedMap = new HashMap<String, Object>();
    LinearLayout calenlin;
    /**
     * The day `TextView` that currently carries the selection highlight. It is null until a cell
     * for today is built or a day is tapped.
     */
    TextView quanview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journalworks);
        Data.addActivity(this);
        setView();
        intent();
        getData();
    }

    private void setView() {
        calenlin = (LinearLayout) findViewById(R.id.calenlin);
        contenlin = (LinearLayout) findViewById(R.id.contenlin);
        timers = (TextView) findViewById(R.id.timers);
        findViewById(R.id.topm).setOnClickListener(this);
        findViewById(R.id.nextm).setOnClickListener(this);
        findViewById(R.id.retu).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
    }

    private void intent() {
        calendar.setShowViewInterface(new SetShowView() {
            // `mold` separates days of the displayed month from the filler days of the
            // neighbouring months. Filler days are only greyed and have no click handler.
            @Override public View setViews(final String dayText, int mold) {
                View view = LayoutInflater.from(JournalWorks.this).inflate(R.layout.courestop_item, null);
                final TextView day = (TextView) view.findViewById(R.id.day);
                TextView afternView = (TextView) view.findViewById(R.id.aftern);
                day.setText(dayText);
                LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                view.setLayoutParams(param);
                if (mold == CalendarShow.THIS_MONTH) {
                    // A fresh empty map is created for each cell so that a day without entries
                    // does not inherit the previous cell's entry. For such a day, `get("details")`
                    // returns null, which `showDaylist` treats as empty.
                    clickedMap = new HashMap<String, Object>();
                    // The day key is zero-padded to match the server's "day" values. For example,
                    // month 3 and day text "7" give the "-03-07" part of the key.
                    String daves = calendar.getYear() + "-" + MyData.stringFormat(calendar.getMonth(), "00") + "-"
                            + MyData.stringFormat(MyData.mToInt(dayText), "00");
                    for (int i = 0; i < conLis.size(); i++) {
                        Map<String, Object> mp = conLis.get(i);
                        if (daves.equals(MyData.mToString(mp.get("day")))) {
                            afternView.setVisibility(View.VISIBLE);
                            clickedMap = mp;
                            break;
                        }
                    }
                    // Today's cell is highlighted and its entries are shown as soon as it is
                    // built, so opening the screen lists today's schedule.
                    if (MyData.getCurrentDate("yyyy-MM-dd").equals(daves)) {
                        day.setBackgroundResource(R.drawable.jin);
                        day.setTextColor(Color.parseColor("#ffffff"));
                        quanview = day;
                        showDaylist((List<Map<String, String>>) clickedMap.get("details"));
                    }
                    // A final copy is needed because `clickedMap` is reassigned for the next cell,
                    // while this listener must keep this day's entry.
                    final Map<String, Object> mp = clickedMap;
                    view.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            // The previous selection is reset to the normal text colour before the
                            // tapped day is highlighted.
                            if (quanview != null) {
                                quanview.setBackgroundDrawable(null);
                                quanview.setTextColor(Color.parseColor("#666666"));
                            }
                            String daves = calendar.getYear() + "-" + MyData.stringFormat(calendar.getMonth(), "00") + "-"
                                    + MyData.stringFormat(MyData.mToInt(dayText), "00");
                            // Today keeps its own background when it is tapped; any other day gets
                            // the general selection background.
                            if (MyData.getCurrentDate("yyyy-MM-dd").equals(daves)) {
                                day.setBackgroundResource(R.drawable.jin);
                            } else {
                                day.setBackgroundResource(R.drawable.qita);
                            }
                            day.setTextColor(Color.parseColor("#ffffff"));
                            quanview = day;
                            showDaylist((List<Map<String, String>>) mp.get("details"));
                        }
                    });
                } else {
                    day.setTextColor(Color.parseColor("#CCCCCC"));
                }
                return view;
            }
        });
        // The first draw happens with `conLis` still empty, so no markers appear until the `case
        // 1` redraw after the fetch.
        calendar.showCalendar(this, calenlin);
        timers.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");

        httpGet.setOnTheReturnValue(new HttpDream.Cont() {

            @Override public void content(Object obj, int requestCode) {
                if (obj != null) {
                    Map<String, Object> mp = (Map<String, Object>) obj;
                    if (Method.mToString(mp.get("statusCode")).equals("0")) {
                        switch (requestCode) {
                            case 1:
                                // Replacing the list and redrawing runs `setViews` again for every
                                // cell, which applies the markers and lists today's entries again.
                                conLis = (List<Map<String, Object>>) mp.get("data");
                                calendar.showCalendar(JournalWorks.this, calenlin);
                                break;
                            // Reply to a delete (request code 2). On success, the whole month is
                            // refetched so that the removed entry disappears from both the
                            // calendar and the list.
                            case 2:
                                if (mp.get("boolCode").equals("0")) {
                                    getData();
                                } else {
                                    MyDialog.showTextToast(MyData.mToString(mp.get("errorMsg")), JournalWorks.this);
                                }
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(Method.mToString(mp.get("errorMsg")), JournalWorks.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", JournalWorks.this);
                }
            }
        });
    }

    private void getData() {
        Map<String, String> mp = new HashMap<String, String>();
        // Sends the month as year-month with a two-digit month. For example, month 3 is sent as
        // "…-03".
        mp.put("month", calendar.getYear() + "-" + MyData.stringFormat(calendar.getMonth(), "00"));
        mp.put("userId", Data.uid);
        httpGet.getData("scheduleList", "aedu/schedule/scheduleList.json", mp, 1, MyDialog.createLoadingDialog(this), 1);
    }

    private void getDelete(String id) {
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("id", id);
        // Request code 2 routes the reply to the delete branch of the shared callback.
        httpGet.getData("delete", "aedu/schedule/delete.json", mp, 1, MyDialog.createLoadingDialog(this), 2);
    }

    /**
     * Rebuilds the entry list from scratch. A null or empty list shows a single placeholder row
     * instead.
     */
    private void showDaylist(final List<Map<String, String>> daly) {
        contenlin.removeAllViews();
        if (daly == null || daly.size() == 0) {
            View view = LayoutInflater.from(JournalWorks.this).inflate(R.layout.textshow, null);
            contenlin.addView(view);
        } else {
            for (int i = 0; i < daly.size(); i++) {
                final Map<String, String> stu = daly.get(i);
                View view = LayoutInflater.from(JournalWorks.this).inflate(R.layout.journalworks_item, null);
                TextView startime = (TextView) view.findViewById(R.id.startime);
                TextView endtime = (TextView) view.findViewById(R.id.endtime);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView timers = (TextView) view.findViewById(R.id.timers);
                startime.setText(stu.get("timeStart"));
                endtime.setText(stu.get("timeEnd"));
                title.setText(stu.get("title"));
                String s = MyData.refreshUpdatedValue(stu.get("fullTimeStart"), stu.get("fullTimeEnd"));
                timers.setText(s);
                // Rows for which `timeCompare(now, fullTimeEnd)` returns true are greyed out, and
                // their `refreshUpdatedValue` text is hidden.
                if (MyData.timeCompare(MyData.getCurrentDate("yyyy-MM-dd HH:mm:ss"), stu.get("fullTimeEnd"))) {
                    startime.setTextColor(Color.parseColor("#CFCFCF"));
                    endtime.setTextColor(Color.parseColor("#CFCFCF"));
                    title.setTextColor(Color.parseColor("#CFCFCF"));
                    timers.setVisibility(View.GONE);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        SeriaMap seriaMap = new SeriaMap();
                        seriaMap.setMap(stu);
                        // The entry is passed as the "con" extra, which makes `JournalWorksAdd`
                        // open in edit mode with the fields filled in.
                        startActivityForResult(new Intent(JournalWorks.this, JournalWorksAdd.class).putExtra("con", seriaMap), 1);
                    }
                });
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        // The dialog is closed first, and then the delete request goes out with
                        // the entry's id.
                        MyDialog.createChoiceDialog(JournalWorks.this, "确认删除当前日程吗", null, null, null, new OnClickListener() {
                            @Override public void onClick(View v) {
                                MyDialog.closeDialog();
                                getDelete(stu.get("id"));
                            }
                        });
                        return true;
                    }
                });
                contenlin.addView(view);
            }
        }
    }

    /**
     * A refetch happens only when a data `Intent` comes back. `JournalWorksAdd` sets one only
     * after a successful save, so leaving it with the back button changes nothing here.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The list is cleared because the entries shown may be stale until the refetch redraws
            // the calendar.
            contenlin.removeAllViews();
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retu:
                finish();
                break;
            case R.id.add:
                Intent it = new Intent(JournalWorks.this, JournalWorksAdd.class);
                startActivityForResult(it, 1);
                break;
            case R.id.nextm:
            case R.id.topm:
                topOrNextm(v.getId());
                break;
        }
    }

    /**
     * Moves the calendar back or forward one month, clears the list, updates the header and
     * refetches. Markers for the new month appear once `case 1` redraws the calendar.
     */
    private void topOrNextm(int v) {
        if (v == R.id.topm) {
            calendar.topMonth();
        } else {
            calendar.nextMonth();
        }
        contenlin.removeAllViews();
        timers.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        getData();
    }
}
