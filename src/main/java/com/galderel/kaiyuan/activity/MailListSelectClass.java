/*
 * Lists the classes the current user may reach under the menuAuthKey passed in by the launching
 * screen. init reads the key, installs an empty adapter and the reply callback, sets the title and
 * fetches; pull-to-refresh fetches again. A successful reply with rows fills the adapter, one with
 * no rows calls setNullShow(0), and failures show a toast.
 */
package com.galderel.kaiyuan.activity;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.MailListSelectApter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailListSelectClass extends BaseActivity {
    DragListView cainilv;
    HttpDream http = new HttpDream(Data.url, this);
    MailListSelectApter msc;
    String menuAuthKey;//菜单授权码

    @Override
    protected void setView() {
        setContentViewBase(R.layout.listviewss);
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        cainilv.setDragListViewListener(new DragListViewListener() {

            @Override
            public void onRefresh() {
                // Reloads and then closes the pull indicator; load-more only closes it.
                getData();
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }
        }, 39);
    }

    @Override
    protected void init() {
        menuAuthKey=getIntent().getStringExtra("menuAuthKey");
        msc = new MailListSelectApter(this,
                new ArrayList<Map<String, String>>());
        cainilv.setAdapter(msc);
        http.setOnTheReturnValue(new HttpDream.Cont() {

            @SuppressWarnings("unchecked")
            @Override
            public void content(Object msg, int page) {
                if (msg != null) {
                    Map<String, Object> returnmsg = (Map<String, Object>) msg;
                    if (Method.mToString(returnmsg.get("statusCode")).equals("0")) {
                        // Only replies reported with page 1 are handled; other successful replies
                        // are dropped.
                        if (page == 1) {
                            List<Map<String, Object>> leavemsg = (List<Map<String, Object>>) returnmsg.get("data");
                            // A null or empty data list shows the empty view instead of touching
                            // the adapter.
                            if (leavemsg != null && leavemsg.size() > 0) {
                                msc.assLie((List)leavemsg);
                            } else {
                                setNullShow(0);
                            }
                        }
                    } else {
                        MyDialog.showTextToast(Method.mToString(returnmsg.get("errorMsg")), MailListSelectClass.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", MailListSelectClass.this);
                }
            }

        });
        setTitle("班级选择");
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        // The key is sent as received and is null if the launching intent lacked it.
        map.put("menuAuthKey",menuAuthKey);
        http.getData("findGradeClassListByAuth",
                "/aedu/user/parentsContacts/findGradeClassListByAuth.json",
                map,
                1,
                MyDialog.createLoadingDialog(this), 1);
    }


    @Override
    protected void onClickBase(int v) {

    }
}
