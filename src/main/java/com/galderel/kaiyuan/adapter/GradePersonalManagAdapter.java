/*
 * Each item is one exam, held as a map of Object values: title, time, total score, a nested
 * subjectList and a statisticsUrl. Each bind clears the content container and inflates one small
 * row per subject. The row's bar is coloured from a five-colour cycle and its layout is handed to
 * Method.CalculationHeight together with the shu container. Tapping a subject opens
 * WebViewGradeShow with that subject's subject_ value and the student id stored by assLie. Tapping
 * statistics opens WebViewStatistics on the exam's statisticsUrl.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.WebViewGradeShow;
import com.galderel.kaiyuan.activity.WebViewStatistics;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated public class
GradePersonalManagAdapter extends BaseAdapter {
    LayoutInflater mInf;
    List<Map<String, Object>> list;
    Context context;
    /**
     * Empty until assLie sets it. Subject taps read it at tap time.
     */
    String stuId = "";
    /**
     * Five colours, chosen by subject index and repeated after every fifth subject.
     */
    String[] colors = {"#FCB415", "#043D56", "#41AFB5", "#E1435B", "#007A7D"};

    public GradePersonalManagAdapter(Context getForumInfo, List<Map<String, Object>> list2) {
        this.mInf = LayoutInflater.from(getForumInfo);
        this.list = list2;
        this.context = getForumInfo;
    }

    @Override public int getCount() {
        return this.list.size();
    }

    @Override public Object getItem(int arg0) {
        return this.list.get(arg0);
    }

    @Override public long getItemId(int arg0) {
        return arg0;
    }

    @Override public View getView(int position, View v, ViewGroup arg2) {
        final Map<String, Object> map = this.list.get(position);
        Holder holder = null;
        if (v == null) {
            holder = new Holder();
            v = this.mInf.inflate(R.layout.grademanag_persona_item, null);
            holder.grname = (TextView) v.findViewById(R.id.grname);
            holder.timers = (TextView) v.findViewById(R.id.timers);
            holder.type = (ImageView) v.findViewById(R.id.type);
            holder.mun = (TextView) v.findViewById(R.id.mun);
            holder.content = (LinearLayout) v.findViewById(R.id.content);
            holder.timcheck = (RelativeLayout) v.findViewById(R.id.timcheck);
            holder.shu = (LinearLayout) v.findViewById(R.id.shu);
            holder.statistics = (LinearLayout) v.findViewById(R.id.statistics);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // Map values are Objects, so each is passed through Method.mToString before display.
        holder.grname.setText(Method.mToString(map.get("examTitle")));
        holder.timers.setText(Method.mToString(map.get("examTime")));
        // The character 分 (points) is added after the total score.
        holder.mun.setText(Method.mToString(map.get("totalScore")) + "分");
        // A recycled row still holds the previous exam's subject views. Without clearing, they
        // would pile up on every bind.
        holder.content.removeAllViews();
        // subjectList must be present and hold String maps, because the loop calls size() on it
        // directly.
        @SuppressWarnings("unchecked") List<Map<String, String>> subjectList = (List<Map<String, String>>) map.get("subjectList");
        for (int i = 0; i < subjectList.size(); i++) {
            final Map<String, String> subje = subjectList.get(i);
            // A fresh subject view is inflated for each subject on every bind; these inner views
            // are not recycled.
            View view = this.mInf.inflate(R.layout.grademanag_details_cj_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView mun = (TextView) view.findViewById(R.id.mun);
            TextView natu = (TextView) view.findViewById(R.id.natu);
            name.setText(subje.get("subject"));
            mun.setText(subje.get("score"));
            // i - (i/5)*5 equals i % 5 for non-negative i. For i = 7 it gives 7 - 1*5 = 2, which
            // picks "#41AFB5".
            natu.setBackgroundColor(Color.parseColor(colors[i - ((i / 5) * 5)]));
            Method.CalculationHeight(holder.shu, natu, mun, name);
            // subje is a final local per iteration, so each subject row opens its own subject_
            // value.
            view.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View arg0) {
                    Intent it = new Intent(context, WebViewGradeShow.class);
                    it.putExtra("content", subje.get("subject_"));
                    it.putExtra("id", stuId);
                    context.startActivity(it);
                }
            });
            holder.content.addView(view);
        }
        final LinearLayout cont = holder.content;
        final ImageView type = holder.type;
        // The listener captures this exam's map, so a recycled row opens the exam it now shows.
        holder.statistics.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                context.startActivity(new Intent(context, WebViewStatistics.class).putExtra("url", Method.mToString(map.get("statisticsUrl"))).putExtra("title", "成绩统计"));
            }
        });
        return v;
    }

    public void addLie(List<Map<String, Object>> list) {
        // Appends in place with no empty-list toast, unlike assLie.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void assLie(List<Map<String, Object>> list, String stuId) {
        // A null argument becomes an empty list so getCount keeps working. The toast check below
        // still tests the original argument.
        this.list = list == null ? new ArrayList<Map<String, Object>>() : list;
        this.stuId = stuId;
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        this.notifyDataSetChanged();
    }

    public void revem() {
        // Empties the list in place without notifyDataSetChanged, so the caller must refresh. The
        // cleared list may be the same object the caller handed in.
        this.list.clear();
    }

    class Holder {
        TextView grname, timers, mun;
        ImageView type;
        LinearLayout content, shu, statistics;
        RelativeLayout timcheck;
    }
}
