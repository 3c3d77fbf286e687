/*
 * Shows the signed-in user's integral history as a paged list that supports pull-to-refresh and
 * load-more. Each load sends the user id and the current page to the history endpoint, and one
 * shared callback handles every reply. When the reply arrives, the callback checks `page`: if it
 * is 1 the adapter's rows are replaced, otherwise the new rows are appended. When a request fails,
 * the callback steps `page` back so that the next load-more asks for the same page again.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.IntegralDetailApter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi") public class IntegralDetail extends Activity implements OnClickListener {

    HttpDream httpGet = new HttpDream(Data.url, this);
    DragListView cainilv;
    IntegralDetailApter adapter;
    /**
     * 1-based page number sent with every request. A refresh resets it to 1, a load-more raises
     * it, and a failed reply lowers it again.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integraldetail);
        Data.addActivity(this);
        setView();
        init();
        getData();
    }

    private void setView() {
        findViewById(R.id.retu).setOnClickListener(this);
        cainilv = (DragListView) findViewById(R.id.cainilv);
        cainilv.setPullLoadEnable(true);
        // Both handlers call `onLoad` right after queuing the request rather than when the reply
        // arrives.
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override public void onRefresh() {
                page = 1;
                getData();
                cainilv.onLoad();
            }

            @Override public void onLoadMore() {
                page++;
                getData();
                cainilv.onLoad();
            }
        }, 34);
    }

    private void init() {
        adapter = new IntegralDetailApter(this, new ArrayList<Map<String, String>>());
        cainilv.setAdapter(adapter);

        // Registered before the first `getData`, so the first reply already has a handler.
        httpGet.setOnTheReturnValue(new HttpDream.Cont() {

            @Override public void content(Object obj, int requestCode) {
                if (obj != null) {
                    Map<String, Object> mp = (Map<String, Object>) obj;
                    if (Method.mToString(mp.get("statusCode")).equals("0")) {
                        Map<String, Object> mp2 = (Map<String, Object>) mp.get("data");
                        switch (requestCode) {
                            case 1:
                                // Replace or append is decided by the page value at the time the
                                // reply arrives. For example, after two load-more pulls `page` is
                                // 3, so the rows are appended.
                                if (page == 1) {
                                    adapter.assLie((List) mp2.get("rows"));
                                } else {
                                    adapter.addLie((List) mp2.get("rows"));
                                }
                                break;
                        }
                    } else {
                        // This rollback keeps pages in step: if the load of page 3 fails, `page`
                        // goes back to 2, and the next load-more asks for page 3 again. Page 1 is
                        // never lowered.
                        if (page > 1) page--;
                        MyDialog.showTextToast(Method.mToString(mp.get("errorMsg")), IntegralDetail.this);
                    }
                } else {
                    if (page > 1) page--;
                    MyDialog.showTextToast("获取信息失败", IntegralDetail.this);
                }
            }
        });
    }

    private void getData() {
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("userId", Data.uid);
        mp.put("page", page + "");
        // The last argument, 1, is the request code that the callback's `case 1` matches.
        httpGet.getData("history", "/aedu/userIntegral/history.json", mp, 1, MyDialog.createLoadingDialog(this), 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retu:
                finish();
                break;
        }
    }
}
