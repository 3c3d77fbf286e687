/*
 * Shows the learning records of one class that the teacher is allowed to see. init first requests
 * the classes allowed under menuAuthKey (mark 1). That reply selects the first class, shows its
 * name and loads its records (mark 2) into the adapter, replacing what was there. The "more"
 * button opens a popup over classList, and picking an entry switches gradeClassId and reloads.
 * gradeClassId, shared by refresh, the add button and the popup, holds the class selected last.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.LearningRecordListAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningRecordList extends BaseActivity {
	DragListView 	   cainilv;
	LearningRecordListAdapter learningRecordListAdapter;
 	HttpDream httpGet=new HttpDream(Data.url, this);
 	List<Map<String, String>> classList=new ArrayList<Map<String,String>>();
 	MyDialog classDialog=new MyDialog(); 	TextView className;RelativeLayout top;String menuAuthKey;
 	/**
 	 * Stays empty until the class list arrives, so before then a refresh or the add button sends
 	 * an empty class id.
 	 */
 	String gradeClassId="";
	@Override
	protected void setView() {
		setContentViewBase(R.layout.learning_record_list);
		menuAuthKey=getIntent().getStringExtra("menuAuthKey");
		top=(RelativeLayout) findViewByIdBase(R.id.top);
		className=(TextView) findViewByIdBase(R.id.className);
		cainilv=(DragListView) findViewById(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				getDataFindClass(gradeClassId);
				cainilv.onLoad();
			}
			
			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 221);
		findViewByIdBase(R.id.more).setOnClickListener(this);
	}
	@Override
	protected void init() {
		learningRecordListAdapter=new LearningRecordListAdapter(this,new ArrayList<>());
		cainilv.setAdapter(learningRecordListAdapter);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object oj, int mark) {
				if(oj!=null){
					Map map=(Map) oj;
					if(Method.mToString(map.get("statusCode")).equals("0")){
						switch(mark){
						case 1:{
							classList =(List<Map<String, String>>) map.get("data");
							// With no classes, setNullShow(0) runs and the title bar's add button
							// loses both its image and its click listener.
							if(classList.size()>0){
								getDataFindClass(classList.get(0).get("gradeClassId"));
								className.setText(classList.get(0).get("gradeClassName"));
								gradeClassId=classList.get(0).get("gradeClassId");
							}else{
								setNullShow(0);
								title_bar.setRightLayoutClickListener(null);title_bar.setRightImageResource(0);
							}
						}break;
						case 2:{
							List<Map<String,String>> lis=(List<Map<String, String>>) map.get("data");
							// Each class reply replaces the whole list instead of appending to it.
							learningRecordListAdapter.assLie(lis);
						} break;
						}
					}else{
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), LearningRecordList.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败", LearningRecordList.this);
				}
			}
		});
		// The popup labels each entry with its gradeClassName value.
		classDialog.setName("gradeClassName");
		classDialog.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
			
			@Override
			public void Click(Map<String, String> map, int pos) {
				className.setText(map.get("gradeClassName"));
				gradeClassId=map.get("gradeClassId");
				getDataFindClass(map.get("gradeClassId"));
			}
		});
		title_bar.setRightImageResource(R.drawable.picadd);
		title_bar.setRightLayoutClickListener(this);
		getData();
	}
	
	@Override
	protected void onClickBase(int id) {
		switch(id){
		case R.id.more:{
			// The popup lists classList from the last class reply, anchored to top; before that
			// reply it is the empty initial list.
			classDialog.createPopupWindow(LearningRecordList.this, classList,top, 1, 0, MyDialog.POPWIN_DOMN);
		}break;
		case R.id.right_layout:{
			startActivityForResult(new Intent(LearningRecordList.this,LearningAdd.class)
			.putExtra("gradeClassId", gradeClassId), 2);
		}break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==2){
			if(data!=null){
				// A returned intent reloads the class list. That reply then resets the selection
				// to the first class and reloads its records.
				getData();
			}
		}
	}
	
 	private void getData() {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", Data.uid);
		hashMap.put("menuAuthKey",menuAuthKey);
 		httpGet.getData("findClassListByAuth", "/aedu/studyRecord/teacher/findClassListByAuth.json", hashMap, 1, MyDialog.createLoadingDialog(this),1);
	}
	
 	private void getDataFindClass(String gradeClassId) {
		Map<String, String> hashMap = new HashMap<String, String>();
 		// Only the class id is sent; mark 2 routes the reply to the branch that replaces the
 		// adapter contents.
 		hashMap.put("gradeClassId", gradeClassId);
		httpGet.getData("findClassStudentRecords", "/aedu/studyRecord/teacher/findClassStudentRecords.json", hashMap, 1, MyDialog.createLoadingDialog(this),2);
	}
}
