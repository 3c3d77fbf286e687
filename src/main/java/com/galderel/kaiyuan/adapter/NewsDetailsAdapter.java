/*
 * Shows news items as list rows, each with a title, a creation time and content text, an optional
 * banner picture and a block of key/value detail lines. Each row's id is looked up in the map
 * passed to the constructor to decide whether the typeioc icon shows. Taps are passed to the
 * DetaOnclikc listener set with setdetaOnclick, which may be absent. A row tap sends either a menu
 * key or a full URL, depending on forwardType, and the delete icon sends the id with the row
 * position.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class NewsDetailsAdapter extends MyBaseAdapter<Map<String, Object>> {
    MyData md=new MyData();
    /**
     * Maps a row id to whether its typeioc icon is visible; an id with no entry counts as hidden.
     */
    Map<String, Boolean> meu;
    /**
     * Receives row taps; detaOnclickViewUrl gets the URL already prefixed with Data.url.
     */
    public interface DetaOnclikc{
        void detaOnclickView(String id, String forwardMenuKey);
        void detaOnclickViewUrl(String id, String forwardUrl, String title);
        void OnclickDeleteView(String id, int i);
    }
    DetaOnclikc detaOn;
    /**
     * Banner drawables chosen by pictureType, which counts from 1 while this array counts from 0.
     */
    Integer[] imas={R.drawable.news1,R.drawable.news2,R.drawable.news3,R.drawable.news4,
            R.drawable.news5,R.drawable.news6, R.drawable.news7, R.drawable.news8};
    public NewsDetailsAdapter(Activity context, List<Map<String, Object>> list, Map<String, Boolean> meu) {
        this.mInf=LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.meu=meu;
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
        // The position stands in as the id, so ids shift after revem(int) removes a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, Object> map = list.get(position);
        Holder holder;
        // Rows are recycled, so every field set below must be set on each call or a reused row
        // keeps another item's values.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.newsdetails_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.newmemun=(TextView)convertView.findViewById(R.id.newmemun);
            holder.content=(TextView)convertView.findViewById(R.id.content);
            holder.details=(TextView)convertView.findViewById(R.id.details);
            holder.typeioc=(ImageView)convertView.findViewById(R.id.typeioc);
            holder.lie=(LinearLayout)convertView.findViewById(R.id.lie);
            holder.ima=(ImageView)convertView.findViewById(R.id.ima);
            holder.deletes=(ImageView)convertView.findViewById(R.id.deletes);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.title.setText(MyData.mToString(map.get("title")));
        holder.newmemun.setText(MyData.mToString(map.get("createTime")));
        holder.content.setText(MyData.mToString(map.get("content")));
         // The null check comes first because unboxing a missing Boolean would throw; a false or
         // missing entry uses INVISIBLE, which keeps the icon's space in the layout.
         if(meu.get(MyData.mToString(map.get("id")))!=null){
             if(meu.get(MyData.mToString(map.get("id")))){
                 holder.typeioc.setVisibility(View.VISIBLE);
             }else{
                 holder.typeioc.setVisibility(View.INVISIBLE);
             }
         }else{
             holder.typeioc.setVisibility(View.INVISIBLE);
         }

        if(list.get(position).get("showPicture").equals("1")){
            holder.ima.setVisibility(View.VISIBLE);
            // For example, a pictureType of 3 gives i = 2 and shows news3; a 0, or a value over 8,
            // falls back to news1.
            int i = MyData.mToInt(list.get(position).get("pictureType")) -1;
          if(i>=0&&i<imas.length){
                holder.ima.setImageResource(imas[i]);
          }else{
                holder.ima.setImageResource(imas[0]);
          }
            md.setWProportion(6.1,2.7,holder.ima,null);
        }else{
            holder.ima.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detaOn!=null){
                    // A forwardType of "1" opens a menu by key; any other value, including a
                    // missing one, opens forwardUrl appended to Data.url, with the title passed
                    // on.
                    if(MyData.mToString(map.get("forwardType")).equals("1")) {
                        detaOn.detaOnclickView(MyData.mToString(map.get("id")), MyData.mToString(map.get("forwardMenuKey")));
                    }else{
                        detaOn.detaOnclickViewUrl(MyData.mToString(map.get("id")), Data.url + MyData.mToString(map.get("forwardUrl")),MyData.mToString(map.get("title")));
                    }
                }
            }
        });
        holder.deletes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detaOn!=null){
                    // The position is captured when the row is bound, so it is only current until
                    // the list changes and the rows are rebound.
                    detaOn.OnclickDeleteView(MyData.mToString(map.get("id")), position);
                }
            }
        });
        // A recycled row still holds the detail lines of the item it last showed, so they are
        // cleared before this item's lines are added.
        holder.lie.removeAllViews();
        // Each entry in detail is shown as one inflated line reading "key:" followed by its value,
        // in list order.
        List<Map<String, String>> s= (List<Map<String, String>>) map.get("detail");
        for(int i=0;i<s.size();i++){
            Map<String, String> str= s.get(i);
            View v=mInf.inflate(R.layout.newsdetails_item_lis, null);
            TextView typename=(TextView)v.findViewById(R.id.typename);
            TextView cont=(TextView)v.findViewById(R.id.cont);
            typename.setText(str.get("key")+":");
            cont.setText(str.get("value"));
            holder.lie.addView(v);
        }
        return convertView;
    }

    class Holder {
        TextView title, newmemun, content, details;
        LinearLayout lie;
        ImageView typeioc,ima,deletes;
    }

    public void setdetaOnclick(DetaOnclikc de){
        this.detaOn=de;
    }

    class contentHolder{
        TextView typename,cont;
    }

    @Override
    public void revem(){
        // Unlike revem(int), this does not call notifyDataSetChanged, so the caller must refresh
        // the list afterwards.
        list.clear();
    }
    @Override
    public void revem(int pos){
        list.remove(pos);
        notifyDataSetChanged();
    }
}
