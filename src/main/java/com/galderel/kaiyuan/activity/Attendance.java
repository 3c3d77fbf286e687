/*
 * Shows campus gate attendance as either one student's gate passes or school, grade or class
 * statistics chosen by statisticLevel. init reads the intent extras, creates the matching adapter
 * and sends the first request. All requests share httpGet, whose callback switches on the request
 * tag: 1 school, 2 grade, 3 class, 4 student, 5 level lookup, 6 arrival confirmation. Each tag
 * fills its own adapter. When no level is passed in, tag 5 looks it up by menuAuthKey, then
 * creates the adapter and loads data. isshua records that data changed, so leaving through ret
 * asks the caller to refresh.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.AttendanceAdapter;
import com.galderel.kaiyuan.adapter.AttendancePTAdapter;
import com.galderel.kaiyuan.adapter.AttendancePrincipalAdapter;
import com.galderel.kaiyuan.adapter.AttendanceTeacherAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Attendance extends BaseActivity {

    /**
     * Only the adapter matching the chosen view is created; the others stay null. The response
     * branch for a tag uses only its own adapter.
     */
    AttendanceAdapter attendanceAdapter;
    AttendancePTAdapter apta;
    AttendancePrincipalAdapter adpa;
    AttendanceTeacherAdapter teacherAdapter;
    DragListView cainilv;
    TextView name, timers, lastUpdateView, title;
    LinearLayout timercheck, jinchuxiao, confirmLayout;
    String id, phone, sname, menuAuthKey, studentId, studentStatus;
    int userType;//0：学生，1：教师
    /**
     * The starting list for the student and principal adapters. listobj plays the same role for
     * the grade and class adapters.
     */
    List<Map<String, String>> list = new ArrayList<>();
    List<Map<String, Object>> listobj = new ArrayList<>();
    Wheel wheel = new Wheel(this);
    HttpDream httpGet = new HttpDream(Data.url, this);
    MyDialog popupDialog = new MyDialog();
    /**
     * Set after a successful arrival confirmation or any returned activity result; read by ret.
     */
    boolean isshua = false;
    String dateC;//时间
    int statisticLevel;// 0:未知,1.校长,2.年级长,3.班级老师
    ImageView avatarBig;
    private AlertDialog dialog;

    protected void setView() {// 布置
        setContentViewBase(R.layout.ecard_attendance);
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        avatarBig = (ImageView) findViewById(R.id.avatar_big);
        avatarBig.setOnClickListener(this);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with an empty date and resets the date label to the
                // today text. Load-more only ends the loading state, so there is no paging.
                getData("");
                timers.setText("今天");
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }
        }, 1);
        name = (TextView) findViewByIdBase(R.id.name);
        timers = (TextView) findViewByIdBase(R.id.timers);
        timercheck = (LinearLayout) findViewByIdBase(R.id.timercheck);
        jinchuxiao = (LinearLayout) findViewByIdBase(R.id.jinchuxiao);
        lastUpdateView = (TextView) findViewByIdBase(R.id.zui);
        title = (TextView) findViewByIdBase(R.id.title);
        confirmLayout = (LinearLayout) findViewByIdBase(R.id.con);

        findViewByIdBase(R.id.timercheck).setOnClickListener(this);
        findViewByIdBase(R.id.determine).setOnClickListener(this);

    }

    protected void init() {// 执行内部初始化
        // All view choices below come from these extras. A present parentId switches to the
        // student view whatever choice_type says.
        userType = getIntent().getIntExtra("choice_type", 0);//0：学生，1：教师
        id = getIntent().getStringExtra("parentId");
        phone = getIntent().getStringExtra("parentTelephone");
        sname = getIntent().getStringExtra("studentName");
        studentId = getIntent().getStringExtra("studentId");
        menuAuthKey = getIntent().getStringExtra("menuAuthKey");
        studentStatus = getIntent().getStringExtra("studentStatus");
        // The right-hand action (message or call the parent) appears only for a student view
        // opened with a parentId, because both actions use id and phone.
        if (userType == 0 && id != null) {
            title_bar.setRightText(getString(R.string.attendance_no));
            title_bar.setRightLayoutClickListener(this);
        }
        if (userType == 1 || id != null) {
            initParAdapter();
            getData("");
        } else {
            // A caller can pass the level directly and skip the tag 5 lookup. With 0 (the
            // default), the level is resolved from menuAuthKey.
            statisticLevel = getIntent().getIntExtra("statisticLevel", 0);
            if (statisticLevel != 0) {
                initAdapter();
                getData("");
            } else {
                findLevelByAuth(menuAuthKey);
            }
        }

        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object object, int tag) {
                if (object != null) {
                    Map<String, Object> m = (Map<String, Object>) object;
                    if (Method.mToString(m.get("statusCode")).equals("0")) {
                        List<Map<String, String>> lis = new ArrayList<Map<String, String>>();
                        Map<String, Object> mapD;
                        List<Map<String, Object>> listobjs = new ArrayList<Map<String, Object>>();
                        switch (tag) {
                            case 1:
                                /////校长考勤
                                Map<String, String> mapSchool = (Map<String, String>) m.get("data");
                                // The school data is one map, wrapped in a one-item list for the
                                // adapter.
                                lis.add(mapSchool);
                                adpa.assLie(lis);
                                break;
                            case 2:
                            /////年级长
                                mapD = (Map<String, Object>) m.get("data");
                                listobjs = (List<Map<String, Object>>) mapD.get("infos");

                                lastUpdateView.setText("最后更新时间:" + mapD.get("statisticTime"));
                                findViewByIdBase(R.id.iii).setVisibility(View.VISIBLE);

                                // Grade and class adapters also get the date text currently shown
                                // in timers.
                                apta.assLie(listobjs, timers.getText().toString());
                                break;
                            case 3:
                                /////班级老师
                                mapD = (Map<String, Object>) m.get("data");
                                listobjs = (List<Map<String, Object>>) mapD.get("infos");

                                lastUpdateView.setText("最后更新时间:" + mapD.get("statisticTime"));
                                findViewByIdBase(R.id.iii).setVisibility(View.VISIBLE);

                                teacherAdapter.assLie(listobjs, timers.getText().toString());
                                break;
                            case 4:
                            /////学生
                                mapD = (Map<String, Object>) m.get("data");
                                lis = (List<Map<String, String>>) mapD.get("passList");
                                name.setText(mapD.get("studentName") + "");
                                // The confirm-arrival bar is shown only when the server sends
                                // showConfirmArrive as "1".
                                if (MyData.equals("1", mapD.get("showConfirmArrive") + "")) {
                                    confirmLayout.setVisibility(View.VISIBLE);
                                } else {
                                    confirmLayout.setVisibility(View.GONE);
                                }
                                attendanceAdapter.assLie(lis);
                                break;
                            case 5:
                                mapD = (Map<String, Object>) m.get("data");
                                // Level lookup result. initAdapter finishes the screen for any
                                // level outside 1 to 3; otherwise the first statistics request is
                                // sent.
                                statisticLevel = MyData.mToInt(mapD.get("statisticLevel"));
                                initAdapter();
                                getData("");
                                break;
                            case 6:
                                // A boolCode of "0" means the confirmation succeeded, and the data
                                // is reloaded. Any other boolCode is shown as the toast text.
                                if (m.get("boolCode").equals("0")) {
                                    MyDialog.showTextToast(getString(R.string.confirmation_success), Attendance.this);
                                    getData(""); //重新获取数据
                                    isshua = true;
                                } else {
                                    MyDialog.showTextToast(m.get("boolCode") + "", Attendance.this);
                                }
                                break;
                        }
                    } else {
                        // For grade and class requests, a non-zero status shows the empty state
                        // instead of the server's error message.
                        if (tag == 2 || tag == 3) {
                            setNullShow(0);
                        } else {
                            MyDialog.showTextToast(Method.mToString(m.get("errorMsg")), Attendance.this);
                        }
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", Attendance.this);
                }
            }
        });
        // The date picker is capped at the current time. The date string it returns is passed
        // straight to getData as queryDay.
        wheel.setMaxCurrentTime();
        wheel.setOnCheckTheReturnValue(new Wheel.OnCheckOcl() {

            @Override
            public void Check(String object) {

                getData(object);
            }
        });
        popupDialog.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {

            @Override
            public void Click(Map<String, String> map, int position) {
                // Item "1" opens a chat with the parent's id. Any other item asks for confirmation
                // before dialling phone.
                if (map.get("id").equals("1")) {
                    Intent intent = new Intent(Attendance.this, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", Attendance.this.id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    MyDialog.createChoiceDialog(Attendance.this, "将拨打电话:" + phone, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyDialog.closeDialog();
                            MyData.sendPhone(Attendance.this, phone);
                        }
                    });
                }
            }
        });
        httpGet.setCancelReturn(new HttpDream.Cancel() {

            @Override
            public void cancelReturn(int httpType) {
                // Only cancelling the level lookup (tag 5) closes the screen, since no view can be
                // chosen without a level. Other cancels leave it open.
                if (httpType == 5) {
                    finish();
                }
            }
        });
        // The title bar back action and the hardware back key both go through ret, so the refresh
        // result is never skipped.
        setOnBack(new OnBack() {

            @Override
            public void onBack() {
                ret();
            }
        });
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.right_layout:
                showpop();
                break;
            case R.id.determine:
                showConfirm();
                break;
            case R.id.timercheck:
                // Shows the wheel, which writes the chosen date into timers and triggers the Check
                // callback.
                wheel.showTime(timers, false);
                break;
            case R.id.avatar_big:
                avatarBig.setVisibility(View.GONE);
                break;
        }
    }

    private void initParAdapter() {
        attendanceAdapter = new AttendanceAdapter(this, list);
        cainilv.setAdapter(attendanceAdapter);
    }

    private void initAdapter() {
        // Levels 1 to 3 pick the principal, grade or class adapter. Any other value, including 0
        // from the lookup, tells the user they have no permission and closes the screen.
        switch (statisticLevel) {
            case 1:
                name.setText("全校考勤情况");
                adpa = new AttendancePrincipalAdapter(this, list, menuAuthKey);
                cainilv.setAdapter(adpa);
                break;
            case 2:
                apta = new AttendancePTAdapter(this, listobj, "");
                cainilv.setAdapter(apta);
                break;
            case 3:
                teacherAdapter = new AttendanceTeacherAdapter(this, listobj, "");
                cainilv.setAdapter(teacherAdapter);
                break;
            default:
                MyDialog.showTextToast("抱歉，您没有查看权限，请联系学校获取权限", this);
                finish();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity with non-null data reloads today's data and marks the caller for
        // refresh. requestCode and resultCode are not checked.
        if (data != null) {
            isshua = true;
            getData("");
        }
    }

    @Override
    public void onBackPressed() {
        ret();
    }

    private void ret() {
        if (isshua) {
            // Result code 1 with a marker extra is sent only when isshua is set. Otherwise the
            // caller gets no result.
            setResult(1, new Intent().putExtra("刷新", "刷新"));
        }
        finish();
    }

    private void getData(String dateC) {
        if (userType == 1 || id != null) {
            // The listener is installed again on each student-view load. Position 0 is treated as
            // a non-data row, so i - 1 is the adapter index, and the item's schoolGateId opens the
            // gate detail screen.
            cainilv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Map<String, String> map = (Map<String, String>) attendanceAdapter.getItem(i - 1);
                    String schoolGateId = map.get("schoolGateId");
                    startActivity(new Intent(Attendance.this, AttendanceActivity.class)
                            .putExtra("schoolGateId", schoolGateId));
                }
            });
            setTitle("校园考勤");
            // With a parentId, the query is made as that parent, with the current user as
            // realUserId. Otherwise the current user queries with an empty realUserId.
            if (id != null) {
                getDataStudent(id, dateC, Data.uid);
            } else {
                getDataStudent(Data.uid, dateC, "");
            }
        } else {
            // Only levels 1 to 3 send a request; any other level sends nothing.
            switch (MyData.mToInt(statisticLevel)) {
                case 1:
                    getDataSchool(dateC);//校长
                    break;
                case 2:
                    getDataMonitor(dateC);//年级长
                    break;
                case 3:
                    getDataClass(dateC);//班主任
                    break;
            }
        }
    }

    private void findLevelByAuth(String menuAuthKey) {
        Map<String, String> map = new HashMap<>();
        map.put("menuAuthKey", menuAuthKey);
        // Tag 5 routes the reply to the level branch, and cancelling this request closes the
        // screen.
        httpGet.getData("findLevelByAuth", "/aedu/schoolMonitor/teacher/findLevelByAuth.json",
                map, 1, MyDialog.createLoadingDialog(this), 5);
    }

    /**
     * Tag 1 request; an empty dateC is sent as an empty queryDay.
     */
    private void getDataSchool(String dateC) {
        Map<String, String> map = new HashMap<>();
        map.put("queryDay", dateC);
        map.put("userId", Data.uid);
        map.put("menuAuthKey", menuAuthKey);
        httpGet.getData("schoolByAuth", "/aedu/schoolMonitor/schoolByAuth.json",
                map, 1, MyDialog.createLoadingDialog(Attendance.this), 1);
    }

    /**
     * Tag 2 request, same parameters as the school query.
     */
    private void getDataMonitor(String dateC) {
        Map<String, String> map = new HashMap<>();
        map.put("queryDay", dateC);
        map.put("userId", Data.uid);
        map.put("menuAuthKey", menuAuthKey);
        httpGet.getData("gradeByAuth", "/aedu/schoolMonitor/gradeByAuth.json",
                map, 1, MyDialog.createLoadingDialog(this), 2);
    }

    /**
     * Tag 3 request, same parameters as the school query.
     */
    private void getDataClass(String dateC) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.uid);
        map.put("menuAuthKey", menuAuthKey);
        map.put("queryDay", dateC);
        httpGet.getData("classByAuth", "/aedu/schoolMonitor/classByAuth.json",
                map, 1, MyDialog.createLoadingDialog(Attendance.this), 3);
    }

    /**
     * Tag 4 request. The id parameter is sent as userId, and the studentId extra is always
     * included.
     */
    private void getDataStudent(String id, String dateC, String realId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("realUserId", realId);
        map.put("studentId", studentId);
        map.put("menuAuthKey", menuAuthKey);
        map.put("queryDay", dateC);
        map.put("queryDay", dateC);
        httpGet.getData("findByAuth", "/aedu/schoolGate/parent/findByAuth.json",
                map, 1, MyDialog.createLoadingDialog(Attendance.this), 4);
    }

    /**
     * Tag 6 request, marking the given student ids with passType "1". A success triggers a reload.
     */
    private void dataSubmit(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.uid);
        map.put("ids", id);
        map.put("passType", "1");
        httpGet.getData("setMissStudent", "/aedu/schoolGate/setMissStudent.json",
                map, 1, MyDialog.createLoadingDialog(Attendance.this), 6);
    }

    /**
     * The item ids "1" and "2" built here must match the checks in the popup click handler set in
     * init.
     */
    private void showpop() {
        List<Map<String, String>> s = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "1");
        map.put("name", "发送消息");
        s.add(map);
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", "2");
        maps.put("name", "拨打电话");
        s.add(maps);
        popupDialog.createPopupWindow(this, s, title_bar.getRightLayout(),
                1, 100, MyDialog.POPWIN_DOMN);
    }

    //显示弹窗
    private void showConfirm() {
        // The dialog title comes from the "title" extra, and the message is the confirm text
        // formatted with the student's name. Confirming submits studentId.
        MyDialog.setTitleString(getIntent().getStringExtra("title"));
        MyDialog.createChoiceDialog(this, String.format(getString(R.string.attendance_confirm), sname),
                null, null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyDialog.closeDialog();
                        dataSubmit(studentId);
                    }
                });
    }
}
