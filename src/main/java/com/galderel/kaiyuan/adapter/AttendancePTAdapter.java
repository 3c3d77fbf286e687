/*
 * Shows one row per grade with its in and out counts, plus a collapsible container holding one
 * sub-view per class of that grade. Each class sub-view shows its own counts. It offers a dialog
 * to message or phone the class charger, and a tap on it opens ClassName with the class id and the
 * current timer for a result. The timer comes from the constructor, or from assLie when the list
 * is replaced.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.ChatActivity;
import com.galderel.kaiyuan.activity.ClassName;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class AttendancePTAdapter extends BaseAdapter {
    LayoutInflater mInf;
    Activity context;
    List<Map<String, Object>> list;
    /**
     * Passed on as the "timer" extra to ClassName and replaced by assLie.
     */
    String timer;

    public AttendancePTAdapter(Activity context, List<Map<String, Object>> list, String timer) {
        super();
        mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.timer = timer;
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
    public View getView(int position, View rootView, ViewGroup parent) {
        Map<String, Object> map = list.get(position);
        Holder holder;
        if (rootView == null) {
            holder = new Holder();
            rootView = mInf.inflate(R.layout.attendance_grade_item, null);
            holder.grade = (TextView) rootView.findViewById(R.id.grade);
            holder.type = (ImageView) rootView.findViewById(R.id.type);
            holder.content = (LinearLayout) rootView.findViewById(R.id.content);
            holder.timcheck = (RelativeLayout) rootView.findViewById(R.id.timcheck);
            holder.people = (TextView) rootView.findViewById(R.id.people);
            holder.peopleto = (TextView) rootView.findViewById(R.id.peopleto);
            rootView.setTag(holder);
        } else
            holder = (Holder) rootView.getTag();
        holder.grade.setText(Method.mToString(map.get("gradeName")));
        // Expects a nested map whose "in" and "out" values are strings; the cast is unchecked.
        final Map<String, String> inOutCounts = (Map<String, String>) map.get("inOutCounts");
        holder.people.setText(inOutCounts.get("in") + "人");
        holder.peopleto.setText(inOutCounts.get("out") + "人");
        // A recycled row still holds the previous grade's class views, so they are removed before
        // this grade's classes are added.
        holder.content.removeAllViews();
        List<Map<String, Object>> gradeClasses = (List<Map<String, Object>>) map.get("gradeClasses");
        for (int i = 0; i < gradeClasses.size(); i++) {
            final Map<String, Object> classMap = gradeClasses.get(i);
            // Class sub-views are inflated fresh on every bind and are never recycled.
            View convertView = mInf.inflate(R.layout.attendance_class_item, null);
            TextView classname=(TextView) convertView.findViewById(R.id.classname);
            TextView schoolin=(TextView) convertView.findViewById(R.id.schoolin);
            TextView schoolto=(TextView) convertView.findViewById(R.id.schoolto);
            Button lx=(Button) convertView.findViewById(R.id.lx);
            Map<String, String> inOutCounts2 = (Map<String, String>) classMap.get("inOutCounts");
            classname.setText(Method.mToString(classMap.get("gradeClassName")));
            schoolin.setText(inOutCounts2.get("in") + "人");
            schoolto.setText(inOutCounts2.get("out") + "人");
            lx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first option opens a chat with the charger and the second dials the
                    // charger's number. Both close the dialog first.
                    MyDialog.createChoiceDialog(context, "联系班主任", "发送消息", "拨打电话", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyDialog.closeDialog();
                            String userid = Method.mToString(classMap.get("gradeClassChargerId"));
                            // A missing or empty charger id shows a toast instead of opening the
                            // chat.
                            if (userid != null && userid.length() > 0) {
                                Intent i = new Intent(context, ChatActivity.class);
                                Bundle b = new Bundle();
                                b.putString("userId", Method.mToString(classMap.get("gradeClassChargerId")));
                                i.putExtras(b);
                                context.startActivity(i);
                            } else
                                MyDialog.showTextToast("暂时无法联系班主任", context);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyDialog.closeDialog();
                            String userphone = MyData.mToString(classMap.get("gradeClassChargerTelephone"));
                            if (userphone != null && userphone.length() > 0)
                                MyData.sendPhone(context, userphone);
                            else
                                MyDialog.showTextToast("暂时无法联系班主任", context);
                        }
                    });
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1 returns the result to the host activity's onActivityResult.
                    context.startActivityForResult(new Intent(context, ClassName.class).putExtra("gradeClassId", Method.mToString(classMap.get("gradeClassId"))).putExtra("timer", timer), 1);
                }
            });
            holder.content.addView(convertView);
        }
        // Final copies of the holder's views so the toggle listener can reach them.
        final LinearLayout content = holder.content;
        final ImageView typeImage = holder.type;
        holder.timcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expanded or collapsed state is kept only in the view's visibility, not per
                // position, so a recycled row keeps the state it last had.
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                    typeImage.setImageResource(R.drawable.new_pop_normal);
                } else {
                    content.setVisibility(View.GONE);
                    typeImage.setImageResource(R.drawable.new_pop_open);
                }
            }
        });
        return rootView;
    }


    /**
     * Appends to the current list and refreshes the rows.
     */
    public void addLie(List<Map<String, Object>> pl) {
        list.addAll(pl);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference itself, not its contents, and also sets the timer that later
     * class taps will pass on.
     */
    public void assLie(List<Map<String, Object>> pl, String timer) {
        list = pl;
        this.timer = timer;
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place without notifying, so the caller must refresh.
     */
    public void revem() {
        list.clear();
    }

    /**
     * Caches the grade row's views; the class sub-views are not kept here.
     */
    class Holder {

        TextView grade, people, peopleto;
        RelativeLayout timcheck;
        ImageView type;
        LinearLayout content;
        ImageView images;

    }
}
