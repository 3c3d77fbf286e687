/*
 * Shows exam scores in one of four modes chosen from intent extras. With choice_type 1 it lists
 * the current user's scores. With choice_type 0 it shows one student's exam details when examTitle
 * and studentId are both set, a class's scores when only gradeClassId is set, and otherwise a
 * class list. onCreate reads the extras, setView binds the views, inten picks the adapter for the
 * mode and registers one response callback, and getData sends the mode's request. All four
 * requests go through the single http client and return to that callback, told apart by the state
 * tags 1 to 4.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.GradeClassManagAdapter;
import com.galderel.kaiyuan.adapter.GradeDetailsManagAdapter;
import com.galderel.kaiyuan.adapter.GradeManagAdapter;
import com.galderel.kaiyuan.adapter.GradePersonalManagAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩管理
 */
@Deprecated
public class GradeManag extends Activity implements View.OnClickListener {
	DragListView cainilv;
	TextView title, name;
	LinearLayout tanchu, timercheck;
	TextView timers;
	MyDialog md = new MyDialog();
	/**
	 * Backing list shared by whichever of gdma, gma or gpm inten creates; only one of those
	 * adapters exists for a given mode.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Backing list for gcma, used only in the class-list mode.
	 */
	List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
	GradePersonalManagAdapter gpm;
	GradeClassManagAdapter gcma;
	GradeManagAdapter gma;
	GradeDetailsManagAdapter gdma;
	HttpDream http = new HttpDream(Data.url, this);
	String gradeClassId;// 班级id
	String studentId;// 学生id
	String examTitle;// 考试名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grademanag);
		Data.addActivity(this);
		// userType must be read before setView and inten run, because inten chooses the adapter
		// from it.
		userType = getIntent().getIntExtra("choice_type", 0);
		menuAuthKey = getIntent().getStringExtra("menuAuthKey");

		gradeClassId = getIntent().getStringExtra("gradeClassId");
		studentId = getIntent().getStringExtra("studentId");
		examTitle = getIntent().getStringExtra("examTitle");
		// Order matters: inten uses the views found in setView, and getData must follow inten so
		// the adapter and callback exist before any response arrives.
		setView();

