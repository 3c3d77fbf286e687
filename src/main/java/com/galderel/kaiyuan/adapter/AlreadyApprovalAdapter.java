/*
 * Adapter for approval requests that have already been handled. Each row shows title, reason (the
 * "content" key), application date and verification time. Tapping anywhere on a row starts
 * CurrencyDest with that row's id. Views are recycled through a Holder kept as the view tag, and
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

public class AlreadyApprovalAdapter extends BaseAdapter {
	LayoutInflater mInf;//用来加载布局文件
	List<Map<String,String>> list;
	/**
	 * Kept as an Activity because it is used both to start CurrencyDest and as the toast context.
	 */
	Activity context;
	public AlreadyApprovalAdapter(Activity context,List<Map<String,String>> list){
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
		final Map<String,String> map = list.get(position);
		// Only new rows are inflated and looked up; a recycled row reuses the Holder stored in its
		// tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInf.inflate(R.layout.alreadyapproval,null);
			holder.title =(TextView) convertView.findViewById(R.id.title);
			holder.reason=(TextView) convertView.findViewById(R.id.reason);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.timesen=(TextView) convertView.findViewById(R.id.timesen);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(map.get("title"));
		holder.reason.setText(map.get("content"));
		holder.time.setText(map.get("applyDate"));
		holder.timesen.setText(map.get("verifyTime"));
		// The click listener is rebound on each call so that a recycled row opens the id of the
		// item it now shows.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CurrencyDest.class).putExtra("id", map.get("id")));
			}
		});
		return convertView;
	}
	public void addLie(List<Map<String, String>> list) {
		// Appends the next page, and shows the "no more data" toast when that page is empty.
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		notifyDataSetChanged();
	}
	public void assLie(List<Map<String, String>> list) {
		// The list reference is swapped rather than copied, and an empty result shows the "no
		// data" toast before the refresh.
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		notifyDataSetChanged();
	}
	public void revem() {
		list.clear();
	}
	class Holder {
		TextView title,reason,time,timesen;
	}
}
