/*
 * Shows contacts for multi-selection, each with a name, an avatar and a check icon. The avatar is
 * loaded from `Data.url` plus `headerImageUrl`, or falls back to `EaseUserUtil.getAvatar` by
 * `userType` when that URL is missing or empty. Selection lives in `selectMap`, keyed by the row's
 * `id`. A tap flips that entry, reports the row to the `SelectUser` callback as an add or a
 * remove, and redraws the whole list.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.EaseUserUtil;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactsAdapter extends MyBaseAdapter<Map<String, String>> {
    SelectUser selectUser;
    /**
     * A missing key and `false` both mean not selected, and a deselected id stays in the map as
     * `false`. Because the key is the contact `id` rather than the position, selection survives
     * scrolling. Rows that share an `id` toggle together.
     */
    Map<String, Boolean> selectMap = new HashMap<String, Boolean>();
    EaseUserUtil easeUserUtil;
    public SelectContactsAdapter(Activity c, List<Map<String, String>> list) {
        this.mInf = LayoutInflater.from(c);
        this.list = list;
        this.context = c;
        easeUserUtil=new EaseUserUtil(c);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {

        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        Holder h = null;
        if (convert == null) {
            h = new Holder();
            convert = mInf.inflate(R.layout.group_item, null);
            h.head = (ImageView) convert.findViewById(R.id.head);
            h.name = (TextView) convert.findViewById(R.id.name);
            h.select = (ImageView) convert.findViewById(R.id.select);
            convert.setTag(h);
        } else {
            h = (Holder) convert.getTag();
        }
        h.name.setText(map.get("userName"));
        if (map.get("headerImageUrl") != null && map.get("headerImageUrl").length() > 0) {
            ImageLoader.getInstance().displayImage(Data.url + map.get("headerImageUrl"), h.head);
        }else{
            h.head.setImageResource(easeUserUtil.getAvatar(MyData.mToInt(map.get("userType"))));
        }
        // Visibility is forced on each bind, since the shared `group_item` layout may hide this
        // view.
        h.select.setVisibility(View.VISIBLE);
        // Checks for null first so that an id never tapped reads as unselected instead of unboxing
        // a null `Boolean`.
        if (selectMap.get(map.get("id")) != null && selectMap.get(map.get("id"))) {
            h.select.setImageResource(R.drawable.nogou);
        } else {
            h.select.setImageResource(R.drawable.setlnotioc);
        }
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the state flips. With no `SelectUser` set, only
                // `selectMap` changes, and the full notify redraws every visible check icon.
                if (selectMap.get(map.get("id")) != null && selectMap.get(map.get("id"))) {
                    if (selectUser != null) {
                        selectUser.remove(map);
                    }
                    selectMap.put(map.get("id"), false);
                } else {
                    if (selectUser != null) {
                        selectUser.add(map);
                    }
                    selectMap.put(map.get("id"), true);
                }
                notifyDataSetChanged();
            }
        });
        return convert;
    }


    class Holder {
        ImageView head;
        TextView name;
        ImageView select;
    }

    /**
     * Can be set at any time, and taps made before it is set are not reported.
     */
    public void setSelectUser(SelectUser s) {
        this.selectUser = s;
    }

    /**
     * `add` is called when a row becomes selected and `remove` when it is deselected. Each
     * receives the row's own map, so a listener can match it by identity or by `id`.
     */
    public interface SelectUser {
        public void add(Map<String, String> map);

        public void remove(Map<String, String> map);
    }
}
