/*
 * Lets the user pick a recharge amount from a grid and one of five payment radio buttons, then
 * fetches order data from the server and hands it to the matching payment flow. The amount reaches
 * pri through the adapter callback. getpay picks a request from the checked radio, and the shared
 * http callback routes each reply on its request index: 1 decodes an order string and 3 stores a
 * parameter map, then both call pay(), while 4 and 5 open BankPayment through payY. radio4 skips
 * the server and opens a web page for a result. Every success path sets result code 111 and
 * finishes.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.tool.pay.PayDemoActivity;
import com.galderel.kaiyuan.adapter.OlRechargeAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.PayActivity;

public class Recharge extends BaseActivity {
	TextView name;
	RadioButton radio0, radio1, radio2, radio3, radio4;
	HttpDream http = new HttpDream(Data.url, Recharge.this);
	String orderInfo;
	PayDemoActivity pay = new PayDemoActivity(this);
	PayActivity wxpay = new PayActivity(this);
	/**
	 * Filled only by the index-3 reply and read only by the radio1 branch of pay(); it stays empty
	 * until then.
	 */
	Map<String, String> wxpaymap = new HashMap<String, String>();
	ChitChatSQL sql = new ChitChatSQL(Recharge.this);
	JsonAnalytical js = new JsonAnalytical();
	/**
	 * stuid stays "" when no stored user row exists, and requests are still sent with it; pri is
	 * the amount string from the grid, and an empty pri makes getpay stop.
	 */
	String stuid = "";
	String pri = "";
	GridView gridView1;
	OlRechargeAdapter pra;
	/**
	 * A second parser used only by isShow; init parses with js.
	 */
	JsonAnalytical jsonAnalytical = new JsonAnalytical();

	@Override
	protected void setView() { // 布局
		setContentViewBase(R.layout.recharge);
		name = (TextView) findViewByIdBase(R.id.name);
		radio0 = (RadioButton) findViewByIdBase(R.id.radio0);
		radio1 = (RadioButton) findViewByIdBase(R.id.radio1);
		radio2 = (RadioButton) findViewByIdBase(R.id.radio2);
		radio3 = (RadioButton) findViewByIdBase(R.id.radio3);
		radio4 = (RadioButton) findViewByIdBase(R.id.radio4);
		gridView1 = (GridView) findViewByIdBase(R.id.gridView1);
		// The row views and the radio buttons all go to onClickBase, so tapping either the row or
		// its radio selects the same radio.
		findViewByIdBase(R.id.zfbi).setOnClickListener(this);
		findViewByIdBase(R.id.wxi).setOnClickListener(this);
		findViewByIdBase(R.id.pay).setOnClickListener(this);
		findViewByIdBase(R.id.yl).setOnClickListener(this);
		findViewByIdBase(R.id.zy).setOnClickListener(this);
		findViewByIdBase(R.id.ls).setOnClickListener(this);
		radio0.setOnClickListener(this);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		radio3.setOnClickListener(this);
		radio4.setOnClickListener(this);
	}

	@Override
	protected void onClickBase(int id) {
		// 布局控件的点击事件，
		switch (id) {
		// right_layout is the title bar's right area, which init registers with this listener.
		case R.id.right_layout:
			startActivity(new Intent(Recharge.this, Record.class));
			break;
		case R.id.zfbi:
			// Rows map to radios as zfbi to radio0, wxi to radio1, zy to radio2, yl to radio3 and
			// ls to radio4.
			radioShow(R.id.radio0);
			break;
		case R.id.wxi:
			radioShow(R.id.radio1);
			break;
		case R.id.zy:
			radioShow(R.id.radio2);
			break;
		case R.id.yl:
			radioShow(R.id.radio3);
			break;
		case R.id.ls:
			radioShow(R.id.radio4);
			break;
		case R.id.radio0:
			radioShow(R.id.radio0);
			break;
		case R.id.radio1:
			radioShow(R.id.radio1);
			break;
		case R.id.radio2:
			radioShow(R.id.radio2);
			break;
		case R.id.radio3:
			radioShow(R.id.radio3);
			break;
		case R.id.radio4:
			radioShow(R.id.radio4);
			break;
		case R.id.pay:
			getpay();
			break;
		}
	}

	@Override
	protected void init() { // 初始化任务
		setTitle(getString(R.string.recharge_title));
		title_bar.setRightText(getString(R.string.recharge_record));
		title_bar.setRightLayoutClickListener(this);
		pra = new OlRechargeAdapter(this, new ArrayList<Map<String, String>>());
		gridView1.setAdapter(pra);
		// One callback serves every request on this http; index is the last argument given to
		// http.getData and tells which request answered. A null map means the request failed, and
		// a statusCode other than "0" shows errorMsg.
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@SuppressWarnings("unchecked")
			@Override
			public void content(Object map, int index) {
				if (map != null) {
					Map<String, Object> ma = (Map<String, Object>) map;
					// mToString lets a numeric or a string status both compare as "0".
					if (Method.mToString(ma.get("statusCode")).equals("0")) {
						Map<String, Object> ama = (Map<String, Object>) ma
								.get("data");
						switch (index) {
						case 1:
							// orderInfo arrives Base64-encoded; flag 0 is Base64.DEFAULT. pay()
							// then dispatches on the radio checked when the reply arrives, not on
							// the one checked when the request went out.
							orderInfo = new String(Base64.decode(((String) ama.get(
									"orderInfo")).getBytes(), 0));
							pay();
							break;
						case 3:
							// Raw cast: wxpay.pay later reads these values as strings.
							wxpaymap = (Map) ama;
							Recharge.this.pay();
							break;
						case 4:
						case 5:
							// Index 4 comes from getZYData and index 5 from getYLData; payY works
							// out the bank type from the radios.
							payY((String) ama.get("orderId"));
							break;
						}

					} else {
						MyDialog.showTextToast(
								Method.mToString(ma.get("errorMsg")),
								Recharge.this);
					}
				} else {
					MyDialog.showTextToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", Recharge.this);
				}
			}

		});

		pay.setPayResultCont(new PayDemoActivity.PayResultCont() {

			@Override
			public void payResult(String resultStatus, String memo) {
				// Only the status string "9000" counts as success; any other value shows a failure
				// toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					MyDialog.showTextToast("\u5145\u503c\u6210\u529f,\u8bf7\u5230\u4f59\u989d\u9875\u9762\u67e5\u770b\uff0c\u5982\u672a\u5230\u8d26\u8bf7\u7b49\u5f85\u51e0\u5206\u949f\u6216\u8054\u7cfb\u5ba2\u670d",
							Recharge.this);
					// Every success path in this class sets result code 111 with this same extra,
					// so a caller can test for 111.
					setResult(111, new Intent().putExtra("\u5237\u65b0", "\u5237\u65b0"));
					finish();
				} else {
					MyDialog.showTextToast("\u652f\u4ed8\u5931\u8d25", Recharge.this);
				}
			}
		});

		wxpay.setPayResultCont(new PayActivity.WXPayResultCont() {

			@Override
			public void payResult(String resultStatus, String memo) {
				// resultStatus must not be null here, because equals is called on it; "0" is
				// success.
				if (resultStatus.equals("0")) {
					MyDialog.showTextToast("\u5145\u503c\u6210\u529f,\u8bf7\u5230\u4f59\u989d\u9875\u9762\u67e5\u770b\uff0c\u5982\u672a\u5230\u8d26\u8bf7\u7b49\u5f85\u51e0\u5206\u949f\u6216\u8054\u7cfb\u5ba2\u670d",
							Recharge.this);
					setResult(111, new Intent().putExtra("\u5237\u65b0", "\u5237\u65b0"));
					finish();
				} else {
					// Duration 1 is Toast.LENGTH_LONG.
					Toast.makeText(Recharge.this, "\u652f\u4ed8\u5931\u8d25", 1).show();
				}
			}
		});

		// When a row exists, its extraInfo JSON must hold a student object with a studentId, or
		// the cast and the get below fail.
		Map<String, String> map = sql.userInformation();
		if (map.size() > 0) {
			stuid = (String) ((Map) js.JsonRe(map.get("extraInfo"))
					.get("student")).get("studentId");
		}
		pra.setOncli(new OlRechargeAdapter.OnCli() {
			@Override
			public void OnClick(String name, String zm, String pp) {
				pri = pp;
			}
		});
		pra.assLie(Data.moneyRecharge());
		// Runs last so the radios hidden by the school config are set once the grid and the
		// listeners are in place.
		isShow();
	}

	/**
	 * Request index 1, which the callback decodes as orderInfo.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", stuid);
		map.put("total", pri);
		http.getData("studentAliPay", "aedu/studentAliPay/alipayInfo.json",
				map, 1, MyDialog.createLoadingDialog(Recharge.this), 1);
	}

	/**
	 * Request index 3, whose data map becomes wxpaymap.
	 */
	private void getWXData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", stuid);
		map.put("total", pri);
		http.getData("wechatPayInfo", "aedu/wechatPay/wechatPayInfo.json", map,
				1, MyDialog.createLoadingDialog(Recharge.this), 3);
	}

	/**
	 * Index 4 here and index 5 in getYLData share one branch in the callback.
	 */
	private void getZYData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", stuid);
		map.put("total", pri);
		http.getData("zybankInfo", "aedu/studentUnionPay/zybankInfo.json", map,
				1, MyDialog.createLoadingDialog(Recharge.this), 4);
	}

	private void getYLData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", stuid);
		map.put("total", pri);
		http.getData("unionPayInfo", "aedu/studentUnionPay/unionPayInfo.json",
				map, 1, MyDialog.createLoadingDialog(Recharge.this), 5);
	}

	/**
	 * When neither radio0 nor radio1 is checked, nothing happens.
	 */
	private void pay() {
		if (radio0.isChecked()) { // 支付宝
			pay.pay(orderInfo);
		} else if (radio1.isChecked()) { // 微信
			// Calls wxpay only when the package "com.tencent.mm" is installed; otherwise it shows
			// a short toast (duration 0 is LENGTH_SHORT).
			if (MyData.isAvilible(Recharge.this, "com.tencent.mm")) {
				wxpay.pay(wxpaymap.get("appid"), wxpaymap.get("prepayid"),
						wxpaymap.get("partnerid"), wxpaymap.get("noncestr"),
						wxpaymap.get("timestamp"), wxpaymap.get("package"),
						wxpaymap.get("sign"));
			} else {
				Toast.makeText(Recharge.this, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1", 0).show();
			}
		}
	}

	// 银行支付页面，type 为 1 中银、2 银联
	private void payY(String string) {
		// a starts at 1, so any state other than radio3 checked opens type 1.
		int a = 1;
		if (radio2.isChecked()) {
			a = 1;
		} else if (radio3.isChecked()) {
			a = 2;
		}
		startActivity(new Intent(Recharge.this, BankPayment.class)
				.putExtra("ordId", string).putExtra("pri", pri)
				.putExtra("type", a));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null data counts as success whatever the request or result code. The only
		// startActivityForResult call here is the radio4 web page.
		if (data != null) {
			MyDialog.showTextToast("\u5145\u503c\u6210\u529f,\u8bf7\u5230\u4f59\u989d\u9875\u9762\u67e5\u770b\uff0c\u5982\u672a\u5230\u8d26\u8bf7\u7b49\u5f85\u51e0\u5206\u949f\u6216\u8054\u7cfb\u5ba2\u670d",
					Recharge.this);
			setResult(111, new Intent().putExtra("\u5237\u65b0", "\u5237\u65b0"));
			finish();
		}
	}

	private void getpay() {
		// The amount is checked before the payment method, so with no amount chosen the method
		// prompt never shows.
		if (pri != null && pri.length() == 0) {
			MyDialog.showTextToast("\u8bf7\u9009\u62e9\u5145\u503c\u91d1\u989d", Recharge.this);
			return;
		}
		if (radio0.isChecked()) { // 支付宝
			getData();
		} else if (radio1.isChecked()) { // 微信
			getWXData();
		} else if (radio2.isChecked()) {// 中银
			getZYData();
		} else if (radio3.isChecked()) {// 银联
			getYLData();
		} else if (radio4.isChecked()) {// 网页
			String url = "";
			// Example: with pri "50" this gives Data.url + "aedu/bankPay/index.html?userId=" +
			// Data.uid + "&money=50&bankKey=lszshpay".
			url = Data.url + "aedu/bankPay/index.html" + "?userId=" + Data.uid
					+ "&money=" + pri + "&bankKey=lszshpay";
			// Request code 1; the result comes back in onActivityResult.
			startActivityForResult(
					new Intent(Recharge.this, WebViewStatistics.class).putExtra(
							"url", url).putExtra("title", "\u652f\u4ed8"), 1);

		} else {
			// Reached when no radio is checked, including when isShow has hidden the only ones
			// picked before.
			MyDialog.showTextToast("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f", Recharge.this);
			return;
		}
	}

	/**
	 * Clears all five radios before checking the target, so exactly one stays checked however the
	 * layout groups them.
	 */
	private void radioShow(int id) {
		radio0.setChecked(false);
		radio1.setChecked(false);
		radio2.setChecked(false);
		radio3.setChecked(false);
		radio4.setChecked(false);
		// id must be a RadioButton id; every caller passes radio0 to radio4.
		RadioButton ra = (RadioButton) findViewByIdBase(id);
		ra.setChecked(true);
	}

	/**
	 * Reads onlineRechargePayModes from the stored schoolConfig, lowercases it and matches
	 * substrings; radio2 and radio3 are never hidden here. Example: "AliPay,LSZSHPAY" becomes
	 * "alipay,lszshpay", which shows radio0 and radio4 and hides radio1. An empty user map leaves
	 * visibility as it is.
	 */
	private void isShow() {
		Map<String, String> map = sql.userInformation();
		if (map.size() > 0) {
			Map<String, Object> maps = jsonAnalytical.JsonRe(map
					.get("schoolConfig"));
			String aes = MyData.mToString(
					maps.get("onlineRechargePayModes")).toLowerCase();
			if (aes.contains("alipay")) {
				radio0.setVisibility(View.VISIBLE);
				findViewByIdBase(R.id.zfbi).setVisibility(View.VISIBLE);
			}else{
				radio0.setVisibility(View.GONE);
				findViewByIdBase(R.id.zfbi).setVisibility(View.GONE);
			}
			if (aes.contains("wxpay")) {
				radio1.setVisibility(View.VISIBLE);
				findViewByIdBase(R.id.wxi).setVisibility(View.VISIBLE);
			}else{
				radio1.setVisibility(View.GONE);
				findViewByIdBase(R.id.wxi).setVisibility(View.GONE);
			}
			
			if (aes.contains("lszshpay")) {
				radio4.setVisibility(View.VISIBLE);
				findViewByIdBase(R.id.ls).setVisibility(View.VISIBLE);
			}else{
				radio4.setVisibility(View.GONE);
				findViewByIdBase(R.id.ls).setVisibility(View.GONE);
			}
		}
	}
}
