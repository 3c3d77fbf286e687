/*
 * Lists dormitory attendance statistics for one day, either per grade or per class within a grade.
 * The statisticLevel extra picks the level: "2" requests grade rows, and any other value requests
 * the classes of gradeId. The adapter's gradeClick opens this same screen again at level "3" for
 * that grade. Its classClick opens AttendanceDormitypryClass. The start of the screen, a
 * pull-to-refresh and a day picked in the Wheel all go through groundOrClass. handleData then
 * passes the reply's rows to the adapter.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.AttendanceDormitoryAdapter;
import com.galderel.kaiyuan.config.DormitypryUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宿舍考勤的主页
 */
public class AttendanceDormitory extends BaseActivity {
    /**
     * Pull-to-refresh list that shows the adapter's rows.
     */
    DragListView cainilv;

    HttpDream http = new HttpDream(Data.url, this);

    /**
     * Read from the intent and sent with both the grade and the class request.
     */
    String menuAuthKey;

    AttendanceDormitoryAdapter ata;

    TextView name, last_time;

    /**
     * Must not be null, since groundOrClass calls equals on it.
     */
    String statisticLevel;

    String gradeId;

    /**
     * Day picker opened from the title bar's right-hand text.
     */
    Wheel wh = new Wheel(this);

    TextView right;

    DormitypryUtil dormitory = new DormitypryUtil(this);

    /**
     * The day used for queries, passed on to each screen opened from here.
     */
    String timeString;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.attendancedormitory);
        // All four values come from the intent extras, and jumpActivity copies those extras into
        // the next level.
        menuAuthKey = getIntent().getStringExtra("menuAuthKey");
        statisticLevel = getIntent().getStringExtra("statisticLevel");
        timeString = getIntent().getStringExtra("timeString");
        gradeId = getIntent().getStringExtra("gradeId");
        name = (TextView) findViewByIdBase(R.id.name);
        last_time = (TextView) findViewByIdBase(R.id.last_time);
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // The list's loading state is closed at once with onLoad, not when the reply
                // arrives.
                groundOrClass(timeString);
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                // There is no paging, so a load-more only ends the loading state.
                cainilv.onLoad();
            }
        }, 42);
        // Kept so that onClickBase can hand this text view to the Wheel when the picker is opened.
        right = title_bar.setRightText(getString(R.string.universal_today));
        title_bar.setRightLayoutClickListener(this);
    }

    @Override
    protected void init() {
        // The adapter starts with an empty list and gets its rows only from handleData.
        ata = new AttendanceDormitoryAdapter(this, new ArrayList());
        cainilv.setAdapter(ata);
        ata.setCainilv(cainilv);
        ata.setOnClick(new AttendanceDormitoryAdapter.ADOnClick() {
            @Override
            public void gradeClick(String gradeId) {
                jumpActivity(gradeId);
            }

            @Override
            public void classClick(String gradeId) {
                jumpActivityClassD(gradeId);
            }
        });
        // Both requests in this class pass 1 as their final argument, and only replies with where
        // equal to 1 are handled. A non-"0" statusCode shows the server's errorMsg, and a null
        // reply shows a generic failure toast.
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object json, int where) {
                if (json != null) {
                    Map<String, Object> map = (Map<String, Object>) json;
                    if (Method.mToString(map.get("statusCode")).equals("0")) {
                        if (where == 1) {
                            Map<String, Object> data = (Map<String, Object>) map.get("data");
                            handleData(data);
                        }
                    } else
                        MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), AttendanceDormitory.this);
                } else
                    MyDialog.showTextToast("获取信息失败", AttendanceDormitory.this);
            }
        });
        wh.setMaxCurrentTime();
        wh.setOnCheckTheReturnValue(new Wheel.OnCheckOcl() {
            @Override
            public void Check(String value) {
                // The chosen day replaces timeString, so later refreshes and opened screens use it
                // too.
                timeString = value;
                groundOrClass(value);
            }
        });
        // A day passed in the intent takes priority. Otherwise DormitypryUtil supplies one, and
        // the title's "today" text is replaced only if that day is non-empty.
        if (timeString != null && timeString.length() > 0) {
            title_bar.setRightText(timeString);
        } else {
            timeString = dormitory.getTimeIs();
            if (timeString.length() > 0)
                title_bar.setRightText(timeString);
        }
        groundOrClass(timeString);
    }

    @Override
    protected void onClickBase(int id) {
        // The right side of the title bar opens the day picker.
        if (id == R.id.right_layout)
            wh.showTime(right, false);
    }

    //分年级
    private void getDataGrade(String queryDay) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.uid);
        map.put("menuAuthKey", menuAuthKey);
        map.put("queryDay", queryDay);
        // Grade-level request: the user id, menuAuthKey and day.
        http.getData("gradeByAuth", "/aedu/dormitory2/gradeByAuth.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    //分班级
    private void getDataClass(String queryDay, String gradeId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.uid);
        map.put("menuAuthKey", menuAuthKey);
        map.put("queryDay", queryDay);
        map.put("gradeId", gradeId);
        // Class-level request: the same keys plus gradeId.
        http.getData("classByAuth", "/aedu/dormitory2/classByAuth.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    private void groundOrClass(String queryDay) {
        // Null values become empty strings before being sent. For example, a first screen opened
        // without a gradeId sends gradeId "".
        if (queryDay == null)
            queryDay = "";
        if (gradeId == null)
            gradeId = "";
        // Any statisticLevel other than "2", such as the "3" set by jumpActivity, takes the class
        // branch.
        if (statisticLevel.equals("2")) {
            name.setText(getString(R.string.AD_grade));
            getDataGrade(queryDay);
        } else {
            name.setText(getString(R.string.AD_class));
            getDataClass(queryDay, gradeId);
        }

    }

    private void handleData(Map<String, Object> data) {
        // statisticTime is formatted into the AD_last_time string to show when the statistics were
        // computed.
        last_time.setText(String.format(getString(R.string.AD_last_time), MyData.mToString(data.get("statisticTime"))));
        // infos must be a list. A non-empty list is handed to the adapter through assLie, and an
        // empty one calls setNullShow(0).
        if (((List<Map<String, String>>) data.get("infos")).size() > 0)
            ata.assLie((List<Map<String, String>>) data.get("infos"));
        else
            setNullShow(0);
    }

    /**
     * 跳转不同的班级
     *
     * @param gradeId
     */
    private void jumpActivity(String gradeId) {
        // Reopens this screen one level down, keeping the original extras such as menuAuthKey and
        // overriding the level, grade and day. With level "3" the new screen requests the classes
        // of the tapped grade for the same day.
        Intent in = new Intent();
        in.setClass(this, AttendanceDormitory.class);
        in.putExtras(getIntent().getExtras());
        in.putExtra("statisticLevel", "3");
        in.putExtra("gradeId", gradeId);
        in.putExtra("timeString", timeString);
        startActivity(in);
    }

    private void jumpActivityClassD(String gradeClassId) {
        // The class detail screen receives only the class id and the current day.
        Intent in = new Intent(this, AttendanceDormitypryClass.class);
        in.putExtra("gradeClassId", gradeClassId);
        in.putExtra("timeString", timeString);
        startActivity(in);
    }
}
