/*
 * Lists classes with their in and out counts and opens a per-class screen when a row is tapped,
 * passing the class id plus the adapter's timer and dormi strings. getView recycles rows through a
 * Holder and reads the counts from a nested map in each item. addLie appends a page to the current
 * list and assLie swaps in a new list and timer, and both refresh the view.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galderel.kaiyuan.activity.ClassName;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Method;

import java.util.List;
import java.util.Map;

public class AttendanceTeacherAdapter extends BaseAdapter {
	LayoutInflater mInf;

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
		final Map<String, Object> map = list.get(position);
		Holder mHolder;
		if (convertView == null) {
			convertView = mInf.inflate(R.layout.attendance_class_item_40, null);
			mHolder = new Holder();
			mHolder.classname = convertView.findViewById(R.id.classname);
			mHolder.schoolin = convertView.findViewById(R.id.schoolin);
			mHolder.schoolby = convertView.findViewById(R.id.schoolby);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.classname.setText(Method.mToString(map.get("gradeClassName")));
		// Each item must carry an "inOutCounts" map whose "in" and "out" values are Strings; a
		// missing map throws NullPointerException and a non-String value throws ClassCastException
		// at the cast, while a missing count shows as "null人".
		Map<String, Object> schooltimem = (Map<String, Object>) map.get("inOutCounts");
		mHolder.schoolin.setText((String) schooltimem.get("in") + "人");
		mHolder.schoolby.setText((String) schooltimem.get("out") + "人");
		// Re-attached on each bind so a recycled row opens the class of its current item, not the
		// one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClassName.class);
				intent.putExtra("gradeClassId", Method.mToString(map.get("gradeClassId")));
				intent.putExtra("timer", timer);
				// dormi is null when the three-argument constructor was used.
				intent.putExtra("dormi", dormi);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	class Holder {
		/**
		 * 班级
		 */
		TextView classname;
		/**
		 * 入校
		 */
		TextView schoolin;
		/**
		 * 离校
		 */
		TextView schoolby;
	}

	List<Map<String, Object>> list;
	Activity context;
	String timer;
	String dormi;

	public AttendanceTeacherAdapter(Activity context, List<Map<String, Object>> list, String timer) {
		super();
		this.mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.timer = timer;
	}
	/**
	 * Used where a dormi value must also reach the class screen.
	 */
	public AttendanceTeacherAdapter(Activity context, List<Map<String, Object>> list, String timer,String dormi) {
		super();
		this.mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.timer = timer;
		this.dormi = dormi;
	}

	/**
	 * Appends to whatever list the adapter holds, which is the caller's own list object, so the
	 * caller sees the added items too.
	 */
	public void addLie(List<Map<String, Object>> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the reference rather than copying, so later addLie and revem calls act on this new
	 * list.
	 */
	public void assLie(List<Map<String, Object>> list, String timer) {
		this.list = list;
		this.timer = timer;
		notifyDataSetChanged();
	}

	/**
	 * 清除所有数据
	 */
	public void revem() {
		// Does not notify the view; the rows refresh at the next addLie or assLie call.
		this.list.clear();
	}
}
