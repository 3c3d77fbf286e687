/*
 * Form for adding a schedule entry or editing an existing one. When started with a "con" extra,
 * `conMap` holds the entry, and `inten` fills the fields and restores the reminder. Without that
 * extra the form starts empty. The reminder is picked from the ordered `time` map through a popup,
 * which stores the offset in `yantime`. Save runs two validation checks and then `getData`, which
 * posts the form to the add-schedule endpoint. The shared callback shows a message, returns a
 * non-null result `Intent` and finishes, which `JournalWorks` reads as its signal to reload.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("NewApi") public class JournalWorksAdd extends Activity implements OnClickListener {

    EditText title, place, remarks;
    TextView startimertext, endtimertext, remindtime;
    HttpDream httpGet = new HttpDream(Data.url, this);
    String id = "";
    Wheel wheel = new Wheel(this);
    /**
     * An empty map means add mode. A non-empty map holds the entry being edited, and its id is
     * sent with the save.
     */
    Map<String, String> conMap = new HashMap<String, String>();
    MyDialog md = new MyDialog();
    /**
     * Offset in milliseconds subtracted from the start time to get the alert time; -1 stands for
     * no reminder.
     */
    long yantime = -1;
    /**
     * A `LinkedHashMap` keeps the order the labels are put in, so the popup lists them in that
     * order, and labels saved on the server can be mapped back to offsets.
     */
    Map<String, Long> time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journalworksadd);
        Data.addActivity(this);
        // Extras are present only when opened from an existing entry, because the add button
        // starts this screen with a plain `Intent`.
        if (getIntent().getExtras() != null) {
            SeriaMap sermap = (SeriaMap) getIntent().getExtras().get("con");
            conMap = sermap.getMap();
        }
        setView();
        inten();
    }

    @SuppressWarnings("deprecation") private void setView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        title = (EditText) findViewById(R.id.title);
        place = (EditText) findViewById(R.id.place);
        remarks = (EditText) findViewById(R.id.remarks);
        startimertext = (TextView) findViewById(R.id.startimertext);
        endtimertext = (TextView) findViewById(R.id.endtimertext);
        remindtime = (TextView) findViewById(R.id.remindtime);
        findViewById(R.id.retu).setOnClickListener(this);
        findViewById(R.id.seve).setOnClickListener(this);
        findViewById(R.id.starti).setOnClickListener(this);
        findViewById(R.id.endti).setOnClickListener(this);
        findViewById(R.id.remind).setOnClickListener(this);
    }

    private void inten() {
        httpGet.setOnTheReturnValue(new HttpDream.Cont() {

            @Override public void content(Object obj, int requestCode) {
                if (obj != null) {
                    Map<String, Object> mp = (Map<String, Object>) obj;
                    // Success requires both `statusCode` and `boolCode` to be "0"; otherwise the
                    // server's `errorMsg` is shown and the form stays open.
                    if (Method.mToString(mp.get("statusCode")).equals("0")
                            && Method.mToString(mp.get("boolCode")).equals("0")) {
                        if (conMap != null && conMap.size() > 0) {
                            MyDialog.showTextToast("修改成功", JournalWorksAdd.this);
                        } else {
                            MyDialog.showTextToast("添加成功", JournalWorksAdd.this);
                        }
                        // The result code is 111, but `JournalWorks` only checks that the data
                        // `Intent` is non-null.
                        setResult(111, new Intent().putExtra("date", "notnull"));
                        finish();
                    } else {
                        MyDialog.showTextToast(Method.mToString(mp.get("errorMsg")), JournalWorksAdd.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", JournalWorksAdd.this);
                }
            }
        });

        // Reminder choices: offset before the start time, in milliseconds (-1 means no reminder)
        time = new LinkedHashMap<String, Long>();
        time.put("不提醒", (long) -1);
        time.put("日程发生时", (long) 0);
        // The cast applies to 1000 before the multiplication, so the product is a long. For
        // example, 1000*60*5 = 300000 ms, and the two-day choice gives 172800000 ms.
        time.put("5分钟前", (long) 1000 * 60 * 5);
        time.put("15分钟前", (long) 1000 * 60 * 15);
        time.put("30分钟前", (long) 1000 * 60 * 30);
        time.put("1小时前", (long) 1000 * 60 * 60);
        time.put("2小时前", (long) 1000 * 60 * 60 * 2);
        time.put("1天前", (long) 1000 * 60 * 60 * 24);
        time.put("2天前", (long) 1000 * 60 * 60 * 48);

        if (conMap != null && conMap.size() > 0) {
            title.setText(conMap.get("title"));
            place.setText(conMap.get("address"));
            remarks.setText(conMap.get("content"));
            startimertext.setText(conMap.get("fullTimeStart"));
            endtimertext.setText(conMap.get("fullTimeEnd"));
            // The reminder is restored only when the stored alert time is non-empty. Its offset is
            // looked up by the stored `alertTimeStr` label, so that label has to be one of the
            // keys in `time`.
            if (conMap.get("alertTime") != null && conMap.get("alertTime").length() > 0) {
                yantime = time.get(conMap.get("alertTimeStr"));
                remindtime.setText(conMap.get("alertTimeStr"));
            }
        }
    }

    private void getData() {
        // Saves the schedule; the id is sent only when an existing schedule is being edited
        Map<String, String> mp = new HashMap<String, String>();
        // Adding and editing use the same endpoint; the only difference in the request is whether
        // "id" is present.
        if (conMap != null && conMap.size() > 0) {
            mp.put("id", conMap.get("id"));
        }
        mp.put("title", title.getText().toString());
        mp.put("content", remarks.getText().toString());
        mp.put("TimeStart", startimertext.getText().toString());
        mp.put("TimeEnd", endtimertext.getText().toString());
        mp.put("address", place.getText().toString());
        mp.put("userId", Data.uid);

        if (yantime != -1) {
            mp.put("alert", "1");
            // The start text is read back as milliseconds, so it must be in a form that
            // `MyData.getTimerLong` accepts.
            long daly = MyData.getTimerLong(startimertext.getText().toString());
            // Alert time is the start time minus the offset. For example, with the one-hour choice
            // the offset is 3600000, so the alert is one hour before the start. A zero offset
            // still sends alert "1", with the alert time equal to the start.
            mp.put("alertTime", MyData.zTimer(daly - yantime));
            mp.put("alertTimeStr", remindtime.getText().toString());
        } else {
            // With no reminder, the alert fields are sent empty rather than left out.
            mp.put("alert", "0");
            mp.put("alertTime", "");
            mp.put("alertTimeStr", "");
        }

        httpGet.getData("addSchedule", "aedu/schedule/addSchedule.json", mp, 1, MyDialog.createLoadingDialog(this), 1);

    }

    /**
     * Builds the reminder popup with one row for each entry of `time`. Tapping a row stores its
     * offset and label and then closes the popup; tapping the "hei" view closes it without
     * changing anything.
     */
    @SuppressLint("InflateParams") private void showDoia() {
        View view = LayoutInflater.from(this).inflate(R.layout.noticepopup, null);
        LinearLayout conlist = (LinearLayout) view.findViewById(R.id.conlist);
        for (final Map.Entry<String, Long> mp : time.entrySet()) {
            View view2 = LayoutInflater.from(this).inflate(R.layout.chise_item, null);
            TextView name = (TextView) view2.findViewById(R.id.name);
            final ImageView deioc = (ImageView) view2.findViewById(R.id.deioc);
            name.setText(mp.getKey());
            final long yanValue = mp.getValue();
            final String name1 = mp.getKey();
            view2.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    deioc.setVisibility(View.VISIBLE);
                    yantime = yanValue;
                    remindtime.setText(name1);
                    md.closeDialog();
                }
            });
            conlist.addView(view2);
        }
        view.findViewById(R.id.hei).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                md.closeDialog();
            }
        });
        md.showCustom(this, view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retu:
                finish();
                break;
            case R.id.seve:
                // Saving goes ahead only when `MyData.isNull` returns true, first for the title
                // and then for both time fields.
                if (MyData.isNull(this, title)) {
                    if (MyData.isNull(this, startimertext, endtimertext)) {
                        getData();
                    }
                }
                break;
            case R.id.endti:
                // Opens the wheel for the end-time text, and whatever text is there is what
                // `getData` sends.
                wheel.showTime(endtimertext, true);
                break;
            case R.id.starti:
                wheel.showTime(startimertext, true);
                break;
            case R.id.remind:
                showDoia();
                break;
        }
    }
}
