/*
 * Builds rows from the exchangehistory_item layout. Every bind empties the row's container and
 * fills it with three freshly inflated ex_item views, so what each row shows does not depend on
 * its position or its map.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class SoftwarePaymentApter extends MyBaseAdapter<Map<String, String>> {
   
	public SoftwarePaymentApter(Activity context, List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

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
			v = mInf.inflate(R.layout.exchangehistory_item, null);
			holder.linlie = (LinearLayout) v.findViewById(R.id.linlie);
			v.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		// Needed because a recycled row already holds the three children from its last bind;
		// without the clear, each reuse would add three more.
		holder.linlie.removeAllViews();
		for (int i = 0; i < 3; i++) {
			View content = (View) mInf.inflate(R.layout.ex_item, null);
			holder.linlie.addView(content);
		}
		return v;
	}

	class Holder {
		LinearLayout linlie;
		TextView number,sum,reason,times;
	}
	
	class contentHolder {
		TextView typename,cont;
	}
	

}
