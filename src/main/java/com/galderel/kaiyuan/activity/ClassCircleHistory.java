/*
 * Shows the class-circle entries kept in the local ChitChatSQL store in a pull-to-refresh list.
 * onCreate binds the views, registers a reply handler on httpGet, then loads the stored rows. The
 * load turns each row into a type/data map for ClassCircleHistoryAdapter, and only after that
 * calls circleDelete. The back button just finishes.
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
import com.galderel.kaiyuan.adapter.ClassCircleHistoryAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassCircleHistory extends Activity implements View.OnClickListener{
	DragListView cainilv;
	ClassCircleHistoryAdapter ccha;
	/**
	 * The reply handler set in inten only shows toasts: the errorMsg text for a non-"0"
	 * statusCode, or a generic failure text for a null reply.
	 */
	HttpDream httpGet = new HttpDream(Data.url, this);
	int index;
	
	ChitChatSQL sql = new ChitChatSQL(this);// 数据库操作封装 
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	JsonAnalytical jsona = new JsonAnalytical();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.classcircleacirclehistory);
		// The activity is registered with Data.addActivity before its views are set up.
		Data.addActivity(this);
		setView();
		inten();
		getData();
	}
	private void setView() {
		cainilv = (DragListView) findViewById(R.id.cainilv);
		// Both pull gestures only end the list's loading state; the stored rows are not read
		// again.
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				
			cainilv.onLoad();}
			@Override
			public void onLoadMore() {
				cainilv.onLoad();}
		}, 3);
		findViewById(R.id.retu).setOnClickListener(this);
	}
	private void inten(){
		httpGet.setOnTheReturnValue(new HttpDream.Cont(){
			@Override
			public void content(Object obj, int whereReturn)  {
				if (obj != null) {
					Map<String, Object> map = (Map<String, Object>) obj;
					if (!Method.mToString(map.get("statusCode")).equals("0")) {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")),ClassCircleHistory.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", ClassCircleHistory.this);
				}
			
			
		}});
		
	}
	
	private void getData() {
		// The field is replaced with whatever circleInformation returns, and the loop below walks
		// that list.
		list = sql.circleInformation();
		List<Map<String, Object>>list2 = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", list.get(i).get("type"));
			// Each row's "type" is copied as is, while its "data" string is parsed by
			// JsonAnalytical.JsonRe, so the adapter gets maps with exactly the keys type and data.
			map.put("data", jsona.JsonRe(list.get(i).get("data")));
			list2.add(map);
		}
		ccha = new ClassCircleHistoryAdapter(ClassCircleHistory.this, list2);
		cainilv.setAdapter(ccha);
		// circleDelete runs only after every row has been copied into the freshly built maps in
		// list2, which the adapter already holds.
		sql.circleDelete();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;

		}
	}

}
