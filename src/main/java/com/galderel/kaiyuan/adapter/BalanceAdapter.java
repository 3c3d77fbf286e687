/*
 * Shows spending records as rows of amount, date and weekday, and opens the consumption detail for
 * a record's day when its row is tapped. Each record's "spendTime" is read as a "yyyy-MM-dd"
 * string by both the date and the weekday step, so that format must hold. addLie and assLie extend
 * or replace the data and show a short toast when the given batch is empty.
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
import com.galderel.kaiyuan.activity.Consumption;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class BalanceAdapter extends BaseAdapter {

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
		final Map<String, String> map = list.get(position);
		Holder mHolder;
		if (convertView == null) {
			convertView = mInf.inflate(R.layout.balance_item, null);
			mHolder = new Holder();
			mHolder.pri = convertView.findViewById(R.id.pri);
			mHolder.time = convertView.findViewById(R.id.time);
			mHolder.week = convertView.findViewById(R.id.week);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// The amount is the raw string behind a yuan sign, with no number formatting.
		mHolder.pri.setText("￥" + map.get("spendMoney"));
		// Converts the "yyyy-MM-dd" time into a month-and-day label in "MM月dd日" form.
		mHolder.time.setText(MyData.timeFormatTransformation("yyyy-MM-dd", "MM月dd日", map.get("spendTime")));
		mHolder.week.setText(MyData.getWeekOfDate(MyData.StrToDate(map.get("spendTime"), "yyyy-MM-dd")));
		
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Passes the raw "spendTime" string, so the detail screen gets the same day the
				// row shows.
				context.startActivity(new Intent(context, Consumption.class).putExtra("time", map.get("spendTime")));
				
			}
		});
		return convertView;
	}

	class Holder {
		TextView pri;
		TextView time;
		TextView week;
	}

	List<Map<String, String>> list;
	LayoutInflater mInf;
	Context context;

	public BalanceAdapter(Context context, List<Map<String, String>> list) {
		super();
		this.mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * An empty page leaves the list unchanged and shows "暂无更多数据" (no more data), and the view is
	 * still refreshed.
	 */
	public void addLie(List<Map<String, String>> list) {
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Shows "暂无数据" (no data) for an empty list; the given list replaces the reference the adapter
	 * holds.
	 */
	public void assLie(List<Map<String, String>> list) {
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 清除所有数据
	 */
	public void revem() {
		this.list.clear();
	}
}
