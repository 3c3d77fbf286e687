/*
 * Shows a school-wide dormitory check-in summary for one day: the total, male and female counts,
 * how many of each swiped or did not, and a progress bar of each sex's swipe ratio. init loads the
 * first day from DormitypryUtil and fetches it. After that, every date picked on the Wheel fetches
 * again and is remembered in timeString. Tapping the header or content opens the class-level
 * screen, passing on every incoming extra plus level "2" and the picked day. Each reply tagged 1
 * is drawn by showView.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.config.DormitypryUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class ADSchool extends BaseActivity {
	HttpDream httpGet=new HttpDream(Data.url, this);
	/**
	 * timeString is set only by a Wheel pick, so it is null if the user opens class statistics
	 * before choosing a date.
	 */
	String menuAuthKey, timeString;
	TextView sum, last_time, male_clock, male_clock_not, male_sum, female_sum,
			female_clock, female_clock_not, right;
	Wheel wh = new Wheel(this);
	ProgressBar male_pr, female_pr;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.ad_school);
		menuAuthKey=getIntent().getStringExtra("menuAuthKey");
		sum = (TextView) findViewByIdBase(R.id.sum);
		last_time = (TextView) findViewByIdBase(R.id.last_time);
		male_sum = (TextView) findViewByIdBase(R.id.male_sum);
		female_sum = (TextView) findViewByIdBase(R.id.female_sum);
		male_clock = (TextView) findViewByIdBase(R.id.male_clock);
		male_clock_not = (TextView) findViewByIdBase(R.id.male_clock_not);
		female_clock = (TextView) findViewByIdBase(R.id.female_clock);
		female_clock_not = (TextView) findViewByIdBase(R.id.female_clock_not);
		male_pr=(ProgressBar) findViewByIdBase(R.id.male_pr);
		female_pr =(ProgressBar) findViewByIdBase(R.id.female_pr);

		findViewByIdBase(R.id.top).setOnClickListener(this);
		findViewByIdBase(R.id.contentLin).setOnClickListener(this);
		
		// The right title text starts as today's label; the same TextView is later handed to
		// wh.showTime.
		right = title_bar.setRightText(getString(R.string.universal_today));
		title_bar.setRightLayoutClickListener(this);
	}

	/**
	 * Created at field initialisation with this activity as context, before setView or init run.
	 */
	DormitypryUtil dormitory=new DormitypryUtil(this);
	@Override
	protected void init() {
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object json, int status) {
				if (json!=null) {
					Map<String,Object>maps=(Map<String,Object>) json;
					if(Method.mToString(maps.get("statusCode")).equals("0")){
						Map<String,Object>maps2=(Map<String,Object>) maps.get("data");
						switch (status) {
						case 1:
							showView((Map) maps2);
							break;
						default:
							break;
						}
					}else{
						MyDialog.showTextToast(Method.mToString(maps.get("errorMsg")), ADSchool.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败",ADSchool.this);
				}
			}
		});
		httpGet.setCancelReturn(new HttpDream.Cancel() {
			
			@Override
			public void cancelReturn(int status) {
				if (status==1) {
					//关闭当前页面
					finish();
				}
				
			}
		});
		// A non-empty saved day replaces the "today" label, but the query is sent either way, with
		// an empty queryDay when nothing is saved. This day is not copied into timeString.
		String timeIs=dormitory.getTimeIs();
		if(timeIs.length()>0){
			title_bar.setRightText(timeIs);
		}
		getData(timeIs);

		wh.setMaxCurrentTime();
		// Each picked time both updates timeString and refetches, so the class screen later
		// receives the date being shown.
		wh.setOnCheckTheReturnValue(new Wheel.OnCheckOcl() {

			@Override
			public void Check(String time) {
				// 选取数据，查询
				timeString = time;
				getData(time);
			}
		});
	}

	@Override
	protected void onClickBase(int v) {
		switch (v) {
		case R.id.contentLin:
		// Both views open the same screen; the incoming extras are copied first, so statisticLevel
		// "2" overrides whatever level arrived.
		case R.id.top:// 进入班级统计
			startActivity(new Intent(ADSchool.this, AttendanceDormitory.class)
					.putExtras(getIntent().getExtras()).putExtra(
							"statisticLevel", "2").putExtra("timeString",timeString));
			break;
		case R.id.right_layout:// 选择时间
			wh.showTime(right, false);
			break;
		default:
			break;
		}
	}

	private void getData(String queryDay) {
		Map<String,String>map=new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("menuAuthKey", menuAuthKey);
		map.put("queryDay", queryDay);
		// Tag 1 routes the reply to case 1, which calls showView.
		httpGet.getData("schoolByAuth", "/aedu/dormitory2/schoolByAuth.json", map, 1, MyDialog.createLoadingDialog(ADSchool.this),
				1);
	}

	/**
	 * The data map is passed through a raw cast, so values that are not strings would only fail
	 * when read. A missing key is formatted as the text "null".
	 */
	private void showView(Map<String, String> map) {
		sum.setText(map.get("totalCounts"));
		last_time.setText(String.format(getString(R.string.AD_last_time),
				map.get("statisticTime")));
		male_sum
				.setText(String.format(getString(R.string.AD_male), map
						.get("maleCounts")));
		female_sum.setText(String.format(getString(R.string.AD_female), map
				.get("femaleCounts")));
		male_clock.setText(String.format(getString(R.string.AD_clock), map
						.get("maleHasSwipeCounts")));
		male_clock_not
				.setText(String.format(getString(R.string.AD_clock_not), map
						.get("maleNotSwipeCounts")));
		female_clock.setText(String.format(getString(R.string.AD_clock), map
						.get("femaleHasSwipeCounts")));
		female_clock_not.setText(String.format(
				getString(R.string.AD_clock_not), map
						.get("femaleNotSwipeCounts")));

		// Ratio = has-swiped / (has + not). For example, 30 swiped and 10 not gives a total of 40.
		// If div yields 0.75 and the bar's max is 100, Math.round gives 75.
		double totalCounts = MyData.mToDouble(map.get("maleHasSwipeCounts"));
		totalCounts = MyData.sum(totalCounts, MyData.mToDouble(map
				.get("maleNotSwipeCounts")));
		double counts = MyData.mToDouble(map.get("maleHasSwipeCounts"));
		String scal = MyData.div(counts, totalCounts, 2);
		int mTo_Int = (int) Math.round(MyData.mToDouble(scal) * male_pr.getMax());
		male_pr.setProgress(mTo_Int);

		// The female bar repeats the same steps, reusing totalCounts, counts, scal and mTo_Int.
		totalCounts = MyData.mToDouble(map.get("femaleHasSwipeCounts"));
		totalCounts = MyData.sum(totalCounts, MyData.mToDouble(map
				.get("femaleNotSwipeCounts")));
		counts = MyData.mToDouble(map.get("femaleHasSwipeCounts"));
		scal = MyData.div(counts, totalCounts, 2);
		mTo_Int = (int) Math.round(MyData.mToDouble(scal) * female_pr.getMax());
		female_pr.setProgress(mTo_Int);

	}
}
