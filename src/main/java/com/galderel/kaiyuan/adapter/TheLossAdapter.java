/*
 * Shows campus cards with the student's name and number, the card id and its creation time, and
 * styles each row by "status". A status of 0 uses the cardy background and hides the corner badge.
 * Statuses -1 and -2 use the cardn background and show the carj1 and carj2 corner images. Only
 * status-0 rows react to taps, passing the raw "eCardId" to the OnClick listener.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class TheLossAdapter extends BaseAdapter {

	List<Map<String, String>> list;
	LayoutInflater mInf;
	Context context;

	public TheLossAdapter(Context context, List<Map<String, String>> list) {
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
			v = mInf.inflate(R.layout.theloss_item, null);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.stuno = (TextView) v.findViewById(R.id.stuno);
			holder.carno = (TextView) v.findViewById(R.id.carno);
			holder.times = (TextView) v.findViewById(R.id.times);
			holder.corner = (ImageView) v.findViewById(R.id.corner);
			holder.linear = (LinearLayout) v.findViewById(R.id.linear);
			v.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		holder.name.setText("姓名: " + map.get("studentName"));
		holder.stuno.setText("学号: " + map.get("studentNo"));
		String cardno = map.get("eCardId");
		// The card id is spaced by MyData.inserString before display, while the click handler
		// passes on the unspaced "eCardId".
		holder.carno.setText(MyData.inserString(cardno, " ", 4, 8));
		holder.times.setText("开卡时间: " + map.get("createTime"));
		// Any other status matches no case, so a recycled row would keep the background and badge
		// of the card it showed before.
		switch (MyData.mToInt(map.get("status"))) {
		case -2:
			holder.corner.setVisibility(View.VISIBLE);
			holder.linear.setBackgroundResource(R.drawable.cardn);
			holder.corner.setImageResource(R.drawable.carj2);
			break;
		case -1:
			holder.corner.setVisibility(View.VISIBLE);
			holder.linear.setBackgroundResource(R.drawable.cardn);
			holder.corner.setImageResource(R.drawable.carj1);
			break;
		case 0:
			holder.corner.setVisibility(View.GONE);
			holder.linear.setBackgroundResource(R.drawable.cardy);
			break;
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same status test as the switch, so cards with status -1 or -2 ignore taps.
				if (MyData.mToInt(map.get("status")) == 0) {
					if (onclick != null) {
						onclick.viewOnClick(map.get("eCardId"));
					}
				}
			}
		});
		return v;
	}

	OnClick onclick;

	public void setOnclick(OnClick onclick) {
		this.onclick = onclick;
	}

	/**
	 * 加载更多数据
	 */
	public void addLie(List<Map<String, String>> list) {
		// The page is appended before the size check, so an empty page adds nothing, shows the
		// no-more-data toast and still refreshes.
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 替换数据绑定
	 */
	public void assLie(List<Map<String, String>> list) {
		// Replaces the backing list outright; an empty or null list shows the no-data toast before
		// the refresh.
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 清空数据
	 */
	public void revem() {
		// No notify follows, so the view keeps the old cards until the next refresh.
		this.list.clear();
	}

	class Holder {
		LinearLayout linear;
		TextView name, stuno, carno, times;
		ImageView corner;
	}

	public interface OnClick {
		public void viewOnClick(String cardid);

	}

}
