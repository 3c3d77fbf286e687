/*
 * Lists the current student's tuition bills in three tabs, each backed by its own cached list and
 * page counter, and pages them in from the server through one shared HttpDream client. getData
 * sends the tab's type and page with request tag type + 1. The single response callback set in
 * inten uses that tag to pick which list to replace (page 1) or extend (later pages) before
 * handing it to the adapter. Pull-to-refresh resets the active tab's page to 1, and load-more
 * advances it. The static isre flag makes onStart reload from page 1; it is set on first creation,
 * after onDestroy and after a successful payment on the details screen.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.adapter.SchoolPayAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolPay extends Activity implements View.OnClickListener {

	/**
	 * container holds whichever tab TextView is currently highlighted; choiceDete restyles the old
	 * one and then replaces it.
	 */
	TextView title, container, allTab, notpay, past;
	DragListView cainilv;

	ChitChatSQL sql = new ChitChatSQL(this);

	HttpDream httpGet = new HttpDream(Data.url, this);
	List<Map<String, Object>> alList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> notpayList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> pastList = new ArrayList<Map<String, Object>>();
	/**
	 * Page numbers sent for type 1, type 0 and every other type respectively; a value of 1 makes
	 * the next response replace the list instead of appending to it.
	 */
	int alint = 1, notpayint = 1, pastint = 1;

	/** 用户信息 */
	Map<String, String> user = new HashMap<String, String>();
	/** 解析json的工具 */
	JsonAnalytical jsona = new JsonAnalytical();
	/** 适配器 */
	SchoolPayAdapter adapter;
	/**
	 * Static so another screen can force a full reload the next time this activity starts; onStart
	 * clears it after reloading.
	 */
	public static boolean isre = true;//是否刷新

	String titleString;
	ScreenTools screenTools;
	int padding;
	String stuname;//学生名字
	String schoolname;//学校

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolpay);
		titleString = getIntent().getStringExtra("title");
		Data.addActivity(this);

		setView();
		inten();

	}

	private void setView() {
		allTab = (TextView) findViewById(R.id.al);
		notpay = (TextView) findViewById(R.id.notpay);
		past = (TextView) findViewById(R.id.past);

		title = (TextView) findViewById(R.id.title);
		title.setText(titleString);
		container = allTab;
		cainilv = (DragListView) findViewById(R.id.cainilv);
		((DragListView) cainilv).setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				cainilv.onLoad();
				// Resetting the page to 1 makes the response callback replace the cached list
				// rather than append to it.
				if (adapter.getType() == 1) {
					alint = 1;
				} else if (adapter.getType() == 0) {
					notpayint = 1;
				} else {
					pastint = 1;
				}
				getData(adapter.getType());
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
				// Advancing the page makes the callback append the next rows, e.g. alint going
				// from 1 to 2 fetches page 2 and adds it to alList.
				if (adapter.getType() == 1) {
					alint++;
				} else if (adapter.getType() == 0) {
					notpayint++;
				} else {
					pastint++;
				}
				getData(adapter.getType());
			}
		}, 997);
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.al).setOnClickListener(this);
		findViewById(R.id.notpay).setOnClickListener(this);
		findViewById(R.id.past).setOnClickListener(this);
	}

	private void inten() {
		screenTools = ScreenTools.instance(this);
		padding = screenTools.dip2px(10);
		// 从数据库中获取你的孩子姓名以及学校名称
		user = sql.userInformation();
		// With no stored user, schoolname and stuname stay null and are passed to the adapter as
		// null; extraInfo is JSON whose student object carries studentName.
		if (user.size() > 0) {
			schoolname = user.get("schoolName");
			Map<String, Object> conMap = jsona.JsonRe(user.get("extraInfo"));

			stuname = (String) ((Map) conMap.get("student")).get("studentName");
		}
		// The adapter starts empty with type 0; its type later decides which page counter refresh
		// and load-more change.
		adapter = new SchoolPayAdapter(this, new ArrayList<Map<String, Object>>(), 0, schoolname, stuname);
		cainilv.setAdapter(adapter);

		// 监听网络请求的返回
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object conMap, int type) {
				if (conMap != null) {
					Map<String, Object> cont = (Map<String, Object>) conMap;
					// A statusCode of "0" means success and the rows sit under data.rows; any
					// other code shows the server's errorMsg instead.
					if (Method.mToString(cont.get("statusCode")).equals("0")) {
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map) cont.get("data")).get("rows");
						// The tag is the requested type plus one: type 3 arrives as 4, type 0 as 1
						// and type 1 as 2. Page 1 replaces the list with the new rows, later pages
						// append to it, and the adapter is then switched to that list and its
						// type.
						switch (type) {
						case 4:
							if (pastint == 1) {
								pastList = list;
							} else {
								pastList.addAll(list);
							}
							adapter.assLie(pastList, 3);
							break;
						case 1:
							if (notpayint == 1) {
								notpayList = list;
							} else {
								notpayList.addAll(list);
							}
							adapter.assLie(notpayList, 0);
							break;
						case 2:
							if (alint == 1) {
								alList = list;
							} else {
								alList.addAll(list);
							}
							adapter.assLie(alList, 1);
							break;

						}
					} else {
						MyDialog.showTextToast(Method.mToString(cont.get("errorMsg")), SchoolPay.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", SchoolPay.this);
				}
			}
		});

	}

	// 获取服务器数据
	private void getData(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		// The page comes from the counter that belongs to the requested type; any type other than
		// 0 and 1 shares pastint.
		map.put("type", type + "");
		if (type == 1) {
			map.put("page", alint + "");
		} else if (type == 0) {

			map.put("page", notpayint + "");
		} else {

			map.put("page", pastint + "");
		}
		// type + 1 is the tag the response callback switches on to route the rows.
		httpGet.getData("studentSpend", "aedu/tuition/viewTuition.json", map, 1, MyDialog.createLoadingDialog(this), type + 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.retu:
			finish();
			break;
		case R.id.al:
			choiceDete(v.getId());
			break;
		case R.id.notpay:
			choiceDete(v.getId());
			break;
		case R.id.past:
			choiceDete(v.getId());
			break;

		default:
			break;
		}
	}

	protected void onStart() {
		super.onStart();
		// Reloads only when isre is set, so coming back from a screen that did not set it keeps
		// the cached lists and page positions.
		if (isre) {
			alint = 1;
			notpayint = 1;
			pastint = 1;
			// Emptying all three lists makes choiceDete fetch the other tabs again instead of
			// showing stale rows.
			alList.clear();
			notpayList.clear();
			pastList.clear();
			getData(adapter.getType());
			isre = false;
		}
	};

	@SuppressLint("NewApi")
	private void choiceDete(int id) {
		// Un-highlights the previous tab. Padding is set again because changing a view's
		// background can replace its padding.
		if (container != null) {
			container.setBackground(null);
			container.setTextColor(Color.parseColor("#CCCCCC"));
			container.setPadding(padding, padding, padding, padding);
		}
		// Each branch shows the cached list for its type when it has rows; otherwise it requests
		// the page that type's counter currently holds.
		switch (id) {
		case R.id.al:
			container = allTab;

			if (notpayList.size() == 0) {
				getData(0);
			} else {
				adapter.assLie(notpayList, 0);
			}
			break;
		case R.id.notpay:
			container = notpay;

			if (alList.size() == 0) {
				getData(1);
			} else {
				adapter.assLie(alList, 1);
			}
			break;
		case R.id.past:
			container = past;
			if (pastList.size() == 0) {
				getData(3);
			} else {
				adapter.assLie(pastList, 3);
			}
			break;

		}
		// Highlights the newly chosen tab with the titbom background and black text.
		container.setBackgroundResource(R.drawable.titbom);
		container.setPadding(padding, padding, padding, padding);
		container.setTextColor(Color.parseColor("#000000"));
	}

	@Override
	protected void onDestroy() {
		// Setting isre here makes the next instance load from page 1 in onStart.
		isre = true;
		super.onDestroy();
	}
}
