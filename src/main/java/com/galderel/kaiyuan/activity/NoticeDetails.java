/*
 * Shows one school notice, found by the "id" extra, in a list with an inflated header for the
 * title, time, content, author and pictures. If the "type" extra is 1, it loads read status with a
 * per-user list and a remind-all button. Otherwise it loads only the notice content. Both replies
 * come through one HttpDream callback keyed by tag: 1 for read info, 2 for content, 3 for a remind
 * push. onCreate calls setView, inten and getData in that order, because inten needs the list view
 * and getData needs the callback in place.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.NoticeDetailsAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDetails  extends Activity implements View.OnClickListener{
	DragListView cainilv;
	TextView title;
	TextView time;
	TextView content;
	TextView release;
	ImageListLay contentpic;
	TextView remind;
	
	HttpDream http = new HttpDream(Data.url,this);
	
	int type;//1 获取阅读情况  其他 获取通知内容
	View view;
	NoticeDetailsAdapter nda;
	String id;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticedetails);
		Data.addActivity(this);
		
		id = getIntent().getStringExtra("id");
		// A missing extra counts as 1, so the read-status mode is the default.
		type = getIntent().getIntExtra("type", 1);
		
		setView();
		inten();
		getData();
	}
	
	
	private void setView(){
		remind = (TextView) findViewById(R.id.remind);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		// Pulling to refresh repeats the full request. Load-more only ends the loading state and
		// fetches nothing, so the list is never paged.
		cainilv.setDragListViewListener(new DragListViewListener() {
			
			@Override
			public void onRefresh() {
				cainilv.onLoad();
				getData();
			}
			
			@Override
			public void onLoadMore() {
				cainilv.onLoad();
				
			}
		}, 986);
		
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.remind).setOnClickListener(this);
	}
	
	
	private void inten(){
		// Inflated with no parent and handed to the adapter, which owns where the header is
		// placed. The text views below belong to this header, not to the activity layout.
		view = LayoutInflater.from(this).inflate(R.layout.noticedetailstop, null);
		
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		content = (TextView) view.findViewById(R.id.content);
		release = (TextView) view.findViewById(R.id.release);
		contentpic = (ImageListLay) view.findViewById(R.id.imalist);
		
		nda = new NoticeDetailsAdapter(this,new ArrayList<Map<String,String>>(), view);
		cainilv.setAdapter(nda);
		
		
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object obj, int typ) {
				if (obj != null) {
					Map<String, Object> map = (Map<String, Object>) obj;
					//---------------解析-----------
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						switch (typ) {
						case 1://阅读情况
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							showYe(data);
							break;
						case 2://通知内容
							Map<String, Object> data1 = (Map<String, Object>) map.get("data");
							showNo(data1);
							break;
							
						case 3:
							// Both the single remind and the batch remind use tag 3, so they share
							// this success or error toast.
							if (Method.mToString(map.get("boolCode")).equals("0")) {
								MyDialog.showTextToast("提醒已发送", NoticeDetails.this);
							}else {
								MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), NoticeDetails.this);
							}
							break;
							
						default:
							break;
						}
					}else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), NoticeDetails.this);
					}

				}else {
					MyDialog.showTextToast("获取信息失败", NoticeDetails.this);
				}
			}

		});
		
		nda.setRemindOnclick(new NoticeDetailsAdapter.Remind() {
			
			@Override
			public void remindOnclick(String userId) {
				getDataRemind(userId);
			}
		});
	}
	
	
	private void getData(){
		// The remind-all button is shown only in read-status mode. getDataRemindAll can be reached
		// only from that button.
		if (type == 1) {
			remind.setVisibility(View.VISIBLE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("schoolNoticeId", id);
			
			http.getData("readInfo", "aedu/schoolNotice/readInfo.json", map, 1,
					MyDialog.createLoadingDialog(this), 1);
		}else {
			remind.setVisibility(View.GONE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("schoolNoticeId", id);
			map.put("userId", Data.uid);
			http.getData("info", "aedu/schoolNotice/info.json", map, 1,
					MyDialog.createLoadingDialog(this), 2);
		}
	}
	
	
	private void getDataRemind(String userId){//单个提醒
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolNoticeId", id);
		map.put("userId", userId);
		http.getData("pushSchoolNotice", "aedu/schoolNotice/pushSchoolNotice.json", map, 1,
				MyDialog.createLoadingDialog(this), 3);
	}
	
	
	private void getDataRemindAll(){//批量提醒
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolNoticeId", id);
		http.getData("pushUnreadUsers", "aedu/schoolNotice/pushUnreadUsers.json", map, 1,
				MyDialog.createLoadingDialog(this), 3);
		
	}
	
	
	@SuppressWarnings("unchecked")
	private void showYe(Map<String, Object> data){
		title.setText(MyData.mToString(data.get("title")));
		time.setText(MyData.mToString(data.get("createTime")));
		content.setText(MyData.mToString(data.get("content")));
		release.setText(MyData.mToString(data.get("createUserName")));
		
		List<Map<String, Object>> pic = (List<Map<String, Object>>) data.get("pictures");
		if (pic != null) {
			List<String> sss = new ArrayList<String>();
			for (int i = 0; i < pic.size(); i++) {
				// Server picture paths are relative. Each one is prefixed with Data.url, so a path
				// like "/a.jpg" becomes Data.url + "/a.jpg".
				sss.add(Data.url+(String) pic.get(i).get("originUrl"));
			}
			contentpic.inten(sss, this);
		}
		
		List<Map<String, Object>> dany = new ArrayList<Map<String,Object>>();
		// The list always starts with an empty map ahead of the read records. For example, three
		// userReadInfos give the adapter four entries.
		dany.add(new HashMap<String, Object>());
		dany.addAll((List<Map<String, Object>>) data.get("userReadInfos"));
		nda.assLie((List)dany);
	}
	
	
	private void showNo(Map<String, Object> data){
		title.setText(MyData.mToString(data.get("title")));
		time.setText(MyData.mToString(data.get("createTime")));
		content.setText(MyData.mToString(data.get("content")));
		release.setText(MyData.mToString(data.get("createUserName")));
		
		List<Map<String, Object>> pic = (List<Map<String, Object>>) data.get("pictures");
		if (pic != null) {
			List<String> sss = new ArrayList<String>();
			for (int i = 0; i < pic.size(); i++) {
				sss.add(Data.url+(String) pic.get(i).get("originUrl"));
			}
			contentpic.inten(sss, this);
		}
		
		List<Map<String, Object>> dany = new ArrayList<Map<String,Object>>();
		// In content mode the adapter gets only the empty leading entry, so no user rows are
		// shown.
		dany.add(new HashMap<String, Object>());
		nda.assLie((List)dany);
		// Sets the static flag NoticeMain.isre once the content has been shown.
		NoticeMain.isre = true;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
			
		case R.id.remind:
			getDataRemindAll();
			break;
		}
	}
	

	@Override
	protected void onDestroy() {
		// Drops this activity's reference to the inflated header before teardown.
		view = null;
		super.onDestroy();
	}
}
