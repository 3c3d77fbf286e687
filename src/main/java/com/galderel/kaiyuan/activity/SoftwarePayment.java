/*
 * Runs the software fee screen. It loads the fee options into a grid, shows the locally stored
 * user's name and expiry date, and pays the chosen amount through Alipay or WeChat. Tapping an
 * option in the grid stores its amount in feeMoney. The pay button checks that an amount exists
 * and requests an order for whichever radio is checked. One HttpDream callback tells the three
 * replies apart by typeId (1 fee list, 2 Alipay order, 3 WeChat parameters). It saves the order
 * data in orderInfo or wxpaymap and calls pay(), which passes the data to the matching payment
 * helper; that helper's result callback shows success or failure.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.tool.pay.PayDemoActivity;
import com.galderel.kaiyuan.adapter.SoftPayApter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.PayActivity;

/**
 * 
 * 软件缴费
 * 
 */
public class SoftwarePayment extends Activity implements View.OnClickListener {
	RadioButton radio0, radio1;
	GridView gridView1;
	TextView tv_ecard_username, tv_ecard_info, agreement;
	ImageView image_view;
	HttpDream http = new HttpDream(Data.url, this);
	SoftPayApter spa;
	/**
	 * Decides whether a fee-list reply replaces the grid (page 1) or appends to it. This class
	 * never changes it, so every reply replaces the grid.
	 */
	int page = 1;
	/**
	 * Set only by the adapter's click callback. It stays null until the user taps an amount, and
	 * getpay() answers a null amount with a prompt.
	 */
	String feeMoney;

