/*
 * Binds each attendance summary map to a row showing in and out counts, a statistic time and a
 * ring-style pie chart, and opens the attendance detail screen when the row's details text is
 * tapped. getView reuses rows through a Holder kept in the view tag and rebuilds the chart on
 * every bind. getPieData turns the map's "in" and "out" counts into two slices, and showChart
 * styles the chart, sets the center text and starts the animation. The constructor fills the base
 * adapter's inflater, list and context fields, and the list is held by reference.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.sy.mobile.analytical.ScreenTools;
import com.galderel.kaiyuan.activity.Attendance;
import com.galderel.kaiyuan.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendancePrincipalAdapter extends MyBaseAdapter<Map<String, String>> {
	/**
	 * Forwarded unchanged to the detail screen on each tap.
	 */
	String menuAuthKey;
	/**
	 * Used only to convert the 14 dp center-label size into pixels.
	 */
	ScreenTools screenTools;

	public AttendancePrincipalAdapter(Activity context, List<Map<String, String>> list, String menuAuthKey) {
		super();
		this.mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.menuAuthKey = menuAuthKey;
		screenTools = ScreenTools.instance(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, String> map = list.get(position);
		Holder mHolder;
		if (convertView == null) {
			convertView = mInf.inflate(R.layout.attendance_principal_item, null);
			mHolder = new Holder();
			mHolder.timer = convertView.findViewById(R.id.timer);
			mHolder.details = convertView.findViewById(R.id.details);
			mHolder.schoolin = convertView.findViewById(R.id.schoolin);
			mHolder.schoolto = convertView.findViewById(R.id.schoolto);
			mHolder.spread_pie_chart_male = convertView.findViewById(R.id.spread_pie_chart_male);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// The listener is set on every bind, not only at inflation, because recycled rows keep
		// their old holder; it reads nothing from the row's map, so every tap opens the same
		// statistic level 2 view.
		mHolder.details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to Activity so the screen can start for a result with
				// request code 1; the constructor accepts only an Activity, so the cast holds.
				Intent intent = new Intent(context, Attendance.class);
				intent.putExtra("userType", 0);
				intent.putExtra("menuAuthKey", menuAuthKey);
				intent.putExtra("statisticLevel", 2);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		mHolder.schoolin.setText(String.format(context.getString(R.string.attendance_in), map.get("in")));
		mHolder.schoolto.setText(String.format(context.getString(R.string.attendance_out), map.get("out")));
		mHolder.timer.setText(map.get("statisticTime"));
		// The center text puts the total above the localized label, separated by a newline.
		showChart(mHolder.spread_pie_chart_male, getPieData(map),
				map.get("total") + "\n" + context.getString(R.string.attendance_all));
		return convertView;
	}

	private void showChart(PieChart pieChart, PieData pieData, String s) {
		SpannableString s1 = new SpannableString(s);
		// The span gives the last five characters of the center text a 14 dp size, while the rest
		// uses the size of 30 set below; with a total of "120" and a five-character label the text
		// is nine characters long and the span runs from index 4 to 9, exactly the label. The text
		// must be at least five characters long, or the start offset goes negative.
		s1.setSpan(new AbsoluteSizeSpan(screenTools.dip2px(14)), s.length() - 5, s.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置指定位置textview的字体大小
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(80f); // 半径
		pieChart.setDrawCenterText(true); // 饼状图中间可以添加文字
		pieChart.setDrawHoleEnabled(true);
		pieChart.setDescription(""); // 饼状图描述
		pieChart.setRotationAngle(90); // 初始旋转角度
		pieChart.setRotationEnabled(true); // 可以手动旋转
		pieChart.setUsePercentValues(false); // 不显示成百分比
		pieChart.setDrawSliceText(false);// 区块上不显示名字
		pieChart.setCenterText(s1); // 饼状图中间的文字
		pieChart.setCenterTextSize(30); // 饼状图中间的文字
		pieChart.setCenterTextColor(Color.parseColor("#333333")); // 饼状图中间的文字
		// The data is set after the styling calls; the animation at the end replays on every bind,
		// so a recycled row animates again when it scrolls back into view.
		pieChart.setData(pieData);

		// 设置比例图
		Legend legend = pieChart.getLegend(); // 得到标签，比较不同颜色的字图代表多少数据项
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		legend.setXEntrySpace(10f);// 图例项水平间距
		legend.setYEntrySpace(5f);
		legend.setTextSize(13f);
		pieChart.animateXY(1000, 1000);  //1000x1000动画执行时间
	}

	/**
	 * 构建入校、离校饼状图数据
	 */
	private PieData getPieData(Map<String, String> map) {
		ArrayList<String> xValues = new ArrayList<>(); // 显示的值
		ArrayList<Entry> yValues = new ArrayList<>(); // 集合
		xValues.add(map.get("inRatio"));
		Entry e1;
		// Float.parseFloat throws on a missing or non-numeric "in" or "out" value, so both counts
		// must be numeric strings; the second argument is the x index pairing each entry with the
		// label and color at the same position. Example: in "30" and out "10" give slices in the
		// ratio 3 to 1, and since percent values are off the raw counts are used.
		e1 = new Entry(Float.parseFloat(map.get("in")), 0);
		yValues.add(e1);
		xValues.add(map.get("outRatio"));
		Entry e2;
		e2 = new Entry(Float.parseFloat(map.get("out")), 1);
		yValues.add(e2);
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSliceSpace(0f); // 饼块间隔
		// 饼图颜色
		ArrayList<Integer> colors = new ArrayList<>();
		// Color order follows entry order: the first color fills the "in" slice and the second the
		// "out" slice.
		colors.add(Color.parseColor("#52BB6D"));
		colors.add(Color.parseColor("#FF6E5B"));
		pieDataSet.setDrawValues(false);// 区块上不显示数值
		pieDataSet.setColors(colors);
		// Shift of 5 dp; the library converts it to pixels. At 480 dpi that is 15 px.
		pieDataSet.setSelectionShift(5f);
		// The ratio strings serve only as legend labels, since slice text and slice values are
		// both turned off.
		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is inflated.
	 */
	class Holder {
		/**
		 * 统计时间
		 */
		TextView timer;
		/**
		 * 显示详情
		 */
		TextView details;
		/**
		 * 入校
		 */
		TextView schoolin;
		/**
		 * 离校
		 */
		TextView schoolto;
		/**
		 * 饼状图
		 */
		PieChart spread_pie_chart_male;
	}
}
