/*
 * Shows a paged list of the stored student's successful payments: page 1 loads on create, and more
 * pages load on pull-up. The Page field is shared between the list listener and the http callback.
 * Refresh resets it to 1 and replaces the rows, load-more raises it and appends, and a failed
 * reply lowers it again so the next load asks for the same page. inten must run before getData,
 * because it sets the callback and stuid.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.adapter.RecoedAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Record extends Activity implements View.OnClickListener {
	DragListView cainilv;
	RecoedAdapter ba;
	HttpDream http = new HttpDream(Data.url, Record.this);
	ChitChatSQL sql = new ChitChatSQL(Record.this);
	JsonAnalytical js = new JsonAnalytical();
	String stuid = "";
	int Page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		Data.addActivity(this);
		setView();
		inten();
		getData();
	}

	private void setView() {
		cainilv = (DragListView) findViewById(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				Page = 1;
				getData();
				// onLoad is called as soon as the request is sent, not when its data arrives.
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				Page++;
				getData();
				cainilv.onLoad();
			}
		}, 988);
		findViewById(R.id.retu).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void inten() {
		ba = new RecoedAdapter(Record.this,
				new ArrayList<Map<String, String>>());
		cainilv.setAdapter(ba);
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object map, int index) {
				if (map != null) {
					Map<String, Object> ma = (Map<String, Object>) map;
					if (Method.mToString(ma.get("statusCode")).equals("0")) {
						Map<String, Object> ama = (Map<String, Object>) ma
								.get("data");
						// The reply is placed using the Page value at arrival: 1 replaces the
						// adapter rows, and any higher page appends.
						if (Page == 1) {
							ba.assLie((List<Map<String, String>>) ama
									.get("rows"));

						} else {
							ba.addLie((List<Map<String, String>>) ama
									.get("rows"));
						}

					} else {
						// Never goes below 1, so a failed first page keeps Page at 1.
						if (Page > 1) Page--;
						MyDialog.showTextToast(
								Method.mToString(ma.get("errorMsg")),
								Record.this);
					}
				} else {
					if (Page > 1) Page--;
					MyDialog.showTextToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", Record.this);
				}
			}

		});
		// When a row exists, extraInfo must hold student.studentId, the same as in Recharge.
		Map<String, String> map = sql.userInformation();
		if (map.size() > 0) {
			stuid = (String) ((Map) js.JsonRe(map.get("extraInfo"))
					.get("student")).get("studentId");
		}
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", stuid);
		map.put("page", Page + "");
		http.getData("successPayList", "aedu/studentAccount/successPayList.json",
				map, 1, MyDialog.createLoadingDialog(Record.this), 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;

		default:
			break;
		}
	}
}
