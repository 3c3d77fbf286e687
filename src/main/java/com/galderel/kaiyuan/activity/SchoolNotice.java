/*
 * Shows a user's school-arrival records: the latest record fills a header with date, weekday,
 * arrival time and a late, normal or no-record status, and the rest go in a list. When opened with
 * a parentId extra, it queries that id instead of Data.uid, titles the screen with studentName and
 * shows an add button. That button's popup offers a chat with that id or a dialog with
 * parentTelephone. init reads the extras, inten wires the adapter, response listener and popup
 * listener, and getData then sends the request.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.SchoolNoticeAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**到校通知
 */

@Deprecated
public class SchoolNotice extends BaseActivity {
	
	DragListView cainilv;
	SchoolNoticeAdapter sna;//设置adapter
	
	TextView add;
	
	HttpDream http=new HttpDream(Data.url, this);
	
	TextView title;
	
	/**
	 * The parentId extra; when non-null it replaces Data.uid as the userId sent and enables the
	 * add button.
	 */
	String id;
	
	TextView timers;
	TextView timerssum;
	TextView timersstu;
	
	LinearLayout timerbg;
	
	/**
	 * The same list object is handed to the adapter in inten.
	 */
	List<Map<String, String>> list=new ArrayList<>();
	
	MyDialog mydi=new MyDialog();
	
	String phone;
	String sname;
	
	@Override
	protected void setView() {
		setContentViewBase(R.layout.schoolnotice);
		cainilv=(DragListView)findViewById(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {
			
			@Override
			public void onRefresh() {
				
				getData();
				cainilv.onLoad();
			}
			
			@Override
			public void onLoadMore() {
				
				cainilv.onLoad();
			}
		},4);
		title=(TextView)findViewById(R.id.title);
		
		add=(TextView)findViewById(R.id.add);
		
		timers=(TextView)findViewById(R.id.timers);
		timerssum=(TextView)findViewById(R.id.timerssum);
		timersstu=(TextView)findViewById(R.id.timersstu);
		
		timerbg=(LinearLayout)findViewById(R.id.timerbg);
		
		findViewById(R.id.add).setOnClickListener(this);
		
	}
	@Override
	protected void init() {
		id=getIntent().getStringExtra("parentId");
		phone=getIntent().getStringExtra("parentTelephone");
		sname=getIntent().getStringExtra("studentName");
		if (id!=null) {
			setTitle(sname+"到校通知");
			findViewById(R.id.add).setVisibility(View.VISIBLE);
		}
		inten();
		getData();
	}
	private void inten() {
		sna=new SchoolNoticeAdapter(this,list);
		cainilv.setAdapter(sna);
		
		http.setOnTheReturnValue(new HttpDream.Cont() {
			public void content(Object data,int tag) {
				if(data!=null){
					Map<String, Object> mapall=(Map<String, Object>) data;
					if (Method.mToString(mapall.get("statusCode")).equals("0")) {
						Map<String, Object> daMap=(Map<String, Object>) mapall.get("data");
						List<Map<String, String>> listp=(List<Map<String, String>>) daMap.get("dataList");
						// showTopView runs before assLie because it removes the first record when
						// there is more than one, so the header record is not repeated. For
						// example, 3 records give a header plus 2 list rows; a single record shows
						// in both.
						showTopView(listp);
						sna.assLie(listp);
						
					}else {
						MyDialog.showTextToast(Method.mToString(mapall.get("errorMsg")), SchoolNotice.this);
					}
				}else {
					MyDialog.showTextToast("获取信息失败", SchoolNotice.this);
				}
				
			}
		});
		
		mydi.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
			
			@Override
			public void Click(Map<String, String> mapcont, int tag) {
				
				// Item "1" opens ChatActivity with userId set to id; any other item shows a choice
				// dialog with the phone number whose click listener closes the dialog.
				if (mapcont.get("id").equals("1")) {
					Intent intent=new Intent(SchoolNotice.this, ChatActivity.class);
					Bundle bundle=new Bundle();  
					bundle.putString("userId", id);				
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					MyDialog.createChoiceDialog(SchoolNotice.this, "将拨打电话:"+phone, null, null, null, new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							MyDialog.closeDialog();
						}
					});
				}
				
			}
		});
	}

	private void getData() {

		Map<String, String> getMap=new HashMap<String, String>();
		// Without a parentId the signed-in user's own records are requested.
		if (id!=null) {
			getMap.put("userId", id);			
		}else {
			getMap.put("userId", Data.uid);
		}
		
		http.getData("studentArrive", "aedu/schoolGate/studentArriveSchool.json", getMap, 1, MyDialog.createLoadingDialog(SchoolNotice.this), 1);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.add:
			showpop();
			break;
		case R.id.retu:
			finish();
			break;
		}

	}

	private void showTopView(List<Map<String, String>> listp){
		if (listp.size()==0) {
			return;
		}
		Map<String, String> map=listp.get(0);
		// currentDay is parsed to a date and its weekday is appended to the shown date text.
		String timer=MyData.getWeekOfDate(MyData.StrToDate(map.get("currentDay")));
		timers.setText(map.get("currentDay")+timer);
		timerssum.setText(map.get("intoTime"));
		// isLate "-1" shows late on sooc2, "1" shows normal on sooc1, and any other value shows no
		// record on sooc3.
		if (map.get("isLate").equals("-1")) {
			timerbg.setBackgroundResource(R.drawable.sooc2);
			timersstu.setText("迟到");
		}else if (map.get("isLate").equals("1")) {
			timerbg.setBackgroundResource(R.drawable.sooc1);
			timersstu.setText("正常");		
		}else {
			timerbg.setBackgroundResource(R.drawable.sooc3);
			timersstu.setText("无记录");
		}
		if (listp.size()>1) {
			listp.remove(0);
		}
	}


	/**
	 * Colours text white on blue from index type up to ty, where ty 0 means the end of the text;
	 * for example type 2 and ty 0 on "abcdef" style "cdef".
	 */
	private void setTextStringStyel(TextView tet,int type,int ty){
		
		SpannableStringBuilder style = new SpannableStringBuilder(tet.getText().toString());
		int length=ty;
		if (ty==0) {
			length=tet.getText().toString().length();
		}
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.WHITE);
		BackgroundColorSpan pinkSpan = new BackgroundColorSpan(Color.BLUE);	
		
		style.setSpan(blueSpan, type, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(pinkSpan, type, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tet.setText(style);
	}
	
	/**
	 * Builds the two popup items, id "1" for message and "2" for call, and anchors the popup to
	 * the add view; the listener set in inten dispatches on these ids.
	 */
	private void showpop(){
		List<Map<String, String>> listp=new ArrayList<>();
		Map<String, String> m1=new HashMap<String, String>();
		m1.put("id", "1");
		m1.put("name", "发送消息");		
		listp.add(m1);
		Map<String, String> m2=new HashMap<String, String>();
		m2.put("id", "2");
		m2.put("name", "拨打电话");		
		listp.add(m2);
		mydi.createPopupWindow(this, listp, add, 0);
	}

	@Override
	protected void onClickBase(int id) {

	}
	
}
