/*
 * Shows the user's salary for one month: a total and a list of salary items, with arrows and a
 * picker to change the month. A single Calendar holds the selected month. The arrow buttons, the
 * picker callback and the initial load all change or read it and then call getData, whose response
 * sets the total text and replaces the adapter's list. The list has no paging.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.lin.mobile.entity.TimeEntity;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.control.Wheel.OnCheckOclByEn;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.WagesAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class Wages extends Activity implements OnClickListener {

	HttpDream http = new HttpDream(Data.url, this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wages);
		Data.addActivity(this);
		setView();
		inten();
		getData();
	}
	
	// 获取控件对象
	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.topm).setOnClickListener(this);
		findViewById(R.id.nextm).setOnClickListener(this);
		findViewById(R.id.timeshow).setOnClickListener(this);
		timeshow = (TextView) findViewById(R.id.timeshow);
		timeshow2 = (TextView) findViewById(R.id.timeshow2);
		pei = (TextView) findViewById(R.id.pei);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh and load-more only end the list's loading indicator; no request is made.
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 332);
	}

	private void inten() {
		wa = new WagesAdapter(this, new ArrayList<Map<String,Object>>());
		cainilv.setAdapter(wa);
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object str, int tag) {
				if(str!=null){
					Map<String, Object> map = (Map<String, Object>) str;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						switch (tag) {
						case 1:
							Map<String, Object> mmp = (Map<String, Object>) map.get("data");
							// An empty data map means no salary for that month, so the total shows
							// zero and the list is cleared rather than left on the previous month.
							if(mmp.size() > 0){
								pei.setText("￥" + MyData.mToString(mmp.get("actualSalary")));
								wa.assLie((List) mmp.get("salaryList"));
							}else {
								pei.setText("￥0.00");
								wa.assLie(new ArrayList<Map<String,Object>>());
							}
							break;
						}
					}else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), Wages.this);
					}
				}else {
					MyDialog.showTextToast("获取信息失败", Wages.this);
				}
			}
		});
		wh.setOnCheckTheReturnValueToEn(new OnCheckOclByEn() {
			
			@Override
			public void Check(String item, TimeEntity en) {
				// The day is set to 1 before the month so a lenient Calendar cannot spill over,
				// e.g. on the 31st, choosing February would otherwise land in March.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.YEAR, en.getYear());
				// The picker's month is 1-based while Calendar.MONTH is 0-based, hence the minus
				// one.
				calendar.set(Calendar.MONTH, en.getMonth() - 1);
				timeshow.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");	
				getData();
			}
		});
		timeshow.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
	}

	private void getData() {
		Map<String,String> map = new HashMap<String, String>();
		// The month is sent 1-based after the year and a dash, e.g. Calendar.MONTH 2 becomes 3,
		// formatted with the "00" pattern.
		map.put("month", calendar.get(Calendar.YEAR) + "-" + MyData.stringFormat(calendar.get(Calendar.MONTH) + 1, "00"));
		map.put("userId", Data.uid);
		http.getData("month", "aedu/salary/month.json",map,
				1, MyDialog.createLoadingDialog(this),1);
	}
	Wheel wh = new Wheel(this, true);
	DragListView cainilv;
	TextView pei;
	TextView timeshow;
	TextView timeshow2;
	Calendar calendar = Calendar.getInstance();
	WagesAdapter wa;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeshow:
			// The picker is given timeshow2, which timeshow keeps in year-month form.
			wh.showTime(timeshow2, false);
			break;
 		case R.id.retu:
			finish();
			break;
		case R.id.topm:
			timeshow(-1);
			break;
		case R.id.nextm:
			timeshow(1);
			break;
		}
	}
	
	private void timeshow(int month){
		// Calendar.add crosses year boundaries and pins the day to the new month's length, e.g.
		// stepping back from month 1 gives month 12 of the previous year.
		calendar.add(Calendar.MONTH, month);
		timeshow.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
		timeshow2.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
		getData();
	}
}
