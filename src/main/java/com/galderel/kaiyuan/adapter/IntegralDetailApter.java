/*
 * Binds a list of string maps, one per points change, to list rows showing when and why the points
 * changed, the running total and the signed change. A row view is inflated once, and its four text
 * views are cached in a Holder kept in the view's tag. A recycled row reuses that holder, so
 * findViewById runs only for new rows.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class IntegralDetailApter extends MyBaseAdapter<Map<String, String>> {

	public IntegralDetailApter(Activity context, List<Map<String, String>> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, String> map = list.get(position);
		View view = null;
		Holder holder = null;
		// A null convertView means there is no recycled row to reuse. The tag must always hold
		// this adapter's Holder, because the else branch casts it back.
		if (convertView == null) {
			holder = new Holder();
			view = mInf.inflate(R.layout.integradetail_item, null);
			holder.number = (TextView) view.findViewById(R.id.number);
			holder.reason = (TextView) view.findViewById(R.id.reason);
			holder.sum = (TextView) view.findViewById(R.id.sum);
			holder.times = (TextView) view.findViewById(R.id.times);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}
		holder.times.setText(map.get("createTime")); // 积分变动时间
		holder.reason.setText(map.get("changedType_")); // 积分变动类型
		holder.sum.setText("累计积分:  " + map.get("afterIntegral")); // 积分累计
		// A negative change already carries its minus sign, so it is shown as is in red_q.
		// Anything else gets a "+" prefix, for example "15" becomes "+15", and zero becomes "+0".
		// The colour is set in both branches so a recycled row never keeps the previous row's
		// colour.
		if(MyData.mToInt(map.get("changedIntegral")) < 0){
			holder.number.setText((String) map.get("changedIntegral"));
			holder.number.setTextColor(context.getResources().getColor(R.color.red_q));
		} else {
			holder.number.setText("+" + map.get("changedIntegral")); // 积分获取或花费
			holder.number.setTextColor(context.getResources().getColor(R.color.appbackGroundColor));
		}
		return view;
	}

	class Holder {
		TextView number;
		TextView reason;
		TextView sum;
		TextView times;
	}

}
