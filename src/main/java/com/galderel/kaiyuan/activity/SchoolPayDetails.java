/*
 * Shows one tuition bill passed in through the intent and lets the user pay it through
 * PayDemoActivity. onCreate reads the bill map, its status type and the school and student names,
 * then binds the views and fills them. It registers the response callback and only then requests
 * payment order data for the bill's id. The callback Base64-decodes the returned orderInfo into a
 * field that the pay button hands to paya.pay. A payment result of "9000" sets SchoolPay.isre, so
 * the bill list reloads when it starts again, and closes this screen; any other result shows a
 * failure toast.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.tool.pay.PayDemoActivity;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolPayDetails extends Activity implements View.OnClickListener {
	Map<String, Object> conmap = new HashMap<String, Object>();
	/**
	 * Bill status from the intent: 1 is paid, 0 is unpaid and anything else is expired; it
	 * defaults to 0 when the extra is absent.
	 */
	int type;

	TextView title, schoolname, stuname, endtime, priceView, explain, stat;
	LinearLayout detail, topbg;
	Button pay;
	PayDemoActivity paya = new PayDemoActivity(this);
	HttpDream httpGet = new HttpDream(Data.url, this);
	/**
	 * Decoded order string from the server; it stays null until the alipayInfo response arrives.
	 */
	String orderInfo;
	String stuName;
	String schoolName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolpaydetails);
		type = getIntent().getIntExtra("type", 0);
		if (getIntent().getExtras() != null) {
			// The bill arrives as a SeriaMap under "con" and is unwrapped into a plain map.
			conmap = ((SeriaMap) getIntent().getExtras().get("con")).getMapObj();
		}
		schoolName = getIntent().getStringExtra("schoolname");
		stuName = getIntent().getStringExtra("stuName");
		Data.addActivity(this);
		setView();
		// setView must run first so getView has bound views to fill, and inten registers the
		// callback before getData sends the request it answers.
		getView();
		inten();
		getData();
	}

	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);
		topbg = (LinearLayout) findViewById(R.id.topbg);
		pay = (Button) findViewById(R.id.pay);
		title = (TextView) findViewById(R.id.title);
		schoolname = (TextView) findViewById(R.id.schoolname);
		stuname = (TextView) findViewById(R.id.stuname);
		endtime = (TextView) findViewById(R.id.endtime);
		priceView = (TextView) findViewById(R.id.pr);
		stat = (TextView) findViewById(R.id.stat);
		explain = (TextView) findViewById(R.id.explain);
		detail = (LinearLayout) findViewById(R.id.detail);

		findViewById(R.id.pay).setOnClickListener(this);

	}

	private void getView() {
		// Only type 0 enables the pay button; paid and expired bills get the grey button and their
		// own header background.
		if (type == 1) {
			topbg.setBackgroundResource(R.drawable.paytopla);
			pay.setEnabled(false);
			pay.setBackgroundResource(R.drawable.buttonhui);
			stat.setText("已缴费");

		} else if (type == 0) {
			topbg.setBackgroundResource(R.drawable.paytopnot);
			pay.setEnabled(true);
			pay.setBackgroundResource(R.drawable.button1);
			stat.setText("未缴费");

		} else {
			topbg.setBackgroundResource(R.drawable.paytoppast);
			pay.setEnabled(false);
			pay.setBackgroundResource(R.drawable.buttonhui);
			stat.setText("已过期");
		}

		title.setText(MyData.mToString(conmap.get("title")));
		schoolname.setText(schoolName);
		stuname.setText(stuName);
		endtime.setText(MyData.mToString(conmap.get("endTime")));
		priceView.setText("￥" + MyData.mToString(conmap.get("totalFee")));
		explain.setText(MyData.mToString(conmap.get("detail")));
		// 动态添加内容
		detail.removeAllViews();
		// tuitionDetail holds one map per fee item, and each becomes one inflated row with its
		// remark and a ￥-prefixed fee. The container was emptied just before, so refilling never
		// doubles the rows.
		List<Map<String, String>> list = (List<Map<String, String>>) conmap.get("tuitionDetail");
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> info = list.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.schoolpaydetails_item, null);
			TextView rem = (TextView) view.findViewById(R.id.rem);
			TextView pri = (TextView) view.findViewById(R.id.pri);
			rem.setText(info.get("remark"));
			pri.setText("￥" + info.get("fee"));
			detail.addView(view);
		}
		paya.setPayResultCont(new PayDemoActivity.PayResultCont() {

			@Override
			public void payResult(String resultStatus, String memo) {
				// Only status "9000" counts as success; setting SchoolPay.isre makes the list
				// screen reload from page 1 in its onStart.
				if (TextUtils.equals(resultStatus, "9000")) {
					SchoolPay.isre = true;
					SchoolPayDetails.this.finish();
				} else {
					MyDialog.showTextToast("支付失败", SchoolPayDetails.this);
				}
			}
		});
	}

	private void inten() {
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object conMap, int type) {
				if (conMap != null) {
					Map<String, Object> cont = (Map<String, Object>) conMap;
					// On statusCode "0", data.orderInfo is Base64 text, and its decoded form is
					// kept for the pay button.
					if (MyData.mToString(cont.get("statusCode")).equals("0")) {
						Map<String, Object> map = (Map<String, Object>) cont.get("data");
						orderInfo = new String(Base64.decode(((String) map.get("orderInfo")).getBytes(), Base64.DEFAULT));
					} else {
						MyDialog.showTextToast(MyData.mToString(cont.get("errorMsg")), SchoolPayDetails.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", SchoolPayDetails.this);
				}
			}
		});
	}

	private void getData() {
		// 网络请求
		Map<String, String> map = new HashMap<String, String>();
		// The bill's id names the tuition the order is for; the request tag 1 is ignored by the
		// callback.
		map.put("tuitionId", MyData.mToString(conmap.get("id")));
		map.put("userId", Data.uid);

		httpGet.getData("alipayInfo", "aedu/pay/alipayInfo.json", map, 1, MyDialog.createLoadingDialog(this), 1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.retu:
			finish();
			break;
		case R.id.pay:
			// Hands the decoded order string to the payment helper, whose result comes back
			// through the PayResultCont set in getView.
			paya.pay(orderInfo);
			break;
		}
	}
}
