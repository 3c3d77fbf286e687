/*
 * Binds one attendance day per row. The holder is the three TextViews found once per view, and
 * each bind fills the clock-in line, the clock-out line and the date from the row's map.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 月考勤记录: one row a day, with its date, the clock-in and clock-out.
 */
public class WiFiSignRecoedAdapter extends MyBaseAdapter<Map<String, String>> {

	public WiFiSignRecoedAdapter(Activity context, List<Map<String, String>> list) {
		super(context);
		// The caller's list is used directly as the adapter's data.
		this.list = list;
	}

	@Override
	public int setViewId() {
		return R.layout.wifisignrecoed_item;
	}

	@Override
	public Object setViewNew(View v) {
		return new TextView[]{(TextView) v.findViewById(R.id.startimer), (TextView) v.findViewById(R.id.endtimer), (TextView) v.findViewById(R.id.day)};
	}

	@Override
	public void getViewNew(int po, View v, ViewGroup vg, Object holder, Map<String, String> map) {
		TextView[] h = (TextView[]) holder;
		// h[0] to h[2] follow the order built in setViewNew: start, end, day.
		h[0].setText(context.getString(R.string.wifi_sign_start, text(map.get("startTime")), text(map.get("startAddress"))));
		h[1].setText(context.getString(R.string.wifi_sign_leave, text(map.get("leaveTime")), text(map.get("leaveAddress"))));
		h[2].setText(text(map.get("day")));
	}

	private String text(String s) {
		// Null or empty values show as "--", so a day with no leave time or place reads "--" in
		// both slots of the clock-out line.
		return s == null || s.length() == 0 ? "--" : s;
	}
}
