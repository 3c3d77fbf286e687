/*
 * Lists a student's learning records page by page and lets the user delete one with a long press.
 * init reads the user type and student from the intent and registers one HttpDream callback, which
 * tells replies apart by mark (1 for the list, 2 for a delete); it then requests page 1.
 * Pull-to-refresh resets page to 1 and load-more raises it; the callback replaces the adapter rows
 * on page 1 and appends them on later pages. When choice_type is 1 the student comes from locally
 * stored user info; otherwise an add button opens LearningAdd.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.LearningRecordAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningRecord extends BaseActivity {
	DragListView 	   cainilv;
	LearningRecordAdapter learningRecordAdapter;
 	HttpDream httpGet=new HttpDream(Data.url, this);
 	/**
 	 * page is the page to request next, and the refresh, load-more and reply handlers all share
 	 * it.
 	 */
 	String stuId;int page=1 ;String studentName;
 	int userType;
 	JsonAnalytical jsonAnalytical=new JsonAnalytical();
 	ChitChatSQL sql=new ChitChatSQL(this);
	@Override
	protected void setView() {
		setContentViewBase(R.layout.learningrecord);
		cainilv=(DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				page=1;
				getData();
				cainilv.onLoad();
			}
			
			@Override
			public void onLoadMore() {
				cainilv.onLoad();
				// page is raised before the request so that the reply sees a page above 1 and
				// appends. If the request fails, the callback steps page back.
				page++;
				getData();
			}
		}, 912);
	}
	@Override
	protected void init() {
		userType = getIntent().getIntExtra("choice_type", 0);
		stuId=getIntent().getStringExtra("stuId");
		studentName=getIntent().getStringExtra("stuName");
		setTitle(studentName);
		learningRecordAdapter=new LearningRecordAdapter(this,new ArrayList<>());
		cainilv.setAdapter(learningRecordAdapter);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object oj, int mark) {
				if(oj!=null){
					Map map=(Map) oj;
					if(Method.mToString(map.get("statusCode")).equals("0")){
						switch(mark){
						case 1:{
							List<Map<String,Object>> lis=(List<Map<String, Object>>) ((Map)map.get("data")).get("rows");
							// Page 1 replaces the list, so a refresh does not duplicate rows;
							// later pages are appended.
							if(page==1){
								learningRecordAdapter.assLie((List)lis);
							}else{
								learningRecordAdapter.addLie((List)lis);
							}
						};break;
						case 2:{
							// After a successful delete, the list reloads from page 1 so the
							// removed row disappears.
							if(map.get("boolCode").equals("0")){
								page=1;
								getData();
							}else{
								MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), LearningRecord.this);
							}
						}
						}
					}else{
						// Undoing the increment keeps page at the last page that loaded. For
						// example, if page 3 fails, page goes back to 2 and the next load-more
						// asks for 3 again.
						if(mark==1&&page>1){page--;}
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), LearningRecord.this);
					}
				}else{
					if(mark==1&&page>1){page--;}
					MyDialog.showTextToast("获取信息失败", LearningRecord.this);
				}
			}
		});
		// choice_type 1 replaces the intent's stuId and stuName with the student in the stored
		// extraInfo JSON, but only if stored user info exists. The title set earlier still shows
		// the name from the intent.
		if(userType==1){//表示家长进入
			Map<String, String> userInformation = sql.userInformation();
			if(userInformation.size()>0){
				Map<String, Object> map = jsonAnalytical.JsonRe(userInformation.get("extraInfo"));
				Map<String, Object> student = (Map<String, Object>) map.get("student");
				stuId=(String) student.get("studentId");
				studentName=(String) student.get("studentName");
			}
		}else{//老师进入
			title_bar.setRightImageResource(R.drawable.picadd);
			title_bar.setRightLayoutClickListener(this);
		}
		learningRecordAdapter.setLongClick(new LearningRecordAdapter.ViewLongClick() {
			
			@Override
			public void longClick(final String id) {
				// The adapter reports the long-pressed record id. Only the confirm listener is
				// supplied, and it closes the dialog before sending the delete.
				MyDialog.createChoiceDialog(LearningRecord.this, 
						getString(R.string.LR_confirm_delete), null, null, null, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MyDialog.closeDialog();
						getDelete(id);
					}
				});
			}
		});
		getData();
	}
	
	@Override
	protected void onClickBase(int id) {
		switch(id){
		case R.id.right_layout:{
			startActivityForResult(new Intent(LearningRecord.this,LearningAdd.class)
			.putExtra("id", stuId).putExtra("studentName", studentName), 2);
		}break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the LearningAdd screen. Any returned intent, whatever the result code,
		// reloads from page 1.
		if(requestCode==2){
			if(data!=null){
				page=1;
				getData();
			}
		}
	}
	
 	/**
 	 * Sends the page, the current user id and the student id; mark 1 routes the reply to the list
 	 * branch of the callback.
 	 */
 	private void getData() {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("page", ""+page);
		hashMap.put("userId", Data.uid);
		hashMap.put("studentId", stuId);
		httpGet.getData("findStudentRecordList", "/aedu/studyRecord/findStudentRecordList.json", hashMap, 1, MyDialog.createLoadingDialog(this),1);
	}
	/**
	 * Mark 2 routes the reply to the delete branch, which reloads the list when boolCode is "0"
	 * and otherwise shows errorMsg.
	 */
	private void getDelete(String id) {
		Map<String,String> map=new HashMap<String,String>();
		map.put("userId", Data.uid);
 		map.put("studyRecordId", id);
		httpGet.getData("studentDelete", "/aedu/studyRecord/teacher/delete.json", map, 1, MyDialog.createLoadingDialog(this),2);
	}
}
