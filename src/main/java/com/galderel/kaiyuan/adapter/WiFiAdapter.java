/*
 * Lists Wi-Fi entries, each row showing a "wifiName" and a "macAddress" from a string map. A
 * delete icon appears only when viewOther is "1", and tapping it passes the entry's "id" to the
 * DeleteButton registered through setDeleteOnclick. Tapping elsewhere on the row opens the system
 * Wi-Fi settings screen. assLie and addLie replace or extend the list and refresh, while revem
 * clears it without refreshing.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class WiFiAdapter extends BaseAdapter {

    DeleteButton db;

    List<Map<String, String>> list;
    Context context;
    LayoutInflater mInf;
    /**
     * Fixed at construction, this decides delete-icon visibility for every row.
     */
    String viewOther;

    public WiFiAdapter(Context context, List<Map<String, String>> list, String viewOther) {
        mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.viewOther = viewOther;
    }

    class Holder {
        ImageView sc;
        TextView mac, wifiname;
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
        Holder holder = null;
        if (convertView == null) {

            holder = new Holder();
            convertView = mInf.inflate(R.layout.wifi_item, null);
            holder.wifiname = (TextView) convertView.findViewById(R.id.wifiname);
            holder.mac = (TextView) convertView.findViewById(R.id.mac);
            holder.sc = (ImageView) convertView.findViewById(R.id.sc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The delete button is only shown when viewOther is "1"
        if (MyData.equals(viewOther, "1")) {
            holder.sc.setVisibility(View.VISIBLE);
        } else {
            holder.sc.setVisibility(View.GONE);
        }
        holder.wifiname.setText(map.get("wifiName"));
        holder.mac.setText(map.get("macAddress"));
        // Set on every call so a recycled row deletes its current entry; with no DeleteButton
        // registered, the tap does nothing.
        holder.sc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (db != null) {
                    db.deleteButtonOnClick(map.get("id"));
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings screen, whichever entry was tapped.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    public void addLie(List<Map<String, String>> list) {
        // Appends before the empty check, then shows a toast for an empty batch and refreshes in
        // either case.
        this.list.addAll(list);
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无更多数据", context);
        }
        this.notifyDataSetChanged();
    }

    public void assLie(List<Map<String, String>> list) {
        // Keeps the caller's list by reference, so a later revem clears that list.
        this.list = list;
        if (list == null || list.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        this.notifyDataSetChanged();
    }

    public void revem() {
        list.clear();
    }

    public void setDeleteOnclick(DeleteButton db) {
        this.db = db;
    }

    /**
     * Receives the "id" value of the row whose delete icon was tapped.
     */
    public interface DeleteButton {
        void deleteButtonOnClick(String id);
    }

}
