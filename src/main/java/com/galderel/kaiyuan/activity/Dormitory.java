/*
 * Shows dormitory swipe records, either for the student whose id arrives in the "id" extra or,
 * without one, for the logged-in user's student under the menu's authorization key. Without an id,
 * setView reads the locally stored profile. If its student's studentResident is present and not
 * "1", isre is set, the empty view is shown, and getData sends nothing. init builds the adapter
 * with the choice_type extra and requests the data once. getDataCallback then fills the list from
 * swipeList (id 1) or dataList (id 2) and titles the screen with the student's name.
 */
package com.galderel.kaiyuan.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.DormitoryAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公寓
 */
public class Dormitory extends BaseActivity implements View.OnClickListener {
    DragListView cainilv;//刷新控件
    DormitoryAdapter sna;//数据适配器
    TextView title;
    JsonAnalytical js = new JsonAnalytical();
    ChitChatSQL sql = new ChitChatSQL(this);
    LinearLayout iocshow;

    String stuid;
    /**
     * True only for a stored student whose studentResident is set and not "1". When true, getData
     * sends nothing.
     */
    boolean isre = false;

    String menuAuthKey;
    /**
     * Taken from the "choice_type" extra (0 if missing) and passed to the adapter.
     */
    int userType;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.dormitory);
        title = (TextView) findViewById(R.id.title);
        cainilv = (DragListView) findViewById(R.id.cainilv);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the whole list. There is no paging, so load more only ends the
                // loading state.
                getData();
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }
        },19);
        iocshow = (LinearLayout) findViewById(R.id.iocshow);
        stuid = getIntent().getStringExtra("id");

        // The local profile is used only when no student id was passed. Its extraInfo is JSON
        // parsed into a map holding a nested "student" map.
        if (stuid == null) {
            Map<String, String> map = sql.userInformation();
            Map<String, Object> studentD = js.JsonRe(map.get("extraInfo"));
            Map<String, String> student = (Map<String, String>) studentD.get("student");
            // A missing studentResident leaves isre false, so the data still loads.
            if (null != student.get("studentResident")) {
                if (student.get("studentResident").equals("1")) {
                    isre = false;
                } else {
                    isre = true;
                    iocshow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void init() {
        setTitle("宿舍管理");
        menuAuthKey=getIntent().getStringExtra("menuAuthKey");
        userType=getIntent().getIntExtra("choice_type",0);
        sna = new DormitoryAdapter(this, new ArrayList<Map<String, String>>(),userType);
        cainilv.setAdapter(sna);
        getData();
    }

    @Override
    protected void onClickBase(int id) {
    }

    @Override
    public void getDataCallback(Map<String, Object> map, int name) {
        super.getDataCallback(map, name);
        // Both response types carry studentName in data, so the title is set after either case.
        Map<String, Object> d = (Map<String, Object>) map.get("data");
        switch (name) {
            case 1:
                List<Map<String, String>> list2 = (List<Map<String, String>>) d.get("swipeList");
                sna.assLie(list2);
                break;
            case 2:
                List<Map<String, String>> list = (List<Map<String, String>>) d.get("dataList");
                sna.assLie(list);
                break;
        }
        title.setText(d.get("studentName") + "记录");
    }

    private void getData() {
        if (isre) return;
        Map<String, String> map = new HashMap<String, String>();

        // Without a student id, the request goes through the authorization key and comes back as
        // id 2. An explicit student id uses the per-student list, id 1.
        if (stuid == null) {
            map.put("userId", Data.uid);
            map.put("menuAuthKey", menuAuthKey);
            http.getData("findStudentSwipeHistoryByAuth","/aedu/dormitory/parent/findStudentSwipeHistoryByAuth.json", map, 1, MyDialog.createLoadingDialog(this), 2);
        } else {
            map.put("studentId", stuid);
            http.getData("studentSwipeList","aedu/dormitory/studentSwipeList.json", map, 1, MyDialog.createLoadingDialog(this), 1);
        }
    }

}
