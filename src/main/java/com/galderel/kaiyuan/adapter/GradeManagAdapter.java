/*
 * Shows exam rows, each with a title, a time and a collapsible list of students with their total
 * scores, plus a link to a statistics page. Student views come from getContentView, which caches
 * each inflated view in viewMap under its row position and student index and reuses it on later
 * binds. Tapping a student opens GradeManag with userType 7 for that student and exam, and tapping
 * the header toggles the student list. Tapping statistics opens WebViewStatistics with the row's
 * "statisticsUrl".
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.GradeManag;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.WebViewStatistics;
import com.galderel.kaiyuan.data.Method;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class GradeManagAdapter extends BaseAdapter {
    LayoutInflater mInf;
    List<Map<String, Object>> list;
    Context context;
    /**
     * Student view cache mapping row position, then student index, to the inflated view; entries
     * are added by getContentView, and no method here removes them, including assLie and revem.
     */
    Map<Integer, Map<Integer, View>> viewMap = new HashMap<Integer, Map<Integer, View>>();

    public GradeManagAdapter(Context context, List<Map<String, Object>> list) {
        mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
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
        final Map<String, Object> map = list.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.grademanag_item, null);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.timers = (TextView) convertView.findViewById(com.hyphenate.easeui.R.id.timers);
            holder.type = (ImageView) convertView.findViewById(R.id.type);
            holder.content = (LinearLayout) convertView
                    .findViewById(com.hyphenate.easeui.R.id.content);
            holder.timcheck = (RelativeLayout) convertView
                    .findViewById(R.id.timcheck);
            holder.statistics = (LinearLayout) convertView
                    .findViewById(R.id.statistics);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.grade.setText(Method.mToString(map.get("examTitle")));
        holder.timers.setText(Method.mToString(map.get("examTime")));  //通过key获取值
        // Each row must carry a non-null "studentList", since its size is read without a check.
        final List<Map<String, String>> studentList = (List<Map<String, String>>) map.get("studentList");
        // Detaches the student views from the previous bind before re-adding them, so each appears
        // once.
        holder.content.removeAllViews();
        for (int x = 0; x < studentList.size(); x++) {
            final Map<String, String> studentMap = studentList.get(x);
            holder.content.addView(getContentView(position, x, studentMap,
                    Method.mToString(map.get("examTitle"))));
        }
        // Final copies of the holder's views let the click listener toggle this row's own content
        // and arrow.
        final LinearLayout testlin = holder.content;
        final ImageView testimage = holder.type;
        holder.timcheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The open or closed state lives only on the views, not in any per-row data, so
                // getView does not reset it when it rebinds a recycled row.
                if (testlin.getVisibility() == View.GONE) {
                    testlin.setVisibility(View.VISIBLE);
                    testimage.setImageResource(R.drawable.new_pop_normal);
                } else {
                    testlin.setVisibility(View.GONE);
                    testimage.setImageResource(R.drawable.new_pop_open);
                }
            }
        });
        holder.statistics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes "statisticsUrl" through Method.mToString, along with a fixed page title.
                context.startActivity(new Intent(context, WebViewStatistics.class).putExtra("url", Method.mToString(map.get("statisticsUrl"))).putExtra("title", "成绩统计"));
            }
        });
        return convertView;
    }


    class Holder {
        TextView grade;
        TextView timers;
        ImageView type;
        LinearLayout content;
        RelativeLayout timcheck;
        LinearLayout statistics;
    }

    /**
     * @category 在更新UI时使用缓存
     */
    private View getContentView(final int groupPosition,
                                final int childPosition, final Map<String, String> studentMap,
                                final String examTitle) {
        // For group 2, student 0, a view cached under viewMap[2][0] is reused with its
        // contentHolder; otherwise a new one is inflated, tagged and stored under that pair.
        View contentView;
        contentHolder holder;
        if (viewMap.get(groupPosition) != null
                && viewMap.get(groupPosition).get(childPosition) != null) {
            contentView = viewMap.get(groupPosition).get(childPosition);
            holder = (contentHolder) contentView.getTag();
        } else {
            contentView = mInf.inflate(R.layout.grademanag_stu_item, null);
            holder = new contentHolder();
            holder.name = (TextView) contentView.findViewById(R.id.name);
            holder.mun = (TextView) contentView.findViewById(R.id.mun);
            contentView.setTag(holder);
            Map<Integer, View> childViews = null;
            // Reuses the row's existing inner map so earlier students of the same row stay cached.
            if (viewMap.get(groupPosition) != null) {
                childViews = viewMap.get(groupPosition);
            } else {
                childViews = new HashMap<Integer, View>();
            }
            childViews.put(childPosition, contentView);
            viewMap.put(groupPosition, childViews);
        }
        // The listener and texts are set even on a cached view, so it always reflects the
        // studentMap and examTitle passed in this call.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GradeManag.class);
                intent.putExtra("userType", 7);
                intent.putExtra("studentId", studentMap.get("studentId"));
                intent.putExtra("examTitle", examTitle);
                context.startActivity(intent);
            }
        });
        holder.name.setText(studentMap.get("studentName"));
        // totalScore gets the "分" suffix; a missing value shows as "null分" through string
        // concatenation.
        holder.mun.setText(studentMap.get("totalScore") + "分");
        return contentView;
    }

    class contentHolder {
        TextView name;
        TextView mun;

    }

    public void addLie(List<Map<String, Object>> list) {
        // Appends into the held list, which is the caller's own list object after construction,
        // then refreshes.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void assLie(List<Map<String, Object>> list) {
        this.list = list;
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        notifyDataSetChanged();
    }

    public void revem() {
        // Clears without notifyDataSetChanged or touching viewMap; the caller must refresh the
        // view.
        this.list.clear();
    }

}
