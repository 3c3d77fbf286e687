/*
 * Drives a three-level picker (provinces, then cities, then schools) inside one adapter, with
 * `index` marking the level. Tapping a row calls `nextIndex`, which swaps in that row's nested
 * `citys` or `schools` list. On a school row, it instead returns the school's `url` and `name` to
 * the calling activity with result code 100 and finishes that activity. `lasIndex` steps one level
 * back, restoring either the saved city list or the saved province list. Swapping uses the
 * inherited `assLie`.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.lin.mobile.entity.SeriaMap;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSchoolAdapter extends MyBaseAdapter<Map<String, Object>> {
    /**
     * 0 means provinces, 1 cities and 2 schools. `getView` uses it to choose the map key shown as
     * each row's name.
     */
    int index;
    /**
     * A copy of the province rows, taken on the first forward step and restored when stepping back
     * to level 0.
     */
    List<Map<String, Object>> showList;
    /**
     * Holds the cities of the last province tapped, so stepping back from schools can show them
     * again.
     */
    List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
    LayoutInflater mInf;

    public SelectSchoolAdapter(Activity c, List<Map<String, Object>> list) {
        this.mInf = LayoutInflater.from(c);
        this.list = list;
        this.context = c;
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
        final Map<String, Object> map = list.get(position);
        Holder h = null;
        if (convert == null) {
            h = new Holder();
            convert = mInf.inflate(R.layout.selectschool_item, null);
            h.name = (TextView) convert.findViewById(R.id.name);
            convert.setTag(h);
        } else {
            h = (Holder) convert.getTag();
        }
        switch (index) {
            case 0:
                h.name.setText(MyData.mToString(map.get("provinceName")));
                break;
            case 1:
                h.name.setText(MyData.mToString(map.get("cityName")));
                break;
            case 2:
                h.name.setText(MyData.mToString(map.get("name")));
                break;
        }

        // The listener captures this row's map so `nextIndex` can read the nested `citys` or
        // `schools` list from it.
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIndex(map);
            }
        });
        return convert;
    }

    class Holder {
        TextView name;
    }

    @Override
    public void revem() {
        this.list.clear();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Decrements first and then picks the data. Going from 2 to 1 shows `cityList`, while going
     * from 1 to 0 shows `showList`.
     */
    public void lasIndex() {
        index--;
        if (index == 1) {
            assLie(cityList);
        } else {
            assLie(showList);
        }
    }

    public void nextIndex(Map<String, Object> map) {
        // The province rows are copied only once, while `index` is still 0, because later `assLie`
        // calls replace `list` with city or school rows.
        if (showList == null) {
            showList = new ArrayList<Map<String, Object>>();
            showList.addAll(list);
        }
        // The level is advanced before branching, so a tap at level 0 is handled as "show cities"
        // (`index` becomes 1).
        index++;
        if (index == 1) {
            // Casts without a check, so the `citys` value must be a `List` of maps. The same holds
            // for `schools` below.
            cityList = (List<Map<String, Object>>) map.get("citys");
            assLie(cityList);
        } else if (index == 2) {
            assLie((List<Map<String, Object>>) map.get("schools"));
        } else {
            // Reached when a school row is tapped at level 2 (`index` becomes 3). The row's `url`
            // and `name` are packed into a `SeriaMap` under "orderinfo".
            Map<String, String> schM = new HashMap<String, String>();
            schM.put("schoolUrl", MyData.mToString(map.get("url")));
            schM.put("schoolName", MyData.mToString(map.get("name")));
            Intent intent = new Intent();
            SeriaMap sm = new SeriaMap();
            Bundle bundle = new Bundle();
            sm.setMap(schM);
            bundle.putSerializable("orderinfo", sm);
            intent.putExtras(bundle);
            // `context` is an `Activity` here, so the picker ends by returning code 100 to its
            // caller.
            context.setResult(100, intent);
            context.finish();
        }
    }
}
