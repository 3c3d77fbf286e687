/*
 * Lists grade classes by "gradeClassName". Tapping a row opens the TaskMage screen with a
 * "userType" of 0 and that class's "gradeClassId". The list can be appended to, replaced or
 * cleared; only appending and replacing refresh the view.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.TaskMage;

import java.util.List;
import java.util.Map;

public class TaskMageAdapter extends BaseAdapter {

	List<Map<String, String>> list;
	Context context;
	LayoutInflater mInf;

	public TaskMageAdapter(Context context, List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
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
	public View getView(int position,  View contentView, ViewGroup parent) {
		final Map<String, String> map = list.get(position);
		Holder holder = null;
		View v=contentView;
		if (contentView == null) {
			holder = new Holder();
			v = mInf.inflate(R.layout.taskmage, null);
			holder.grade = (TextView) v.findViewById(R.id.grade);
			v.setTag(holder);
		}else{
			holder = (Holder) contentView.getTag();
		}
		holder.grade.setText(map.get("gradeClassName"));
		// The listener is rebuilt on each bind so it carries the current row's "gradeClassId".
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,TaskMage.class);
				// The value is put as an int, so the receiving screen has to read "userType" as an
				// int extra.
				intent.putExtra("userType", 0);
				intent.putExtra("gradeClassId", map.get("gradeClassId"));
				context.startActivity(intent);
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
		// The given list becomes the backing list; an empty or null list shows the no-data toast
		// but still refreshes.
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
		// No notify follows, so callers must refresh the view themselves after clearing.
		this.list.clear();
	}

	class Holder {
		TextView grade;
	}
}
