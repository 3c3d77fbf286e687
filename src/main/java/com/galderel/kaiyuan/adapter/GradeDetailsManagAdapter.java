/*
 * Shows exam results, one exam per row with its title, time and total score. Each row also holds
 * one bar item per subject in "examList", colored from a fixed five-color cycle and sized through
 * Method.CalculationHeight with the holder's shu layout. Tapping a subject item opens
 * WebViewGradeShow for that subject and the row's student. The backing list is managed through
 * addLie, assLie and revem.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.WebViewGradeShow;
import com.galderel.kaiyuan.data.Method;

import java.util.List;
import java.util.Map;

@Deprecated
public class GradeDetailsManagAdapter extends BaseAdapter {
    /**
     * Subject bar colors, used in order and repeating after the fifth subject.
     */
    String[] colors = { "#FCB415", "#043D56", "#41AFB5", "#E1435B", "#007A7D" };
    LayoutInflater mInf;
    List<Map<String, Object>> list;
    Context context;

    public GradeDetailsManagAdapter(Context context,
                                    List<Map<String, Object>> list) {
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
            convertView = mInf.inflate(R.layout.grademanag_details_item, null);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            // timers and content are looked up with ids from com.hyphenate.easeui.R rather than
            // the app's R, so the inflated layout must use those ids.
            holder.timers = (TextView) convertView.findViewById(com.hyphenate.easeui.R.id.timers);
            holder.mun = (TextView) convertView.findViewById(R.id.mun);
            holder.type = (ImageView) convertView.findViewById(R.id.type);
            holder.content = (LinearLayout) convertView
                    .findViewById(com.hyphenate.easeui.R.id.content);

            holder.timcheck = (RelativeLayout) convertView
                    .findViewById(R.id.timcheck);
            holder.shu = (LinearLayout) convertView.findViewById(R.id.shu);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.grade.setText(Method.mToString(map.get("examTitle")));
        // The score is shown with the "分" suffix appended, so 95 becomes "95分".
        holder.mun.setText(Method.mToString(map.get("totalScore")) + "分");
        holder.timers.setText(Method.mToString(map.get("examTime")));
        // Each row must carry a non-null "examList", since its size is read without a check.
        final List<Map<String, String>> examList = (List<Map<String, String>>) map
                .get("examList");
        // Subject items are rebuilt on every bind, so a recycled row's old items are removed
        // first.
        holder.content.removeAllViews();
        for (int x = 0; x < examList.size(); x++) {
            final Map<String, String> classMap = examList.get(x);
            View conten = mInf.inflate(R.layout.grademanag_details_cj_item,
                    null);
            TextView name = (TextView) conten.findViewById(R.id.name);
            TextView mun = (TextView) conten.findViewById(R.id.mun);
            TextView natu = (TextView) conten.findViewById(R.id.natu);
            name.setText(classMap.get("subject"));
            mun.setText(classMap.get("score"));
            // x - x / 5 * 5 is x modulo 5 for non-negative x: for x = 7, 7 / 5 is 1, so the index
            // is 7 - 5 = 2, the third color.
            natu.setBackgroundColor(Color.parseColor(colors[x - x / 5 * 5]));
            Method.CalculationHeight(holder.shu, natu, mun, name);

            conten.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the subject's "subject_" value, not the displayed "subject", together
                    // with the parent row's "studentId".
                    Intent intent = new Intent(context, WebViewGradeShow.class);
                    intent.putExtra("content", classMap.get("subject_"));
                    intent.putExtra("id", Method.mToString(map.get("studentId")));
                    context.startActivity(intent);
                }
            });
            holder.content.addView(conten);
        }

        return convertView;
    }

    class Holder {
        TextView grade;
        TextView mun;
        TextView timers;
        LinearLayout shu;
        ImageView type;
        LinearLayout content;

        RelativeLayout timcheck;
    }

    public void addLie(List<Map<String, Object>> list) {
        this.list.addAll(list);
        // Appends into the held list, which is the caller's list object after construction, then
        // refreshes.
        notifyDataSetChanged();
    }

    public void assLie(List<Map<String, Object>> list) {
        this.list = list;
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears without notifyDataSetChanged; the caller must refresh afterwards.
     */
    public void revem() {
        this.list.clear();
    }

}
