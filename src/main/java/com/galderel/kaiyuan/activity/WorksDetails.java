/*
 * Shows one work-diary entry and lets its author delete it. The entry arrives as a SeriaMap in the
 * "con" extra. The Delete button is shown only when the entry's userId equals Data.uid. A delete
 * request goes out through the shared HttpDream, and the callback registered in intent() handles
 * the reply. onCreate's order matters: conMap must be filled before setView reads userId, and
 * setView must bind the views before showNo writes to them.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.net.HttpDream.Cont;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class WorksDetails extends Activity implements OnClickListener{
	TextView title,time,content,release;//日志详情
	Button deletask;
	String id;
	HttpDream httpGet = new HttpDream(Data.url,this);
	/**
	 * Starts as an empty map and is replaced by the map carried in the "con" extra whenever the
	 * intent has extras.
	 */
	Map<String, String> conMap = new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worksdetails);
		Data.addActivity(this);
		if(getIntent().getExtras()!=null){
			conMap=((SeriaMap)getIntent().getExtras().get("con")).getMap();
		}
		setView();
		intent();
		showNo(conMap);
	}
	private void setView(){
		findViewById(R.id.retu).setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		time=(TextView) findViewById(R.id.time);
		content=(TextView) findViewById(R.id.content);
		release=(TextView) findViewById(R.id.release);
		deletask = (Button) findViewById(R.id.deletask);
		findViewById(R.id.deletask).setOnClickListener(this);
		// The delete option is offered only to the entry's author, meaning the entry's userId must
		// equal the logged-in Data.uid; for anyone else the button is removed from the layout.
		if (conMap.get("userId").equals(Data.uid)) {
			deletask.setVisibility(View.VISIBLE);
		}else {
			deletask.setVisibility(View.GONE);
		}
	}
	private void intent(){
		// Registered once, this callback receives every reply from httpGet; this screen sends only
		// the delete request, as type 1.
		httpGet.setOnTheReturnValue(new Cont() {

			@Override
			public void content(Object value, int type) {
				if (value != null) {
					Map< String,Object> map = (Map<String, Object>) value;
					if (MyData.mToString(map.get("statusCode")).equals("0")) {
						// Result code 100 with an empty intent is what the launching activity gets
						// in onActivityResult after a successful delete.
						setResult(100, new Intent());
						finish();
						MyDialog.showTextToast("日志已删除", WorksDetails.this);
					}else {
						MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), WorksDetails.this);
					}
				}else {
					MyDialog.showTextToast("获取信息失败", WorksDetails.this);
				}
			}
		} );
	}
	private void showNo(Map<String,String> map){
		title.setText(map.get("title"));
		time.setText(map.get("createDate"));
		content.setText(map.get("content"));
		release.setText(map.get("userName"));
	}
	private void showDelete(){
		// Deletion needs confirmation: only the confirm listener passed here closes the dialog and
		// sends the request.
		MyDialog.createChoiceDialog(WorksDetails.this, "确定删除日志吗", null, null, null, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDialog.closeDialog();
				getDataDelete();
			}
		});
	}
	private void getDataDelete(){
		Map<String,String> map = new HashMap<String, String>();
		// The entry id comes from conMap; userId is the current user, which matches the entry's
		// author whenever the button was visible.
		map.put("id",MyData.mToString(conMap.get("id")));
		map.put("userId",Data.uid );
		// The trailing 1 is the type handed back to content(), and the loading dialog created here
		// is passed to HttpDream along with the request.
		httpGet.getData("delete", "aedu/workDiary/delete.json",map, 1,MyDialog.createLoadingDialog(this), 1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.deletask:
			showDelete();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
