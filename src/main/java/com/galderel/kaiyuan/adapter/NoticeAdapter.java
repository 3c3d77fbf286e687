package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.NoticeDetails;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

/**
 * Notice list rows. Tapping a row opens NoticeDetails with the row id and type 2.
 */
public class NoticeAdapter extends BaseAdapter {

    List<Map<String, String>> list;
    LayoutInflater mInf;
    Context context;

    public NoticeAdapter(Context context, List<Map<String, String>> list) {
        this.mInf = LayoutInflater.from(context);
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
            convertView = mInf.inflate(R.layout.notice_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.release = (TextView) convertView.findViewById(R.id.release);
            holder.typeioc=(ImageView)convertView.findViewById(R.id.typeioc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.title.setText(map.get("title"));
        holder.time.setText(map.get("createTime"));
        holder.content.setText(map.get("content"));
        holder.release.setText(map.get("createUserName"));
        // hasRead "0" shows the red dot. Any other value hides the icon but keeps its space.
        if(MyData.equals(map.get("hasRead"),"0")){
            holder.typeioc.setImageResource(R.drawable.hongdian);
            holder.typeioc.setVisibility(View.VISIBLE);
        }else{
            holder.typeioc.setImageResource(R.drawable.yd);
            holder.typeioc.setVisibility(View.INVISIBLE);
        }
        // Reattached on each bind so a recycled row opens the notice it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //阅读详情

                context.startActivity(new Intent(context,NoticeDetails.class).putExtra("id",map.get("id")).putExtra("type",2));

            }
        });
        return convertView;
    }

    /**
     * Appends a page. An empty page shows a "no more data" toast, and the list is still refreshed.
     */
    public void addLie(List<Map<String, String>> s){
        list.addAll(s);
        if(s==null||s.size()==0){
            MyDialog.showTextToast("暂无更多数据",context);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, so later appends change the caller's list too.
     */
    public void assLie(List<Map<String, String>> s){
        this.list=s;
        if(s==null||s.size()==0){
            MyDialog.showTextToast("暂无数据",context);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the caller must refresh the list.
     */
    public void revem(){
        list.clear();
    }
    class Holder {
        TextView title, time, content, release;
        ImageView typeioc;
    }
}