		inten();
		getData();
	}

	int userType;
	String menuAuthKey;// 权限用的

	private void setView() {
		cainilv = (DragListView) findViewById(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh re-sends the mode's first request, which uses the default limitDay, and
				// puts the period label back to its default text.
				getData();

				timers.setText("日期");
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				// There is no paging, so load-more only ends the loading state.
				cainilv.onLoad();
			}
		}, 6);

		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		tanchu = (LinearLayout) findViewById(R.id.tanchu);
		timercheck = (LinearLayout) findViewById(R.id.timercheck);
		timers = (TextView) findViewById(R.id.timers);
		findViewById(R.id.retu).setOnClickListener(this);
		timercheck.setOnClickListener(this);

	}

	private void inten() {
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object value, int state) {
				// A null value is reported as a failed fetch; a statusCode other than "0" shows
				// the server's errorMsg instead.
				if (value != null) {
					Map<String, Object> map = (Map<String, Object>) value;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> data = (Map<String, Object>) map
								.get("data");
						switch (state) {
						// State 1 answers getDataStu, and the adapter also receives the response's
						// studentId. The header becomes name(number): studentName "A" and
						// studentNo "7" give "A(7)".
						case 1:
							List<Map<String, Object>> rows = (List<Map<String, Object>>) data
									.get("examList");
							gpm.assLie(rows, Method.mToString(data
									.get("studentId")));
							name.setText(data.get("studentName") + "("
									+ data.get("studentNo") + ")");
							break;
						// State 2 answers getDataClass and fills gcma from data.rows.
						case 2:
							List<Map<String, String>> rows2 = (List<Map<String, String>>) data
									.get("rows");
							gcma.assLie(rows2);
							break;
						// State 3 answers getDatagradeClass.
						case 3:
							List<Map<String, Object>> rows3 = (List<Map<String, Object>>) data
									.get("rows");
							gma.assLie(rows3);
							break;
						case 4:
							// State 4 returns a single object rather than rows, so it is wrapped
							// in a one-element list for the list adapter.
							List<Map<String, Object>> rows4 = new ArrayList<Map<String, Object>>();
							rows4.add(data);
							gdma.assLie(rows4);
							name.setText(data.get("studentName") + "("
									+ data.get("studentNo") + ")");
							break;

						default:
							break;
						}
					} else {
						MyDialog.showTextToast(
								Method.mToString(map.get("errorMsg")),
								GradeManag.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", GradeManag.this);
				}
			}
		});

		// Each branch mirrors the one in getData, so the adapter created here is the one that the
		// response for that mode fills.
		switch (userType) {
		case 0:// 看完班级
			if (examTitle != null && studentId != null) {
				gdma = new GradeDetailsManagAdapter(this, list);
				cainilv.setAdapter(gdma);
				title.setText("成绩详情");
				// The detail and class-list modes hide the period picker, so only the class-score
				// and personal modes can reload by period.
				timercheck.setVisibility(View.GONE);
			} else if (gradeClassId != null) {
				gma = new GradeManagAdapter(this, list);
				cainilv.setAdapter(gma);
			} else {
				gcma = new GradeClassManagAdapter(this, lists);
				cainilv.setAdapter(gcma);
				name.setText("班级列表");
				title.setText("选择班级");
				timercheck.setVisibility(View.GONE);
			}

			break;
		case 1:// 看完个人的
			gpm = new GradePersonalManagAdapter(this, list);

			cainilv.setAdapter(gpm);

			break;

		default:
			break;
		}

		md.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {

			@Override
			public void Click(Map<String, String> map, int state) {
				// A picked period relabels the picker and reloads with the entry's id as limitDay:
				// personal scores when userType is 1, class scores otherwise.
				timers.setText(map.get("name"));
				if (userType == 1) {
					getDataStu(map.get("id"));
				} else {
					getDatagradeClass(map.get("id"));
				}
			}
		});
	}

	private void getData() {
		switch (userType) {
		case 0:// 班级
			if (examTitle != null && studentId != null) {
				getDatastuClass();
			} else if (gradeClassId != null) {
				// "365" is the same id as the first popup entry, so the first load matches that
				// choice.
				getDatagradeClass("365");
			} else {
				getDataClass();
			}

			break;
		case 1:// 个人
			getDataStu("365");
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the logged-in user's scores within limitDay under menuAuthKey; the reply returns as
	 * state 1.
	 */
	private void getDataStu(String daynum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("limitDay", daynum);
		map.put("menuAuthKey", menuAuthKey);
		http.getData("studentScoresByAuth",
				"/aedu/studentExam/studentScoresByAuth.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

	/**
	 * Requests the classes the user may see under menuAuthKey; the reply returns as state 2.
	 */
	private void getDataClass() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("menuAuthKey", menuAuthKey);

		http.getData("studentExam_findGradeClassesByAuth",
				"/aedu/studentExam/findGradeClassesByAuth.json", map, 1,
				MyDialog.createLoadingDialog(this), 2);
	}

	/**
	 * Requests the scores of gradeClassId within limitDay; the reply returns as state 3.
	 */
	private void getDatagradeClass(String daynum) {// 根据班级id
		Map<String, String> map = new HashMap<String, String>();
		map.put("gradeClassId", gradeClassId);
		map.put("limitDay", daynum);
		http.getData("er/g", "aedu/studentExam/teacher/gradeClass.json", map,
				1, MyDialog.createLoadingDialog(this), 3);
	}

	/**
	 * The reply returns as state 4.
	 */
	private void getDatastuClass() {// 根据学生id和考试名获取信息
		Map<String, String> map = new HashMap<String, String>();
		map.put("examTitle", examTitle);
		map.put("studentId", studentId);
		http.getData("er/stu", "aedu/studentExam/teacher/student.json", map,
				1, MyDialog.createLoadingDialog(this), 4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.timercheck:// 点击了选择时间
			showpo();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds two period choices, with ids "365" and "1095", and shows them in a popup anchored on
	 * tanchu. The chosen entry comes back through the listener set in inten.
	 */
	private void showpo() {
		List<Map<String, String>> llll = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "365");
		map.put("name", "最近");
		llll.add(map);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("id", "1095");
		map2.put("name", "更早之前");
		llll.add(map2);
		md.createPopupWindow(this, llll, tanchu, 0);
	}
}
