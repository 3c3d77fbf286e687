/*
 * Shows the details of one notice, whose id comes from the intent. choice_type 0 requests
 * readInfo.json with only the notice id; any other value requests info.json and adds Data.uid. A
 * statusCode "0" reply tagged 1 fills the title, time, content, author and images. Cancelling the
 * request closes the screen. Both back paths return result 1 through finishMy.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.TextView;

import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassNoticeDetails extends BaseActivity {
	ImageListLay contentpic;
	TextView title;
	TextView time;
	TextView content;
	TextView release;
	String id;
	HttpDream httpGet = new HttpDream(Data.url, this);
	int userType;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.classnoticedetails);
		title = (TextView) findViewByIdBase(R.id.title);
		time = (TextView) findViewByIdBase(R.id.time);
		content = (TextView) findViewByIdBase(R.id.content);
		release = (TextView) findViewByIdBase(R.id.release);
		contentpic = (ImageListLay) findViewByIdBase(R.id.imalist);
		contentpic.setNotSingle();
	}

	@Override
	protected void init() {
		setTitle("通知详情");
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		userType = intent.getIntExtra("choice_type", 0);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object obj, int whereReturn) {
				if (obj != null) {
					Map<String, Object> map = (Map<String, Object>) obj;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						switch (whereReturn) {
						case 1:
							Map<String, Object> mapTo = (Map<String, Object>) map
									.get("data");
							showView(mapTo);
							break;
						}
					} else {
						MyDialog.showTextToast(
								Method.mToString(map.get("errorMsg")), ClassNoticeDetails.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", ClassNoticeDetails.this);
				}
			}

		});
		httpGet.setCancelReturn(new HttpDream.Cancel() {

			@Override
			public void cancelReturn(int whereReturn) {
				// Unlike ClassName, the tag is not checked here: any cancelled request closes the
				// screen.
				finish();
			}
		});
		setOnBack(new OnBack() {

			@Override
			public void onBack() {
				finishMy();
			}

		});
		getData();
	}

	/**
	 * This screen has no title-bar button actions, so view clicks are ignored.
	 */
	@Override
	protected void onClickBase(int viewId) {

	}

	/**
	 * 获取通知详情
	 */
	private void getData() {
		if (userType == 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("classNoticeId", id);
			httpGet.getData("classNotice_readInfo", "/aedu/classNotice/readInfo.json", map,
					1, MyDialog.createLoadingDialog(this), 1);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("classNoticeId", id);
			map.put("userId", Data.uid);
			httpGet.getData("classNotice_info", "/aedu/classNotice/info.json", map,
					1, MyDialog.createLoadingDialog(this), 1);
		}
	}

	/**
	 * 展示数据
	 */
	private void showView(Map<String, Object> map) {
		// Missing fields are turned into text by MyData.mToString; time and author get fixed
		// prefixes.
		title.setText(MyData.mToString(map.get("title")));
		time.setText("发布时间: " + MyData.mToString(map.get("createTime")));
		content.setText(MyData.mToString(map.get("content")));
		release.setText("发布者: " + MyData.mToString(map.get("createUserName")));
		List<Map<String, String>> list = (List<Map<String, String>>) map
				.get("pictures");
		// With no "pictures" entry the image layout is left as set up; each picture is shown from
		// Data.url plus its originUrl, e.g. Data.url + "/a.jpg" for "/a.jpg".
		if (list != null) {
			List<String> listpic = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				listpic.add(Data.url + list.get(i).get("originUrl"));
			}
			contentpic.inten(listpic, this);
		}
	}

	@Override
	public void onBackPressed() {
		// finishMy sets the result and finishes before the default back handling runs.
		finishMy();
		super.onBackPressed();
	}
	private void finishMy(){
		// setResult has to run before finish for the caller to receive result 1 with the 返回 extra.
		setResult(1, new Intent().putExtra("返回", "返回"));
		finish();
	}
}
