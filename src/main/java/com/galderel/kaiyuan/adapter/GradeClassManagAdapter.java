/*
 * Lists grade classes by "gradeClassName"; tapping a row opens GradeManag with userType 8 and that
 * row's "gradeClassId". addLie, assLie and revem change the backing list, and only the first two
 * refresh the list view.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.GradeManag;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

@Deprecated
public class GradeClassManagAdapter extends BaseAdapter {
    LayoutInflater mInf;
    List<Map<String, String>> list;
    Context context;

    public GradeClassManagAdapter(Context context, List<Map<String, String>> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.grademanagclass_item, null);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.grade.setText(map.get("gradeClassName"));
        // Set on every bind because a recycled row must open the class of the map it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GradeManag.class);
                intent.putExtra("userType", 8);
                intent.putExtra("gradeClassId", map.get("gradeClassId"));
                context.startActivity(intent);
            }
        });

        return convertView;
    }




    class Holder {
        TextView grade;
    }

    public void addLie(List<Map<String, String>> list) {
        // Appends into the list object the adapter holds, which after construction is the caller's
        // own list, so the caller sees the new items too.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void assLie(List<Map<String, String>> list) {
        this.list = list;
        // An empty or null list triggers the no-data toast; the list is still replaced and
        // refreshed.
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        notifyDataSetChanged();
    }

    public void revem() {
        // Does not call notifyDataSetChanged, so the caller must refresh the view after clearing.
        this.list.clear();
    }

}
