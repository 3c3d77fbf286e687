/*
 * Shows grades as expandable rows, each with a grade name, a class count and a wrap-around layout
 * holding one button per class in "classList". Expanded state is kept in iskai by list position,
 * and toggling it calls notifyDataSetChanged so getView redraws the row as expanded or collapsed.
 * The "see" control opens GradeManagSum with type 1 and "gradeId" for the whole grade, while a
 * class button opens it with type 2 and "gradeClassId" for that class. Both pass the displayed
 * name as the title.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.sy.mobile.control.AutoLinefeedLayout;
import com.galderel.kaiyuan.activity.GradeManagSum;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradeManagAcApter extends MyBaseAdapter<Map<String, Object>> {
    /**
     * Expanded flag per list position, where a missing entry means collapsed; because it is keyed
     * by position and not by item, a row added or removed above shifts which row appears expanded.
     */
    Map<Integer, Boolean> iskai = new HashMap<>();

    public GradeManagAcApter(Activity context, List<Map<String, Object>> list) {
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
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.grademanagac_item, null);
            holder.see = (TextView) convertView.findViewById(R.id.see);
            holder.approvalp = (AutoLinefeedLayout) convertView
                    .findViewById(R.id.approvalp);
            holder.linoncli = (LinearLayout) convertView
                    .findViewById(R.id.linoncli);
            holder.stus = (TextView) convertView.findViewById(R.id.stus);
            holder.stusioc = (TextView) convertView.findViewById(R.id.stusioc);
            holder.gradename = (TextView) convertView
                    .findViewById(R.id.gradename);
            holder.sum = (TextView) convertView.findViewById(R.id.sum);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.gradename.setText(MyData.mToString(map.get("gradeName")));
        // classCounts is concatenated as-is, so a value of 12 shows as "共12个班级".
        holder.sum.setText("共" + map.get("classCounts") + "个班级");
        // Class buttons are rebuilt on every bind, so the recycled row's old buttons are cleared
        // first.
        holder.approvalp.removeAllViews();
        final List<Map<String, Object>> cotent = (List<Map<String, Object>>) map
                .get("classList");

        // A missing "classList" leaves the row with no class buttons instead of failing.
        if (cotent != null)
            for (int x = 0; x < cotent.size(); x++) {
                final Map<String, Object> contentmap = cotent.get(x);
                View contentview = mInf.inflate(
                        R.layout.gradetext, null);
                Button name = (Button) contentview.findViewById(R.id.name);
                // The cast requires "gradeClassName" to be a CharSequence; the click below
                // likewise casts the id and name to String.
                name.setText((CharSequence) contentmap.get("gradeClassName"));
                name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context,
                                GradeManagSum.class)
                                .putExtra("type", 2)
                                .putExtra("gradeClassId",
                                        (String) contentmap.get("gradeClassId"))
                                .putExtra("title",
                                        (String) contentmap.get("gradeClassName")));
                    }
                });
                holder.approvalp.addView(contentview);
            }

        // Rebinds the expanded look from iskai each time, since a recycled view may still carry
        // the other state from a previous row.
        if (iskai.get(position) != null && iskai.get(position)) {
            holder.approvalp.setVisibility(View.VISIBLE);
            holder.stus.setText("收起");
            holder.stusioc.setBackgroundResource(R.drawable.jttop);
        } else {
            holder.approvalp.setVisibility(View.GONE);
            holder.stus.setText("展开");
            holder.stusioc.setBackgroundResource(R.drawable.jtdown);
        }
        // position is captured per bind, so the toggle always flips the flag of the row currently
        // shown in this view.
        holder.linoncli.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle the expanded state of this row
                if (iskai.get(position) == null || !iskai.get(position)) {
                    iskai.put(position, true);
                } else {
                    iskai.put(position, false);
                }
                // Redrawing through the adapter is what applies the new state; the listener itself
                // changes no views.
                notifyDataSetChanged();
            }
        });
        holder.see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, GradeManagSum.class)
                        .putExtra("type", 1)
                        .putExtra("gradeId",
                                MyData.mToString(map.get("gradeId")))
                        .putExtra("title",
                                MyData.mToString(map.get("gradeName"))));
            }
        });
        return convertView;
    }

    /**
     * View references cached on the row so that recycled views skip findViewById.
     */
    class Holder {
        TextView see;
        ImageView colorbj;
        TextView sum;
        TextView stusum;
        TextView stus;
        TextView stusioc;
        TextView gradename;
        LinearLayout linoncli;
        AutoLinefeedLayout approvalp;
    }

    class contentHolder {
        Button name;
    }
}
