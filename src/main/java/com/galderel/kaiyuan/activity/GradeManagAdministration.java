/*
 * Checks the user's score-viewing level and routes to the matching screen without showing any
 * content of its own. onCreate reads the extras, init registers the response and cancel callbacks,
 * and getData then asks for the level by menuAuthKey. The statisticLevel in the response goes to
 * jump, which either refuses access or opens the grade or class picker. Either way, this activity
 * finishes once the level is known.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/*
 * 判断成绩管理的权限
 */
public class GradeManagAdministration extends Activity {
	int userType;
	/** 权限 */
	String menuAuthKey;
	String title;
	HttpDream http = new HttpDream(Data.url, this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grademanagadminist);

		userType = getIntent().getIntExtra("choice_type", 0);
		menuAuthKey = getIntent().getStringExtra("menuAuthKey");
		title = getIntent().getStringExtra("title");

		// init must run before getData so the callback is in place when the response arrives.
		init();
		getData();
	}

	private void init() {
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object value, int state) {
				if (value != null) {
					Map<String, Object> map = (Map<String, Object>) value;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> data = (Map<String, Object>) map
								.get("data");
						switch (state) {
						case 1:
							// The level is read as a String, and jump compares it with "0" and
							// "1".
							jump((String) data.get("statisticLevel"));
							break;
						}
					} else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), GradeManagAdministration.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败",
							GradeManagAdministration.this);
				}
			}
		});
		http.setCancelReturn(new HttpDream.Cancel() {
			@Override
			public void cancelReturn(int state) {
				// Cancelling the level request leaves the screen, since it has nothing to show
				// without the level.
				if (state == 1) {
					finish();
				}
			}
		});
	}

	private void getData() {
		Map<String, String> map = new HashMap<>();
		map.put("menuAuthKey", menuAuthKey);
		http.getData("teacher_findLevelByAuth",
				"/aedu/studentExam2/teacher/findLevelByAuth.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

	/**
	 * Level "0" shows a refusal and closes; "1" opens GradeManagAchievement; any other value opens
	 * GradeManagSelectClass. Both targets receive choice_type 0, menuAuthKey and the title. This
	 * activity then finishes, so pressing back from the target skips it.
	 */
	private void jump(String value) {
		if (MyData.equals(value, "0")) {
			MyDialog.showTextToast("抱歉,您没有查看成绩的权限,如需要,请联系学校获取权限",
					GradeManagAdministration.this);
			finish();
		} else {
			Intent intent = new Intent();
			if (MyData.equals(value, "1")) {
				intent.setClass(GradeManagAdministration.this,
						GradeManagAchievement.class);
			} else {
				intent.setClass(GradeManagAdministration.this,
						GradeManagSelectClass.class);
			}
			intent.putExtra("choice_type", 0);
			intent.putExtra("menuAuthKey", menuAuthKey);
			intent.putExtra("title", title);
			startActivity(intent);
			finish();
		}
	}
}
