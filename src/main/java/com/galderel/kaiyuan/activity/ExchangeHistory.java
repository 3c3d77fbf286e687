/*
 * Sets up a paged pull list of exchange history rows and the response handler that fills it.
 * Pulling to refresh resets page to 1 and loading more raises it, each followed by getData. A
 * response tagged 1 replaces the adapter rows on page 1 and appends them on later pages, reading
 * them from data.rows. Failures show the server's errorMsg or a fixed toast.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.ExchangeHistoryApter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExchangeHistory extends Activity implements View.OnClickListener {
	HttpDream http = new HttpDream(Data.url, this);
	DragListView cainilv;// 刷新控件
	/**
	 * Read by the handler to choose between replacing and appending rows.
	 */
	int page = 1; // 当前页数
	ExchangeHistoryApter eha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangehistory);
		Data.addActivity(this);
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
				// Resetting first makes the handler replace rows rather than append them.
				page = 1;
				getData();
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				// Raised before the request so the handler appends the next page's rows.
				page = page + 1;
				getData();
				cainilv.onLoad();
			}
		},37);

	}

	private void init() {

		eha = new ExchangeHistoryApter(this, new ArrayList<Map<String, String>>());
		cainilv.setAdapter(eha);

		http.setOnTheReturnValue(new HttpDream.Cont() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object str, int name) {
				if (str != null) {
					Map<String, Object> map = (Map<String, Object>) str;
					// Uses Method.mToString rather than MyData.mToString, which the other screens
					// use.
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> datamap = (Map<String, Object>) map.get("data");

						switch (name) {
						case 1:
							if (page == 1) {
								eha.assLie((List<Map<String, String>>) datamap.get("rows"));
							} else {
								eha.addLie((List<Map<String, String>>) datamap.get("rows"));
							}
							break;

						// Responses with any id other than 1 are ignored.
						default:
							break;
						}
					} else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), ExchangeHistory.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", ExchangeHistory.this);
				}
			}
		});

	}

	// 点击事件监听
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

	private void getData() {
	}
}
