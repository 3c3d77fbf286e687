/*
 * Registers a parent account after the phone number passes an SMSSDK verification code. Tapping
 * codecheck checks the number, starts a 60-second countdown and asks for a code. Tapping register
 * checks the agreement box, the required fields and that both passwords match, then submits the
 * code. SMSSDK events reach the UI through handlerCade, and message 3 calls getData to post the
 * form; a statusCode of "0" finishes. The Timer thread drives the countdown by posting to handler.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Register extends Activity implements View.OnClickListener {
	TextView codecheck;
	EditText jzname, phone, ver, password, qrpassword;
	HttpDream http = new HttpDream(Data.url, Register.this);
	String id;
	/**
	 * gender is sent as "0" or "1", set by manSwitch.
	 */
	String sex = "0";// 男为0,女为1
	CheckBox quangou;
	TextView man, woman;
	EventHandler eh;
	/**
	 * Seconds left on the resend countdown; it is reset to 60 when it runs out.
	 */
	int in = 60;
	Timer timer;
	@SuppressLint("HandlerLeak")
	Handler handlerCade = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 请求成功
				MyDialog.showTextToast("\u9a8c\u8bc1\u77ed\u4fe1\u53d1\u9001\u6210\u529f", Register.this);
				break;
			case 1:
				if (msg.obj != null) {
					MyDialog.showTextToast(msg.obj.toString(), Register.this);
				} else {
					MyDialog.showTextToast("\u9a8c\u8bc1\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", Register.this);
				}
				break;
			case 2:// 请求失败
				MyDialog.showTextToast("\u9a8c\u8bc1\u51fa\u9519", Register.this);
				break;
			case 3:// 提交验证信息成功
				getData();
				break;
			}
		}
	};
	/**
	 * One message per second. Starting from 60, tick 1 shows 59, and tick 59 brings in to 1. Tick
	 * 60 resets in to 60, re-enables codecheck and cancels the timer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (in == 1) {
				in = 60;
				codecheck.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
				codecheck.setEnabled(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} else {
				in--;
				codecheck.setText(in + "\u79d2\u540e\u91cd\u53d1");
				codecheck.setEnabled(false);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) { // 布局
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Sent as studentId on registration; it is null if the extra is absent.
		id = getIntent().getStringExtra("id");
		Data.addActivity(this);
		setView();
		intent();
		// The SMS handler registered here is unregistered in onDestroy.
		smsInten();
	}

	private void setView() {
		findViewById(R.id.codecheck).setOnClickListener(this);
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.man).setOnClickListener(this);
		findViewById(R.id.woman).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
		man = (TextView) findViewById(R.id.man);
		woman = (TextView) findViewById(R.id.woman);
		codecheck = (TextView) findViewById(R.id.codecheck);
		jzname = (EditText) findViewById(R.id.jzname);
		phone = (EditText) findViewById(R.id.phone);
		ver = (EditText) findViewById(R.id.ver);
		password = (EditText) findViewById(R.id.password);
		qrpassword = (EditText) findViewById(R.id.qrpassword);
		quangou = (CheckBox) findViewById(R.id.quangou);
	}

	private void intent() {
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@SuppressWarnings("unchecked")
			@Override
			public void content(Object map, int index) {
				if (map != null) {
					Map<String, Object> ma = (Map<String, Object>) map;
					// statusCode must be present, because equals is called on it; values other
					// than "-1" and "0" do nothing.
					if (ma.get("statusCode").equals("-1")) {
						MyDialog.showTextToast(ma.get("errorMsg") + "",
								Register.this);
					} else if (ma.get("statusCode").equals("0")) {

						MyDialog.showTextToast("\u6ce8\u518c\u6210\u529f", Register.this);
						finish();
					}
				} else {
					MyDialog.showTextToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", Register.this);
				}
			}

		});
	}

	private void getData() {// 注册
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", jzname.getText().toString());
		map.put("telephone", phone.getText().toString());
		map.put("password", password.getText().toString());
		map.put("studentId", id);
		map.put("gender", sex);
		http.getData("registerParent", "aedu/user/registerParent.json", map,
				1, MyDialog.createLoadingDialog(Register.this), 1);
	}

	@SuppressLint("NewApi")
	private void manSwitch(int what) {
		if (what == R.id.woman) {
			man.setBackground(null);
			woman.setBackgroundResource(R.drawable.butt11);
			man.setTextColor(Color.parseColor("#585858"));
			woman.setTextColor(Color.parseColor("#ffffff"));
			sex = "1";
		} else {
			woman.setBackground(null);
			man.setBackgroundResource(R.drawable.butt12);
			woman.setTextColor(Color.parseColor("#585858"));
			man.setTextColor(Color.parseColor("#ffffff"));
			sex = "0";
		}

	}

	private void smsInten() {
		// 创建EventHandler对象
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// On failure, data is cast to Throwable. A failed code request posts 1, and every
				// other failed event posts 2.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						Log.i("cccasd", data.toString());
						// Registration is sent only after this verification event completes.
						handlerCade.sendEmptyMessage(3);
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Log.i("cccasd", data.toString());
						// 请求成功
						handlerCade.sendEmptyMessage(0);
					} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
						// 返回支持发送验证码的国家列表
						Log.i("cccasd", data.toString());
					}
				} else {
					((Throwable) data).printStackTrace();
					data.toString();
					handlerCade.sendEmptyMessage(event == SMSSDK.EVENT_GET_VERIFICATION_CODE ? 1 : 2);
				}
			}

		};
		SMSSDK.registerEventHandler(eh);
	}

	/**
	 * Cancels any running timer first so repeated taps do not stack countdowns; the first tick
	 * comes after 1000 ms, then one every 1000 ms.
	 */
	private void tim() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	private void getVerificationCode(String country, String phone) {
		// 通过验证码的接口获取验证码
		SMSSDK.getVerificationCode(country, phone);
	}

	private void submitVerificationCode(String country, String phone,
			String code) {
		// 提交用户验证信息
		SMSSDK.submitVerificationCode(country, phone, code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.woman: // 女
			manSwitch(R.id.woman);
			break;
		case R.id.man: // 男
			manSwitch(R.id.man);
			break;
		case R.id.xieyi: // 用户协议
			startActivity(new Intent(Register.this, WebViewStatistics.class)
					.putExtra("title", "\u7528\u6237\u534f\u8bae").putExtra("url",
							"file:///android_asset/serviceprotocol/serviceProtocol.html"));
			break;
		case R.id.register:
			if (!quangou.isChecked()) {
				MyDialog.showTextToast("\u8bf7\u540c\u610f\u7528\u6237\u534f\u8bae", this);
				return;
			}
			// Continues only when MyData.isNull returns true for these four fields; otherwise
			// nothing is sent.
			if (MyData.isNull(Register.this, new EditText[] { phone, ver,
					password, jzname })) {
				// A password mismatch is caught before SMSSDK is contacted.
				if (qrpassword.getText().toString()
						.equals(password.getText().toString())) {
					submitVerificationCode("86", phone.getText().toString(),
							ver.getText().toString());
				} else {
					MyDialog.showTextToast("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u6837,\u8bf7\u786e\u8ba4", Register.this);
					break;
				}
			}
			break;
		case R.id.retu:
			finish();
			break;
		case R.id.codecheck:
			if (MyData.isMobileNum(phone.getText().toString(),
					Register.this)) {
				// The countdown starts before the code request, so codecheck is disabled on the
				// first tick whether or not sending succeeds.
				tim();
				getVerificationCode("86", phone.getText().toString());
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no ticks post after the activity is destroyed, and unregisters eh to
		// match smsInten.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}
}
