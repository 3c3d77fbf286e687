/*
 * Shows one day's courses under a calendar and fetches them from the server for whichever date is
 * selected. setView() inflates and binds the views that init() then uses to set up the calendar
 * listener, header texts, adapter and student id, and to request today's courses. The inherited
 * choice_type picks both the header background and the endpoint. A value of 0 queries by the
 * logged-in user id with request code 2, and any other value queries by the student id from the
 * local user record with code 1. Replies from both endpoints land in getDataCallback, which fills
 * the header and the list.
 */
package com.galderel.kaiyuan.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jeek.calendar.widget.calendar.OnCalendarClickListener;
import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.jeek.calendar.widget.calendar.schedule.ScheduleRecyclerView;
import com.lin.mobile.convenient.MyDateFun;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.adapter.TimeTableAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程表
 */

public class TimeTableActivity extends BaseActivity {

    private TimeTableAdapter mTimeTableAdapter;

    @Bind(R.id.timeTableDayTextView)
    TextView mTimeTableDayTextView;

    @Bind(R.id.timeTableWeekTextView)
    TextView mTimeTableWeekTextView;


    @Bind(R.id.slSchedule)
    ScheduleLayout mScheduleLayout;

    @Bind(R.id.rvScheduleRecycler)
    ScheduleRecyclerView mScheduleRecycler;

    @Bind(R.id.timeTableYearMonthTextView)
    TextView mTimeTableYearMonthTextView;

    @Bind(R.id.rlNoTimeTable)
    RelativeLayout mNoTimeTable;

    @Bind(R.id.rl_top)
    RelativeLayout rlTop;

    /**
     * Local database helper; init() reads the stored user record from it to find the student id.
     */
    ChitChatSQL sql = new ChitChatSQL(this);

    JsonAnalytical js = new JsonAnalytical();

