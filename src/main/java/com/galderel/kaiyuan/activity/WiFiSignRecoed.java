/*
 * Shows the user's attendance records for one month in a pull-to-refresh list. The year and month
 * start at the current date and change when a date is picked on the Wheel. Each change, and each
 * pull-down refresh, sends the month to the server and hands the returned list to the adapter.
 * Load-more only ends the loading state, because each month is fetched in one request.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.lin.mobile.entity.TimeEntity;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.WiFiSignRecoedAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiFiSignRecoed extends Activity implements View.OnClickListener {
    HttpDream http = new HttpDream(Data.url, this);
    Wheel wheel = new Wheel(this, true); // 选择时间
    TextView choice;// 检索按钮

    DragListView cainilv; // 签到记录列表
    WiFiSignRecoedAdapter wfsra;
    Calendar c = Calendar.getInstance(); // 获取当前日期
    /**
     * The month is kept 1-based: Calendar.MONTH counts from 0, so inten adds 1, for example March
     * gives 2 + 1 = 3.
     */
    int n,y; // 年份，月份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifisignrecoed);
        Data.addActivity(this);
        setView();
        // inten must run before getData because it sets n and y; otherwise the first request would
        // send year 0 and month 0.
        inten();
        getData();
    }

    private void setView() {
        choice = (TextView) findViewById(R.id.choice);
        cainilv = (DragListView) findViewById(R.id.cainilv);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                getData();
            }

            @Override
            public void onLoadMore() {
                // Only closes the loading state; no further page is requested.
                cainilv.onLoad();
            }
        }, 978);
        findViewById(R.id.retu).setOnClickListener(this);
        findViewById(R.id.choice).setOnClickListener(this);

    }

    private void inten() {
        wfsra = new WiFiSignRecoedAdapter(this, new ArrayList<Map<String, String>>());
        cainilv.setAdapter(wfsra);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object result, int INDEX) {

                // A null result or a statusCode other than "0" shows a toast and keeps the current
                // rows.
                if (result != null) {
                    Map<String, Object> map = (Map<String, Object>) result;
                    if (Method.mToString(map.get("statusCode")).equals("0")) {
                        List<Map<String, String>> datas = (List<Map<String, String>>) map.get("data");
                        // Hands the month's list to the adapter through assLie, the same path used
                        // after a refresh or a new date pick.
                        wfsra.assLie(datas);
                    } else {
                        MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), WiFiSignRecoed.this);
                    }
                } else {
                    MyDialog.showTextToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", WiFiSignRecoed.this);
                }

            }
        });

        wheel.setOnCheckTheReturnValueToEn(new Wheel.OnCheckOclByEn() {

            @Override
            public void Check(String time, TimeEntity en) {

                // The picked date's year and month replace n and y, and the list is reloaded at
                // once.
                n = en.getYear();
                y = en.getMonth();
                getData();
            }
        });
        n = c.get(Calendar.YEAR);
        y = c.get(Calendar.MONTH) + 1;
    }

    private void getData() {
        Map<String, String> par = new HashMap<String, String>();
        par.put("userId", Data.uid);
        // Year and month are sent as decimal strings, for example month "3".
        par.put("year", n + "");
        par.put("month", y + "");
        http.getData("userMonthAttend", "aedu/attend/userMonthAttend.json", par, 1, MyDialog.createLoadingDialog(this),
                1);
    }

    @Override
    public void onClick(View view) {
        // switch 分支判断点击事件
        switch (view.getId()) {
            case R.id.choice:
                // Opens the date wheel anchored to the choice text; the pick comes back through
                // the listener set in inten.
                wheel.showTime(choice, false);
                break;
            case R.id.retu:
                finish();
                break;
        }

    }

}
