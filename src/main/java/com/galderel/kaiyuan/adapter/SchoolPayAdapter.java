/*
 * Lists fee bills for one student. A single `type` gives every row the same background and status
 * text: 1 for paid, 0 for unpaid, and anything else for expired. Each row also shows the bill's
 * title, end time and total fee, together with the school and student names passed to the
 * constructor. Tapping a row wraps its map in a `SeriaMap` and opens `SchoolPayDetails` with the
 * status and both names. `assLie` swaps the data and `type` together, so one refresh redraws every
 * row with the new status.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.SchoolPayDetails;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class SchoolPayAdapter extends BaseAdapter {
	List<Map<String, Object>> list;
	LayoutInflater mInf;
	Context context;
	/**
	 * Applies to the whole list rather than to each bill, and changes only through `assLie`.
	 */
	int type;
	String schoolName,stuName;

	public SchoolPayAdapter(Context c, List<Map<String, Object>> list, int type,String schoolName,String stuName) {
		this.mInf = LayoutInflater.from(c);
		this.list = list;
		this.context = c;
		this.type = type;
		this.schoolName=schoolName;
		this.stuName=stuName;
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
		final Map<String, Object> map = list.get(position);
		Holder h = null;
		if (convert == null) {
			h = new Holder();
			convert = mInf.inflate(R.layout.schoolpay_item, null);
			h.paytypelin = (LinearLayout) convert.findViewById(R.id.paytypelin);
			h.title = (TextView) convert.findViewById(R.id.title);
			h.schoolname = (TextView) convert.findViewById(R.id.schoolname);
			h.stuname = (TextView) convert.findViewById(R.id.stuname);
			h.endtime = (TextView) convert.findViewById(R.id.endtime);
			h.totalfee = (TextView) convert.findViewById(R.id.totalfee);
			h.stat = (TextView) convert.findViewById(R.id.stat);
			convert.setTag(h);
		} else {
			h = (Holder) convert.getTag();
		}
		// Each branch sets both the background and the label, so a recycled row never keeps the
		// status of another tab. A `type` of 2, for example, falls to the expired branch.
		if (type == 1) {
			h.paytypelin.setBackgroundResource(R.drawable.pay_rtght);
			h.stat.setText("已缴费");
		} else if (type == 0) {
			h.paytypelin.setBackgroundResource(R.drawable.pay_not);
			h.stat.setText("未缴费");
		} else {
			h.paytypelin.setBackgroundResource(R.drawable.pay_past);
			h.stat.setText("已过期");
		}
		h.title.setText(MyData.mToString(map.get("title")));
		h.schoolname.setText(schoolName);
		h.stuname.setText(stuName);
		h.endtime.setText(MyData.mToString(map.get("endTime")));
		// Values are `Object`s and go through `MyData.mToString` before display. A `totalFee` of
		// 120 shows as "￥120".
		h.totalfee.setText("￥" + MyData.mToString(map.get("totalFee")));
		convert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row map travels as a serializable `SeriaMap` under "con", alongside the same
				// `type` that drew the row.
				SeriaMap sm = new SeriaMap();
				sm.setMapObj(map);
				// The extra keys "schoolname" and "stuName" differ in case, and the receiving
				// activity must read exactly these keys.
				context.startActivity(new Intent(context,
						SchoolPayDetails.class).putExtra("type", type).putExtra(
						"con", sm)
						.putExtra("schoolname", schoolName)
						.putExtra("stuName", stuName));
			}
		});
		return convert;
	}

	class Holder {
		LinearLayout paytypelin;
		TextView title;
		TextView schoolname;
		TextView stuname;
		TextView endtime;
		TextView totalfee;
		TextView stat;
	}

	/**
	 * A null page is skipped. A null or empty page shows the toast, and the adapter is notified
	 * either way.
	 */
	public void addLie(List<Map<String, Object>> list) {
		if (list != null) {
			this.list.addAll(list);
		}
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Sets the rows and the status in one step before a single notify, so the list never shows new
	 * bills with the old status.
	 */
	public void assLie(List<Map<String, Object>> list, int type) {
		this.list = list;
		this.type = type;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Lets callers read the status currently drawn, which is the one set by the constructor or the
	 * last `assLie`.
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Clears in place without notifying the adapter.
	 */
	public void revem() {
		this.list.clear();
	}
}
