/*
 * Shows the current user's applications in a paged pull list, lets the user cancel one after
 * confirming, and shows the add-application button only when the server allows it. One HttpDream
 * callback handles all three requests and tells them apart by the id passed as the last argument
 * to getData: 1 is a list page, 2 is a delete, 3 is the permission check. The first list load is
 * sent from the permission response, not from onCreate. The page field is shared by the pull
 * listener, the callback and showList, and it is moved back when a page load past 1 fails. The
 * static isre flag makes the next onStart reload from page 1.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.CurrencyRecordAdapter;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *通用审核
 */
public class CurrencyRecord extends FragmentActivity implements View.OnClickListener {
    /**
     * The only HTTP client on this screen; the callback installed in inetne receives every
     * response.
     */
    HttpDream http = new HttpDream(Data.url, this);
    DragListView cainilv;
    TextView sum, recoed;

    LinearLayout iocshow, listshow;
    CurrencyRecordAdapter cra;
    String menuAuthKey;
    /**
     * Page number sent with each list request. Page 1 replaces the adapter rows and any higher
     * page appends to them.
     */
    int page = 1;

    /**
     * Static, so the flag is shared by every instance; onStart reads it and clears it.
     */
    public static boolean isre = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currencyrecord);
        menuAuthKey = getIntent().getStringExtra("menuAuthKey");
        Data.addActivity(this);
        setView();
        getView();
        // inetne creates the adapter and installs the callback before getApply sends the first
        // request. The list itself is loaded once that request's response reaches case 3.
        inetne();
        getApply();
    }

    private void setView() {
        findViewById(R.id.retu).setOnClickListener(this);
        findViewById(R.id.recoed).setOnClickListener(this);
        findViewById(R.id.iocshow).setOnClickListener(this);

        cainilv = (DragListView) findViewById(R.id.cainilv);
        iocshow = (LinearLayout) findViewById(R.id.iocshow);
        listshow = (LinearLayout) findViewById(R.id.listshow);
        sum = (TextView) findViewById(R.id.sum);
        recoed = (TextView) findViewById(R.id.recoed);
    }

    private void getView() {
        cainilv.setPullLoadEnable(true);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                // Resetting to 1 before the request makes showList replace the rows instead of
                // appending to them.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request. If the load fails, the callback lowers it
                // again, so a failed page 3 leaves page at 2.
                page++;
                getData();
                cainilv.onLoad();
            }
        }, 9);
    }

    private void inetne() {
        cra = new CurrencyRecordAdapter(this, new ArrayList<Map<String, String>>());
        cainilv.setAdapter(cra);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object str, int name) {
                // A null str gets a fixed failure toast. A statusCode other than "0" shows the
                // server's errorMsg.
                if (str != null) {
                    Map<String, Object> map = (Map<String, Object>) str;
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {
                        Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                        switch (name) {
                            case 1:
                                showList((List<Map<String, String>>) dataMap.get("rows"), MyData.mToString(dataMap.get("total")));
                                break;
                            case 2:
                                // A boolCode of "0" means the delete succeeded. The list is then
                                // reloaded from page 1 so the cancelled row disappears.
                                if (map.get("boolCode").equals("0")) {
                                    page = 1;
                                    getData();
                                } else MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), CurrencyRecord.this);
                                break;
                            case 3:
                                // The permission data is read as a string map. showView sets the
                                // add button's visibility, and the first list load follows.
                                Map<String, String> dataMap3 = (Map<String, String>) map.get("data");
                                showView(dataMap3);
                                getData();
                                break;
                        }
                    } else {
                        // Only list requests (id 1) move the page back, and never below 1.
                        if (name == 1 && page > 1) page--;
                        MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), CurrencyRecord.this);
                    }
                } else {
                    if (name == 1 && page > 1) page--;
                    MyDialog.showTextToast("获取信息失败", CurrencyRecord.this);
                }
            }
        });
        // The adapter passes a row id. The delete request is sent only after the user confirms in
        // the choice dialog.
        cra.setLengonclik(new CurrencyRecordAdapter.LengOnclik() {
            @Override
            public void LengOnclickchek(final String id) {
                MyDialog.createChoiceDialog(CurrencyRecord.this, "确认取消审核吗", null, null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.closeDialog();
                        getDeleteData(id);
                    }
                });
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("applicantId", Data.uid);
        map.put("page", page + "");
        // Tagged 1, so the response goes to showList.
        http.getData("getMyApplyList", "aedu/apply/getMyApplyList.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    private void getDeleteData(String ids) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("id", ids);
        // Tagged 2; the callback reloads the list on success.
        http.getData("delete", "aedu/apply/delete.json", map, 1, MyDialog.createLoadingDialog(this), 2);
    }

    private void getApply() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("menuAuthKey", menuAuthKey);
        // This overload is called without a loading dialog and is tagged 3.
        http.getData(null,null,"/aedu/apply/findOperateAuth.json", map, 1, null, 3);
    }

    private void showList(List<Map<String, String>> list, String total) {
        // Page 1 replaces the rows and later pages append. The heading always shows the server's
        // total.
        if (page == 1) {
            cra.assLie(list);
        } else {
            cra.addLie(list);
        }
        sum.setText("本月通用审批  (" + total + ")");
        // A non-empty page hides the empty view and shows the list. An empty page 1 shows the
        // empty view instead. An empty later page changes nothing, so loaded rows stay visible.
        if (list.size() > 0) {
            iocshow.setVisibility(View.GONE);
            listshow.setVisibility(View.VISIBLE);
        } else if (page == 1) {
            iocshow.setVisibility(View.VISIBLE);
            listshow.setVisibility(View.GONE);
        }
    }

    private void showView(Map<String, String> map) {
        try {
            // recoed is shown only when addApply is "1". If the key is absent, get returns null
            // and the call throws. The catch then leaves the visibility unchanged.
            if (map.get("addApply").equals("1")) {
                recoed.setVisibility(View.VISIBLE);
            } else {
                recoed.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before reloading, so it triggers only one reload.
        if (isre) {
            isre = false;
            page = 1;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retu:
                finish();
                break;
            case R.id.iocshow:
                // Tapping the empty view retries the list at the current page.
                getData();
                break;
            case R.id.recoed:
                startActivity(new Intent(this, Currency.class));
                break;
        }
    }
}
