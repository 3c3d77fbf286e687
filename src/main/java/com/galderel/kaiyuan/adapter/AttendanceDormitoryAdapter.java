/*
 * Lists attendance summaries in which each row is either a grade or a class. A row is a grade when
 * its map has gradeId, and a class otherwise. Each row shows the combined male and female swiped
 * and not-swiped totals, and can be expanded to show two pie charts, one for boys and one for
 * girls. Expansion is tracked per position in mapSel, which is reset when the base class finishes
 * replacing the list. Navigation is delegated to the ADOnClick callback given through setOnClick.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.example.g.MyBaseAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.sy.mobile.analytical.ScreenTools;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceDormitoryAdapter extends MyBaseAdapter<Map<String, String>> {
    DragListView cainilv;
    /**
     * Maps a list position to its expanded flag, where an absent entry means collapsed. Because
     * the key is a position rather than an item, it must be cleared whenever the list is replaced.
     */
    Map<Integer, Boolean> mapSel = new HashMap<>();
    /**
     * Called directly by the row and "see" listeners, so setOnClick must run before the user can
     * tap a row.
     */
    ADOnClick adOnClick;
    /**
     * Converts the 14dp size of the centre-text label into pixels.
     */
    ScreenTools screenTools;

    public AttendanceDormitoryAdapter(Activity context, List<Map<String, String>> list) {
        super();
        mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.grade_or_class, null);
            holder.the_card = (TextView) convertView.findViewById(R.id.the_card);
            holder.not_card = (TextView) convertView.findViewById(R.id.not_card);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.open = (ImageView) convertView.findViewById(com.hyphenate.easeui.R.id.open);
            holder.content = (LinearLayout) convertView.findViewById(com.hyphenate.easeui.R.id.content);
            holder.spread_pie_chart = (PieChart) convertView.findViewById(R.id.spread_pie_chart_male);
            holder.spread_pie_chart_female = (PieChart) convertView.findViewById(R.id.spread_pie_chart_female);
            holder.see = (TextView) convertView.findViewById(R.id.see);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        // Each count goes through MyData.mToInt before adding. For example, male 12 plus female 9
        // displays 21 followed by the AD_people string.
        holder.the_card.setText((MyData.mToInt(map.get("maleHasSwipeCounts")) + MyData.mToInt(map.get("femaleHasSwipeCounts"))) + context.getString(R.string.AD_people));
        holder.not_card.setText((MyData.mToInt(map.get("maleNotSwipeCounts")) + MyData.mToInt(map.get("femaleNotSwipeCounts"))) + context.getString(R.string.AD_people));
        // Charts are rebuilt on every bind of an expanded row, because a recycled view may still
        // hold another row's chart data.
        if (mapSel.get(position) != null && mapSel.get(position)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.open.setImageResource(R.drawable.arrow_b);
            showChart(holder.spread_pie_chart, getPieData(map), map.get("maleCounts") + context.getString(R.string.AD_people) + "\n男生总数");
            showChart(holder.spread_pie_chart_female, getFemalePieData(map), map.get("femaleCounts") + context.getString(R.string.AD_people) + "\n女生总数");
        } else {
            holder.open.setImageResource(R.drawable.arrow_r);
            holder.content.setVisibility(View.GONE);
        }
        // Whether gradeId is present decides the row's name key, its button label and which
        // callback runs, grade or class.
        if (map.get("gradeId") != null) {
            holder.name.setText(map.get("gradeName"));
            holder.see.setText(context.getString(R.string.AD_look_class));
            holder.see.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adOnClick.gradeClick(map.get("gradeId"));
                }
            });
        } else {
            holder.name.setText(map.get("gradeClassName"));
            holder.see.setText(context.getString(R.string.AD_details));
            holder.see.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adOnClick.classClick(map.get("gradeClassId"));
                }
            });
        }
        // Final copies of the holder's charts so the click listener below can fill them.
        final PieChart spread_pie_chart_male = holder.spread_pie_chart;
        final PieChart spread_pie_chart_female = holder.spread_pie_chart_female;
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The charts are filled when a row expands and whenever an expanded row is bound;
                // collapsing just flips the flag.
                // notifyDataSetChanged then rebinds so that content follows mapSel.
                if (mapSel.get(position) != null && mapSel.get(position)) {
                    mapSel.put(position, false);
                    showTop(position);
                } else {
                    mapSel.put(position, true);
                    showChart(spread_pie_chart_male, getPieData(map), map.get("maleCounts") + context.getString(R.string.AD_people) + "\n男生总数");
                    showChart(spread_pie_chart_female, getFemalePieData(map), map.get("femaleCounts") + context.getString(R.string.AD_people) + "\n女生总数");
                    showTop(position);
                }
                notifyDataSetChanged();
            }
        });
        // Tapping anywhere on the row triggers the same grade or class callback as the "see"
        // button.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (map.get("gradeId") != null) {
                    adOnClick.gradeClick(map.get("gradeId"));
                } else
                    adOnClick.classClick(map.get("gradeClassId"));
            }
        });
        return convertView;
    }

    /**
     * Sets up a donut chart with text in the centre. The last five characters of lix, which are
     * the newline and the four-character label added by the callers, are resized to 14dp, while
     * the count before them keeps the 20f centre size. lix must therefore be at least five
     * characters long, or setSpan throws.
     */
    private void showChart(PieChart pieChart, PieData pieData, String lix) {
        SpannableString spannableString;
        spannableString = new SpannableString(lix);
        spannableString.setSpan(new AbsoluteSizeSpan(screenTools.dip2px(14)), lix.length() - 5, lix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        pieChart.setHoleColorTransparent(true);
// 半径
        pieChart.setHoleRadius(80f);
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDescription("");
        // Starts the chart rotated 90 degrees, and the user can rotate it by touch.
        pieChart.setRotationAngle(90);
        pieChart.setRotationEnabled(true);
        // Slices keep their raw counts instead of being converted to percentages.
        pieChart.setUsePercentValues(false);
        pieChart.setDrawSliceText(false);
        pieChart.setCenterText(spannableString);
        pieChart.setCenterTextSize(20f);
        pieChart.setCenterTextColor(Color.parseColor("#333333"));
        // Data is set after the styling, and the animation then redraws the chart over one second
        // on each axis.
        pieChart.setData(pieData);
        Legend mLegend = pieChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        mLegend.setXEntrySpace(10f);
        mLegend.setYEntrySpace(5f);
        mLegend.setTextSize(13f);
        pieChart.animateXY(1000, 1000);//设置饼图动画时间。
    }

    /**
     * Builds two boy slices: index 0 is swiped and index 1 is not swiped. Each label is an
     * AD_clock format string filled with the raw count. The counts are parsed with
     * Float.parseFloat, so they must be numeric strings; for example, "12" becomes a slice of 12f.
     */
    private PieData getPieData(Map<String, String> map) {
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();
        xValues.add(String.format(context.getString(R.string.AD_clock), map.get("maleHasSwipeCounts")));
        yValues.add(new Entry(Float.parseFloat(map.get("maleHasSwipeCounts")), 0));
        xValues.add(String.format(context.getString(R.string.AD_clock_not), map.get("maleNotSwipeCounts")));
        yValues.add(new Entry(Float.parseFloat(map.get("maleNotSwipeCounts")), 1));
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f);
        // Colours are applied in entry order, so blue marks the swiped slice and grey marks the
        // not-swiped one.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#9CBEFE"));
        colors.add(Color.parseColor("#E6E6E6"));
        pieDataSet.setDrawValues(false);//圈上显示数值
        pieDataSet.setColors(colors);
// 选中态多出的长度
        pieDataSet.setSelectionShift(5f);
        PieData pieData = new PieData(xValues, pieDataSet);
        return pieData;
    }

    /**
     * Same construction as getPieData, but reads the female counts and uses pink for the swiped
     * slice.
     */
    private PieData getFemalePieData(Map<String, String> map) {
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();
        xValues.add(String.format(context.getString(R.string.AD_clock), map.get("femaleHasSwipeCounts")));
        yValues.add(new Entry(Float.parseFloat(map.get("femaleHasSwipeCounts")), 0));
        xValues.add(String.format(context.getString(R.string.AD_clock_not), map.get("femaleNotSwipeCounts")));
        yValues.add(new Entry(Float.parseFloat(map.get("femaleNotSwipeCounts")), 1));
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#FBA7C9"));
        colors.add(Color.parseColor("#E6E6E6"));
        pieDataSet.setDrawValues(false);//圈上显示数值
        pieDataSet.setColors(colors);
// 选中态多出的长度
        pieDataSet.setSelectionShift(5f);
        PieData pieData = new PieData(xValues, pieDataSet);
        return pieData;
    }

    public void setCainilv(DragListView cainilv) {
        this.cainilv = cainilv;
    }

    /**
     * After the base class finishes replacing the data, the old expansion flags would point at new
     * items in the same positions, so they are dropped.
     */
    @Override
    protected void assLieComplete() {
        super.assLieComplete();
        mapSel = new HashMap<>();
    }

    class Holder {
        TextView the_card, not_card, name;
        LinearLayout content;
        ImageView open;
        PieChart spread_pie_chart, spread_pie_chart_female;
        TextView see;
    }

    /**
     * Receives the id of the grade or class the user chose to open.
     */
    public interface ADOnClick {
        void gradeClick(String gradeId);

        void classClick(String classId);
    }

    public void setOnClick(ADOnClick adOnClick) {
        this.adOnClick = adOnClick;
    }
}
