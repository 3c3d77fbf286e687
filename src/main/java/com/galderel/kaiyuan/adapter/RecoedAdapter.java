/*
 * Shows payment records as list rows, each with the amount after a currency sign, the pay time,
 * and the payment method followed by the order number. Rows reuse recycled views through a Holder
 * tag. addLie appends a page of records and assLie replaces the whole list; each one refreshes the
 * list and shows a toast when the batch it gets is empty.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class RecoedAdapter extends BaseAdapter {

    List<Map<String, String>> list;
    LayoutInflater mInf;
    Context context;

    public RecoedAdapter(Context context, List<Map<String, String>> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.recoed_item, null);
            holder.pri = (TextView) convertView.findViewById(R.id.pri);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.week = (TextView) convertView.findViewById(R.id.week);
            holder.orid = (TextView) convertView.findViewById(R.id.orid);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.pri.setText("￥"+map.get("money"));
        holder.time.setText(map.get("payTime"));
        // The method and order number share one line: payManner comes first, then the label and
        // tradeNum.
        holder.orid.setText(map.get("payManner")+"订单号:"+map.get("tradeNum"));
        return convertView;
    }

    public void addLie(List<Map<String, String>> s){
        list.addAll(s);
        if(s==null||s.size()==0){
            MyDialog.showTextToast("暂无更多数据",context);
        }
        notifyDataSetChanged();
    }

    public void assLie(List s){
        // The raw List parameter is assigned without a type check, so its entries must be
        // Map<String, String> or getView fails when it reads them.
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
        TextView pri,time,week,orid;

    }
}
