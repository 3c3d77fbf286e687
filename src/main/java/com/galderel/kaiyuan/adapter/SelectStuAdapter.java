/*
 * Shows a list of students, binding each row's name and number from a string map, and acts as a
 * picker. Tapping a row sends that student's "studentNo", "id" and "studentName" back to the
 * calling screen with result code 100, then closes the hosting Activity. The list can be appended
 * to, replaced or cleared; appending and replacing refresh the view, clearing does not.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class SelectStuAdapter extends BaseAdapter {

	List<Map<String, String>> list;
	LayoutInflater mInf;
	/**
	 * Kept as an Activity rather than a plain Context because the row click calls setResult and
	 * finish on it.
	 */
	Activity context;

	public SelectStuAdapter(Activity context,List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(int position,  View contentView, ViewGroup parent) {
		final Map<String, String> map = list.get(position);
		Holder holder = null;
		 View v=contentView;
		// View holder pattern: a fresh row is inflated and its views looked up once, then stored
		// in the tag so recycled rows can skip the lookups.
		if (contentView == null) {
			holder = new Holder();
			v = mInf.inflate(R.layout.selectstu_item, null);
			holder.stuname = (TextView) v.findViewById(R.id.stuname);
			holder.stunum = (TextView) v.findViewById(R.id.stunum);
			v.setTag(holder);
		}else{
			holder = (Holder) contentView.getTag();
		}
		holder.stuname.setText(map.get("studentName"));
		holder.stunum.setText(map.get("studentNo"));
		// A new listener is attached on every bind so it captures this position's map; a recycled
		// row keeping its old listener would return the wrong student.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();  
				Bundle bundle = new Bundle();  
                bundle.putString("studentNo", map.get("studentNo")); 
                bundle.putString("id", map.get("id")); 
                bundle.putString("studentName", map.get("studentName")); 
                data.putExtras(bundle);
                // The caller must check for result code 100 and read the three bundle keys set
                // above.
                context.setResult(100, data);  
                context.finish(); 
			}
		});
		return v;
	}

	/**
	 * 加载更多数据
	 */
	public void addLie(List<Map<String, String>> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * 替换数据绑定
	 */
	public void assLie(List<Map<String, String>> list) {
		// Keeps the given list itself, so later addLie and revem change the caller's list; an
		// empty or null list still triggers a refresh after the no-data toast.
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 清空数据
	 */
	public void revem() {
		// Nothing is notified here, so the view keeps showing the old rows until addLie, assLie or
		// another notify runs.
		this.list.clear();
	}

	class Holder {
		 TextView stuname;
		 TextView stunum ;
	}
}
