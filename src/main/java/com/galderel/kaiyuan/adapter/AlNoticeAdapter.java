/*
 * List adapter for sent notices. Each row shows title, time, content, sender and push/read/unread
 * counts taken from a string map, and tapping a row opens NoticeDetails with the row's id and type
 * 1. Rows reuse their inflated views through a Holder stored as the view tag. addLie appends a
 * page, assLie replaces the whole backing list, and revem empties it without notifying the view.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.NoticeDetails;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class AlNoticeAdapter extends BaseAdapter {
	LayoutInflater mInf;//用来加载布局文件
	List<Map<String,String>> list;
	Context context;
	public AlNoticeAdapter(Context context,List<Map<String,String>> list){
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
		// The position doubles as the row id; rows carry no stable numeric id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		final Map<String,String> map =list.get(position);
		// Inflation and findViewById run only for a new row, and a recycled row takes its Holder
		// back from the tag instead.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInf.inflate(R.layout.alnotice_item,null);
			holder.title =(TextView) convertView.findViewById(R.id.title);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.release=(TextView) convertView.findViewById(R.id.release);
			holder.push=(TextView) convertView.findViewById(R.id.push);
			holder.read=(TextView) convertView.findViewById(R.id.read);
			holder.unread=(TextView) convertView.findViewById(R.id.unread);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(map.get("title"));
		holder.time.setText(map.get("createTime"));
		holder.content.setText(map.get("content"));
		holder.release.setText(map.get("createUserName"));
		// Counts are joined as text, so totalCounts "12" displays as 推送12人.
		holder.push.setText("推送"+map.get("totalCounts")+"人");
		holder.read.setText(map.get("readCounts")+"人阅读");
		holder.unread.setText(map.get("unreadCounts")+"人未读");
		// A fresh listener is set on every bind, so a recycled row opens the notice for its
		// current position through the captured final map.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,NoticeDetails.class).putExtra("id", map.get("id")).putExtra("type", 1));
			}
		});
		return convertView;
	}
	public void addLie(List<Map<String, String>> list) {
		// The new page is appended to the existing list, and an empty page triggers the "no more
		// data" toast.
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		notifyDataSetChanged();
	}
	public void assLie(List<Map<String, String>> list) {
		// The adapter keeps the caller's list reference itself, so later changes to that list
		// appear after the next notifyDataSetChanged.
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		notifyDataSetChanged();
	}
	public void revem() {
		// The list is cleared without notifyDataSetChanged, so the view updates only once
		// something else notifies it.
		list.clear();
	}
	class Holder {
		TextView title,time,content,release,push,read,unread;
	}
}
