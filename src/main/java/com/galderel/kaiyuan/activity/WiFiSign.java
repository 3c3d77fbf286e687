/*
 * Runs the daily Wi-Fi attendance screen. On init it fills the user's name and login from the
 * local database and asks the server for today's attendance (request index 1); once that succeeds
 * it asks for the user's operate rights (index 4). Check-in and check-out each wait for a
 * confirmation dialog, then post the user, the Wi-Fi name shown, the device MAC and the address
 * shown (indexes 2 and 3). One HttpDream reply handler set in init dispatches every reply by its
 * index, so each request method must keep the index that matches its case. Location permission
 * gates the Wi-Fi name check.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.data.NetUtil;
import com.wxample.data.MyData;
import com.yjtc.mobile.gis.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiFiSign extends BaseActivity{
    /**
     * Panels swapped by toSignShow and offSignShow to show whether today's check-in or check-out
     * has already been recorded.
     */
    LinearLayout toworksign, signtolin, offtoworksign, offassdi, counull;
    TextView offworktimer, currenttime,endcurrenttime;
    TextView name, time, phones, week, wifiname, assad;
    TextView starsgintime, starsignwifi, starsignass, endsignwifi, endsignass; //上班签到和下班签退的一些值
    /**
     * One shared client for every request on this screen; its single reply listener, set in init,
     * tells the replies apart by the last argument passed to getData.
     */
    HttpDream http = new HttpDream(Data.url, this);
    ChitChatSQL sql = new ChitChatSQL(this);
    /**
     * Instance dialog used only by showDi for the result popup, apart from the static MyDialog
     * calls used for toasts and confirmations.
     */
    MyDialog md = new MyDialog();
    Function function = new Function(this);
    /**
     * viewOther is filled from the rights reply (index 4) and stays null until that reply
     * succeeds; menuAuthKey comes from the launching intent and is sent with the rights request.
     */
    String viewOther, menuAuthKey;


    @Override
    protected void setView() {
        setContentViewBase(R.layout.wifisign);
        findViewById(R.id.setup).setOnClickListener(this);   //设置
        findViewById(R.id.toworksign).setOnClickListener(this); //上班签到成功按钮
        findViewById(R.id.offtoworksign).setOnClickListener(this);//下班签退成功按钮
        findViewById(R.id.record).setOnClickListener(this);//考勤记录

        counull = (LinearLayout) findViewById(R.id.counull);
        toworksign = (LinearLayout) findViewById(R.id.toworksign); //签到点击区域
        signtolin = (LinearLayout) findViewById(R.id.signtolin); //	已签到区域
        offtoworksign = (LinearLayout) findViewById(R.id.offtoworksign);
        offassdi = (LinearLayout) findViewById(R.id.offassdi);
        offworktimer = (TextView) findViewById(R.id.offworktimer);
        name = (TextView) findViewById(R.id.name);
        phones = (TextView) findViewById(R.id.phones);
        week = (TextView) findViewById(R.id.week);
        time = (TextView) findViewById(R.id.time);
        wifiname = (TextView) findViewById(R.id.wifiname);
        assad = (TextView) findViewById(R.id.assad);
        currenttime = (TextView) findViewById(R.id.currenttime);

        starsgintime = (TextView) findViewById(R.id.starsgintime);
        starsignwifi = (TextView) findViewById(R.id.starsignwifi);
        starsignass = (TextView) findViewById(R.id.starsignass);
        endsignwifi = (TextView) findViewById(R.id.endsignwifi);
        endsignass = (TextView) findViewById(R.id.endsignass);
        endcurrenttime = (TextView) findViewById(R.id.endcurrenttime);

        // The right-side title action opens the statistics page; showSee later shows or hides it
        // from the user's rights.
        title_bar.setRightText("\u67e5\u770b\u7edf\u8ba1");
        title_bar.setRightLayoutClickListener(this);
    }

    @Override
    protected void onClickBase(int view) {
        switch (view) {
            case R.id.setup: //设置
                // Forwards viewOther so the settings screen can decide whether to show its add
                // button; null is passed if the rights reply has not arrived.
                startActivity(new Intent(this, WiFiSignSetUp.class).putExtra("viewOther", viewOther));
                break;
            case R.id.toworksign: //上班签到按钮
                // The check-in request is sent only from the confirm listener, after the dialog is
                // closed.
                MyDialog.createChoiceDialog(this, "\u786e\u8ba4\u7b7e\u5230\u5417", null, null, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.closeDialog();
                        getStarData();
                    }
                });
                break;
            case R.id.offtoworksign: //下班打卡按钮
                MyDialog.createChoiceDialog(this, "\u786e\u8ba4\u7b7e\u9000\u5417", null, null, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyDialog.closeDialog();
                        getEndData();
                    }
                });
                break;
            case R.id.record: //打卡记录
                startActivity(new Intent(this, WiFiSignRecoed.class));
                break;
            case R.id.right_layout:
                // Opens the server-hosted report page in a web view, built from the same base URL
                // as the API calls.
                startActivity(new Intent(this, WebViewStatistics.class)
                        .putExtra("url", Data.url + "/aedu/attend/attendReport.html")
                        .putExtra("title","\u8003\u52e4\u7edf\u8ba1"));
                break;
        }
    }

    @Override
    public void granted(int requestCode) {
        // Runs when the location permission requested in init is granted: calls function.getl,
        // then checks Wi-Fi so the name field is filled before any check-in.
        super.granted(requestCode);
        function.getl();
        wifiJudge();
    }

    @Override
    public void denied(List<String> deniedPermissions, int requestCode) {
        super.denied(deniedPermissions, requestCode);
        // Without the permission the screen cannot be used, so after the toast it closes.
        MyDialog.showTextToast("\u65e0\u5b9a\u4f4d\u6743\u9650\u65e0\u6cd5\u6253\u5361",this);
        finish();
    }

    @Override
    protected void init() {
        menuAuthKey = getIntent().getStringExtra("menuAuthKey");
        // Single reply handler: a null result or a statusCode other than "0" only shows a toast
        // and leaves the panels as they were; otherwise data is cast to a string map and routed by
        // INDEX.
        http.setOnTheReturnValue(new HttpDream.Cont() {

            @Override
            public void content(Object result, int INDEX) {
                if (result != null) {
                    Map<String, Object> map = (Map<String, Object>) result;
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {
                        Map<String, String> datas = (Map<String, String>) map.get("data");
                        switch (INDEX) {
                            // Index 1, today's status: fill the panels, then chain the rights
                            // request, so rights are fetched only after the status load succeeds.
                            case 1:
                                showView(datas);
                                getJurisdiction();
                                break;
                            // Indexes 2 and 3 are the check-in and check-out replies: show a popup
                            // with the recorded time, then redraw the panels from the returned
                            // record.
                            case 2:
                                showDi("\u4e0a\u73ed\u65f6\u95f4  "+datas.get("startTime"));
                                showView(datas);
                                break;
                            case 3:
                                showDi("\u4e0b\u73ed\u65f6\u95f4  "+datas.get("leaveTime"));
                                showView(datas);
                                break;
                            // Index 4, rights reply: toggles the statistics action and stores
                            // viewOther.
                            case 4:
                                showSee(datas);
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), WiFiSign.this);
                    }
                } else {
                    MyDialog.showTextToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", WiFiSign.this);
                }
            }
        });
        // Cancelling the initial status load (index 1) closes the screen; cancelling any other
        // request leaves it open.
        http.setCancelReturn(new HttpDream.Cancel() {

            @Override
            public void cancelReturn(int INDEX) {
                if (INDEX == 1) {
                    finish();
                }
            }
        });
        // The name's displayed text is later sent as userName with check-in and check-out.
        Map<String, String> regit = sql.userInformation();
        name.setText(regit.get("userName"));
        phones.setText(regit.get("loginName"));
        // The status request goes out before the permission request, so it does not wait for the
        // user's answer.
        getData();
        String[] qx = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        requestRuntimePermissions(qx,1);
        // Each location result overwrites the address field, whose current text is what check-in
        // and check-out send.
        function.huidiao(new Function.CallBack() {
            @Override
            public void solve(BDLocation bdLocation) {
                assad.setText(bdLocation.getAddrStr());
            }
        });
    }

    /**
     * 判断当前用户是否已上班已下班
     */
    private void getData() {
        // Sends only the user id with index 1; the reply is handled in init's case 1.
        Map<String, String> par = new HashMap<>();
        par.put("userId", Data.uid);
        http.getData("userDayAttend", "aedu/attend/userDayAttend.json", par, 1, MyDialog.createLoadingDialog(this), 1);
    }
    /**
     * 获取权限
     */
    private void getJurisdiction() {
        Map<String,String> stringStringMap = new HashMap<>();
        stringStringMap.put("userId",Data.uid);
        stringStringMap.put("menuAuthKey",menuAuthKey);
        http.getData("findOperateAuth","/aedu/attendWifi/findOperateAuth.json",stringStringMap,1,MyDialog.createLoadingDialog(this),4);
    }
    /**
     * 用户签入接口
     */
    private void getStarData() {
        // Builds the parameters from what is on screen at confirm time: name, Wi-Fi name and
        // address fields, plus the MAC from NetUtil. An empty field is sent as an empty string.
        Map<String, String> par = new HashMap<String, String>();
        par.put("userId", Data.uid);
        par.put("userName", name.getText().toString());
        par.put("macAddress", NetUtil.getWifiMAC(this));
        par.put("wifiName", wifiname.getText().toString());
        par.put("address", assad.getText().toString());
        // Index 2 routes the reply to the check-in case.
        http.getData("startAttend", "aedu/attend/startAttend.json", par, 1, MyDialog.createLoadingDialog(this), 2);
    }

    /**
     * 用户签出的接口
     */
    private void getEndData() {
        // Same parameters as check-in, sent to the leave endpoint with index 3.
        Map<String, String> par = new HashMap<String, String>();
        par.put("userId", Data.uid);
        par.put("userName", name.getText().toString());
        par.put("macAddress", NetUtil.getWifiMAC(this));
        par.put("wifiName", wifiname.getText().toString());
        par.put("address", assad.getText().toString());
        http.getData("leaveAttend", "aedu/attend/leaveAttend.json", par, 1, MyDialog.createLoadingDialog(this), 3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rechecks Wi-Fi each time the screen becomes visible, for example after returning from
        // the system Wi-Fi settings, but only once permission is held; before that, granted does
        // the first check.
        if(hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
            wifiJudge();
        }

        // Date, weekday and both clocks are set on each start and do not tick while the screen
        // stays open.
        time.setText(MyData.getCurrentDate("yyyy-MM-dd"));
        week.setText(MyData.getWeekOfDate(null));
        currenttime.setText(MyData.getCurrentDate("HH:mm"));
        endcurrenttime.setText(MyData.getCurrentDate("HH:mm"));
    }

    private void wifiJudge() {
        // A null name or one containing "unknown" counts as no Wi-Fi: the dialog offers the system
        // Wi-Fi settings, and the field keeps its earlier text.
        String wifiname = NetUtil.getWifiName(this);
        if (wifiname == null || wifiname.contains("unknown")) { //未连接WIfi
            MyDialog.createChoiceDialog(this, "\u672a\u8fde\u63a5wifi,\u9700\u8981\u8df3\u8f6c\u5230wifi\u8bbe\u7f6e\u9875\u9762\u5417?", null, null, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyDialog.closeDialog();
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(intent);
                }
            });
            return;
        }
        // The this prefix is needed because the local variable of the same name shadows the field.
        this.wifiname.setText(wifiname);
    }

    private void showDi(String mag){
        // Inflates a fresh popup on each call showing the given text; tapping the hei area closes
        // it through md.
        View view = LayoutInflater.from(this).inflate(R.layout.registdiog, null);
        LinearLayout hei = (LinearLayout) view.findViewById(R.id.hei);
        TextView tiemrs = (TextView) view.findViewById(R.id.tiemrs);
        tiemrs.setText(mag);
        hei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                md.closeDialog();
            }
        });
        md.showCustom(WiFiSign.this, view);
    }

    /**
     * 判断当前用户是否已上班已下班
     *
     * @param days
     */
    private void showView(Map<String, String> days) {
        // The check-in and check-out panels are switched independently. Each is shown, with its
        // recorded Wi-Fi, address and time, only when Method.isNull passes for the id and for that
        // side's time. Otherwise nothing changes, so the panels keep their earlier state.
        if (Method.isNull(days.get("id"))) {
            if (Method.isNull(days.get("startTime"))) { // 判断当前用户是上班签到状态
                toSignShow();
                starsgintime.setText(days.get("startTime"));
                starsignwifi.setText(days.get("startWifiName"));
                starsignass.setText(days.get("startAddress"));
            }
            if (Method.isNull(days.get("leaveTime"))) { //判断当前用户是下班签退状态
                offSignShow();
                endsignwifi.setText(days.get("leaveWifiName"));
                offworktimer.setText(days.get("leaveTime"));
                endsignass.setText(days.get("leaveAddress"));
            }
        }
    }

    private void showSee(Map<String, String> days){
        // addWifi equal to "1" shows the statistics action; any other value, including null, hides
        // it.
        if(MyData.equals(days.get("addWifi"),"1")){
            title_bar.setRightLayoutVisibility(View.VISIBLE);
        }else {
            title_bar.setRightLayoutVisibility(View.GONE);
        }
        // Stored for the settings button and may be null.
        viewOther = days.get("viewOther");

    }

    /**
     * 已签到的布局时的显示
     */
    private void toSignShow() {
        // Hides the check-in button and shows the checked-in details.
        toworksign.setVisibility(View.GONE);
        signtolin.setVisibility(View.VISIBLE);
    }

    /**
     * 未签退的布局显示
     */
    private void offSignShow() {
        // Hides the check-out button and shows the check-out details, including the Wi-Fi and time
        // views.
        offtoworksign.setVisibility(View.GONE);
        offassdi.setVisibility(View.VISIBLE);
        endsignwifi.setVisibility(View.VISIBLE);
        offworktimer.setVisibility(View.VISIBLE);
    }

}
