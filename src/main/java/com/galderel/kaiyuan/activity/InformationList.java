/*
 * Shows a list of information or notice entries chosen by the "menuKey" extra and titled by the
 * "title" extra. onCreate reads the extras, builds the views, registers the response callback and
 * then requests the data. This order matters: setView uses titleString, and the callback must be
 * in place before getData sends a request. A successful response puts data.rows into the adapter
 * together with the request's tag; pull-to-refresh requests again, while load-more only ends the
 * loading state.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.InformationListAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 信息列表
 */
public class InformationList extends Activity implements View.OnClickListener {
    TextView title;
    DragListView cainilv;
    HttpDream httpGet;
    InformationListAdapter ila;
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    String menuKey;
    String titleString;

    /**
     * The HttpDream is created at construction and shared by every request on this screen.
     */
    public InformationList() {
        httpGet = new HttpDream(Data.url, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informationlist);
        Data.addActivity(this);
        menuKey = getIntent().getStringExtra("menuKey");
        titleString = getIntent().getStringExtra("title");
        setView();
        inten();
        getData();
    }

    private void setView() {
        cainilv = (DragListView) findViewById(R.id.cainilv);
        // A refresh calls onLoad immediately, before the response arrives.
        cainilv.setDragListViewListener(new DragListViewListener() {
            public void onRefresh() {// 下拉刷新
                getData();
                cainilv.onLoad();
            }

            public void onLoadMore() {// 上提加载
                cainilv.onLoad();
            }
        }, 8);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleString);
        findViewById(R.id.retu).setOnClickListener(this);
    }

    private void inten() {
        ila = new InformationListAdapter(this, list);
        cainilv.setAdapter(ila);

        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object object, int isprogress) {
                if (object == null) {
                    MyDialog.showTextToast("获取信息失败", InformationList.this);
                } else {
                    // When statusCode is "0", the rows list under data is handed to the adapter
                    // along with the tag: 1 for information, 2 for either notice list.
                    Map<String, Object> map = (Map<String, Object>) object;
                    if (Method.mToString(map.get("statusCode")).equals("0")) {
                        Map<String, Object> mp = (Map<String, Object>) map.get("data");
                        // This local list shadows the field; only the adapter receives the new
                        // rows.
                        List<Map<String, String>> list = (List<Map<String, String>>) mp.get("rows");
                        ila.assLie(list, isprogress);
                    } else {
                        MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), InformationList.this);
                    }
                }
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "");
        map.put("rows", "");
        // menuKey picks the endpoint: "educate_information" uses the information list with tag 1,
        // "global_notice_urgent" uses the urgent notices, and any other key uses the normal
        // notices, both of the latter with tag 2.
        if (MyData.equals(menuKey, "educate_information")) {
            httpGet.getData("newest", "aedu/information/total/list.json", map, 1, MyDialog.createLoadingDialog(this), 1);
        } else if (MyData.equals(menuKey, "global_notice_urgent")) {
            httpGet.getData("nt/li", "aedu/notice/urgent/list.json", map, 1, MyDialog.createLoadingDialog(this), 2);
        } else {
            httpGet.getData("tice/no", "aedu/notice/normal/list.json", map, 1, MyDialog.createLoadingDialog(this), 2);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retu:
                finish();
                break;
        }
    }

}
