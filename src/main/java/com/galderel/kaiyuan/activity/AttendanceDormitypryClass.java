/*
 * Shows one class's dormitory attendance for a day: the class total and, for male and female
 * students separately, how many swiped and how many did not, plus a student list. getData posts
 * gradeClassId and queryDay, and showView fills the counters and stores maleList and femaleList.
 * The male and female labels act as tabs. choiceData restyles the old tab, highlights the new one
 * and swaps the adapter's rows, with container holding the current tab. A cancelled request
 * finishes the activity.
 */
package com.galderel.kaiyuan.activity;

import android.graphics.Color;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.AttendanceCalssDorAdapter;
import com.galderel.kaiyuan.config.DormitypryUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤班级
 */
public class AttendanceDormitypryClass extends BaseActivity {
    AttendanceCalssDorAdapter adcad;

    DragListView cainilv;

    HttpDream http = new HttpDream(Data.url, this);

    /**
     * Overwritten in setView from the intent, so either value can become null there.
     */
    String id = "", time = "";

    /**
     * container is the tab whose list is currently shown. showView uses its id to pick which list
     * to display.
     */
    TextView male, female, classSum, male_clock, male_clock_not, female_clock, female_clock_not, container, right;

    /**
     * 15dp converted to pixels, used as the tab padding on every side.
     */
    int pa;

    ScreenTools screenTools;

    Wheel wh = new Wheel(this);

    /**
     * maleList and femaleList are replaced with the lists from each reply.
     */
    List<Map<String, String>> conli = new ArrayList<>(), maleList = new ArrayList<>(), femaleList = new ArrayList<>();

    DormitypryUtil dormitory = new DormitypryUtil(this);

    @Override
    protected void setView() {
        // Lets the window resize for the soft keyboard and keeps the keyboard hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentViewBase(R.layout.attendancedormitypryclass);
        id = getIntent().getStringExtra("gradeClassId");
        time = getIntent().getStringExtra("timeString");
        male = (TextView) findViewByIdBase(R.id.male);
        female = (TextView) findViewByIdBase(R.id.female);
        classSum = (TextView) findViewByIdBase(R.id.classSum);
        male_clock = (TextView) findViewByIdBase(R.id.male_clock);
        male_clock_not = (TextView) findViewByIdBase(R.id.male_clock_not);
        female_clock = (TextView) findViewByIdBase(R.id.female_clock);
        female_clock_not = (TextView) findViewByIdBase(R.id.female_clock_not);
        // The male tab starts as current, so the first reply shows maleList.
        container = male;
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        // Both tab labels send their clicks to onClickBase.
        findViewByIdBase(R.id.male).setOnClickListener(this);
        findViewByIdBase(R.id.female).setOnClickListener(this);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // Re-requests the current day. onLoad closes the pull state without waiting for
                // the reply.
                getData();
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }
        }, 185);

    }

    @Override
    protected void init() {
        setTitle(getString(R.string.AD_attendance_details));
        adcad = new AttendanceCalssDorAdapter(this, new ArrayList());
        cainilv.setAdapter(adcad);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object json, int where) {
                if (json != null) {
                    Map<String, Object> map = (Map<String, Object>) json;
                    if (Method.mToString(map.get("statusCode")).equals("0")) {
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        showView(data);
                    } else
                        MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), AttendanceDormitypryClass.this);
                } else
                    MyDialog.showTextToast("获取信息失败", AttendanceDormitypryClass.this);
            }
        });
        // If the request is cancelled, the activity is closed.
        http.setCancelReturn(new HttpDream.Cancel() {
            @Override
            public void cancelReturn(int requestId) {
                finish();
            }
        });
        wh.setOnCheckTheReturnValue(new Wheel.OnCheckOcl() {
            @Override
            public void Check(String value) {
                // The picked day replaces time and reloads the class data.
                time = value;
                getData();
            }
        });
        right = title_bar.setRightText(getString(R.string.universal_today));
        title_bar.setRightLayoutClickListener(this);
        // A day from the intent takes priority. Otherwise the DormitypryUtil day replaces the
        // "today" text only when it is non-empty.
        if (time != null && time.length() > 0)
            title_bar.setRightText(time);
        else {
            time = dormitory.getTimeIs();
            if (time.length() > 0)
                title_bar.setRightText(time);
        }
        screenTools = ScreenTools.instance(this);
        pa = screenTools.dip2px(15);
        getData();
    }


    @Override
    protected void onClickBase(int id) {
        // Both tabs go through choiceData, which tells them apart by id.
        switch (id) {
            case R.id.male:
                choiceData(id);
                break;
            case R.id.female:
                choiceData(id);
                break;
            case R.id.right_layout:
                wh.showTime(right, false);
                break;
        }
    }

    private void getData() {
        // A null day is sent as an empty string.
        if (time == null)
            time = "";
        Map<String, String> map = new HashMap<>();
        map.put("gradeClassId", id);
        map.put("queryDay", time);
        http.getData("classDetail", "/aedu/dormitory2/classDetail.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }


    private void choiceData(int id) {
        // Resets the previous tab to no background and grey text. Padding is set again because
        // changing a view's background can replace its padding.
        if (container != null) {
            container.setBackgroundDrawable(null);
            container.setTextColor(Color.parseColor("#CCCCCC"));
            container.setPadding(pa, pa, pa, pa);
        }
        // Any id other than R.id.male selects the female tab.
        if (id == R.id.male) {
            container = male;
            adcad.assLie(maleList);
        } else {
            container = female;
            adcad.assLie(femaleList);
        }
        // The new tab gets the titbom background and dark text, again with its padding restored.
        container.setBackgroundResource(R.drawable.titbom);
        container.setPadding(pa, pa, pa, pa);
        container.setTextColor(Color.parseColor("#333333"));
    }

    private void showView(Map<String, Object> map) {
        // Each count from the reply is formatted into its string resource as it arrived, without
        // conversion.
        classSum.setText(String.format(getString(R.string.AD_all_class), map.get("totalCounts")));
        male_clock.setText(String.format(getString(R.string.AD_clock), map.get("maleHasSwipeCounts")));
        male_clock_not.setText(String.format(getString(R.string.AD_clock_not), map.get("maleNotSwipeCounts")));
        female_clock.setText(String.format(getString(R.string.AD_clock), map.get("femaleHasSwipeCounts")));
        female_clock_not.setText(String.format(getString(R.string.AD_clock_not), map.get("femaleNotSwipeCounts")));
        maleList = (List<Map<String, String>>) map.get("maleList");
        femaleList = (List<Map<String, String>>) map.get("femaleList");
        // Keeps the tab the user picked across reloads by showing the list that matches container.
        if (container.getId() == R.id.male)
            adcad.assLie(maleList);
        else
            adcad.assLie(femaleList);
    }

}
