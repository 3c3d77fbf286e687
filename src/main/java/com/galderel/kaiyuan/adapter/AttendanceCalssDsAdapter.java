/*
 * Shows each student as a name with an icon. The icon and the text colour are chosen from gender
 * and status. What a tap does depends on whether a dormi value was given to the constructor:
 * without it, the tap opens Attendance for a result, and with it, the tap opens Dormitory. Row
 * views are recycled through a Holder kept in the view tag.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.Attendance;
import com.galderel.kaiyuan.activity.Dormitory;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class AttendanceCalssDsAdapter extends MyBaseAdapter<Map<String, String>> {
    /**
     * Only tested against null in the click handler; its content is never read.
     */
    String dormi;

    public AttendanceCalssDsAdapter(Activity context, List<Map<String, String>> list, String dormi) {
        super();
        this.mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.dormi = dormi;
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

    /**
     * Empties the shared list in place without calling notifyDataSetChanged, so the caller has to
     * trigger the refresh.
     */
    @Override
    public void revem() {
        list.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.attendance_classds_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.colorbj = (ImageView) convertView.findViewById(R.id.colorbj);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();
        holder.name.setText(map.get("studentName"));
        // Four combinations pick the icon. Gender "0" uses the nanwa drawables and any other
        // gender uses nvwa. Status "0" adds the "h" variant with grey text, and any other status
        // gives gold text. For example, gender "1" with status "0" shows nvwah with grey text.
        if (map.get("studentGender").equals("0")) {
            if (map.get("studentStatus").equals("0")) {
                holder.colorbj.setBackgroundResource(R.drawable.nanwah);
                holder.name.setTextColor(Color.parseColor("#878989"));
            } else {
                holder.colorbj.setBackgroundResource(R.drawable.nanwa);
                holder.name.setTextColor(Color.parseColor("#DBA55A"));
            }
        } else {
            if (map.get("studentStatus").equals("0")) {
                holder.colorbj.setBackgroundResource(R.drawable.nvwah);
                holder.name.setTextColor(Color.parseColor("#878989"));
            } else {
                holder.colorbj.setBackgroundResource(R.drawable.nvwa);
                holder.name.setTextColor(Color.parseColor("#DBA55A"));
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no dormi, Attendance is started with startActivityForResult and request
                // code 1, so the host activity's onActivityResult receives the outcome. userType
                // is always passed as 9.
                if (dormi == null) {
                    Intent intent = new Intent(context, Attendance.class);
                    intent.putExtra("parentId", map.get("parentId"));
                    intent.putExtra("parentTelephone", map.get("parentTelephone"));
                    intent.putExtra("studentName", map.get("studentName"));
                    intent.putExtra("userType", 9);
                    intent.putExtra("studentId", map.get("studentId"));
                    intent.putExtra("studentStatus", map.get("studentStatus"));
                    context.startActivityForResult(intent, 1);
                } else {
                    // With a dormi value, the row opens Dormitory with only the student id.
                    context.startActivity(new Intent(context, Dormitory.class).putExtra("id", map.get("studentId")));
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the views looked up when a row is first inflated.
     */
    class Holder {
        TextView name, stusum;
        /**
         * 背景颜色
         */
        ImageView colorbj;
    }
}