    /**
     * Stays null unless the stored record's extraInfo JSON holds a student object; in that case
     * the student request puts null into its studentId parameter.
     */
    String stuId ;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.activity_time_table);
        // Must follow setContentViewBase so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {

        mScheduleLayout.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {

                mTimeTableDayTextView.setText(String.valueOf(day));
                Calendar c = Calendar.getInstance();
                c.set(year + 1900, month, day);

                // The listener's month goes straight into Calendar.set, which counts months from
                // 0, as initData receives them below.
                Calendar m = Calendar.getInstance();
                m.set(year, month, day);
                mTimeTableWeekTextView.setText(MyDateFun.getWeekOfDate(m.getTime()));

               // Example: year 2024, month 2, day 5 sends 2024-03-05 followed by the current clock
               // time, since Calendar.getInstance() keeps the hour, minute and second fields.
               getData(MyDateFun.dateToString(m.getTime(),"yyyy-MM-dd HH:mm:ss"));
            }

            @Override
            public void onPageChange(int year, int month, int day) {
                // Shows the month plus one with no zero padding, e.g. year 2024, month 0 shows
                // 2024-1.
                mTimeTableYearMonthTextView.setText(String.format("%d-%d",year,month+1));

            }

        });

        // The first header for today, in the same year-month form that the page listener uses.
        mTimeTableYearMonthTextView.setText(String.format("%d-%d",Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH)+1));

        mTimeTableDayTextView.setText(String.valueOf(Calendar.getInstance().get(Calendar.DATE)));
        mTimeTableWeekTextView.setText(MyDateFun.getWeekOfDate(new Date()));


        mTimeTableAdapter = new TimeTableAdapter(this);
        mTimeTableAdapter.setType(super.choice_type);
        mScheduleRecycler.setLayoutManager(new LinearLayoutManager(this));
        mScheduleRecycler.setAdapter(mTimeTableAdapter);
        // Hidden until a reply reports that the day has no courses.
        mNoTimeTable.setVisibility(View.GONE);


        Map<String, String> data = sql.userInformation();
        // With an empty record, stuId stays null.
        if (data.size() > 0) {
            Map<String, Object> stuData = js.JsonRe(data.get("extraInfo"));
            Map<String, Object> stu = (Map<String, Object>) stuData.get("student");
            if (stu != null) {
                stuId = (String) stu.get("studentId");
            }
        }

        // Only choice_type 1 uses the bg_time_table_top background; every other value uses
        // bg_time_t_bg.
        if(super.choice_type == 1){
            rlTop.setBackgroundResource(R.drawable.bg_time_table_top);
        }else{
            rlTop.setBackgroundResource(R.drawable.bg_time_t_bg);
        }

        getData(MyDateFun.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));

    }

    public boolean isSameYearMonth() {
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMonth = c.get(Calendar.MONTH) + 1;
        return (mScheduleLayout.getCurrentSelectYear() == nowYear && mScheduleLayout.getCurrentSelectMonth() - 1 == nowMonth)
                || (mScheduleLayout.getCurrentSelectYear() == nowYear && mScheduleLayout.getCurrentSelectMonth() + 1 == nowMonth);
    }

    @Override
    protected void onClickBase(int type) {

    }

    @OnClick({R.id.timeTableBackTodayButton, R.id.timeTableBackMonth, R.id.timeTableNextMonth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.timeTableBackTodayButton:
                Calendar c = Calendar.getInstance();
                // Calendar.MONTH is zero-based, the same form initData gets here and in the two
                // paging cases.
                mScheduleLayout.initData(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                break;
            case R.id.timeTableBackMonth:
                // Pages back by passing the month minus one; in January this passes -1, and what
                // that means is left to initData.
                mScheduleLayout.initData(mScheduleLayout.getCurrentSelectYear(), mScheduleLayout.getCurrentSelectMonth() - 1, mScheduleLayout.getCurrentSelectDay());
                break;
            case R.id.timeTableNextMonth:
                mScheduleLayout.initData(mScheduleLayout.getCurrentSelectYear(), mScheduleLayout.getCurrentSelectMonth() + 1, mScheduleLayout.getCurrentSelectDay());
                break;
        }
    }

    private void getData(String day){
        // choice_type 0 calls the teacher endpoint keyed by user id; any other value calls the
        // student endpoint keyed by stuId.
        if(super.choice_type == 0 ){
            getDataById(day);
        }else{
            getDataByStuId(day);
        }
    }

    private void getDataByStuId(String day) {
        Map<String,String> maps = new HashMap<>();
        maps.put("studentId",stuId);
        maps.put("day",day);
        // Request code 1 here and 2 for the teacher call; getDataCallback handles both codes the
        // same way.
        http.getData(null,null,"/aedu/ebrandCourse/getSomeDayBrandCourse.json",maps,1,null,1);
    }

    private void getDataById(String day) {
        Map<String,String> maps = new HashMap<>();
        maps.put("userId",Data.uid);
        maps.put("day",day);
        http.getData(null,null,"/aedu/ebrandCourse/getSomeDayBrandCourseFromTeacher.json",maps,1,null,2);
    }


    @Override
    public void getDataCallback(Map<String, Object> dataMap, int what) {
        super.getDataCallback(dataMap, what);
        // data holds week and courseNum for the header and courseData for the list. Example: week
        // Monday with courseNum 3 shows Monday, then 共3节课 on a second line.
        Map<String,Object> objectMap = (Map<String, Object>) dataMap.get("data");
        String week = String.format("%s\n共%s节课",MyData.mToString(objectMap.get("week")),MyData.mToString(objectMap.get("courseNum")));
        mTimeTableWeekTextView.setText(week);
        List<Map<String,Object>> maps = (List<Map<String, Object>>) objectMap.get("courseData");
        // An empty courseData shows the no-timetable panel, and a non-empty one hides it.
        if(maps.size() > 0){
            mNoTimeTable.setVisibility(View.GONE);
        }else{
            mNoTimeTable.setVisibility(View.VISIBLE);
        }
        mTimeTableAdapter.assLie(maps);
    }

    @Override
    protected void onDestroy() {
        http.onDestroy();
        super.onDestroy();
    }
}
