/*
 * Shows recharge options as rows with a name and a price label, and highlights the one the user
 * tapped last. The selection is kept in the price field, which holds the tapped row's price text.
 * getView compares each row's price with it to choose between white text on button1 and
 * title_color text on frame. A tap stores the price, reports buyId, name and price to the OnCli
 * listener if one is set, and redraws the list. addLie appends rows and assLie replaces them, each
 * showing a toast when the batch is empty.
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

public class OlRechargeAdapter extends BaseAdapter {

    List<Map<String, String>> list;
    LayoutInflater mInf;
    Context context;
/**
 * Holds the price of the selected row; it starts empty and changes only on a row tap.
 */
String price="";
public interface OnCli{
    /**
     * Receives the buyId, name and price of the tapped option.
     */
    void OnClick(String id,String name,String price);
}
OnCli oncli;

    public OlRechargeAdapter(Context context, List<Map<String, String>> list) {
        this.mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    public void setOncli(OnCli oncli) {
        this.oncli = oncli;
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
            convertView = mInf.inflate(R.layout.olrecharge_item, null);
            holder.db = (TextView) convertView.findViewById(R.id.db);
            holder.nma = (TextView) convertView.findViewById(R.id.nma);
            holder.lin_bg = (LinearLayout) convertView.findViewById(R.id.lin_bg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The match is on price text, not on position or id, so every row with the same price as
        // the tapped one is highlighted too.
        if(map.get("price").equals(price)){
            holder.db.setTextColor(context.getResources().getColor(R.color.white));
            holder.nma.setTextColor(context.getResources().getColor(R.color.white));
            holder.lin_bg.setBackgroundResource(R.drawable.button1);
        }else{
            holder.db.setTextColor(context.getResources().getColor(R.color.title_color));
            holder.nma.setTextColor(context.getResources().getColor(R.color.title_color));
            holder.lin_bg.setBackgroundResource(R.drawable.frame);
        }
        holder.db.setText(map.get("name"));
        holder.nma.setText("售价:"+map.get("price")+"元");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price is stored before notifyDataSetChanged so that the redraw already uses
                // the new selection.
                price=map.get("price");
                if(oncli!=null)oncli.OnClick(map.get("buyId"),map.get("name"),map.get("price"));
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
        // The list reference is replaced, not copied, and price is kept, so a row in the new list
        // with the same price shows as selected.
        this.list=s;
        if(s==null||s.size()==0){
            MyDialog.showTextToast("暂无数据",context);
        }
        notifyDataSetChanged();
    }

    public void revem(){
        // This clears the list without notifying it, so the caller must refresh the list.
        list.clear();
    }
    class Holder {
        LinearLayout lin_bg;
        TextView db,nma;
    }
}
