/*
 * Shows a paged list of work diary entries and switches between two views through the showType
 * parameter, held in type. page and type are shared state. A refresh, a tap on the myde label or a
 * result from the journal screen resets page to 1, while load-more raises it. The single reply
 * handler replaces the adapter rows when page is 1 and appends them otherwise. After a failed load
 * it steps page back, so the next load-more asks for the same page again.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.WorksalAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已发工作日志
 */
public class WorksAlreadyRelease extends Activity implements View.OnClickListener {

	HttpDream http = new HttpDream(Data.url, this);

	DragListView cainilv;
	WorksalAdapter wal;
	/**
	 * 1-based page number; it must stay in step with the rows already in the adapter.
	 */
	int page = 1;
	TextView myde;
	/**
	 * The initial showType is "1"; the myde label toggles it between "1" and "0".
	 */
	String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worksalre);
		Data.addActivity(this);
		setView();
		inten();
		getData(type);
	}

	private void setView() {
		myde = (TextView) findViewById(R.id.myde);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getData(type);
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
				// page is raised before the request, so a failure must undo it; the reply handler
				// does that.
				page += 1;
				getData(type);
			}
		}, 918);
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.sendim).setOnClickListener(this);
		findViewById(R.id.myde).setOnClickListener(this);
	}

	private void inten() {
		wal = new WorksalAdapter(this, new ArrayList<Map<String, String>>());
		cainilv.setAdapter(wal);
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object result, int INDEX) {

				if (result != null) {
					Map<String, Object> map = (Map<String, Object>) result;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> data = (Map<String, Object>) map.get("data");
						List<Map<String, String>> datas = (List<Map<String, String>>) data.get("rows");
						// Page 1 replaces the rows and later pages append. For example, after two
						// load-mores page is 3, and that reply is added after the rows of pages 1
						// and 2.
						if (page == 1) {
							wal.assLie(datas);
						} else {
							wal.addLie(datas);
						}
					} else {
						// Undoes the load-more increment but never goes below 1: a failed page 3
						// leaves page at 2, so the next load-more asks for 3 again.
						if (page > 1) page--;
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), WorksAlreadyRelease.this);
					}
				} else {
					if (page > 1) page--;
					MyDialog.showTextToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", WorksAlreadyRelease.this);
				}

			}
		});

	}

	private void getData(String type) {
		Map<String, String> par = new HashMap<String, String>();
		par.put("page", page + "");
		par.put("userId", Data.uid);
		par.put("showType", type);
		http.getData("diaryList", "aedu/workDiary/diaryList.json", par, 1, MyDialog.createLoadingDialog(this), 1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.retu:
				finish();
				break;
			case R.id.sendim:
				// Request code 1; any result that carries an Intent triggers a reload in
				// onActivityResult.
				startActivityForResult(new Intent(WorksAlreadyRelease.this, WorksJournalRelease.class), 1);
				break;
			case R.id.myde:
				// The label text doubles as the state flag: its current text decides which type is
				// sent next, and each branch resets page to 1 so the rows are replaced.
				if (myde.getText().toString().equals("\u53ea\u770b\u81ea\u5df1")) {
					myde.setText("\u770b\u5168\u90e8");
					type = "0";
					page = 1;
					getData(type);
				} else {
					myde.setText("\u53ea\u770b\u81ea\u5df1");
					type = "1";
					page = 1;
					getData(type);
				}
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked; any returned Intent reloads page 1 with the
		// current type.
		if (data != null) {
			page = 1;
			getData(type);

		}
	}
}
