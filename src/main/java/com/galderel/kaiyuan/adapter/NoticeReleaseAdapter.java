/*
 * Shows a list of groups by groupName, where tapping a row turns its selection on or off. The
 * selections are held in choMap, keyed by group id and not by position, and each tap redraws the
 * list so the deioc mark follows the map. getChoMap hands that map to the caller. Because the map
 * is never cleared by assLie or revem, selections carry over when a group with the same id comes
 * back.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeReleaseAdapter extends BaseAdapter {

    List<Map<String, String>> list;
    LayoutInflater mInf;
    Context context;

    public NoticeReleaseAdapter(Context context, List<Map<String, String>> list) {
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
            convertView = mInf.inflate(R.layout.noticerelease_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.deioc=(ImageView)convertView.findViewById(R.id.deioc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(map.get("groupName"));
        // A missing key counts as unselected, and the null check comes first so a missing Boolean
        // is never unboxed.
        if(choMap.get(map.get("id"))!=null&&choMap.get(map.get("id"))){
            holder.deioc.setVisibility(View.VISIBLE);
        }else{
            holder.deioc.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the stored value, so a group with no entry becomes true on its first
                // tap.
                if(choMap.get(map.get("id"))!=null&&choMap.get(map.get("id"))){
                    choMap.put(map.get("id"),false);
                }else{
                    choMap.put(map.get("id"),true);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void addLie(List<Map<String, String>> s){
        list.addAll(s);
        if(s==null||s.size()==0){
            MyDialog.showTextToast("暂无更多数据",context);
        }
        notifyDataSetChanged();
    }

    public void assLie(List<Map<String, String>> s){
        // This replaces the list reference but leaves choMap as it is, so earlier selections still
        // match by id.
        this.list=s;
        notifyDataSetChanged();
    }

    /**
     * Returns the live map itself, so the caller sees later taps and can change the selections.
     */
    public Map<String,Boolean> getChoMap(){
        return choMap;
    }

    Map<String,Boolean> choMap=new HashMap<>();
    public void revem(){
        list.clear();
    }
    class Holder {
        TextView name;
        ImageView deioc;
    }
}
