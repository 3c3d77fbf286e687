/*
 * Lists the call bills for one student and phone number, both passed in as intent extras, in a
 * pull-to-refresh list that loads more pages on demand. The page field is shared: the list
 * callbacks set it before each request, and the response handler reads it to decide whether to
 * replace the rows (page 1) or append them (any later page). onCreate registers that handler in
 * init before getData sends the first request, so the first reply is not missed.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.CallRecordApter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallRecord extends Activity implements View.OnClickListener{
	DragListView cainilv;
	CallRecordApter cra;
	String telephone,studentId;
	HttpDream http = new HttpDream(Data.url, CallRecord.this);
	/**
	 * 1-based page number, sent as a decimal string with each request.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callrecord);
		Data.addActivity(this);
		telephone=getIntent().getStringExtra("telephone");
		studentId=getIntent().getStringExtra("studentId");
		setView();
		init();
		getData();
	}

	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh always starts again from the first page, which makes the reply replace
				// the whole list.
				page = 1;
				getData();
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				// Advances first so getData asks for the next page; a failed reply rolls this
				// back.
				page++;
				getData();
				cainilv.onLoad();

			}
		}, 37);

	}

	private void init() {

		cra = new CallRecordApter(CallRecord.this, new ArrayList<Map<String, String>>());
		cainilv.setAdapter(cra);

		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object string, int i) {
				if (string != null) {
					Map<String, Object> map = (Map<String, Object>) string;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> mapD = (Map<String, Object>) map.get("data");
						// Only responses tagged 1 are applied; every request from this screen
						// passes 1.
						if (i == 1) {
							if (page == 1) {
								cra.assLie((List<Map<String, String>>) mapD.get("rows"));
							} else {
								cra.addLie((List<Map<String, String>>) mapD.get("rows"));
							}
						}

					} else {
						// Undoes the load-more step so the same page is asked for next time:
						// failing on page 3 leaves page at 2, and the next load more asks for 3
						// again. Page 1 never drops below 1.
						if (page > 1) page--;
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), CallRecord.this);
					}

				} else {
					// A null result means no response map arrived; the page rolls back the same
					// way.
					if (page > 1) page--;
					MyDialog.showTextToast("获取信息失败", CallRecord.this);
				}

			}
		});

	}

	private void getData() {
		Map<String, String> m = new HashMap<String, String>();
		m.put("studentId", studentId);
		m.put("telephone", telephone);
		m.put("page", page + "");
		http.getData("billList", "/aedu/studentFamilyPhone/billList.json", m, 1, MyDialog.createLoadingDialog(CallRecord.this), 1);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.retu:
			finish();
			break;

		default:
			break;
		}
		
	}
}
