/*
 * Lists homework or classes, depending on the choice_type extra and an optional gradeClassId. Type
 * 1 pages the student homework list, type 0 with a class pages that class's homework and offers
 * publishing, and any other case lists classes. typeShow picks the adapter and title, getDatas
 * picks the matching request, and the one HttpDream callback dispatches replies by request number.
 * time holds the lastDay cursor for paging and is cleared whenever the list must restart.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.TaskMageAdapter;
import com.galderel.kaiyuan.adapter.TaskMageThecAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskMage extends BaseActivity implements View.OnClickListener {
    DragListView cainilv;
    TaskMageAdapter classAdapter;
    TaskMageThecAdapter homeworkAdapter;
    /**
     * Backing list for classAdapter.
     */
    List<Map<String, String>> list = new ArrayList<>();
    /**
     * Backing list for homeworkAdapter.
     */
    List<Map<String, Object>> listobj = new ArrayList<>();
    HttpDream httpGet = new HttpDream(Data.url, this);

    /**
     * From choice_type, defaulting to 0; 1 selects the student view.
     */
    int userType;
    String gradeClassId = "";
    Wheel wheel = new Wheel(this);
    /**
     * lastDay of the last page received; empty means the first page is loaded.
     */
    String time = "";
    String menuAuthKey = "";

    @Override
    protected void setView() {
        setContentViewBase(R.layout.taskac);
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        cainilv.setPullLoadEnable(true);
        // Pull-to-refresh clears the cursor and reloads; load-more continues from the stored
        // lastDay.
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                time = "";
                getDatas("");
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                getDatas(time);
                cainilv.onLoad();
            }
        }, 9);
    }

    @Override
    protected void init() {
        userType = getIntent().getIntExtra("choice_type", 0);
        menuAuthKey = getIntent().getStringExtra("menuAuthKey");
        gradeClassId = getIntent().getStringExtra("gradeClassId");
        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object json, int requestNumber) {
                if (null != json) {
                    Map<String, Object> result = (Map<String, Object>) json;
                    if (Method.mToString(result.get("statusCode")).equals("0")) {
                        Map<String, Object> data = (Map<String, Object>) result.get("data");
                        // Request numbers: 1 is the class list, 2 class homework, 3 student
                        // homework and 4 delete.
                        switch (requestNumber) {
                            case 1:
                                List<Map<String, String>> sussg = (List<Map<String, String>>) data.get("rows");
                                // A missing or empty rows list shows the empty view instead of
                                // updating the adapter.
                                if (sussg != null && sussg.size() > 0) {
                                    classAdapter.assLie(sussg);
                                } else {
                                    setNullShow(0);
                                }
                                break;
                            case 3:
                            case 2:
                                // A non-empty cursor means this reply is a further page, so it is
                                // appended; otherwise it replaces the list. The cursor advances
                                // only when the server returns a lastDay.
                                if (time.length() > 0)
                                    homeworkAdapter.addLie((Map<String, Object>) data.get("homeworks"));
                                else
                                    homeworkAdapter.assLie((Map<String, Object>) data.get("homeworks"));
                                if (MyData.mToString(data.get("lastDay")).length() > 0)
                                    time = MyData.mToString(data.get("lastDay"));
                                break;
                            case 4:
                                // After a delete the list restarts from the first page.
                                if (result.get("boolCode").equals("0")) {
                                    MyDialog.showTextToast("作业已删除", TaskMage.this);
                                    time = "";
                                    getDatas("");
                                } else {
                                    MyDialog.showTextToast(Method.mToString(result.get("errorMsg")), TaskMage.this);
                                }
                                break;
                        }

                    } else {
                        MyDialog.showTextToast(Method.mToString(result.get("errorMsg")), TaskMage.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", TaskMage.this);
                }
            }
        });
        // Must run before setTaskColi, because it creates homeworkAdapter; in class-list mode the
        // adapter stays null and no item handler is set.
        typeShow();
        if (homeworkAdapter != null) {
            homeworkAdapter.setTaskColi(new TaskMageThecAdapter.TaskColi() {
                @Override
                public void onColick(Map<String, Object> map) {
                    // Wraps the homework map in a SeriaMap as orderinfo, which TaskAdd reads to
                    // enter edit mode.
                    SeriaMap serializableMap = new SeriaMap();
                    Bundle bundle = new Bundle();
                    serializableMap.setMapObj(map);
                    bundle.putSerializable("orderinfo", serializableMap);
                    Intent t_into = new Intent(TaskMage.this, TaskAdd.class);
                    t_into.putExtra("gradeClassId", gradeClassId);
                    t_into.putExtras(bundle);
                    startActivityForResult(t_into, 1);
                }

                @Override
                public void onDelete(String id) {
                    showDelete(id);
                }
            });
        }

        // First load, with an empty cursor.
        getDatas("");
    }

    @Override
    protected void onClickBase(int id) {
        // Only the class-homework mode registers this click listener in typeShow, so only that
        // mode can open TaskAdd from here.
        if (id == R.id.right_layout) {
            Intent ll = new Intent(this,
                    TaskAdd.class);
            ll.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ll.putExtra("gradeClassId", gradeClassId);
            startActivityForResult(ll, 1);
        }
    }

    /**
     * Follows the same branch order as typeShow, so each request matches the adapter already set;
     * the class-list request ignores the cursor.
     */
    private void getDatas(String time) {
        if (userType == 1)
            getDataStu(time);
        else if (userType == 0) {
            if (gradeClassId != null)
                getDataClass(time);
            else
                getData();
        } else
            getData();
    }

    private void getData() {
        Map<String, String> d = new HashMap<>();
        d.put("userId", Data.uid);
        d.put("menuAuthKey", menuAuthKey);
        httpGet.getData("findGradeClassesByAuth", "/aedu/homework/findGradeClassesByAuth.json", d, 1, MyDialog.createLoadingDialog(this), 1);
    }

    private void getDataDelete(String id) {
        Map<String, String> d = new HashMap<>();
        d.put("homeworkId", id);
        httpGet.getData("delete", "aedu/homework/delete.json", d, 1, MyDialog.createLoadingDialog(this), 4);
    }

    private void getDataClass(String time) {
        Map<String, String> d = new HashMap<>();
        d.put("gradeClassId", gradeClassId);
        d.put("lastDay", time);
        httpGet.getData("grade", "aedu/homework/teacher/gradeClassList2.json", d, 1, MyDialog.createLoadingDialog(this), 2);
    }

    private void getDataStu(String time) {
        Map<String, String> d = new HashMap<>();
        d.put("userId", Data.uid);
        d.put("lastDay", time);
        d.put("menuAuthKey", menuAuthKey);
        httpGet.getData("studentListByAuth", "/aedu/homework/studentListByAuth.json", d, 1, MyDialog.createLoadingDialog(this), 3);
    }


    /**
     * Asks for confirmation before sending delete request 4.
     */
    private void showDelete(final String id) {
        MyDialog.createChoiceDialog(this, getString(R.string.task_de), null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.closeDialog();
                getDataDelete(id);
            }
        });
    }

    private void typeShow() {
        if (userType == 1) {
            homeworkAdapter = new TaskMageThecAdapter(this, listobj);
            cainilv.setAdapter(homeworkAdapter);
        } else if (userType == 0) {
            if (gradeClassId != null) {
                homeworkAdapter = new TaskMageThecAdapter(this, listobj);
                cainilv.setAdapter(homeworkAdapter);
                setTitle("作业发布");
                title_bar.setRightText("布置作业");
                title_bar.setRightLayoutClickListener(this);
            } else {
                getIntent().putExtra("title", "");
                setTitle("选择班级");
                classAdapter = new TaskMageAdapter(this, list);
                cainilv.setAdapter(classAdapter);
            }
        } else {
            getIntent().putExtra("title", "");
            setTitle("选择班级");
            classAdapter = new TaskMageAdapter(this, list);
            cainilv.setAdapter(classAdapter);
        }
    }

    @Override
    protected void onStop() {
        // Stops playback started by the homework adapter; class-list mode has no such adapter.
        if (homeworkAdapter != null) homeworkAdapter.stopP();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TaskAdd sets a result Intent only after a successful save, so null data skips the
        // reload.
        if (requestCode == 1 && data != null) {
            time = "";
            getDatas(time);
        }
    }
}
