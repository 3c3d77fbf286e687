/*
 * Lists the classes a teacher may view scores for, fetched when the screen opens and again on
 * pull-to-refresh. setView binds the drag list. init reads the extras, attaches an empty adapter,
 * registers the response callback and sends the request. Because init uses cainilv, setView must
 * have run first. A successful response fills the adapter from data, while a null or empty list
 * shows the base class's empty view.
 */
package com.galderel.kaiyuan.activity;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.GradeManagSelectClassApter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择班级
 */
public class GradeManagSelectClass extends BaseActivity {
	DragListView cainilv;
	GradeManagSelectClassApter gmsc;
	HttpDream http = new HttpDream(Data.url, this);
	/** 权限 */
	String menuAuthKey;
	int userType;
	String title;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.grademanagselectclass);
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// Sends a new request, then ends the refresh state without waiting for the reply.
				getData();
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 37);

	}

	@Override
	protected void init() {
		userType = getIntent().getIntExtra("choice_type", 0);
		menuAuthKey = getIntent().getStringExtra("menuAuthKey");

		gmsc = new GradeManagSelectClassApter(this, new ArrayList<Map<String, String>>());
		cainilv.setAdapter(gmsc);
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
								gmsc.assLie(rows);
							} else {
								setNullShow(0);
							}
							break;
						}
					} else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), GradeManagSelectClass.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", GradeManagSelectClass.this);
				}
			}
		});

		this.getIntent().putExtra("title", "");
		this.setTitle("班级选择");
		getData();
	}

	@Override
	protected void onClickBase(int click) {

	}

	/**
	 * Sends the user id and menuAuthKey; the reply returns as state 1.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<>();
		map.put("userId", Data.uid);
		map.put("menuAuthKey", menuAuthKey);
		http.getData("teacher_findGradeClassesByAuth",
				"/aedu/studentExam2/teacher/findGradeClassesByAuth.json", map,
				1, MyDialog.createLoadingDialog(this), 1);
	}

}
