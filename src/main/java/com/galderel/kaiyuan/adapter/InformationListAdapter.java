/*
 * Shows one row per information item. Each row has a banner image loaded through Universal Image
 * Loader from Data.url joined with the banner path, plus a title and a goneTime label. Tapping a
 * row opens WebViewShow with the item's id and the type number stored by assLie. The whole list
 * shares that type, so assLie sets it together with the new list.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.WebViewShow;
import com.galderel.kaiyuan.data.Data;

import java.util.List;
import java.util.Map;

public class InformationListAdapter extends BaseAdapter {
    LayoutInflater mInf;
    List<Map<String, String>> list;
    Context context;
    /**
     * Type number from assLie, 0 until it is called. It is sent as the "type" extra when a row is
     * tapped.
     */
    int no;

    public InformationListAdapter(Context context, List<Map<String, String>> list2) {
        this.mInf = LayoutInflater.from(context);
        this.list = list2;
        this.context = context;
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
            v = this.mInf.inflate(R.layout.informationlist_item, null);
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.timers = (TextView) v.findViewById(R.id.timers);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // Uses the ImageLoader singleton, which must already be initialised with a configuration
        // before any row is bound.
        ImageLoader.getInstance().displayImage(Data.url + map.get("banner"), holder.image);
        holder.name.setText(map.get("title"));
        holder.timers.setText(map.get("goneTime"));
        // The listener captures this position's map and reads no when tapped, so a later assLie
        // changes the type that shown rows send.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(context, WebViewShow.class);
                it.putExtra("id", map.get("id"));
                it.putExtra("type", no);
                context.startActivity(it);
            }
        });
        return v;
    }

    public void addLie(List<Map<String, String>> list) {
        // Appends in place without changing no and without an empty-list toast.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void assLie(List<Map<String, String>> list, int i) {
        // The type and list are replaced together, so every row then opens items with this type.
        this.no = i;
        this.list = list;
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        this.notifyDataSetChanged();
    }

    public void revem() {
        // Clears in place without notifyDataSetChanged; the caller must refresh the view.
        this.list.clear();
    }

    class Holder {
        TextView name, timers;
        ImageView image;
    }
}
