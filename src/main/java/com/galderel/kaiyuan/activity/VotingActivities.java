/*
 * Shows the candidates of one vote, lets the user search them by name, page through them and cast
 * a vote. onCreate reads the vote record from the "cont" extra into conMap, wires the views, then
 * installs one shared HTTP callback and the adapter before loading page one. List requests and
 * vote requests both answer through that callback, which tells them apart by tag: 1 fills or
 * extends the list, 2 reports a vote. The callback and the request methods share the page and
 * listindex fields, so a failed page load rolls page back and a successful vote updates the row at
 * listindex.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.FragmentActivity;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.VotingActivitiesAdapter;
import com.galderel.kaiyuan.adapter.VotingActivitiesAdapter.OnclickAd;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class VotingActivities extends FragmentActivity implements OnClickListener {

	HttpDream http = new HttpDream(Data.url, this);
	String type = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.votingactivities);
		Data.addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// conMap has to be filled before getData runs, since every request reads its "id" from it.
		conMap = ((SeriaMap) getIntent().getExtras().get("cont")).getMap();
		setView();
		inten();
		getData("");
	}

	private void setView() {
		findViewById(R.id.quxiao).setOnClickListener(this);
		findViewById(R.id.retu).setOnClickListener(this);
		searchr = (EditText) findViewById(R.id.searchr);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		findViewById(R.id.signup).setOnClickListener(this);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				cainilv.onLoad();
				// Pull-to-refresh restarts at page 1 but keeps the current search text, so a
				// filtered list stays filtered.
				page = 1;
				getData(searchr.getText().toString());
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
				// page is advanced before the request and stepped back by the callback on failure,
				// e.g. a failed load of page 3 leaves page at 2, so the next pull asks for 3
				// again.
				page++;
				getData(searchr.getText().toString());
			}
		}, 54);
		searchr.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's search action or a hardware Enter; returning true
				// consumes the event, and other actions fall through.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
					page = 1;
					getData(searchr.getText().toString());
					 return true;
				}
				return false;
			}
		});
	}

	private void inten() {
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object str, int tag) {
				if(str!=null){
					Map<String, Object> map = (Map<String, Object>) str;
					if (MyData.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> rows = (Map<String, Object>) map.get("data");
						switch (tag) {
						case 1:
							// Page 1 replaces the adapter's rows, while later pages append to
							// them.
							if (page == 1) {
								vaa.assLie((List<Map<String, String>>) rows.get("rows"));
							} else {
								vaa.addLie((List<Map<String,String>>) rows.get("rows"));
							}
							break;
						case 2:
							if(MyData.mToString(map.get("boolCode")).equals("0")){
								refreshList();
								MyDialog.showTextToast("投票成功",VotingActivities.this);
							}else {
								MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), VotingActivities.this);
							}
							break;
						case -1:
							
							break;
						}
					}else {
						// Only list loads (tag 1) roll page back, and never below 1; a failed vote
						// leaves paging alone.
						if (tag == 1 && page > 1) page--;
						MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), VotingActivities.this);
					}
				}else {
					if (tag == 1 && page > 1) page--;
					MyDialog.showTextToast("获取信息失败", VotingActivities.this);
				}
			}
		});
		vaa = new VotingActivitiesAdapter(this, new ArrayList<Map<String,String>>());
		cainilv.setAdapter(vaa);
		vaa.setOnclick(new OnclickAd() {
			
			@Override
			public void Onclick(int index, String uid) {
				getThrowData(uid);
				listindex = index;
			}
		});
	}

	int page = 1;
	private void getData(String name) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("id", conMap.get("id"));
		map.put("name", name);
		http.getData("candidateList", "aedu/jobVote/candidateList.json",map,
				1, MyDialog.createLoadingDialog(this),1);
	}
	
	private void getThrowData(String uid){
		Map<String,String> map = new HashMap<String, String>();
		map.put("jobVoteId", conMap.get("id"));
		map.put("userId", Data.uid);
		map.put("candidateId", uid);
		http.getData("vote", "aedu/jobVote/vote.json",map,
				1, MyDialog.createLoadingDialog(this),2);
	}

	private void  refreshList(){
		// Updates the voted row in place instead of reloading, e.g. a voteNum of "12" becomes
		// "13"; the row must still sit at listindex in the adapter's list.
		Map<String, String> map = vaa.getList().get(listindex);
		map.put("voteNum", (MyData.mToInt(map.get("voteNum")) + 1 )+ "");
		vaa.notifyDataSetChanged();
	}
	Map<String, String> conMap = new HashMap<String, String>();
	
	EditText searchr;
	DragListView cainilv;
	VotingActivitiesAdapter vaa;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao:
			// Clearing the search also reloads page 1 with an empty name.
			searchr.setText("");
			page = 1;
			getData("");
			break;
		case R.id.retu:
			finish();
			break;
		case R.id.signup:
			// The sign-up screen gets the record's "activityId", not its "id".
			startActivity(new Intent(this, VoteSignup.class).putExtra("id", conMap.get("activityId")));
			break;
		}
	}

	int listindex;
}
