/*
 * Lists daily attendance records: each row shows `currentDay`, the entry time, a status icon
 * chosen from `isLate`, and a weekday derived from `currentDay`. `addLie` appends rows, `assLie`
 * replaces them and shows a toast when empty, and `revem` clears them in place.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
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

public class SchoolNoticeAdapter extends BaseAdapter {
	List<Map<String, String>> list;
	LayoutInflater mInf;
	Context context;

	public SchoolNoticeAdapter(Context c, List<Map<String, String>> list) {
		this.mInf = LayoutInflater.from(c);
		this.list = list;
		this.context = c;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {

		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		Map<String, String> map = list.get(position);
		Holder h = null;
		if (convert == null) {
			h = new Holder();
			convert = mInf.inflate(R.layout.schoolnotice_item, null);
			h.imaget = (ImageView) convert.findViewById(R.id.imaget);
			h.timer = (TextView) convert.findViewById(R.id.timer);
			h.date = (TextView) convert.findViewById(R.id.date);
			h.week = (TextView) convert.findViewById(R.id.week);
			convert.setTag(h);
		} else {
			h = (Holder) convert.getTag();
		}
		h.timer.setText(map.get("currentDay"));
		h.date.setText(map.get("intoTime"));
		// `isLate` must be present, since `equals` is called on it. "-1" and "1" each select their
		// own icon, and any other value, such as "0", gets the default `boo1`.
		if (map.get("isLate").equals("-1")) {// 迟到
			h.imaget.setImageResource(R.drawable.boo2);
		} else if (map.get("isLate").equals("1")) {// 早退
			h.imaget.setImageResource(R.drawable.boo3);
		} else {
			h.imaget.setImageResource(R.drawable.boo1);
		}
		// The weekday is computed on the device from the same `currentDay` string shown in the
		// row, using `MyData.StrToDate` and then `getWeekOfDate`.
		h.week.setText(MyData.getWeekOfDate(MyData.StrToDate(map
				.get("currentDay"))));
		return convert;
	}

	class Holder {
		ImageView imaget;
		TextView timer;
		TextView week;
		TextView date;
	}

	/**
	 * Appends without a null check or a toast, so the argument must be a non-null list. An empty
	 * page simply leaves the rows unchanged.
	 */
	public void addLie(List<Map<String, String>> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference, so later `addLie` and `revem` calls change it.
	 */
	public void assLie(List<Map<String, String>> list) {
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify the adapter, so the screen updates only on the next `assLie`, `addLie` or
	 * `notifyDataSetChanged`.
	 */
	public void revem() {
		this.list.clear();
	}
}
