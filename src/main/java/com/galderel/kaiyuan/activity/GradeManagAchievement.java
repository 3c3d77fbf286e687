/*
 * Lists the grades a teacher may view, fetched when the screen opens and again on pull-to-refresh.
 * setView binds the drag list. init then reads the extras, attaches an empty adapter, registers
 * the response and cancel callbacks and sends the request. init relies on setView having run
 * first, because cainilv is assigned there. A successful response fills the adapter from data, an
 * empty one shows the base class's empty view, and cancelling the request closes the screen.
 */
package com.galderel.kaiyuan.activity;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.GradeManagAcApter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择年纪
 */
public class GradeManagAchievement extends BaseActivity {
	DragListView cainilv;
	GradeManagAcApter gmaa;
	HttpDream http = new HttpDream(Data.url, this);
	/** 权限 */
	String menuAuthKey;
	int userType;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.grademanafac);
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// Ends the refresh state at once; the new data arrives later through the callback.
				cainilv.onLoad();

				getData();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 92);

	}

	@Override
	protected void init() {
		userType = getIntent().getIntExtra("choice_type", 0);
		menuAuthKey = getIntent().getStringExtra("menuAuthKey");
		gmaa = new GradeManagAcApter(this, new ArrayList<Map<String, Object>>());
		cainilv.setAdapter(gmaa);

		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object value, int state) {
				if (value != null) {
					Map<String, Object> map = (Map<String, Object>) value;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						switch (state) {
						case 1:
							List<Map<String, String>> rows = (List<Map<String, String>>) map
									.get("data");
							// Null or empty data leaves the previous rows in place and shows the
							// empty view.
							if (rows != null && rows.size() > 0) {
								gmaa.assLie((List)rows);
							} else {
								setNullShow(0);
							}
							break;
						}
					} else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), GradeManagAchievement.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", GradeManagAchievement.this);
				}
			}
		});
		http.setCancelReturn(new HttpDream.Cancel() {
			@Override
			public void cancelReturn(int state) {
				// Only state 1 is ever sent, so cancelling the grade request ends the activity.
				if (state == 1) {
					finish();
				}
			}
		});
		this.getIntent().putExtra("title", "");
		this.setTitle("年级选择");

		getData();
	}

	@Override
	protected void onClickBase(int click) {

	}

	/**
	 * Sends menuAuthKey and the user id; the reply returns as state 1.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<>();
		map.put("menuAuthKey", menuAuthKey);
		map.put("userId", Data.uid);
		http.getData("teacher_findGradesByAuth",
				"/aedu/studentExam2/teacher/findGradesByAuth.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

}
