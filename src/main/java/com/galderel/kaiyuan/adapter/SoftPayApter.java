/*
 * Shows payment plans, each row binding months, price, discount ratio, original price and remark
 * from a string map. The discount ratio and original price are shown only when the plan's
 * "discount" value equals "1". Tapping a plan stores its "feeMoney" as the current selection,
 * hands it to the OnclickPay listener if one is set, and rebinds every row. The row whose
 * "feeMoney" matches the selection gets the textback2 background and the others get framelan2, so
 * selection is keyed by the price string rather than by position.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.sy.mobile.control.FlagTextView;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class SoftPayApter extends MyBaseAdapter<Map<String, String>> {
	public SoftPayApter(Activity context, List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * Price string of the selected plan; it stays null until the first tap.
	 */
	String feeMoney;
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
	public View getView(int position, View contentView, ViewGroup parent) {
		final Map<String, String> map = list.get(position);
		Holder holder = null;
		View v = contentView;
		if (contentView == null) {
			holder = new Holder();
			v = mInf.inflate(R.layout.payueer_item, null);
			holder.month = (TextView) v.findViewById(com.hyphenate.easeui.R.id.month);
			holder.price = (TextView) v.findViewById(R.id.price);
			holder.discount = (TextView) v.findViewById(R.id.discount);
			holder.ypri = (FlagTextView) v.findViewById(R.id.ypri);
			holder.oncli = (LinearLayout) v.findViewById(R.id.oncli);
			holder.des=(TextView) v.findViewById(R.id.des);
			v.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		// The month count gets a "个月" suffix, so a "feeMonth" of "3" is shown as "3个月".
		holder.month.setText(map.get("feeMonth")+"个月");
		holder.price.setText(map.get("feeMoney"));
		holder.discount.setText(map.get("disRatio"));
		holder.ypri.setText("原价:"+map.get("originalPrice"));
		holder.des.setText(map.get("remark"));
		// Both branches set visibility because a recycled row may still show the discount views of
		// the plan it held before.
		if (MyData.equals(map.get("discount"), "1")) {
			holder.discount.setVisibility(View.VISIBLE);
			holder.ypri.setVisibility(View.VISIBLE);
		} else {
			holder.discount.setVisibility(View.GONE);
			holder.ypri.setVisibility(View.GONE);
		}
		// Two plans with the same "feeMoney" would both match here and both be highlighted.
		if (MyData.equals(feeMoney, map.get("feeMoney"))) {
			holder.oncli.setBackgroundResource(R.drawable.textback2);
		}else{
			holder.oncli.setBackgroundResource(R.drawable.framelan2);
		}
		holder.oncli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is stored before notifyDataSetChanged so the rebind below already
				// sees the new value.
				feeMoney=map.get("feeMoney");
				if (onclicpay != null) {
					onclicpay.onclickPay(map.get("feeMoney"));
				}
				notifyDataSetChanged();
			}
		});
		return v;
	}

	class Holder {
		TextView month, discount;
		TextView des;
		TextView price;
		FlagTextView ypri;
		LinearLayout oncli;
	}
 
	OnclickPay onclicpay;
	public void setOnclickPay(OnclickPay onclick) {
		this.onclicpay = onclick;
	}

	/**
	 * Receives the tapped plan's "feeMoney" string.
	 */
	public interface OnclickPay {
		public void onclickPay(String money);
	}

}
