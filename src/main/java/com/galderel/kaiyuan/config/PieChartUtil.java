/*
 * Draws a progress value out of 100 as a two-slice ring chart. getFemalePieData builds the data,
 * and showChart applies the hole, center text, rotation and animation before setting it. In both
 * methods colo "0" selects red, and any other colo selects green; the one exception is that
 * showChart greys the center text when colo is null.
 */
package com.galderel.kaiyuan.config;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.sy.mobile.analytical.ScreenTools;
import com.wxample.data.MyData;

import java.util.ArrayList;

/**
 * 饼状图工具类
 **/
public class PieChartUtil {

    ScreenTools screenTools;
    Context context;

    public PieChartUtil(Context con){
        screenTools=ScreenTools.instance(con);
        context=con;
    }

    /**
     * name becomes the center text; the description is blanked and the legend hidden, so only the
     * ring and that text show.
     */
    public void showChart(PieChart chart, PieData pieData, String name, String  colo){
        //饼图
        chart.setHoleColorTransparent(true);
        // With the hole at 85 the slices form a thin ring around the center text.
        chart.setHoleRadius(85f);//半径
        chart.setDrawCenterText(true);//饼中央是否显示文字
        chart.setDrawHoleEnabled(true);//是否显示中间的空心
        chart.setDescription("");//设置描述
        chart.setRotationAngle(90f);//饼开始绘制的角度
        chart.setRotationEnabled(true);//是否可以旋转
        chart.setUsePercentValues(false);//是否将成员变为百分比
        chart.setDrawSliceText(false);//是否显示ChartData参数数据
        chart.setCenterText(name);//饼图中间的文字
        chart.setCenterTextSize(14f);
        // Center text is grey for a null colo, red for "0" and green for anything else.
        if(colo==null)  chart.setCenterTextColor(Color.parseColor("#CCCCCC"));
        else  if(colo.equals("0"))  chart.setCenterTextColor(Color.parseColor("#FF6262"));
        else chart.setCenterTextColor(Color.parseColor("#52BB6D"));
        chart.setData(pieData);//设置数据
        chart.getLegend().setEnabled(false); //隐藏图例
        // Animates both axes over 1000 ms.
        chart.animateXY(1000,1000);
    }

    public PieData getFemalePieData(String progress, String colo) {
        ArrayList<String> xValues = new ArrayList<>();
        xValues.add("1");
        xValues.add("2");
        ArrayList<Entry> yValues = new ArrayList<>();
        // Example: progress "30" gives a grey slice of 70 at index 0 and a colored slice of 30 at
        // index 1; the total is 100 only for progress between 0 and 100.
        int list=100-MyData.mToInt(progress);
        // A null progress is drawn as 0; any other value must parse as a float, or
        // Float.parseFloat throws NumberFormatException.
        String values=progress==null?"0":progress;
        yValues.add(new Entry(list, 0));
        yValues.add(new Entry(Float.parseFloat(values), 1));
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#CCCCCC"));
        // Colors are applied in entry order, so the grey goes to the remainder and the second
        // color to the progress.
        if(colo==null||!colo.equals("0")) colors.add(Color.parseColor("#52BB6D"));
        else  colors.add(Color.parseColor("#FF6262"));
        pieDataSet.setDrawValues(false);//是否显示数字
        pieDataSet.setColors(colors);
        // Shift of 5 dp; the library converts it to pixels. At 480 dpi the shift is 15 px.
        pieDataSet.setSelectionShift(5f);
        PieData pieData = new PieData(xValues, pieDataSet);
        return pieData;
    }

}
