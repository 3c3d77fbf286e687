/*
 * Lists who has read a notice, with an extra view passed in from outside taking the place of every
 * row that has no read state. Rows with a non-empty hasRead value use the no_item layout: read
 * users show their read time, and unread ones show a remind button that passes their userId to the
 * Remind listener. getItemViewType splits the rows into these two kinds, and getViewTypeCount
 * keeps their recycled views apart. addLie appends a page of rows and assLie replaces the whole
 * list; each refreshes the list and shows a toast when the new batch is empty.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class NoticeDetailsAdapter extends BaseAdapter {

    List<Map<String, String>> list;
    LayoutInflater mInf;
    Context context;
    Remind remind;
    /**
     * The single view shown for every type 0 row; the same instance is returned for each such
     * position.
     */
    View view;
    public interface Remind{
        void remindOnclick(String id);
    }
    public void setRemindOnclick(Remind r){
        this.remind=r;
    }
    public NoticeDetailsAdapter(Context context, List<Map<String, String>> list,View view) {
        this.mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.view=view;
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
        final Map<String, String> map = list.get(position);
        Holder holder=null;
        if (convertView == null) {
            // For type 0 rows holder stays null, which works only because the binding below is
            // limited to type 1.
            if(getItemViewType(position)==0){
                convertView=view;
            }else{
                holder = new Holder();
                convertView = mInf.inflate(R.layout.no_item, null);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.remind = (LinearLayout) convertView.findViewById(R.id.remind);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }
        } else {
            if(getItemViewType(position)==0){
                convertView=view;
            }else{
                // Because getViewTypeCount keeps the two kinds of view apart, a recycled view for
                // a type 1 row is always an inflated no_item view carrying a Holder tag.
                holder = (Holder) convertView.getTag();
            }
        }
        if(getItemViewType(position)==1){
            holder.name.setText(map.get("userName"));
            // A hasRead of "1" shows the read time; any other non-empty value shows the remind
            // button instead.
            if(map.get("hasRead").equals("1")){
                holder.time.setVisibility(View.VISIBLE);
                holder.remind.setVisibility(View.GONE);
                holder.time.setText(map.get("readTime"));
            }else{
                holder.time.setVisibility(View.GONE);
                holder.remind.setVisibility(View.VISIBLE);
            }

            holder.remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(remind!=null)remind.remindOnclick(map.get("userId"));
                }
            });
            // The empty listener makes the row clickable, so taps on it are taken here and do
            // nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 needs a non-null row that has a non-empty hasRead value; a null row or a missing
        // or empty hasRead gives type 0.
        if(list.get(position) != null && list.get(position).get("hasRead")!=null && list.get(position).get("hasRead").length() != 0)
            return 1;
        else
            return 0;
    }


    public void addLie(List<Map<String, String>> s){
        list.addAll(s);
        if(s==null||s.size()==0){
            MyDialog.showTextToast("暂无更多数据",context);
        }
        notifyDataSetChanged();
    }

    public void assLie(List<Map<String, String>> s){
        // The list reference is replaced, not copied, so later addLie and revem calls change the
        // caller's list.
        this.list=s;
        if(s==null||s.size()==0){
            MyDialog.showTextToast("暂无数据",context);
        }
        notifyDataSetChanged();
    }

    public void revem(){
        // This clears the list without calling notifyDataSetChanged, so the caller must refresh.
        list.clear();
    }
    class Holder {
        TextView time,name;
        LinearLayout remind;
    }
}
