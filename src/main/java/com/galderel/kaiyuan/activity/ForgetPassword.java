/*
 * Resets a user's password after an SMS code check. The user first picks a school, and its
 * "schoolUrl" becomes the request address. Requesting a code starts a 60-step countdown on the
 * code button and asks SMSSDK to send the SMS. Submitting checks the fields, the school and the
 * matching passwords, then has SMSSDK verify the code; its callback posts message 3 to
 * handlerCade, which sends the Base64-encoded phone number and new password to the reset endpoint.
 * onDestroy stops the timer and unregisters the SMS handler.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassword extends Activity implements View.OnClickListener {
	EditText phones, yzm, newpass, qrnewpass;
	TextView et_schoolname, codecheck;
	HttpDream httpGet = new HttpDream(Data.url, this);
	Map<String, String> retMap = new HashMap<String, String>();
	EventHandler eventHandler;
	Timer timer;
	/**
	 * Ticks left before another code may be requested; it goes back to 60 when the countdown ends.
	 */
	int countdown = 60;
	/**
	 * Created during construction on the main thread, so its messages are handled there and may
	 * update views; what 1 and 2 are failure toasts, and 3 starts the reset request.
	 */
	Handler handlerCade = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyDialog.showTextToast("验证短信发送成功", ForgetPassword.this);
				break;
			case 1:
				if (msg.obj!=null) {
					MyDialog.showTextToast(msg.obj.toString(), ForgetPassword.this);
				}else {
					MyDialog.showTextToast("验证短信发送失败", ForgetPassword.this);
				}
				break;
			case 2:
				MyDialog.showTextToast("验证码不正确", ForgetPassword.this);
				break;
			case 3:
				getData();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		setView();
		inten();
		smsInten();
	}

	private void setView() {
		phones = (EditText) findViewById(R.id.phones);
		yzm = (EditText) findViewById(R.id.yzm);
		newpass = (EditText) findViewById(R.id.newpass);
		qrnewpass = (EditText) findViewById(R.id.qrnewpass);
		et_schoolname = (TextView) findViewById(R.id.et_schoolname);
		codecheck = (TextView) findViewById(R.id.codecheck);
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.loss).setOnClickListener(this);
		codecheck.setOnClickListener(this);
		findViewById(R.id.selectSchool).setOnClickListener(this);
	}

	private void inten() {
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object object, int tag) {
				if (object != null) {
					final Map<String, Object> Map = (Map<String, Object>) object;
					if (Method.mToString(Map.get("statusCode")).equals("0")) {
						if (Method.mToString(Map.get("boolCode")).equals("0")) {
							MyDialog.showTextToast("密码重置成功", ForgetPassword.this);
							finish();
						}else {
							MyDialog.showTextToast(Method.mToString(Map.get("errorMsg")), ForgetPassword.this);
						}
					} else {
						MyDialog.showTextToast(Method.mToString(Map.get("errorMsg")), ForgetPassword.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", ForgetPassword.this);
				}
			}
		});
	}

	private void smsInten() {
		eventHandler = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				// Only a verification success moves on, by posting 3; code-request and country
				// results are just logged.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						Log.i("cccasd", data.toString());
						handlerCade.sendEmptyMessage(3);
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Log.i("cccasd", data.toString());
					} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
						Log.i("cccasd", data.toString());
					}
				} else {
					((Throwable) data).printStackTrace();
					// On failure, data is treated as a Throwable; a failed code request posts 1,
					// and any other failed event posts 2, which is shown as an incorrect code.
					handlerCade.sendEmptyMessage(event == SMSSDK.EVENT_GET_VERIFICATION_CODE ? 1 : 2);
				}
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}

	private void submitVerificationCode(String country, String phone,
			String code) {
		SMSSDK.submitVerificationCode(country, phone, code);
	}

	private void getVerificationCode(String country, String phone) {
		SMSSDK.getVerificationCode(country, phone);
	}

	private void startTimer() {
		// Cancels any running countdown first, so repeated taps never leave two timers ticking.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Ticks every 1000 ms after a first 1000 ms delay; each tick goes through handler, so the
		// button changes on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Starting from 60, the first 59 ticks show 59 down to 1 with the button disabled; the
			// 60th tick, about 60 seconds after the tap, resets to 60, re-enables the button and
			// stops the timer.
			if (countdown == 1) {
				countdown = 60;
				codecheck.setText("获取验证码");
				codecheck.setEnabled(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} else {
				countdown--;
				codecheck.setText(countdown + "秒后重发");
				codecheck.setEnabled(false);
			}
			return false;
		}
	});
	
	private void getData(){
		Map<String, String> map = new HashMap<String, String>();
		// Both values are Base64.DEFAULT encodings of the default-charset bytes, sent as produced,
		// including the line break that DEFAULT ends with.
		String mm = new String(Base64.encode(phones.getText().toString().getBytes(),Base64.DEFAULT));
		String nn=new String(Base64.encode(newpass.getText().toString().getBytes(),Base64.DEFAULT));
		map.put("loginName", mm);
		map.put("newPwd",nn );
		httpGet
				.getData("er/resetPw",
						"aedu/user/resetPwd.json", map, 1,
						MyDialog.createLoadingDialog(this), 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.retu:
			finish();
			break;
		case R.id.selectSchool:
			startActivityForResult(new Intent(this, SelectSchool.class), 1);
			break;
		case R.id.loss:
		
			// Continues only when MyData.isNull returns true for the four inputs and the school
			// name; the code is then verified with "86" as the country, and the reset request
			// waits for the SMS callback.
			if (MyData.isNull(ForgetPassword.this, phones, yzm, newpass,
					qrnewpass) && MyData.isNull(ForgetPassword.this, et_schoolname)) {
				if(qrnewpass.getText().toString().equals(newpass.getText().toString())){
					submitVerificationCode("86", phones.getText().toString(),
							yzm.getText().toString());
				}else{
					MyDialog.showTextToast("两次输入的密码不一样,请确认", ForgetPassword.this);	
				}
			}
			break;
		case R.id.codecheck:
			// A code is requested only when MyData.isMobileNum accepts the number, and the
			// countdown starts before the request.
			if (MyData.isMobileNum(phones.getText().toString(),
					ForgetPassword.this)) {
				startTimer();
				getVerificationCode("86", phones.getText().toString());
			}
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (null!=data) {
				 // SelectSchool returns the school map under "orderinfo"; setIp points later
				 // requests, the reset included, at the chosen school's URL.
				 retMap = ((SeriaMap)data.getExtras().get("orderinfo")).getMap();
				 et_schoolname.setText(retMap.get("schoolName"));
				 httpGet.setIp(retMap.get("schoolUrl"));
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the countdown, calls httpGet.cloDialog and unregisters the SMS handler before
		// super.onDestroy, so no tick or SMS callback reaches a destroyed screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		httpGet.cloDialog();
		SMSSDK.unregisterEventHandler(eventHandler);
		eventHandler = null;
		super.onDestroy();
	}
}