	PayDemoActivity pay = new PayDemoActivity(this);
	PayActivity wxpay = new PayActivity(this);
	ChitChatSQL sql = new ChitChatSQL(this);
	/**
	 * Decoded Alipay order string from the typeId 2 reply. pay() reads it immediately after it is
	 * set.
	 */
	String orderInfo;
	/**
	 * WeChat order parameters from the typeId 3 reply, read by pay() under the keys appid,
	 * prepayid, partnerid, noncestr, timestamp, package and sign.
	 */
	Map<String, String> wxpaymap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payuser);
		Data.addActivity(this);
		// The views must be bound before init() attaches the adapter and listeners. init() must
		// also set the callback before getData() sends the first request.
		setView();
		init();
		getData();
	}

	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.reuu).setOnClickListener(this);
		findViewById(R.id.zfbi).setOnClickListener(this);
		findViewById(R.id.wxi).setOnClickListener(this);
		findViewById(R.id.pay).setOnClickListener(this);

		radio0 = (RadioButton) findViewById(R.id.radio0); // 支付宝
		radio1 = (RadioButton) findViewById(R.id.radio1); // 微信

		radio0.setOnClickListener(this);
		radio1.setOnClickListener(this);

		gridView1 = (GridView) findViewById(R.id.gridView1);
		tv_ecard_username = (TextView) findViewById(R.id.tv_ecard_username);
		tv_ecard_info = (TextView) findViewById(R.id.tv_ecard_info);
		image_view = (ImageView) findViewById(R.id.image_view);

		agreement = (TextView) findViewById(R.id.agreement);
		// Underlines the agreement text so it looks like a link; clicking it opens the protocol
		// page.
		agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		findViewById(R.id.agreement).setOnClickListener(this);
	}

	private void init() {
		spa = new SoftPayApter(this, new ArrayList<Map<String, String>>());
		gridView1.setAdapter(spa);

		http.setOnTheReturnValue(new HttpDream.Cont() {

			@SuppressWarnings("unchecked")
			@Override
			public void content(Object obj, int typeId) {
				if (obj != null) {
					Map<String, Object> map = (Map<String, Object>) obj;
					if (Method.mToString(map.get("statusCode")).equals("0")) {

						// typeId is the last argument given to getData: 1 from getData(), 2 from
						// getDataPay(), 3 from getWXData().
						switch (typeId) {
						case 1:
							if (page == 1)
								spa.assLie((List<Map<String, String>>) map
										.get("data"));
							else
								spa.addLie((List<Map<String, String>>) map
										.get("data"));
							break;
						case 2:
							Map<String, Object> data = (Map<String, Object>) map
									.get("data");
							// The order string arrives Base64-encoded. It is decoded to bytes and
							// turned into a String with the platform default charset before pay()
							// uses it.
							orderInfo = new String(Base64.decode(
									((String) data.get("orderInfo"))
											.getBytes(), Base64.DEFAULT));
							pay();
							break;
						case 3:
							Map<String, String> data2 = (Map<String, String>) map
									.get("data");
							wxpaymap = data2;
							pay();
							break;
						}
					} else {
						MyDialog.showTextToast(Method.mToString(map
								.get("errorMsg")), SoftwarePayment.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", SoftwarePayment.this);
				}
			}
		});

		spa.setOnclickPay(new SoftPayApter.OnclickPay() {

			@Override
			public void onclickPay(String mon) {
				feeMoney = mon;
			}
		});

		pay.setPayResultCont(new PayDemoActivity.PayResultCont() {
			@Override
			public void payResult(String resultStatus, String memo) {
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					MyDialog.showTextToast("充值成功", SoftwarePayment.this);
				} else {
					// resultStatus 为非“9000”则代表可能支付失败
					MyDialog.showTextToast("支付失败", SoftwarePayment.this);
				}
			}
		});

		wxpay.setPayResultCont(new PayActivity.WXPayResultCont() {
			@Override
			public void payResult(String resultStatus, String memo) {
				if (resultStatus.equals("0")) { // 成功
					MyDialog.showTextToast("充值成功", SoftwarePayment.this);
				} else { // 失败
					Toast.makeText(SoftwarePayment.this, "支付失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Name, appellation and expiry date come from the local database, not the server. A
		// missing key is shown as the text "null" through string concatenation.
		Map<String, String> map = sql.userInformation();
		// 名字
		tv_ecard_username.setText("名字: " + map.get("userName") + "("
				+ map.get("appellation") + ")");
		// 有效期
		tv_ecard_info.setText("有效期: " + map.get("expireDate"));
	}

	private void getpay(String mon) {
		// A null or empty amount only shows a prompt. If an amount is set but neither radio is
		// checked, nothing is sent.
		if (mon != null && mon.length() != 0) {
			if (radio0.isChecked()) { // 支付宝
				getDataPay(mon); // 支付
			} else if (radio1.isChecked()) { // 微信
				getWXData(mon);
			}
		} else {
			MyDialog.showTextToast("请选择金额", this);
		}
	}

	private void pay() {
		if (radio0.isChecked()) { // 支付宝
			pay.pay(orderInfo); // 支付
		} else if (radio1.isChecked()) { // 微信
			// The WeChat helper is called only when that app package is installed; otherwise a
			// short toast asks the user to install it.
			if (MyData.isAvilible(this, "com.tencent.mm")) {
				wxpay.pay(wxpaymap.get("appid"), wxpaymap.get("prepayid"),
						wxpaymap.get("partnerid"), wxpaymap.get("noncestr"),
						wxpaymap.get("timestamp"), wxpaymap.get("package"),
						wxpaymap.get("sign"));
			} else {
				Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getData() {
		// The fee list request sends no parameters, and its typeId 1 routes the reply into the
		// grid.
		http.getData("alipayInfo", "/aedu/appFeeDefine/list.json", null, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

	private void getDataPay(String mon) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		// total is sent unchanged, as the string the adapter reported for the tapped option.
		map.put("total", mon);

		http.getData("alipayInfo", "/aedu/aliPay4PayRecord/alipayInfo.json",
				map, 1, MyDialog.createLoadingDialog(this), 2);
	}

	private void getWXData(String mon) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("total", mon);
		http.getData("wechatPayInfo", "/aedu/weiXin4PayRecord/wechatPayInfo.json",
				map, 1, MyDialog.createLoadingDialog(this), 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.reuu:
			startActivity(new Intent(SoftwarePayment.this, RenewRecord.class));
			break;
		case R.id.pay:
			getpay(feeMoney);
			break;
		// The icon and its radio share one case. Each case sets both buttons explicitly, so
		// exactly one channel is checked after either tap.
		case R.id.zfbi:
		case R.id.radio0:
			radio0.setChecked(true);
			radio1.setChecked(false);
			break;
		case R.id.wxi:
		case R.id.radio1:
			radio0.setChecked(false);
			radio1.setChecked(true);
			break;
		case R.id.agreement:
			// The agreement page is loaded from the same base URL as the API and opened with a
			// fixed title.
			startActivity(new Intent(SoftwarePayment.this, WebViewStatistics.class).putExtra("url", Data.url+"/aedu/appFeeDefine/userProtocol.html").putExtra("title", "用户协议"));
			break;
		}
	}
}
