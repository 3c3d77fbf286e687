/*
 * Shows the user's total points and links to the points mall, details, strategy and exchange
 * history. The "ser" extra carries a menu tree whose children's menuKey values make the matching
 * buttons visible. The total is fetched on the first onStart and again only after coming back from
 * the mall. A reply with statusCode "0" fills the number, and other replies show errorMsg or a
 * failure toast.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分
 *
 * */
public class MyIntegral extends Activity implements View.OnClickListener {

/**
 * Built with the Data.url current when this activity object is created.
 */
HttpDream httpGet=new HttpDream(Data.url, this);

/**
 * True at first so the first onStart loads the total. Only the mall button sets it again, so
 * returning from the other screens does not reload.
 */
boolean needsLoad=true;

TextView number;

/**
 * Defaults to an empty map, so without the extra no children are found.
 */
Map<String, Object> ser=new HashMap<>();

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.myintegral);
    Data.addActivity(this);

    // The extra is optional, and the empty default is kept when it is absent.
    SeriaMap seriao=(SeriaMap) getIntent().getSerializableExtra("ser");
    if(seriao!=null)
        ser=seriao.getMapObj();

    setView();

    init();

    // Runs after setView, so the buttons it reveals already exist.
    jurisdiction();
}

private void setView() {
    findViewById(R.id.retu).setOnClickListener(this);
    findViewById(R.id.integraldetail).setOnClickListener(this);
    findViewById(R.id.integralmall).setOnClickListener(this);
    findViewById(R.id.raiders).setOnClickListener(this);
    findViewById(R.id.exchangehistory).setOnClickListener(this);
    number=(TextView) findViewById(R.id.number);
}

private void init() {
    httpGet.setOnTheReturnValue(new HttpDream.Cont() {
        @Override
        public void content(Object ob, int str) {
            if(ob!=null){
                Map<String, Object> remap=(Map<String, Object>) ob;
                if(Method.mToString(remap.get("statusCode")).equals("0")){
                    Map<String, Object> reList=(Map<String, Object>) remap.get("data");
                    switch (str) {
                        case 1:
                            //查询用户总积分
                            number.setText((CharSequence)reList.get("integral"));
                            break;
                    }
                }else{
                    MyDialog.showTextToast(Method.mToString(remap.get("errorMsg")), MyIntegral.this);
                }
            }else{
                MyDialog.showTextToast("获取信息失败", MyIntegral.this);
            }
        }
    });
}

/**
 * 权限管理
 * */
private void jurisdiction(){
    // Without a children list in ser no button shows. Each child must have a menuKey; each
    // matching key reveals its button.
    List<Object> children=(List<Object>) ser.get("children");
    if(children==null)
        return;
    // Local variable that shadows the field; each child must be a map.
    Map<String, Object> ser; //界面权限
    for(int k=0;k<children.size();k++){
        ser=(Map<String, Object>) children.get(k);
        // The four checks are independent and only ever make buttons visible, so a repeated key is
        // harmless and an unknown key changes nothing.
        if(ser.get("menuKey").equals("integral_mall")){
            findViewById(R.id.integralmall).setVisibility(View.VISIBLE);
        }
        if(ser.get("menuKey").equals("integral_details")){
            findViewById(R.id.integraldetail).setVisibility(View.VISIBLE);
        }
        if(ser.get("menuKey").equals("integral_exchange_history")){
            findViewById(R.id.exchangehistory).setVisibility(View.VISIBLE);
        }
        if(ser.get("menuKey").equals("integral_strategy")){
            findViewById(R.id.raiders).setVisibility(View.VISIBLE);
        }
    }
}

private void getData(){
    Map<String, String> accessToken=new HashMap<>();
    accessToken.put("userId", Data.uid);
    // Request code 1 is what the callback's case 1 expects. A loading dialog is shown during the
    // request.
    httpGet.getData("total", "/aedu/userIntegral/total.json", accessToken,
            1, MyDialog.createLoadingDialog(this), 1);
}

@Override
protected void onStart() {
    super.onStart();
    // First start: loads and clears the flag. Return from details: no reload. Return from the
    // mall: reloads, because onClick set the flag.
    if(needsLoad){
        getData();
        needsLoad=false;
    }
}

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.retu:
            finish();
            break;
        case R.id.integralmall:
            needsLoad=true;
            startActivity(new Intent(this,WebViewStatistics.class)
                    .putExtra("url", Data.url+"/aedu/market/main.html?userId="+Data.uid)
                    .putExtra("title","积分商城"));
            break;
        case R.id.integraldetail:
            startActivity(new Intent(this,IntegralDetail.class));
            break;
        case R.id.raiders:
            startActivity(new Intent(this,WebViewStatistics.class)
                    .putExtra("url", Data.url+"/aedu/userIntegral/strategy.html?userId="+Data.uid)
                    .putExtra("title", "积分攻略"));
            break;
        case R.id.exchangehistory:
            startActivity(new Intent(this,ExchangeHistory.class));
            break;
    }
}
}
