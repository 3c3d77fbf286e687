/*
 * Creates or edits a student leave request. If the intent carries an "orderinfo" SeriaMap, map
 * holds the existing request and the form opens in edit mode, sending only the times and reason to
 * updateTime. Otherwise the layout depends on choice_type: type 1 fetches the student and the
 * teacher in charge, and type 0 lets the user pick a student in SelectStuent. One HttpDream
 * callback handles every reply by mark. Marks 1 and 2 return the saved data to the caller with
 * result code 100 and close the screen, and mark 4 fills in the student and teacher.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveAdd extends BaseActivity {
	TextView checkstu;
	TextView startimer;
	TextView endtimer;
	TextView headmaster;
	TextView type_mo; 	TextView no_name;
	EditText reason;
	List<Map<String, String>> list=new ArrayList<Map<String,String>>();
	HttpDream httpGet=new HttpDream(Data.url, this);
	Wheel wheel=new Wheel(this);
	String  stuid;
	ImageView prompt; 	RadioGroup radioGroup1;	RadioButton radio0;
	RadioButton radio2;	LinearLayout headmasterLin; int userType;
	/**
	 * teacherId is filled only by the mark 4 reply and is sent as chargeTeacherId.
	 */
	String teacherId; int index;
	/**
	 * map holds the existing leave request in edit mode and is empty when creating one. Its size
	 * decides both the first layout and which request submit sends.
	 */
	Map<String, String> map=new HashMap<String,String>(); MyDialog dialog=new MyDialog();	String menuAuthKey;
	@Override
	protected void setView() {
		setContentViewBase(R.layout.leaveadd);
		checkstu =(TextView) findViewByIdBase(R.id.checkstu);
		startimer=(TextView) findViewByIdBase(R.id.startimer);
		endtimer=(TextView) findViewByIdBase(R.id.endtimer);
		reason=(EditText)  findViewByIdBase(R.id.reason);radio0=(RadioButton)  findViewByIdBase(R.id.radio0);
		radio2=(RadioButton)  findViewByIdBase(R.id.radio2); radioGroup1=(RadioGroup)  findViewByIdBase(R.id.radioGroup1);
		headmasterLin=(LinearLayout)  findViewByIdBase(R.id.headmasterLin); headmaster=(TextView)  findViewByIdBase(R.id.headmaster);
		no_name=(TextView)  findViewByIdBase(R.id.no_name);
		prompt=(ImageView)  findViewByIdBase(R.id.prompt); type_mo=(TextView)  findViewByIdBase(R.id.type_mo);
		findViewByIdBase(R.id.submit).setOnClickListener(this);
		findViewByIdBase(R.id.prompt).setOnClickListener(this);
		checkstu.setOnClickListener(this);
		startimer.setOnClickListener(this);
		endtimer.setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		title_bar.setTitle(getString(R.string.leave_add));
		Bundle bundle=getIntent().getExtras();
		userType = getIntent().getIntExtra("choice_type", 0);
		menuAuthKey=getIntent().getStringExtra("menuAuthKey");
		if(bundle!=null){
			SeriaMap map1 =(SeriaMap) bundle.get("orderinfo");
			if(map1!=null){
				map=map1.getMap();
			}
		}
		// A non-empty map means edit mode: the fields are prefilled and the student picker is
		// locked.
		if(map.size()>0){
			getView();
		}else{
			getViewStuOrTeacher();
		}
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object oj, int mark) {
				if(oj!=null){
					Map map=(Map) oj;
					if(Method.mToString(map.get("statusCode")).equals("0")){
						Map<String,String> data=(Map<String, String>) map.get("data");
						switch (mark){
						case 1: case 2:{
							Intent intent=new Intent();
							SeriaMap seriaMap=new SeriaMap(); Bundle bundle=new Bundle();
							if(mark==1||mark==2){
								seriaMap.setMap(data);
								bundle.putSerializable("orderinfo", seriaMap);
							}
							intent.putExtras(bundle);
							// The caller receives result code 100 with the saved record under
							// "orderinfo". Add (mark 1) and update (mark 2) end the same way.
							LeaveAdd.this.setResult(100, intent);
							LeaveAdd.this.finish();
						}break;
						case 4:{
							showView(data);
						} 
							break;
						}
					}else{
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), LeaveAdd.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败", LeaveAdd.this);
				}
			}
		});
		httpGet.setCancelReturn(new HttpDream.Cancel() {
			@Override
			public void cancelReturn(int flag) {
				// Cancelling the student-and-teacher lookup (flag 4) closes the screen; cancelling
				// any other request leaves the form open.
				if(flag == 4){
					finish();
				}  
			}
		});
	}
	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.submit:{
			// Submit goes ahead only when both MyData.isNull checks return true, covering the
			// reason, the student and both time fields. In edit mode it updates; otherwise it
			// adds.
			if(MyData.isNull(this, new EditText[]{reason})&&MyData.isNull(this, checkstu,startimer,endtimer)){
				if(map.size()>0){
					getDatapdateTime();
				}else{
					getData();
				}
					
			}
		}break;
		case R.id.checkstu:{
			Intent intent=new Intent(LeaveAdd.this,SelectStuent.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing SelectStuent in the task is reused and the
			// activities above it are cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("menuAuthKey", menuAuthKey);
			LeaveAdd.this.startActivityForResult(intent, 1);
		}break;
		case R.id.startimer:wheel.showTime(startimer,true);break;
		case R.id.endtimer:wheel.showTime(endtimer,true);break;
		case R.id.prompt:showPr();break;
		}
	}
	private void getData() {
		Map<String,String> map=new HashMap<String,String>();
        map.put("studentId", stuid);
		map.put("beginTime", startimer.getText().toString());
		map.put("endTime", endtimer.getText().toString());
		map.put("leaveReason", reason.getText().toString());
		map.put("userId", Data.uid);
		// choice_type 0 sends notice "1" when radio0 is checked and "0" otherwise. Any other type
		// requires one of the two radio buttons and sends startType "1", the charge teacher, and
		// leaveType "1" for radio0 or "0" for radio2.
		if(userType==0){
			map.put("notice", radio0.isChecked()?"1":"0");
		}else{
			if(radio0.isChecked()||radio2.isChecked()){
				map.put("startType", "1");
				map.put("chargeTeacherId", teacherId);
				map.put("leaveType", radio0.isChecked()?"1":"0");
			}else{
				// With neither option chosen, a toast is shown and nothing is sent.
				MyDialog.showTextToast(getString(R.string.leave_whether_pr), this);
				return;
			}
		}
		httpGet.getData("leaveadd", "/aedu/studentLeave/add.json", map, 1, MyDialog.createLoadingDialog(this),1);
	}
	private void findStudentAndCharger() {
		Map<String,String> map=new HashMap<String,String>();
		map.put("userId", Data.uid);
		httpGet.getData("findStudentAndCharger", "/aedu/studentLeave/findStudentAndCharger.json", map, 1, MyDialog.createLoadingDialog(this),4);
	}
	private void getDatapdateTime() {
		Map<String,String> map1=new HashMap<String,String>();
		// The update keeps the original record id and sends only the times and reason; the student
		// cannot change because checkstu is disabled in edit mode.
		map1.put("id", map.get("id"));
		map1.put("beginTime", startimer.getText().toString());
		map1.put("endTime", endtimer.getText().toString());
		map1.put("leaveReason", reason.getText().toString());
		httpGet.getData("updateTime", "/aedu/studentLeave/updateTime.json", map1, 1, MyDialog.createLoadingDialog(this),2);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is SelectStuent. Its result supplies the student id to send and the
		// "studentNo   studentName" label.
		if(requestCode==1){
			if(data!=null){
				Bundle bundle=data.getExtras();
				if(bundle!=null){
					stuid = bundle.getString("id");
					checkstu.setText(bundle.getString("studentNo")+"   "+bundle.getString("studentName"));
				}
			}
		}
	}
	private void getView(){
		// In edit mode the student is fixed, and both the charge-teacher row and the option group
		// are hidden.
		checkstu.setEnabled(false);
		headmasterLin.setVisibility(View.GONE);
		radioGroup1.setVisibility(View.GONE);
		setTitle(getString(R.string.leave_modify));
		checkstu.setText(map.get("studentNo")+"   "+map.get("studentName"));
		startimer.setText(map.get("beginTime"));
		endtimer.setText(map.get("endTime"));
		reason.setText(map.get("leaveReason"));
	}
	private void getViewStuOrTeacher(){
		// For type 1 the radio texts are replaced, the prompt icon is shown and the student comes
		// from findStudentAndCharger, so the picker is disabled. Otherwise radio0 starts checked
		// and the charge-teacher row stays hidden.
		if(userType==1){
			radio0.setText(getString(R.string.leave_no));	radio2.setText(getString(R.string.leave_yes));
			no_name.setText(getString(R.string.leave_whether));
			headmasterLin.setVisibility(View.VISIBLE);
			checkstu.setEnabled(false);
			prompt.setVisibility(View.VISIBLE);
			type_mo.setVisibility(View.GONE);
			findStudentAndCharger();
		}else{
			radio0.setChecked(true);
			type_mo.setVisibility(View.VISIBLE);
			headmasterLin.setVisibility(View.GONE);
		}
	}
	private void showView(Map<String,String> data){
		teacherId=data.get("chargeTeacherId");
		headmaster.setText(data.get("chargeTeacherName"));
		// The mark 4 reply sets the student as well as the teacher, overwriting any earlier
		// choice.
		stuid = data.get("studentId");
		checkstu.setText(data.get("studentName"));
	}
	
	private void showPr(){
		// Inflates leave_item with no parent and shows it in a popup anchored to no_name.
		View v=LayoutInflater.from(this).inflate(R.layout.leave_item, null);
		dialog.createViewPopupWindow(this, no_name, v);
	}
}
