/*
 * Lists vote events page by page in a pull-to-refresh list. onCreate wires the list, creates the
 * adapter and the HTTP callback, then requests page one. Refresh resets page to 1 and load-more
 * advances it, and the callback replaces or appends rows depending on page. A failed response
 * steps page back, so the same page is asked for again on the next pull.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.VotingActivitiesListAdapter;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class VotingActivitiesList extends Activity implements OnClickListener {

	HttpDream http = new HttpDream(Data.url, this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.votingactivitieslist);
		Data.addActivity(this);
		setView();
		inetne();
		getData();
	}
	
	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				cainilv.onLoad();
				page = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// page is bumped before the request, so the callback sees the new value and
				// appends rather than replaces.
				page++;
				getData();
				cainilv.onLoad();
			}
		}, 76);
	}
	
	private void inetne() {
		val = new VotingActivitiesListAdapter(this, new ArrayList<Map<String,String>>());
		cainilv.setAdapter(val);
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object str, int tag) {
				if(str!=null){
					Map<String, Object> map = (Map<String, Object>) str;
					if (MyData.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> rows = (Map<String, Object>) map.get("data");
						switch (tag) {
						case 1:
							// Page 1 replaces the adapter contents; any later page is appended.
							if (page == 1) {
								val.assLie((List<Map<String, String>>) rows.get("rows"));
							} else {
								val.addLie((List<Map<String,String>>) rows.get("rows"));
							}
							break;
						}
					}else {
						// Rolls back only above page 1, e.g. a failed page 4 request leaves page
						// at 3.
						if (page > 1) page--;
						MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), VotingActivitiesList.this);
					}
				}else {
					if (page > 1) page--;
					MyDialog.showTextToast("获取信息失败", VotingActivitiesList.this);
				}
			}
		});
	}

	int page = 1;
	private void getData() {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page + "");
		// Every request asks for type "0"; only page changes between calls.
		map.put("type", "0");
		http.getData("jobVoteList", "aedu/jobVote/jobVoteList.json",map,
				1, MyDialog.createLoadingDialog(this),1);
	}

	DragListView cainilv;
	VotingActivitiesListAdapter val;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		}
	}
}
