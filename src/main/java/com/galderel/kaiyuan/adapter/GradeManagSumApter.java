/*
 * Shows one summary row per class: class name, top score, average score and rank, plus one header
 * row that the caller supplies. Tapping a class row opens GradeManagSum with type 2, that class's
 * id and name, and the exam title, subject key and subject name stored by setkey. As in the
 * class-summary adapter, an empty map marks the header position and gets the constructor's View.
 * setkey values are read at tap time, so rows tapped before setkey send nulls.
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
import com.galderel.kaiyuan.activity.GradeManagSum;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class GradeManagSumApter extends BaseAdapter {
    int top = 0;// 头部
    int content = 1;// 为内容
    LayoutInflater mInf;
    /**
     * All three stay null until setkey runs. They are forwarded as extras on every row tap.
     */
    String subjectName, studentExamTitle, subjectKey;
    Context context;
    List<Map<String, String>> list;
    View view;

    public GradeManagSumApter(Activity getForumInfo, List<Map<String, String>> list, View view) {
        this.mInf = LayoutInflater.from(getForumInfo);
        this.list = list;
        this.context = getForumInfo;
        this.view = view;
    }

    /**
     * Argument order is subject name, exam title, then key. Swapping them silently sends the wrong
     * extras.
     */
    public void setkey(String subjectNames, String studentExamTitles, String key) {
        this.subjectName = subjectNames;
        this.studentExamTitle = studentExamTitles;
        this.subjectKey = key;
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

    // 必须重写getViewTypeCount
    @Override
    public int getViewTypeCount() {
        return 2;// 一共2个模版
    }

    // 计算当前的模版
    public int getItemViewType(int position) {
        // A map with gradeClassName, maxScore, avgScore and rank is content. An empty map is the
        // header.
        final Map<String, String> map = this.list.get(position);

        if (map.size() > 0)
            return content;
        else
            return top;

    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        final Map<String, String> map = this.list.get(position);
        Holder holder = null;
        if (v == null) {
            // Header path: no holder, and convertView is ignored in favour of the shared header
            // view.
            if (getItemViewType(position) == top) {
                v = view;
            } else {
                holder = new Holder();
                v = this.mInf.inflate(R.layout.grademanagsum_item, null);
                holder.classname = (TextView) v.findViewById(R.id.classname);
                holder.sum = (TextView) v.findViewById(R.id.sum);
                holder.agesum = (TextView) v.findViewById(R.id.agesum);
                holder.ranking = (TextView) v.findViewById(R.id.ranking);
                v.setTag(holder);
            }
        } else {
            if (getItemViewType(position) == top) {
                v = view;
            } else {
                // ListView recycles views only within a view type, so a recycled content view
                // carries a Holder tag.
                holder = (Holder) v.getTag();
            }
        }

        // holder is set only for content rows, so binding is guarded by the type check.
        if (getItemViewType(position) == content) {
            holder.classname.setText(map.get("gradeClassName"));
            // sum shows the class's maxScore and agesum shows its avgScore.
            holder.sum.setText(map.get("maxScore"));
            holder.agesum.setText(map.get("avgScore"));
            holder.ranking.setText(map.get("rank"));
            // The listener is rebuilt per bind and captures this position's map, so a recycled row
            // opens the class it now shows.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    context.startActivity(new Intent(context, GradeManagSum.class).putExtra("type", 2).putExtra("gradeClassId", map.get("gradeClassId")).putExtra("title", map.get("gradeClassName"))
                            .putExtra("studentExamTitle", studentExamTitle).putExtra("subjectKey", subjectKey).putExtra("subjectName", subjectName));

                }
            });
        }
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
        // Replaces the reference; later addLie calls append to this list.
        this.list = list;
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        this.notifyDataSetChanged();
    }

    class Holder {
        TextView classname, sum, agesum, ranking;
    }
}
