/*
 * Registers the phone's current Wi-Fi network for attendance: each onStart reads the connected
 * network's name and MAC address into the two fields, or offers to open the system Wi-Fi settings
 * when none is found. The submit button sends the fields with the user id to the add endpoint, and
 * the callback set up in inten closes the screen on success or shows the server's error message.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.data.NetUtil;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class WiFiAdd extends Activity implements View.OnClickListener {
	/**
	 * Despite its name, idcard holds the MAC address sent as "macAddress".
	 */
	EditText name,idcard;
	String wifiname;
	HttpDream http = new HttpDream(Data.url, this); // 请求类引入
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifiadd);
		Data.addActivity(this);
		setView();
		// The response callback is registered here, during onCreate, so it is in place before any
		// click can send a request.
		inten();
	}


	private void setView(){
		name=(EditText)findViewById(R.id.name);
		idcard=(EditText)findViewById(R.id.idcard);
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.loss).setOnClickListener(this);
	}

	private void inten(){
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object obj, int code) {
				if (obj != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map3 = (Map<String, Object>) obj; // 转换类型
					// Success needs both statusCode and boolCode to be "0"; a null response shows
					// a generic failure toast instead.
					if (Method.mToString(map3.get("statusCode")).equals("0")&&Method.mToString(map3.get("boolCode")).equals("0")) {

						name.setText("");
						idcard.setText("");
						MyDialog.showTextToast("添加成功", WiFiAdd.this);
						finish();
					} else {
						MyDialog.showTextToast(Method.mToString(map3
								.get("errorMsg")), WiFiAdd.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", WiFiAdd.this);
				}
			}
		});
	}


	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("macAddress", idcard.getText().toString());
		map.put("wifiName", name.getText().toString());
		map.put("userId",Data.uid);
		http.getData("add", "aedu/attendWifi/add.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.loss:
			// The request goes out only when MyData.isNull returns true for the two fields.
			if(MyData.isNull(WiFiAdd.this, new EditText[]{name,idcard})){
				getData();
			}
			break;
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so coming back from Wi-Fi settings refills the
		// fields and overwrites any manual edits.
		wifiJudge();
	}
	
	private void wifiJudge(){
		 wifiname=NetUtil.getWifiName(this);
		 // A null name or one containing "unknown" counts as not connected.
		 if(wifiname==null||wifiname.contains("unknown")){
			 MyDialog.createChoiceDialog(this, "未连接wifi,需要跳转到wifi设置页面吗?", null, null, null, new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 MyDialog.closeDialog();
					 Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					 WiFiAdd.this.startActivity( i ); 
				 }
			 });
		 }else{
			 name.setText(wifiname);
			 idcard.setText(NetUtil.getWifiMAC(WiFiAdd.this));
		 }
	}
	
	
}
