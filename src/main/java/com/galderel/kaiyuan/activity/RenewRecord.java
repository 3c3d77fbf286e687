/*
 * Shows the current user's payment-record history in a pull-to-refresh list, one page per request.
 * Page is the state shared by the list listener, getData and the response listener: refresh resets
 * it to 1, load-more increments it, and the response replaces the rows on page 1 or appends them
 * otherwise. On any failure Page is stepped back, so the next load-more asks for the same page
 * again.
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
import com.galderel.kaiyuan.adapter.RenewRecoedAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenewRecord extends Activity implements View.OnClickListener{

	DragListView cainilv;
	RenewRecoedAdapter rra;// 设置adapter
	HttpDream http = new HttpDream(Data.url,this);
	
	ChitChatSQL sql=new ChitChatSQL(this);
	
	/**
	 * 1-based page number sent as "page"; the response handler also reads it to choose between
	 * replacing and appending.
	 */
	int Page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renewrecord);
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
				Page=1;
				getData();
				// onLoad runs right after the request is issued, not from the response listener.
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				Page++;
				getData();
				cainilv.onLoad();
			}
		},918);
		
		findViewById(R.id.retu).setOnClickListener(this);
	}

	private void inten() {
		rra=new RenewRecoedAdapter(this, new ArrayList<Map<String, String>>());
		cainilv.setAdapter(rra);
		
		http.setOnTheReturnValue(new HttpDream.Cont() {
			public void content(Object data,int tag) {
				if(data!=null){
					Map<String, Object> mapall=(Map<String, Object>) data;
					if (Method.mToString(mapall.get("statusCode")).equals("0")) {
						Map<String, Object> daMap=(Map<String, Object>) mapall.get("data");
						// Example: refresh sets Page to 1 so the rows replace the list; after two
						// load-mores Page is 3 and the rows are appended.
						if (Page==1) {
							rra.assLie((List<Map<String, String>>) daMap.get("rows"));
						}else {
							rra.addLie((List<Map<String, String>>) daMap.get("rows"));
						}
						
					}else {
						// A failed load at Page 3 returns it to 2, so the next load-more retries
						// page 3; Page never drops below 1.
						if (Page>1) {
							Page--;
						}
						MyDialog.showTextToast(Method.mToString(mapall.get("errorMsg")), RenewRecord.this);
					}
				}else {
					if (Page>1) {
						Page--;
					}
					MyDialog.showTextToast("获取信息失败", RenewRecord.this);
				}
			}
		});

	}

	private void getData() {
		Map<String, String> getMap=new HashMap<String, String>();
		getMap.put("userId", Data.uid);
		getMap.put("page", Page+"");
		http.getData("payRecord_history", "/aedu/payRecord/history.json", getMap, 1, MyDialog.createLoadingDialog(this), 1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.retu:
			finish();
			break;

		default:
			break;
		}
		
	}
	
}
