/*
 * Shows one row per class with its gradeClassName. Tapping a row opens GradeManagSum with type 2,
 * the class id, and the class name as the title. mInf, list and context are not declared here, so
 * they come from MyBaseAdapter and are filled in by the constructor.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.GradeManagSum;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class GradeManagSelectClassApter extends MyBaseAdapter<Map<String, String>> {

    public GradeManagSelectClassApter(Activity getForumInfo, List<Map<String, String>> list2) {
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
            v = this.mInf.inflate(R.layout.grademanagselectclass_item, null);
            holder.gradeClassName = (TextView) v.findViewById(R.id.gradeClassName);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        holder.gradeClassName.setText(map.get("gradeClassName"));
        // The listener is set again on every bind and captures the current map, so a recycled row
        // opens the class it now shows.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends type 2, the same value GradeManagSumApter sends when one of its class rows
                // is tapped, but without the exam and subject extras.
                context.startActivity(new Intent(context, GradeManagSum.class).putExtra("type", 2).putExtra("gradeClassId", map.get("gradeClassId")).putExtra("title", map.get("gradeClassName")));
            }
        });
        return v;
    }

    class Holder {
        TextView gradeClassName;
    }
}
