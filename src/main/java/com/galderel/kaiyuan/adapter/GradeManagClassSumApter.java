/*
 * Shows one row per student with name, score and rank, plus one header row that the caller
 * supplies. Tapping a student row opens GradeManagStuSum with the exam title, student id and
 * student name. An empty map marks the header position: getItemViewType returns top for it, and
 * getView hands back the single View given to the constructor instead of inflating a row. The exam
 * title is read from the field at tap time, so it is null until setstudentExamTitle has been
 * called.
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
import com.galderel.kaiyuan.activity.GradeManagStuSum;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class GradeManagClassSumApter extends BaseAdapter {
    /**
     * View-type values: top (0) for the header and content (1) for student rows. They must stay
     * within 0 to getViewTypeCount()-1, as ListView requires.
     */
    int top = 0;// 头部
    int content = 1;// 为内容
    LayoutInflater mInf;
    String studentExamTitle;
    Context context;
    List<Map<String, String>> list;
    /**
     * The one header view, returned for every header position and never inflated here.
     */
    View view;

    public GradeManagClassSumApter(Activity getForumInfo, List<Map<String, String>> list, View view) {
        this.mInf = LayoutInflater.from(getForumInfo);
        this.list = list;
        this.context = getForumInfo;
        this.view = view;
    }

    /**
     * The stored title is read by every row's click listener when it is tapped, so a later call
     * also changes what rows already on screen send.
     */
    public void setstudentExamTitle(String studentExamTitle) {
        this.studentExamTitle = studentExamTitle;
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
        // A row map with studentName, score and rank has size 3, so it is content. An empty map is
        // the header.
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
            // Header path: no holder is made, and any convertView is dropped in favour of the
            // shared header view.
            if (getItemViewType(position) == top) {
                v = view;
            } else {
                holder = new Holder();
                v = this.mInf.inflate(R.layout.grademanagclasssum_item, null);
                holder.stuname = (TextView) v.findViewById(R.id.stuname);
                holder.sum = (TextView) v.findViewById(R.id.sum);
                holder.ranking = (TextView) v.findViewById(R.id.ranking);
                v.setTag(holder);
            }
        } else {
            if (getItemViewType(position) == top) {
                v = view;
            } else {
                // ListView recycles views only within the same view type, so a recycled content
                // view carries the Holder tag set at inflation.
                holder = (Holder) v.getTag();
            }
        }
        // holder is non-null only for content rows, so the type is checked again before binding.
        if (getItemViewType(position) == content) {
            holder.stuname.setText(map.get("studentName"));
            holder.sum.setText(map.get("score"));
            holder.ranking.setText(map.get("rank"));
            // The listener is replaced on each bind and captures this position's map, so a
            // recycled row opens the student it now shows.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    context.startActivity(new Intent(context,GradeManagStuSum.class).putExtra("studentExamTitle",studentExamTitle).putExtra("studentId", map.get("studentId")).putExtra("studentName",map.get("studentName")));
                }
            });
        }
        return v;
    }

    public void addLie(List<Map<String, String>> list) {
        // Appends in place to the current list, which may be the same object the caller passed to
        // the constructor or to assLie.
        this.list.addAll(list);
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无更多数据", context);
        }
        this.notifyDataSetChanged();
    }

    public void assLie(List<Map<String, String>> list) {
        // Swaps the reference; later addLie calls append to this new list.
        this.list = list;
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        this.notifyDataSetChanged();
    }

    class Holder {
        TextView stuname, sum, ranking;
    }
}
