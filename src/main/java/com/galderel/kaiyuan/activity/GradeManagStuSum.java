/*
 * Shows one student's per-subject scores for a chosen exam, with total, highest and average score.
 * init takes the student from the intent extras or, failing that, from the locally stored user
 * record, and getData then fetches that student's exam titles. The shared HttpDream callback sends
 * type 1 replies to handleExamination, which picks a title and requests its details, and type 2
 * replies to showExamination, which fills the adapter and the score fields. The exam popup and
 * pull-to-refresh restart this chain, and examinationList, studentExamTitle and totalAnalyzeUrl
 * carry state between the steps.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.GradeManagStuSumApter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个考试 ,显示各科成绩界面
 */
public class GradeManagStuSum extends BaseActivity {
	DragListView cainilv;
	TextView  sum,maxnumber,agenumber,title,tiid,stuName;
	MyDialog md = new MyDialog();
	/**
	 * Exam titles from the latest type 1 reply; the ksmore popup lists these, so it is empty until
	 * that reply arrives.
	 */
	List<Map<String, String>> examinationList = new ArrayList<Map<String,String>>();
	HttpDream httpGet = new HttpDream(Data.url,this);
	ChitChatSQL sql = new ChitChatSQL(this);
	JsonAnalytical jsona = new JsonAnalytical();
	GradeManagStuSumApter gmssa;
	LinearLayout ksmore;
	
	
	/**
	 * 设置布局
	 */
	protected void setView() {
		setContentViewBase(R.layout.grademanagstusum);
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from the exam list, which then refetches the details of the
				// kept or first title.
				getData();
				cainilv.onLoad();
			}
			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 97);
		sum = (TextView) findViewByIdBase(R.id.sum);
		maxnumber = (TextView) findViewByIdBase(R.id.maxnumber);
		agenumber = (TextView) findViewByIdBase(R.id.agenumber);
		title = (TextView) findViewByIdBase(R.id.title);
		ksmore = (LinearLayout) findViewByIdBase(R.id.ksmore);
		tiid = (TextView) findViewByIdBase(R.id.tiid);
		stuName = (TextView) findViewByIdBase(R.id.stuName);
		findViewByIdBase(R.id.ksmore).setOnClickListener(this);
		findViewByIdBase(R.id.analysis).setOnClickListener(this);
	}
	
	/**
	 * 初始化参数
	 */
	protected void init() {
		setTitle(getString(R.string.achievement_stu));
		studentExamTitle = getIntent().getStringExtra("studentExamTitle");
		studentId = getIntent().getStringExtra("studentId");
		studentName = getIntent().getStringExtra("studentName");
		// cainilv is assigned in setView, so setView has to run before init.
		gmssa = new GradeManagStuSumApter(this, new ArrayList<Map<String,String>>());
		cainilv.setAdapter(gmssa);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object result, int type) {	
				if(result != null){
					Map<String,Object> mapp = (Map<String, Object>) result;
					// Only statusCode "0" counts as success; type matches the tag each request
					// passes last, 1 for the exam list and 2 for one exam's details.
					if(Method.mToString(mapp.get("statusCode")).equals("0")){
						switch (type) {
						case 1:
							handleExamination((List<Map<String, String>>) mapp.get("data"));
							break;
						case 2:
							showExamination((Map<String, Object>) mapp.get("data"));
							break;
						}
					}else{// statusCode不等于0时 说明接口返回有异常
						MyDialog.showTextToast(Method.mToString( mapp.get("errorMsg")),GradeManagStuSum.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败",GradeManagStuSum.this);
				}
			}
		});
		md.setName("studentExamTitle");
		md.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
			@Override
			public void Click(Map<String, String> mapp, int i) {
				tiid.setText(mapp.get("studentExamTitle"));
				studentExamTitle = mapp.get("studentExamTitle");
		    	getDataFindDetails(studentExamTitle);
			}
		});
		if (studentId == null || studentId.length() == 0) {// 根据返回来的id 是否为空来判断是否是从普通模式点开的
			Map<String, String> map = sql.userInformation();// 得到基本信息
			if (map.size() > 0) {// 判断基本信息里是否有数据
				// extraInfo is stored as JSON text, and its student object supplies the id and
				// name when none came with the intent; with an empty user record nothing is set,
				// and no request is made below.
				Map<String, Object> mapStu = (Map<String, Object>) jsona.JsonRe(map.get("extraInfo")).get("student");
				if(mapStu!=null){
					studentId = (String) mapStu.get("studentId");
					studentName = (String) mapStu.get("studentName");
				}else{
					setNullShow(0);
					setTips("您未绑定孩子!暂无成绩信息");
				}
			}
		}
		// getStringExtra gives null for a missing extra and overwrites the "" default of
		// studentName, so both values must be present before any request is sent.
		if(studentId!=null&&studentName!=null){
			stuName.setText(studentName);
			getData();//获取考试场次
		}

	}
		
	@Override
	protected void onClickBase(int v) {
		switch (v) {
		case R.id.ksmore:
			md.createPopupWindow(GradeManagStuSum.this, examinationList, ksmore, 1, 0, MyDialog.POPWIN_DOMN);
			break;	
		case R.id.analysis://学情分析
			// totalAnalyzeUrl stays "" until a details reply sets it, so before that the page
			// opens at Data.url alone.
			startActivity(new Intent(this,WebViewStatistics.class).putExtra("url", Data.url+totalAnalyzeUrl).putExtra("title", getString(R.string.achievement_details)).putExtra("stuName", studentName));
			break;			
		}
	}
	String studentId;
	String studentName = "";
	String studentExamTitle;//考试标题值
	private void getData(){
		Map<String, String> map= new HashMap<String, String>();
		map.put("studentId", studentId);		
		httpGet.getData("teacher_findStudentExamTitles", "/aedu/studentExam2/teacher/findStudentExamTitles.json", map, 1,MyDialog.createLoadingDialog(this), 1);
	}
	
	private void getDataFindDetails(String studentExamTitle){
		Map<String, String> map= new HashMap<String, String>();
		map.put("studentId", studentId);
		map.put("studentExamTitle", studentExamTitle);
		httpGet.getData("studentExam_findDetails",  "/aedu/studentExam2/teacher/studentExam/findDetails.json", map, 1,MyDialog.createLoadingDialog(this), 2); 
	}
	//处理返回值
	private void handleExamination(List<Map<String, String>> ceshiList){
		if(ceshiList != null && ceshiList.size() != 0){
			examinationList = ceshiList;
			boolean boo = false;
			// Keeps the current title if the new list still has it; e.g. with "Final" selected and
			// the list ["Midterm", "Final"], "Final" stays, while an empty title or one missing
			// from the list falls back to entry 0, "Midterm".
			if(studentExamTitle != null && studentExamTitle.length() > 0 ){
				for (int i = 0; i < examinationList.size(); i++) {
					if(examinationList.get(i).get("studentExamTitle").equals(studentExamTitle)){
						boo = true;
						break;
					}
				}
			}
			if(boo == false){
				tiid.setText(examinationList.get(0).get("studentExamTitle"));
				getDataFindDetails(examinationList.get(0).get("studentExamTitle"));				
			}else{
				tiid.setText(studentExamTitle);
		        getDataFindDetails(studentExamTitle);
			}
		}else{//长度为0，则显示异常界面
			setNullShow(0);
			setTips("暂无考试信息");
		}
	}
	
	 private String totalAnalyzeUrl="";//学情分析响应的url
	 
	//显示成绩列表
	private void showExamination(Map<String,Object> map){
		List<Map<String, String>> mList = (List<Map<String, String>>) map.get("studentExamDetail");
		// The subject rows go to the adapter, and the three score fields come from the same data
		// map.
		gmssa.assLie(mList);
		sum.setText(MyData.mToString(map.get("totalScore")));
		maxnumber.setText(MyData.mToString(map.get("maxScore")));
		agenumber.setText(MyData.mToString(map.get("avgScore")));
		totalAnalyzeUrl=MyData.mToString(map.get("totalAnalyzeUrl"));
	}
	
}
