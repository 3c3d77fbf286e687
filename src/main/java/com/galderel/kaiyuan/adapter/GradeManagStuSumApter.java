/*
 * Shows one row per subject for a student: subject name, score and a coloured swatch. Only the
 * analysis label is clickable. It opens WebViewStatistics on Data.url joined with the row's
 * analyzeUrl, titled from the achievement_details string resource. addLie appends and assLie
 * replaces the list, each showing a toast when the given list is empty, then refreshing.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.WebViewStatistics;
import com.galderel.kaiyuan.data.Data;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class GradeManagStuSumApter extends BaseAdapter {
    LayoutInflater mInf;
    Context context;
    List<Map<String, String>> list;
    /**
     * One generator is shared by all rows. A colour is drawn on every getView, so a row's swatch
     * changes each time it is bound again, for example after scrolling away and back.
     */
    Random random = new Random();

    public GradeManagStuSumApter(Activity getForumInfo, List<Map<String, String>> list2) {
        this.mInf = LayoutInflater.from(getForumInfo);
        this.list = list2;
        this.context = getForumInfo;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        final Map<String, String> map = this.list.get(position);
        Holder holder = null;
        if (v == null) {
            holder = new Holder();
            v = this.mInf.inflate(R.layout.grademanagstusum_item, null);
            holder.colorss = (TextView) v.findViewById(R.id.colorss);
            holder.analysis = (TextView) v.findViewById(R.id.analysis);
            holder.subject = (TextView) v.findViewById(R.id.subject);
            holder.sum = (TextView) v.findViewById(R.id.sum);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // nextInt(16777215) gives 0 to 16777214, a 24-bit RGB value. ORing with 0xff000000 sets
        // the alpha byte to fully opaque, so 0x336699 becomes 0xFF336699.
        int color = random.nextInt(16777215) | 0xff000000;
        holder.colorss.setBackgroundColor(color);
        holder.subject.setText(map.get("subjectName"));
        holder.sum.setText(map.get("score"));
        // Only the analysis view gets a listener, and it is replaced on each bind so it captures
        // the current subject's map.
        holder.analysis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                context.startActivity(new Intent(context, WebViewStatistics.class).putExtra("url", Data.url +map.get("analyzeUrl")).putExtra("title",context.getString(R.string.achievement_details)));
            }
        });
        return v;
    }

    public void addLie(List<Map<String, String>> list) {
        // Appends in place to the current list.
        this.list.addAll(list);
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无更多数据", context);
        }
        this.notifyDataSetChanged();
    }

    public void assLie(List<Map<String, String>> list) {
        // Swaps the reference, so later appends go to this list.
        this.list = list;
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        this.notifyDataSetChanged();
    }

    class Holder {
        TextView analysis, sum, subject, colorss;
    }
}
