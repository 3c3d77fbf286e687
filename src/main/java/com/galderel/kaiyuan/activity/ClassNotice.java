/*
 * Lists class notices page by page, as a teacher view or a parent view chosen by the intent's
 * choice_type. The shared page counter drives both list requests, which reply with tag 1. Page 1
 * replaces the adapter's rows, later pages append, and a failed list request steps the counter
 * back. In the teacher view a long press asks for confirmation, then sends a delete tagged 2, and
 * a successful delete reloads page 1. The release button opens ClassNoticeRelease for a result,
 * and any result carrying data also reloads page 1.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.ClasssNoticeAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassNotice extends Activity implements View.OnClickListener {
	DragListView cainilv;
	ClasssNoticeAdapter cna;
	LinearLayout release;
	HttpDream httpGet = new HttpDream(Data.url, this);
	/**
	 * Starts at 1 and is shared by getData and getstuData; refresh, the view toggle, a successful
	 * delete and a returned result all reset it to 1.
	 */
	int page = 1;
	TextView title, myde;
	String menuAuthKey;
	String titleString;
	/**
	 * 0 selects the teacher view, with the release button, the own/all toggle and the teacher
	 * history request; any other value selects the parent view.
	 */
	int userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.classnotice);
		menuAuthKey = getIntent().getStringExtra("menuAuthKey");
		titleString = getIntent().getStringExtra("title");
		userType = getIntent().getIntExtra("choice_type", 0);
		Data.addActivity(this);
		setView();
		init();
	}

	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);
		myde = (TextView) findViewById(R.id.myde);
		findViewById(R.id.myde).setOnClickListener(this);
		release = (LinearLayout) findViewById(R.id.release);
		findViewById(R.id.release).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(titleString);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getShow();
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				// The counter moves before the request is sent, so a failed reply rolls it back:
				// from page 3, load more asks for 4, and a failure returns the counter to 3.
				page++;
				getShow();
				cainilv.onLoad();
			}
		}, 0x26);
	}

	/**
	 * 初始化
	 */
	private void init() {
		cna = new ClasssNoticeAdapter(this, new ArrayList<Map<String, Object>>(), userType);
		cainilv.setAdapter(cna);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object obj, int whereReturn) {
				if (obj != null) {
					Map<String, Object> map = (Map<String, Object>) obj;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> mapTo = (Map<String, Object>) map
								.get("data");
						switch (whereReturn) {
						case 1:
							// A page-1 reply replaces what the adapter shows, and later pages are
							// appended after it.
							if (page == 1) {
								cna.assLie((List<Map<String, Object>>) mapTo
										.get("rows"));
							} else {
								cna.addLie((List<Map<String, Object>>) mapTo
										.get("rows"));
							}
							break;
						case 2:
							// A delete counts as done only when boolCode is "0" as well as
							// statusCode; the list then reloads from page 1.
							if (map.get("boolCode").equals("0")) {
								page = 1;
								getShow();
							} else {
								MyDialog.showTextToast(
										Method.mToString(map.get("errorMsg")),
										ClassNotice.this);
							}
							break;
						}
					} else {
						// Only list requests roll back, and never below 1, so a failed refresh
						// leaves page at 1.
						if (whereReturn == 1 && page > 1) page--;
						MyDialog.showTextToast(
								Method.mToString(map.get("errorMsg")),
								ClassNotice.this);
					}
				} else {
					if (whereReturn == 1 && page > 1) page--;
					MyDialog.showTextToast("获取信息失败", ClassNotice.this);
				}
			}
		});
		// The parent view hides both the release button and the toggle, so only the teacher view
		// can change showAll.
		if (userType == 0) {
			release.setVisibility(View.VISIBLE);
			getData();

		} else {
			release.setVisibility(View.GONE);
			myde.setVisibility(View.GONE);
			getstuData();
		}
		cna.setOnLongClick(new ClasssNoticeAdapter.OnLongClick() {

			@Override
			public void onLongClick(String id) {
				// The delete is sent only from the confirm button; the dialog is closed before the
				// request goes out.
				MyDialog.createChoiceDialog(ClassNotice.this, "确定要删除这条通知吗?",
						null, null, null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MyDialog.closeDialog();
								getDeleteData(id);
							}
						});

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.release:
			startActivityForResult(
					new Intent(this, ClassNoticeRelease.class).putExtra(
							"menuAuthKey", menuAuthKey), 1);
			break;
		case R.id.myde:
			// The label alone records the current mode, and each tap flips it and reloads from
			// page 1.
			if (myde.getText().toString().equals("只看自己")) {
				myde.setText("看全部");
				page = 1;
				getShow();
			} else {
				myde.setText("只看自己");
				page = 1;
				getShow();
			}
			break;
		}
	}

	/**
	 * 获取老师端信息
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("menuAuthKey", menuAuthKey);
		// While the label reads 只看自己, showAll is "1"; after one tap the label reads 看全部 and the
		// request sends "0".
		map.put("showAll", myde.getText().toString().equals("只看自己") ? "1" : "0");
		map.put("page", page + "");
		httpGet.getData("teacher_history",
				"/aedu/classNotice/teacher/history.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

	/**
	 * 获取家长端信息
	 */
	private void getstuData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("page", page + "");
		httpGet.getData("parent_list",
				"/aedu/classNotice/parent/list.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

	/**
	 * 删除班级通知
	 */
	private void getDeleteData(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("classNoticeId", id);
		// Tag 2 sends the delete reply to the second case of the shared handler, keeping it apart
		// from the list replies.
		httpGet.getData("parent_delete", "/aedu/classNotice/delete.json", map,
				1, MyDialog.createLoadingDialog(this), 2);
	}

	/**
	 * 根据类型获取数据
	 */
	private void getShow() {
		if (userType == 0) {
			getData();
		} else {
			getstuData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data, whatever its request or result code, reloads the first
		// page of the current view.
		if (data != null) {
			page = 1;
			getShow();
		}
	}
}
