/*
 * Shows score statistics for one exam, either for a whole grade (type 1) or for one class (type
 * 2): a ranking list, a pie chart of score sections, and highest and average score. onCreate reads
 * the mode, ids and an optional preselected exam and subject from the intent, then runs setView,
 * init and getData in that order. Each request carries a tag that the shared callback switches on:
 * 1 lists exam titles, 2 shows grade details and 3 shows class details. The exam and subject
 * popups and pull-to-refresh start new requests. studentExamTitle, subjectKey and subjectName hold
 * the current choice, and setkey pushes it into whichever adapter the mode created.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.GradeManagClassSumApter;
import com.galderel.kaiyuan.adapter.GradeManagSumApter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradeManagSum extends Activity implements View.OnClickListener {
	DragListView cainilv;
	MyDialog mdExamination = new MyDialog();
	MyDialog mdSubject = new MyDialog();
	/**
	 * Subjects from the latest details reply; the more popup lists them and starts a per-subject
	 * request.
	 */
	List<Map<String, String>> subjectList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> examinationList = new ArrayList<Map<String, String>>();
	HttpDream httpGet = new HttpDream(Data.url,this);
	
	String titleString = "";
	int type;//类型: 1代表年级成绩 2 代表班级成绩 
	String gradeId, gradeClassId;// id
	String studentExamTitle;// 考试标题
	String subjectKey, subjectName;// 科目标题
	
	private void setView(){
		cainilv = (DragListView) findViewById(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh starts again from the exam list, whose reply then requests the details.
				getData();
				cainilv.onLoad();
			}
			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		},93);
		more = (LinearLayout) findViewById(R.id.more);
		ksmore = (LinearLayout) findViewById(R.id.ksmore);
		tiid = (TextView) findViewById(R.id.tiid);
		subject = (TextView) findViewById(R.id.subject);
		title  = (TextView) findViewById(R.id.title);
		// titleString has to be read from the intent before setView runs, which onCreate does.
		title.setText(titleString);
		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.ksmore).setOnClickListener(this);
		findViewById(R.id.retu).setOnClickListener(this);
	}
	
	/** 获取考试场次
	 */
	private void getData() {
		// Any type other than 1 is handled as class mode.
		if (type == 1) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("gradeId", gradeId);
			httpGet.getData("findGradeExamTitles","/aedu/studentExam2/teacher/findGradeExamTitles.json", map,1, MyDialog.createLoadingDialog(this),1);
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("gradeClassId", gradeClassId);
			httpGet.getData("findGradeClassExamTitles","/aedu/studentExam2/teacher/findGradeClassExamTitles.json", map,1, MyDialog.createLoadingDialog(this),1);
		}
	}
	
	/** 获取年级考试的科目及成绩详情
	 * @param studentExamTitle 考试标题
	 */
	private void getDatafindSubjectAndDetails(String studentExamTitle){
		Map<String, String> map = new HashMap<String, String>();
		map.put("gradeId", gradeId);
		map.put("studentExamTitle", studentExamTitle);
		// Tag 2 sends the reply to showExamination; no subjectKey is sent, and the subjectList in
		// the reply then selects the first subject.
		httpGet.getData("findSubjectAndDetails","/aedu/studentExam2/teacher/gradeExam/findSubjectAndDetails.json", map,1, MyDialog.createLoadingDialog(this),2);
	}
	
	/** 考试各科成绩统计
	 * @param studentExamTitle 考试标题
	 * @param subjectKey 科目key
	 */
	private void getDataFindDetails(String studentExamTitle,String subjectKey){
		Map<String, String> map = new HashMap<String, String>();
		map.put("gradeId", gradeId);
		map.put("studentExamTitle", studentExamTitle);
		map.put("subjectKey", subjectKey);
		// Uses the same tag 2 as the request above, so showExamination handles these replies too;
		// if one carries a subjectList, the selection resets to that list's first subject.
		httpGet.getData("findDetails","/aedu/studentExam2/teacher/gradeExam/findDetails.json", map,1, MyDialog.createLoadingDialog(this),2);
	}
	
	//获取班级考试的科目及成绩详情
	private void getDataClassFindSubjectAndDetails(String studentExamTitle,String subjectKey){
		Map<String, String> map = new HashMap<String, String>();
		map.put("gradeClassId", gradeClassId);
		map.put("studentExamTitle", studentExamTitle);
		// An empty key is left out of the request, as when a new exam is picked from the popup.
		if(subjectKey!=null&&subjectKey.length()>0){
			map.put("subjectKey", subjectKey);
		}
		httpGet.getData("Exam_findSu","/aedu/studentExam2/teacher/gradeClassExam/findSubjectAndDetails.json", map,1, MyDialog.createLoadingDialog(this),3);
	}
	
	//获取班级数据
	private void getDataClassFindDetails(String studentExamTitle,String subjectKey){
		Map<String, String> map = new HashMap<String, String>();
		map.put("gradeClassId", gradeClassId);
		map.put("studentExamTitle", studentExamTitle);
		map.put("subjectKey", subjectKey);
		httpGet.getData("gradeClassExam_findDetails","/aedu/studentExam2/teacher/gradeClassExam/findDetails.json", map,1, MyDialog.createLoadingDialog(this),3);
	}
	
	/**
	 * 初始化参数
	 */
	private void init() {
		// The header view is inflated once and passed to whichever adapter the mode needs; the
		// chart and score fields live in it, not in the activity layout.
		view = LayoutInflater.from(this).inflate(R.layout.grademanagsum_top, null);
		mChart = (PieChart) view.findViewById(R.id.spread_pie_chart);
		maxsum = (TextView) view.findViewById(R.id.maxsum);
		agesum = (TextView) view.findViewById(R.id.agesum);
		ranking = (TextView) view.findViewById(R.id.ranking);
		rankingLin = (LinearLayout) view.findViewById(R.id.rankingLin);
		LinearLayout gradelin = (LinearLayout) view.findViewById(R.id.gradelin);//年级
		LinearLayout classlin = (LinearLayout) view.findViewById(R.id.classlin);//班级
		if(type == 1){//类型: 1代表年级成绩 2 代表班级成绩 							
			// Only one of gmsa and gmcsa is created, so code that touches an adapter checks type
			// first.
			gradelin.setVisibility(View.VISIBLE);
			classlin.setVisibility(View.GONE);
			gmsa = new GradeManagSumApter(this, new ArrayList<Map<String,String>>(),view);
			cainilv.setAdapter(gmsa);
		}else{
			gradelin.setVisibility(View.GONE);
			classlin.setVisibility(View.VISIBLE);
			gmcsa = new GradeManagClassSumApter(this, new ArrayList<Map<String,String>>(),view);
			cainilv.setAdapter(gmcsa);
		}
		mdExamination.setName("studentExamTitle");
		mdExamination.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
			@Override
			public void Click(Map<String, String> mapp, int position) {
				tiid.setText(mapp.get("studentExamTitle"));
				// Clearing the subject text lets showClassExamination pick the first subject of
				// the newly chosen exam.
				subject.setText("");
				studentExamTitle = mapp.get("studentExamTitle");
				setkey();
				if(type==1){
					getDatafindSubjectAndDetails(mapp.get("studentExamTitle"));
				}else{
					getDataClassFindSubjectAndDetails(mapp.get("studentExamTitle"),"");
				}				
			}
		});
		mdSubject.setName("subjectName");
		mdSubject.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
			@Override
			public void Click(Map<String, String> mapp, int position) {
				subject.setText("("+mapp.get("subjectName")+")");
				subjectKey = mapp.get("subjectKey");
				subjectName = mapp.get("subjectName");
				setkey();
				if(type==1){
					// The exam title is read back from tiid, which each exam choice keeps in step
					// with studentExamTitle.
					getDataFindDetails(tiid.getText().toString(),mapp.get("subjectKey"));
				}else{
					getDataClassFindDetails(tiid.getText().toString(),mapp.get("subjectKey"));
				}
				
			}
		});
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object result, int type) {			
				if(result != null){
					Map<String,Object> mapp = (Map<String, Object>) result;
					// Only statusCode "0" counts as success; anything else shows the server's
					// errorMsg.
					if(Method.mToString(mapp.get("statusCode")).equals("0")){
						switch (type) {
						case 1:
							handleExamination((List<Map<String, String>>) mapp.get("data"));
							break;
						case 2:
							showExamination((Map<String, Object>) mapp.get("data"));
							break;
						case 3:
							showClassExamination((Map<String, Object>) mapp.get("data"));
							break;
						}
					}else{// statusCode不等于0时 说明接口返回有异常
						MyDialog.showTextToast(Method.mToString( mapp.get("errorMsg")),GradeManagSum.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败",GradeManagSum.this);
				}
			}
		});
	}
	
	/**
	 * 处理返回的考试场次
	 */
	private void handleExamination(List<Map<String, String>> ceshiList) {
		if(ceshiList != null && ceshiList.size() != 0){
			examinationList = ceshiList;
			// Grade mode always starts with the first exam; class mode first tries to keep a title
			// passed in with the intent.
			if(type==1){
				tiid.setText(examinationList.get(0).get("studentExamTitle"));
				getDatafindSubjectAndDetails(examinationList.get(0).get("studentExamTitle"));
				studentExamTitle = examinationList.get(0).get("studentExamTitle");
				setkey();
			}else{
				boolean boo = false;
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
					studentExamTitle = examinationList.get(0).get("studentExamTitle");
					setkey();
					getDataClassFindSubjectAndDetails(examinationList.get(0).get("studentExamTitle"),"");
				}else{
					tiid.setText(studentExamTitle);
					subject.setText("("+subjectName+")");
					setkey();
					getDataClassFindSubjectAndDetails(studentExamTitle,subjectKey);
				}
			}
			
		}else{
			MyDialog.showTextToast("暂无考试信息",GradeManagSum.this);
		}
	}

	/**
	 * 处理返回的考试信息 年级考试排名
	 * @param map
	 */
	private void showExamination(Map<String, Object> map) {
		if(map.get("subjectList")!=null){
			subjectList = (List<Map<String, String>>) map.get("subjectList");
			// Each grade reply that carries a subjectList resets the selection to entry 0,
			// replacing any earlier subject choice.
			subject.setText("("+subjectList.get(0).get("subjectName")+")");
			subjectKey = subjectList.get(0).get("subjectKey");
			subjectName = subjectList.get(0).get("subjectName");
			setkey();
		}
		
		Map<String, Object> mapping = (Map<String, Object>) map.get("gradeExamDetail");
		List<Map<String, Object>> mList = (List<Map<String, Object>>) mapping.get("classRankList");
		// An empty map goes in at index 0, so the adapter gets one more item than the ranking
		// list; e.g. 3 classes give 4 items.
		mList.add(0, new HashMap<String, Object>());
		gmsa.assLie((List)mList);
		PieData pieData = getPieData((List<Map<String, String>>) mapping.get("scoreSectionList"));
		showChart(mChart, pieData, MyData.mToString(mapping.get("subjectName")));
		maxsum.setText(MyData.mToString(mapping.get("totalMaxScore")));
		agesum.setText(MyData.mToString(mapping.get("totalAvgScore")));
		// The class-rank row is hidden in grade mode; showClassExamination fills it instead.
		rankingLin.setVisibility(View.GONE);
	}
	
	//班级考试
	private void showClassExamination(Map<String, Object> map) {
		if(map.get("subjectList")!=null){
			subjectList = (List<Map<String, String>>) map.get("subjectList");
			// Picks the first subject only when none is shown, so a subject chosen from the popup
			// or passed in with the intent survives the reply.
			if(subject.getText().toString().length()==0){
				subject.setText("("+subjectList.get(0).get("subjectName")+")");
				subjectKey = subjectList.get(0).get("subjectKey");
				subjectName = subjectList.get(0).get("subjectName");
			}			
		}
		Map<String, Object> mapping = (Map<String, Object>) map.get("gradeClassExamDetail");
		List<Map<String, Object>> mList = (List<Map<String, Object>>) mapping.get("studentRankList");
		// The same empty leading entry as in grade mode, ahead of the student ranking rows.
		mList.add(0, new HashMap<String, Object>());
		gmcsa.assLie((List)mList);
		PieData pieData = getPieData((List<Map<String, String>>) mapping.get("scoreSectionList"));
		showChart(mChart, pieData, MyData.mToString(mapping.get("subjectName")));
		maxsum.setText(MyData.mToString(mapping.get("maxScore")));
		agesum.setText(MyData.mToString(mapping.get("avgScore")));
		ranking.setText(MyData.mToString(mapping.get("classRank")));
	}
	/**
	 * 初始化画饼状图相关样式
	 */
	private void showChart(PieChart pieChart, PieData pieData, String text) {
		// The 75% hole and the hidden slice text make the chart a ring, with the subject name in
		// the middle and the section labels only in the legend.
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(75f);
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setDescription("");
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);// 是否可转动
		pieChart.setUsePercentValues(false);
		pieChart.setDrawSliceText(false);// 关闭文字
		pieChart.setCenterText(text);//设置饼状图中间的文字
		pieChart.setCenterTextSize(25f);//设置饼状图中间文字的大小
		pieChart.setData(pieData);// 数据
		// 关于说明的样式设置 start
		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		mLegend.setXEntrySpace(5f);
		mLegend.setYEntrySpace(2f);
		mLegend.setTextSize(13f);//设置说介的文字大小
		// 关于说明的样式设置 end
		// 设置显示动画
		pieChart.animateXY(1000, 1000);
	}
	
	/** 初始化PieData
	 * @param scoreList 数据源集合
	 * @return 饼状图数据
	 */
	private PieData getPieData(List<Map<String, String>> scoreList) {
		ArrayList<String> xValue = new ArrayList<String>();
		ArrayList<Entry> yValue = new ArrayList<Entry>();
		for (int i = 0; i < scoreList.size(); i++) {
			Map<String, String> map = scoreList.get(i);
			// Each section becomes one legend label and one slice; e.g. range "90-100" with ratio
			// "25" gives the label "90-100分 | 占比:25%" and a slice of value 25 at that index.
			xValue.add(map.get("range") + "分 | "+"占比:"+map.get("ratio")+"%");
			yValue.add(new Entry(Float.parseFloat(map.get("ratio")), i));
		}
		PieDataSet dataSet = new PieDataSet(yValue, "");
		dataSet.setSliceSpace(0f);
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Five colors, used for the slices in list order.
		colors.add(Color.parseColor("#50B96D"));
		colors.add(Color.parseColor("#FFA135"));
		colors.add(Color.parseColor("#FF6262"));
		colors.add(Color.parseColor("#16ADFE"));
		colors.add(Color.parseColor("#51006D"));

		dataSet.setDrawValues(false);
		dataSet.setColors(colors);
		
		
		// Shift of 5 dp; the library converts it to pixels. At 480 dpi the selected slice moves out 15 px.
		dataSet.setSelectionShift(5f);
		PieData pieData = new PieData(xValue, dataSet);
		return pieData;
	}
	/**
	 * Sends the current exam (and in grade mode the subject) to the adapter; the null checks cover
	 * calls made before init has created it.
	 */
	private void setkey(){
		if(type==1){
			if(gmsa != null){
				gmsa.setkey(subjectName, studentExamTitle, subjectKey);
			}
		}else{
			if(gmcsa != null){
				gmcsa.setstudentExamTitle(studentExamTitle);
			}
		}
	}
    LinearLayout more,ksmore;//更多，考试
    TextView tiid,subject,title;//考试标题，考试科目，标题栏
    TextView maxsum,agesum,ranking;
    LinearLayout rankingLin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grademanagsum);
		// A missing extra defaults to grade mode.
		type = getIntent().getIntExtra("type", 1);//类型: 1代表年级成绩 2 代表班级成绩
		titleString = getIntent().getStringExtra("title");
		gradeClassId = getIntent().getStringExtra("gradeClassId");
		gradeId = getIntent().getStringExtra("gradeId");
		studentExamTitle = getIntent().getStringExtra("studentExamTitle");
		subjectKey = getIntent().getStringExtra("subjectKey");
		subjectName = getIntent().getStringExtra("subjectName");
		// setView binds the views that init uses, and init registers the callback before getData
		// sends the first request.
		setView();
		init();
		getData();
	}

	GradeManagSumApter gmsa;
	GradeManagClassSumApter gmcsa;
	View view;
	@Override
	protected void onDestroy() {
		// Drops the reference to the inflated header view.
		view = null;
		super.onDestroy();
	}
	PieChart mChart;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			mdSubject.createPopupWindow(this, subjectList, more, 1, 0, MyDialog.POPWIN_DOMN);
			break;
		case R.id.ksmore:
			mdExamination.createPopupWindow(this, examinationList, ksmore, 1, 0, MyDialog.POPWIN_DOMN);
			break;
		case R.id.retu:
			finish();
			break;
		}
	}
}
