/*
 * Lists contacts to choose from. Each row's head TextView shows the name on a background drawn
 * from Data.headback. Tapping a row returns result code 111 with the contact's "id" and "name"
 * plus the did given to the constructor, then finishes the hosting Activity.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class ChoiceContactsAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<Map<String, String>> list;
    Activity context;
    /**
     * Passed through unchanged into every result Intent.
     */
    String did;

    class Holder {
        TextView head, name;
    }

    public ChoiceContactsAdapter(Activity context, List<Map<String, String>> list, String did) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.did = did;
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
        final View view;
        Holder holder = null;
        final Map<String, String> map = list.get(position);
        if (convertView == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.choicecontacts_item, null);
            holder.head = (TextView) view.findViewById(R.id.head);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        holder.head.setText(map.get("name"));
        // The chosen background id is kept as the head view's tag. A recycled view therefore keeps
        // the colour first picked for that view, not for the contact, so a contact may show a
        // different colour after scrolling.
        if (holder.head.getTag() != null) {
            holder.head.setBackgroundResource(MyData.mToInt(holder.head.getTag()));
        } else {
            // The background comes from Data.headback at the index returned by getRandomNumber for
            // the array's length.
            int itis = MyData.getRandomNumber(Data.headback.length);
            int hid = Data.headback[itis];
            holder.head.setBackgroundResource(hid);
            holder.head.setTag(hid);
        }
        holder.name.setText(map.get("name"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calling Activity must check for result code 111 and read the "id", "name"
                // and "did" extras.
                context.setResult(111, new Intent().putExtra("id", map.get("id")).putExtra("name", map.get("name")).putExtra("did", did));
                context.finish();
            }
        });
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
        this.list = items;
        if (items == null || items.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        notifyDataSetChanged();
    }

    public void revem() {
        // Does not notify; the caller refreshes afterwards.
        list.clear();
    }

}
