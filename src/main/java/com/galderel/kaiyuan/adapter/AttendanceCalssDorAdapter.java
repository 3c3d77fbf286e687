/*
 * Binds one list row per student map, showing the name, student number, card-swipe status and
 * time, a head image, and an optional similarity pie chart. Rows are recycled: the views found on
 * first inflation are cached in a Holder stored as the view tag, and every later bind reuses that
 * Holder. A single PieChartUtil is built in the constructor and shared by all rows. Tapping a row
 * opens Dormitory with that student's id.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galderel.kaiyuan.activity.Dormitory;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.PieChartUtil;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class AttendanceCalssDorAdapter extends MyBaseAdapter<Map<String, String>> {
    PieChartUtil pieChartUtil;

    public AttendanceCalssDorAdapter(Activity context, List<Map<String, String>> list) {
        super();
        this.mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        // Built once here and reused for every row's chart, so getView creates no chart helper per
        // bind.
        pieChartUtil = new PieChartUtil(context);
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
        final Holder holder;
        // The layout is inflated and its views are looked up only when there is no recycled view;
        // a recycled view returns its cached Holder through getTag.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.dor_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.stusum = (TextView) convertView.findViewById(R.id.stusum);
            holder.stus = (TextView) convertView.findViewById(R.id.stus);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.spread_pie_chart_male = (PieChart) convertView.findViewById(R.id.spread_pie_chart_male);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();
        holder.name.setText(map.get("studentName"));
        holder.stusum.setText("(" + map.get("studentNo") + ")");
        // Only the exact value "0" counts as not swiped and is shown in red; any other value is
        // shown as swiped in green.
        if (map.get("hasSwipe").equals("0")) {
            holder.stus.setText("未打卡");
            holder.stus.setTextColor(Color.parseColor("#CE1B0F"));
        } else {
            holder.stus.setText("已打卡");
            holder.stus.setTextColor(Color.parseColor("#3AAA46"));
        }
        holder.time.setText("打卡时间:" + map.get("swipeTime"));
        // The picture path is appended to Data.url. A missing or empty path sets the default
        // drawable, which also replaces any image left on a recycled row.
        if (map.get("picture") != null && map.get("picture").length() > 0)
            ImageLoader.getInstance().displayImage(Data.url + map.get("picture"), holder.head);
        else holder.head.setImageResource(R.drawable.dormitory);
        // The listener is set again on every bind, so a recycled row opens the student it now
        // shows rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, Dormitory.class).putExtra("id", map.get("studentId")));
            }
        });
        // The chart is hidden unless showSimilarity is "1". When shown without hasSimilarity "1",
        // it gets empty pie data and a "-" centre label instead of "value%".
        if (MyData.equals(map.get("showSimilarity"), "1")) {
            holder.spread_pie_chart_male.setVisibility(View.VISIBLE);
            if (MyData.equals(map.get("hasSimilarity"), "1"))
                pieChartUtil.showChart(holder.spread_pie_chart_male, pieChartUtil.getFemalePieData(map.get("similarityVal"), map.get("similarityType")), map.get("similarityVal") + "%", map.get("similarityType"));
            else pieChartUtil.showChart(holder.spread_pie_chart_male, pieChartUtil.getFemalePieData(null, null), "-", null);
        } else {
            holder.spread_pie_chart_male.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    class Holder {
        TextView name, stusum, stus, time;
        ImageView head;
        PieChart spread_pie_chart_male;
    }
}
