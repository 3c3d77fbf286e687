/*
 * Shows call records as rows of call time, duration and phone, copying each map's "callTime",
 * "callDuration" and "machine" strings straight into a recycled row's three text views.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class CallRecordApter extends MyBaseAdapter<Map<String, String>> {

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

	/**
	 * The holder is created only when a row is inflated and is otherwise read back from the tag,
	 * so the cast holds only while every row comes from callrecord_item inflated here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, String> map = list.get(position);
		Holder mHolder;
		if (convertView == null) {
			convertView = mInf.inflate(R.layout.callrecord_item, null);
			mHolder = new Holder();
			mHolder.callTime = (TextView) convertView.findViewById(R.id.callTime);
			mHolder.callDuration = (TextView) convertView.findViewById(R.id.callDuration);
			mHolder.machine = (TextView) convertView.findViewById(R.id.machine);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.callTime.setText(map.get("callTime"));
		mHolder.callDuration.setText(map.get("callDuration"));
		mHolder.machine.setText(map.get("machine"));
		return convertView;
	}

	class Holder {
		/**
		 * 通话时间
		 */
		TextView callTime;
		/**
		 * 通话时长
		 */
		TextView callDuration;
		/**
		 * 话机
		 */
		TextView machine;
	}

	/**
	 * Fills the inherited inflater, list and context fields that getView reads; the list is kept
	 * by reference, so later changes to it appear once the view is notified.
	 */
	public CallRecordApter(Activity context, List<Map<String, String>> list) {
		super();
		this.mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
}
