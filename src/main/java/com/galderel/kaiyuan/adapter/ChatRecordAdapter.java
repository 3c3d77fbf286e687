/*
 * Shows chat record rows built from maps with "name", "content" and "type", recycling rows through
 * Holder. addLie appends a page, assLie replaces the whole list, and revem clears it without
 * refreshing.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Method;

import java.util.List;
import java.util.Map;

public class ChatRecordAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<Map<String, String>> list;
    Context context;

    class Holder {
        TextView name, content;
        ImageView head;
    }

    public ChatRecordAdapter(Context context, List<Map<String, String>> list) {
        inflater = LayoutInflater.from(context);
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
        View view = null;
        Holder holder = null;
        Map<String, String> map = list.get(position);
        if (convertView == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.chatrecord_item, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.content = (TextView) view.findViewById(com.hyphenate.easeui.R.id.content);
            holder.head = (ImageView) view.findViewById(R.id.head);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        holder.name.setText(map.get("name"));
        holder.content.setText(map.get("content"));
        // A type of 6 selects jiazhanghead, 1 selects xiaozhanghead, and any other value falls
        // back to laoshihead, as in CampusCircleAdapter.
        if (Method.mToInt(map.get("type")) == 6) {//家长
            holder.head.setImageResource(R.drawable.jiazhanghead);
        } else if (Method.mToInt(map.get("type")) == 1) {
            holder.head.setImageResource(R.drawable.xiaozhanghead);
        } else {
            holder.head.setImageResource(R.drawable.laoshihead);
        }

        return view;
    }

    //添加数据
    public void addLie(List<Map<String, String>> data) {
        // Appends to the caller's own list object. An empty page shows "暂无更多数据" and still
        // refreshes.
        list.addAll(data);
        if (data == null || data.size() == 0) {
            MyDialog.showTextToast("暂无更多数据", context);
        }
        notifyDataSetChanged();
    }

    //刷新加载数据
    public void assLie(List<Map<String, String>> items) {
        // Swaps in a new list reference; an empty list shows "暂无数据".
        this.list = items;
        if (items == null || items.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        notifyDataSetChanged();
    }


    public void revem(){
        // Does not call notifyDataSetChanged; the caller must refresh afterwards.
        list.clear();
    }

}
