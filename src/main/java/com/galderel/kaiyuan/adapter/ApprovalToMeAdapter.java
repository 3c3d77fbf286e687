/*
 * Adapter for approval requests waiting on the current user. Each row shows title, reason and
 * application date from a string map. Only the row's appro view is clickable, and it opens
 * CurrencyDest with the row's id. Rows are recycled through a Holder kept as the view tag, and
 * addLie, assLie and revem append to, replace or clear the backing list.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.CurrencyDest;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class ApprovalToMeAdapter extends BaseAdapter {
	LayoutInflater mInf;//用来加载布局文件
	List<Map<String,String>> list;
	Activity context;
	public ApprovalToMeAdapter(Activity context,List<Map<String,String>> list){
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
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
		Holder holder = null;
		final Map<String, String> map = list.get(position);
		// A new Holder is built only when there is no recycled view; otherwise the tagged Holder
		// is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInf.inflate(R.layout.approvaltome_item,null);
			holder.appro =(TextView) convertView.findViewById(R.id.appro);
			holder.title =(TextView) convertView.findViewById(R.id.title);
			holder.reason=(TextView) convertView.findViewById(R.id.reason);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(map.get("title"));
		holder.reason.setText(map.get("content"));
		holder.time.setText(map.get("applyDate"));
		// The listener goes on the appro view rather than the whole row, so tapping elsewhere on
		// the row starts nothing. It is rebound on every call so a recycled row targets its
		// current id.
		holder.appro.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CurrencyDest.class).putExtra("id", map.get("id")));
			}
		});
		return convertView;
	}
	public void addLie(List<Map<String, String>> list) {
		// Appends a page and toasts "no more data" when the page is empty.
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		notifyDataSetChanged();
	}
	public void assLie(List<Map<String, String>> list) {
		// Replaces the backing list reference; an empty result shows the "no data" toast.
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		notifyDataSetChanged();
	}
	public void revem() {
		// Clears in place without notifying the view.
		list.clear();
	}
	class Holder {
		TextView title,reason,time,appro;
	}
}
