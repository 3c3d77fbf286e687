/*
 * Lists charge records, one row each, showing the amount with a currency suffix, the charge time,
 * and a payment-method label and icon chosen from `chargeType`. `addLie` appends a further page
 * and `assLie` replaces the whole data set, and both refresh the list and show a toast when the
 * incoming data is null or empty. `revem` empties the backing list in place.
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

public class RenewRecoedAdapter extends BaseAdapter {
	List<Map<String, String>> list;
	LayoutInflater mInf;
	Context context;

	public RenewRecoedAdapter(Context c, List<Map<String, String>> list) {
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
		final Map<String, String> map = list.get(position);
		Holder h = null;
		if (convert == null) {
			h = new Holder();
			convert = mInf.inflate(R.layout.renewrecoed_item, null);
			h.pri = (TextView) convert.findViewById(R.id.pri);
			h.times = (TextView) convert.findViewById(R.id.times);
			h.type = (TextView) convert.findViewById(R.id.type);
			h.ioc=(ImageView)convert.findViewById(R.id.ioc);
			convert.setTag(h);
		} else {
			h = (Holder) convert.getTag();
		}
		h.pri.setText(map.get("chargeMoney") + "元");
		h.times.setText(map.get("chargeTime"));
		// Only a `chargeType` of "1" selects the first label and icon. Any other value, such as
		// "2", gets the second pair, and both the text and the image are set in each branch.
		if (MyData.equals("1", map.get("chargeType"))) {
			h.type.setText("微信付款");
			h.ioc.setImageResource(R.drawable.wxioc);
		} else {
			h.type.setText("支付宝付款");
			h.ioc.setImageResource(R.drawable.zfbioc);
		}
		return convert;
	}

	class Holder {
		TextView pri;
		TextView times;
		TextView type;
		ImageView ioc;
	}

	/**
	 * Appends the next page to the current list. A null page adds nothing, and an empty or null
	 * page only shows the toast, but the adapter is notified in every case.
	 */
	public void addLie(List<Map<String, String>> list) {
		if (list != null) {
			this.list.addAll(list);
		}
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Takes the given list by reference instead of copying it. Later `addLie` and `revem` calls
	 * therefore change the caller's list.
	 */
	public void assLie(List list) {
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Clears the rows without notifying the adapter. The list on screen only updates after a later
	 * `assLie`, `addLie` or `notifyDataSetChanged`.
	 */
	public void revem() {
		this.list.clear();
	}
}
