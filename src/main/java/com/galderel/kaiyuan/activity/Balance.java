/*
 * Shows the user's balance and account money plus a list of spending records for one of three date
 * windows chosen by tabs. setView wires the tabs, the recharge button and the pull-to-refresh
 * list. init installs the response handler, fetches the window held in type, and shows or hides
 * recharge from stored school settings. getData builds a date range from type and sends it on this
 * class's own httpGet. The handler stores the returned list in the cache that matches the request
 * number, then hands it to the adapter. choiceDete switches type and the highlighted tab, reusing
 * a cached list when it already holds rows.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.BalanceAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//消费明细
public class Balance extends BaseActivity {
    DragListView cainilv;
    BalanceAdapter balanceAdapter;
    TextView day, month, threemonth;
    TextView balanceView, accountMoneyView;//balanceMoney accountMoney
    Button recharge;
    /**
     * A separate HttpDream from the base class's http, so its responses come to the handler set in
     * init rather than to getDataCallback.
     */
    HttpDream httpGet = new HttpDream(Data.url, this);
    /**
     * Per-window caches filled by the response handler. An empty list makes choiceDete request
     * that window again, so a window whose spendList comes back empty is fetched again on every
     * tap.
     */
    List<Map<String, String>> dayList = new ArrayList<>();
    List<Map<String, String>> monthList = new ArrayList<>();
    List<Map<String, String>> threemonthList = new ArrayList<>();
    /**
     * The currently highlighted tab; it starts as day to match the initial type of 1.
     */
    TextView container;
    ScreenTools screenTools;
    int type = 1;// 1天 2一月 3三个月
    /**
     * Ten dp converted to pixels in init, and applied again whenever a tab's background changes.
     */
    int padding;
    ChitChatSQL sql = new ChitChatSQL(this);
    JsonAnalytical jsonAnalytical = new JsonAnalytical();

    @Override
    protected void setView() {
        setContentViewBase(R.layout.balance);
        day = findViewByIdBase(R.id.day);
        month = findViewByIdBase(R.id.month);
        threemonth = findViewByIdBase(R.id.threemonth);

        balanceView = findViewByIdBase(R.id.pei);
        accountMoneyView = findViewByIdBase(R.id.re);
        recharge = findViewByIdBase(R.id.recharge);
        container = day;
        cainilv = findViewByIdBase(R.id.cainilv);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only the window held in type, replacing that window's cache when
                // the response arrives.
                getData();
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }
        }, 998);
        findViewByIdBase(R.id.day).setOnClickListener(this);
        findViewByIdBase(R.id.month).setOnClickListener(this);
        findViewByIdBase(R.id.threemonth).setOnClickListener(this);
        findViewByIdBase(R.id.recharge).setOnClickListener(this);
    }

    @Override
    protected void init() {
        balanceAdapter = new BalanceAdapter(this, new ArrayList<Map<String, String>>());
        cainilv.setAdapter(balanceAdapter);
        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object o, int backNumber) {
                // Both money texts are updated on every successful response, whatever the window.
                // Only the list goes to a cache, picked by backNumber, which takes the same 1/2/3
                // values that getData passes as its last argument.
                if (o != null) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    if (Method.mToString(m.get("statusCode")).equals("0")) {
                        Map<String, Object> map = (Map<String, Object>) m.get("data");
                        balanceView.setText("￥" + MyData.mToString(map.get("balanceMoney")));
                        accountMoneyView.setText("￥" + MyData.mToString(map.get("accountMoney")));
                        switch (backNumber) {
                            case 1:
                                dayList = (List<Map<String, String>>) map.get("spendList");
                                balanceAdapter.assLie(dayList);
                                break;
                            case 2:
                                monthList = (List<Map<String, String>>) map.get("spendList");
                                balanceAdapter.assLie(monthList);
                                break;
                            case 3:
                                threemonthList = (List<Map<String, String>>) map.get("spendList");
                                balanceAdapter.assLie(threemonthList);
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(Method.mToString(m.get("errorMsg")), Balance.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", Balance.this);
                }
            }
        });

        screenTools = ScreenTools.instance(this);
        padding = screenTools.dip2px(10);

        // Loads the day window, since type starts at 1 and day is the initial container.
        getData();
        isShow();
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.retu://返回
                finish();
                break;
            case R.id.day:
                choiceDete(id);
                break;
            case R.id.month:
                choiceDete(id);
                break;
            case R.id.threemonth:
                choiceDete(id);
                break;
            case R.id.recharge:
                // Started for a result so onActivityResult can reload after a recharge.
                Intent intent = new Intent(this, Recharge.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * endTime is today and beginTime is a Calendar moved back by the window, both written as
     * year-month-day with a two-digit month and day; month 3 and day 5 become "03" and "05".
     * Calendar.MONTH is zero-based, hence the + 1.
     */
    private void getData() {
        Calendar a = Calendar.getInstance();
        int month = a.get(Calendar.MONTH) + 1;
        int day = a.get(Calendar.DATE);
        String zhuan_month;
        String zhuan_day;
        if (month < 10) {
            zhuan_month = "0" + month;
        } else {
            zhuan_month = month + "";
        }
        if (day < 10) {
            zhuan_day = "0" + day;
        } else {
            zhuan_day = day + "";
        }
        String endTime = a.get(Calendar.YEAR) + "-" + zhuan_month + "-" + zhuan_day;
        // The day window puts beginTime six days before endTime. The month windows go back one or
        // three months, and Calendar clamps the day when the earlier month is shorter, so going
        // back from the 31st into a 30-day month gives the 30th.
        if (type == 1) {// 1天 2一月 3三个月
            a.add(Calendar.DATE, -6);
        } else if (type == 2) {
            a.add(Calendar.MONTH, -1);
        } else if (type == 3) {
            a.add(Calendar.MONTH, -3);
        }

        int month1 = a.get(Calendar.MONTH) + 1;
        int day1 = a.get(Calendar.DATE);
        String zhuan_month1;
        String zhuan_day1;
        if (month1 < 10) {
            zhuan_month1 = "0" + month1;
        } else {
            zhuan_month1 = month1 + "";
        }
        if (day1 < 10) {
            zhuan_day1 = "0" + day1;
        } else {
            zhuan_day1 = day1 + "";
        }

        String beginTime = a.get(Calendar.YEAR) + "-" + zhuan_month1 + "-" + zhuan_day1;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);
        // The final argument, type, is the number the handler switches on to choose which cache to
        // fill.
        httpGet.getData("studentSpend2", "aedu/spendMoney/studentSpend2.json", map, 1, MyDialog.createLoadingDialog(this), type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when Recharge returns an Intent, and only the current window is
        // fetched again; the other caches keep their earlier rows.
        if (data != null) {
            getData();
        }
    }

    @SuppressLint("NewApi")
    private void choiceDete(int id) {
        // Restyles the previous tab as unselected first. Padding is set again because setting a
        // background can replace a view's padding.
        if (container != null) {
            container.setBackground(null);
            container.setPadding(padding, padding, padding, padding);
            container.setTextColor(Color.parseColor("#CCCCCC"));
        }
        switch (id) {
            case R.id.day:
                container = day;
                type = 1;
                if (dayList.size() == 0) {
                    getData();
                } else {
                    balanceAdapter.assLie(dayList);
                }
                break;
            case R.id.month:
                type = 2;
                container = month;
                if (monthList.size() == 0) {
                    getData();
                } else {
                    balanceAdapter.assLie(monthList);
                }
                break;
            case R.id.threemonth:
                type = 3;
                container = threemonth;
                if (threemonthList.size() == 0) {
                    getData();
                } else {
                    balanceAdapter.assLie(threemonthList);
                }
                break;
        }
        // The new tab gets the selected background and black text, with padding restored after the
        // background change.
        container.setBackgroundResource(R.drawable.titbom);
        container.setPadding(padding, padding, padding, padding);
        container.setTextColor(Color.parseColor("#000000"));
    }

    private void isShow() {
        // schoolConfig is stored as a JSON string, and recharge is shown only when its
        // enableOnlineRecharge is "1". With no stored user row, the button keeps its layout
        // visibility.
        Map<String, String> map = sql.userInformation();
        if (map.size() > 0) {
            Map<String, Object> map1 = jsonAnalytical.JsonRe(map.get("schoolConfig"));
            if (MyData.mToString(map1.get("enableOnlineRecharge")).equals("1")) {
                recharge.setVisibility(View.VISIBLE);
            } else {
                recharge.setVisibility(View.GONE);
            }
        }
    }
}
