/*
 * Shows a class timetable for the current user as a grid fetched from the server. onCreate binds
 * the views, registers the reply callback and only then sends the request, so conlist and the
 * callback exist before any reply arrives. The reply's data is a list of columns, each a list of
 * cells, and showList turns each column into an equal-width vertical strip of inflated cells. The
 * back button finishes the activity.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Course extends Activity implements
		android.view.View.OnClickListener {
	LinearLayout conlist;
	/**
	 * One client serves both the request and its callback; it is built from the server base URL
	 * and this activity.
	 */
	HttpDream httpGet = new HttpDream(Data.url, this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course);
		Data.addActivity(this);
		setView();
		inten();
		getData();
	}

	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);
		conlist = (LinearLayout) findViewById(R.id.conlist);
	}

	private void inten() {
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object data, int requestCode) {
				if (data != null) {
					Map<String, Object> map = (Map<String, Object>) data;
					// statusCode "0" means success; any other code shows the server's errorMsg,
					// and a null reply shows a generic failure toast.
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						List<List<Object>> data1  = (List<List<Object>>) map.get("data");
						showList(data1);
					} else {
						MyDialog.showTextToast(
								Method.mToString(map.get("errorMsg")),
								Course.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", Course.this);
				}
			}
		});
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		httpGet.getData("getClassCourseList", "aedu/course/getClassCourseList.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

	/**
	 * Earlier cells are cleared first, so a repeated reply replaces the grid rather than stacking
	 * onto it.
	 */
	private void showList( List<List<Object>> data1 ) {
		conlist.removeAllViews();
		for (int i = 0; i < data1.size(); i++) {
			List<Object> listx = data1.get(i);
			LinearLayout ly = new LinearLayout(this);
			// Width 0 with weight 1 splits the row equally, e.g. five columns each take a fifth of
			// the width.
			ly.setLayoutParams(new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			ly.setOrientation(LinearLayout.VERTICAL);
			for (int j = 0; j < listx.size(); j++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.textshowview, null);
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				TextView text = (TextView) view.findViewById(R.id.title);
				TextView bo = (TextView) view.findViewById(R.id.bo);
				// Only entries that pass MyData.isNull on their string form are read as maps; any
				// other entry leaves the inflated cell blank.
				if (MyData.isNull(MyData.mToString(listx.get(j)))) {
					Map<String, Object> maps = (Map<String, Object>) listx
							.get(j);
					// A cell is filled only when its index matches its 1-based position, e.g. the
					// third cell (j = 2) needs index 3, so misplaced entries stay empty.
					if (MyData.mToInt(maps.get("index")) == (j + 1)) {
						text.setText(maps.get("courseName") + "\n"
								+ maps.get("gradeClassName"));
						text.setBackgroundColor(Color
								.parseColor(Data.textback[MyData
										.getRandomNumber(Data.textback.length)]));
					}
				}
				// The fifth cell of each column gets a 5-pixel blue bar; bo's params are cast to
				// RelativeLayout.LayoutParams, so its parent in textshowview must be a
				// RelativeLayout.
				if (j == 4) {
					bo.setBackgroundColor(Color.parseColor("#16ADFE"));
					RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) bo
							.getLayoutParams();
					rel.height = 5;
					bo.setLayoutParams(rel);
				}
				ly.addView(view);
			}
			conlist.addView(ly);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		}
	}
}
