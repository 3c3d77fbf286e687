/*
 * Shows attendance or dormitory swipe records with a photo and, when requested, a similarity pie
 * chart. For userType 1, a row shows currentDay as the date and swipeTime as the punch time, or
 * "未打卡" if there is none. Other rows show swipeTime alone. The weekday comes from whichever of the
 * two values served as the date. Photos load from Data.url plus the picture path and open
 * full-size on tap. One PieChartUtil, built with the adapter, draws the chart when showSimilarity
 * is "1".
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.PieChartUtil;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

/**
 * 考勤    /宿舍记录
 *
 */
public class DormitoryAdapter extends MyBaseAdapter<Map<String, String>> {
	int userType;
	PieChartUtil pieChartUtil;
	public DormitoryAdapter(Activity context,
			List<Map<String, String>> list,int userType) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
		this.userType=userType;
		// Built once per adapter and reused for every row's chart.
		pieChartUtil=new PieChartUtil(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return list.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View view, ViewGroup paramViewGroup) {
		final Map<String, String> map = list.get(paramInt);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = mInf.inflate(R.layout.dormitory_item, null);
			holder.imaget = (ImageView) view.findViewById(R.id.imaget);
			holder.images = (ImageView) view.findViewById(R.id.images);
			holder.timer = (TextView) view.findViewById(R.id.timer);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.week=(TextView) view.findViewById(R.id.week);
			holder.spread_pie_chart_male=(PieChart) view.findViewById(R.id.spread_pie_chart_male);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
         if(userType==1){
        	 holder.timer.setText(map.get("currentDay"));
        	
				 // A swipeTime of four characters or fewer counts as no punch and is shown as
				 // "未打卡". For example, an empty value shows "未打卡" and a five-character value is
				 // shown as it is. swipeTime must be non-null here.
				 holder.date.setText(map.get("swipeTime").length()>4?map.get("swipeTime"):"未打卡");
			 holder.week.setText(MyData.getWeekOfDate(MyData.StrToDate(map.get("currentDay"))));
         }else{
        	 holder.timer.setText(map.get("swipeTime"));
				 holder.date.setText("");
			 holder.week.setText(MyData.getWeekOfDate(MyData.StrToDate(map.get("swipeTime"))));
         }
         // The same Data.url prefix is used for the thumbnail and for the full-size view opened on
         // tap.
         ImageLoader.getInstance().displayImage(Data.url + map.get("picture"), holder.images);
         holder.images.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				MyData.showPic(Data.url + map.get("picture"), 1, context);
			}
		});
         //显示相似度
         if(MyData.equals(map.get("showSimilarity"), "1")){
        	 holder.spread_pie_chart_male.setVisibility(View.VISIBLE);
        	 // With hasSimilarity "1", the chart uses similarityVal and a label with a percent
        	 // sign, so "87" becomes "87%". Otherwise the chart is built from null data with the
        	 // label "-".
        	 if(MyData.equals(map.get("hasSimilarity"), "1")){
        		 pieChartUtil.showChart(holder.spread_pie_chart_male, pieChartUtil.getFemalePieData(map.get("similarityVal"),map.get("similarityType")), 
            			map.get("similarityVal")+"%", map.get("similarityType"));
        	 }else{
        		 pieChartUtil.showChart(holder.spread_pie_chart_male, pieChartUtil.getFemalePieData(null,null),"-", null);
        	 }

         }else{
        	 // Set on every bind because rows are recycled, so a row that needs the chart can make
        	 // it visible again.
        	 holder.spread_pie_chart_male.setVisibility(View.GONE);
         }
		return view;
	}

	@Override
	public void revem() {
		list.clear();
	}
	
	class Holder {
		PieChart spread_pie_chart_male;
		ImageView imaget,images;
		TextView timer,date,week;
	}
}
