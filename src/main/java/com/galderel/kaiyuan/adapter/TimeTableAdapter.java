/*
 * Fills time-table rows in a RecyclerView from maps of string fields. setViewId names the
 * item_time_table layout, and setViewNew wraps each inflated view in a ViewHolder whose views
 * ButterKnife binds. getViewNew writes the course name, the time, a class-or-teacher line and a
 * remark, then styles the row by its "type" value. setType switches the third line between class
 * and teacher for every row bound after the call.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.g.MyBaseRecyclerLostAdapter;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.Map;

public class TimeTableAdapter extends MyBaseRecyclerLostAdapter<Map<String, String>> {

    /**
     * This stays 0 until setType is called, so rows show the class line by default; any other
     * value shows the teacher instead.
     */
    int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int setViewId(int viewType) {
        return R.layout.item_time_table;
    }

    @Override
    public RecyclerView.ViewHolder setViewNew(View v, int t) {
        return new ViewHolder(v);
    }

    @Override
    public void getViewNew(RecyclerView.ViewHolder holder, int position, Map<String, String> item) {
        ViewHolder vHolder = (ViewHolder) holder;
        vHolder.timeTableClassNameTextView.setText(item.get("courseName"));
        vHolder.timeTableClassTimeTextView.setText(item.get("time"));

        if (type == 0) {
            vHolder.timeTableClassTeacherTextView.setText("上课班级：" + item.get("gradeClass"));
        } else {
            vHolder.timeTableClassTeacherTextView.setText("上课老师：" + item.get("teacher"));
        }
        // The remark line shows gradeClass whatever the type field is.
        vHolder.timeTableRemarkTextView.setText(item.get("gradeClass"));
        // Type "0" gets the out-of-time marker, typeface colour and a hidden state label. Type "1"
        // gets the in-time marker, title colour and a visible state label. Every other value gets
        // the future marker and typeface_deep_ash colour. Each branch sets all three, so a
        // recycled holder never keeps the previous row's style.
        if (MyData.equals(item.get("type"), "0")) {
            vHolder.timeTableNoticeImage.setImageResource(R.drawable.shape_oval_time_table_notice_out_time);
            vHolder.timeTableClassNameTextView.setTextColor(context.getResources().getColor(com.example.tools.R.color.typeface));
            vHolder.tvState.setVisibility(View.GONE);
        } else if (MyData.equals(item.get("type"), "1")) {
            vHolder.timeTableNoticeImage.setImageResource(R.drawable.shape_oval_time_table_notice_in_time);
            vHolder.timeTableClassNameTextView.setTextColor(context.getResources().getColor(com.example.tools.R.color.title_color));
            vHolder.tvState.setVisibility(View.VISIBLE);
        } else {
            vHolder.timeTableNoticeImage.setImageResource(R.drawable.shape_oval_time_table_notice_future_time);
            vHolder.timeTableClassNameTextView.setTextColor(context.getResources().getColor(com.example.tools.R.color.typeface_deep_ash));
            vHolder.tvState.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.timeTableNoticeImage)
        ImageView timeTableNoticeImage;
        @Bind(R.id.timeTableClassNameTextView)
        TextView timeTableClassNameTextView;
        @Bind(R.id.timeTableClassTimeTextView)
        TextView timeTableClassTimeTextView;
        @Bind(R.id.timeTableClassTeacherTextView)
        TextView timeTableClassTeacherTextView;
        @Bind(R.id.timeTableRemarkTextView)
        TextView timeTableRemarkTextView;
        @Bind(R.id.tv_state)
        TextView tvState;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public TimeTableAdapter(Activity aFinal) {
        super(aFinal);
    }
}
