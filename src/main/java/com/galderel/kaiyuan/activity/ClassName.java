/*
 * Shows one class's attendance on a given day: the count of students inside and outside the
 * school, and a grid of students. init reads the class id, day and dormi from the intent, builds
 * the adapter on an empty list, and sends one detail request tagged 1. The reply sets the title,
 * both counts and the student list. The search button passes the adapter's current list to
 * AttendSearch. Going back returns result 1 only after a result with data has triggered a reload.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.AttendanceCalssDsAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassName extends BaseActivity {
	GridView gridView1;
	AttendanceCalssDsAdapter adcad;
	TextView people;
	TextView peopleto;
	TextView showtimer;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	HttpDream httpGet = new HttpDream(Data.url, this);
	String id = "";
	String timer = "";
	String dormi;

	@Override
	protected void setView() {
		this.setContentViewBase(R.layout.classname);
		gridView1 = (GridView) findViewByIdBase(R.id.gridView1);
		people = (TextView) findViewByIdBase(R.id.people);
		peopleto = (TextView) findViewByIdBase(R.id.peopleto);
		showtimer = (TextView) findViewByIdBase(R.id.showtimer);
		// timer is still "" unless the intent has been read; init sets this text again after
		// reading it.
		showtimer.setText(timer);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		id = intent.getStringExtra("gradeClassId");
		timer = intent.getStringExtra("timer");
		showtimer.setText(timer);
		dormi = intent.getStringExtra("dormi");
		// dormi is passed to the adapter unchanged, and the adapter starts on the empty field
		// list.
		adcad = new AttendanceCalssDsAdapter(this, list, dormi);
		gridView1.setAdapter(adcad);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object obj, int whereReturn) {
				if (obj != null) {
					Map<String, Object> map = (Map<String, Object>) obj;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> mapTo = (Map<String, Object>) map
								.get("data");
						// The reply is read as data.gradeClassName for the title,
						// data.inOutCounts.in and .out for the two counts, and data.students for
						// the grid.
						setTitle(Method.mToString(mapTo.get("gradeClassName")));
						Map<String, String> mapto = (Map<String, String>) mapTo
								.get("inOutCounts");
						people.setText("校内:" + mapto.get("in") + "人");
						peopleto.setText("校外:" + mapto.get("out") + "人");
						// This local list shadows the field of the same name, which keeps the list
						// the adapter was built with.
						List<Map<String, String>> list = (List<Map<String, String>>) mapTo
								.get("students");
						adcad.assLie(list);

					} else {
						MyDialog.showTextToast(
								Method.mToString(map.get("errorMsg")),
								ClassName.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", ClassName.this);
				}
			}

		});
		httpGet.setCancelReturn(new HttpDream.Cancel() {

			@Override
			public void cancelReturn(int whereReturn) {
				// getData tags its request with 1, so cancelling the detail load closes the
				// screen.
				if (whereReturn == 1) {
					finish();
				}
			}
		});
		// The right title-bar button is labelled 搜索 and handled in onClickBase.
		title_bar.setRightLayoutClickListener(this);
		title_bar.setRightText("搜索");
		setOnBack(new OnBack() {

			@Override
			public void onBack() {
				ret();
			}

		});
		getData();
	}
	@Override
	public void onBackPressed() {
		 ret();
	}
    /**
     * Both the title-bar back and the system back come here; the caller gets result 1 with the
     * refresh extra only when isshua is set, and otherwise no result is set.
     */
    private void ret(){
    	if (isshua) {
    		setResult(1, new Intent()
			.putExtra("刷新", "刷新"));	
		}
		finish();	
    }
	/**
	 * Set only in onActivityResult, and only when the result carries data.
	 */
	boolean isshua=false;
	@Override
	protected void onClickBase(int viewId) {
		switch (viewId) {
		case R.id.right_layout:
			Intent intent = new Intent(this, AttendSearch.class);
			SeriaMap map = new SeriaMap();
			// The adapter's current student list travels to AttendSearch as a SeriaMap under
			// "data".
			map.setListMap(adcad.getList());
			intent.putExtra("data", map);
			startActivity(intent);
			break;

		}
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gradeClassId", id);
		// queryDay is the intent's timer string, sent unchanged.
		map.put("queryDay", timer);
		httpGet.getData("allschool",
				"aedu/schoolMonitor/gradeClassDetail.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data, whatever its codes, marks the screen for refresh and
		// reloads the details.
		if (data !=null) {
			isshua=true;
			getData();
		}
	}
}
