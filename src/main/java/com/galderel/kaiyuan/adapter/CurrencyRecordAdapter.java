/*
 * Lists general application records and styles each row by its status value. Tapping a row opens
 * CurrencyDest for the record id, and a long press hands the id to an optional LengOnclik. At
 * inflation the holder saves the layout's original texts of ingtext and result. Each bind restores
 * them before the status branch may overwrite one, so a recycled row does not keep a previous
 * row's "未通过" or "取消". assLie replaces the list and addLie appends to it, and each shows a toast
 * when no data arrives.
 */
package com.galderel.kaiyuan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.CurrencyDest;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

@SuppressLint("WrongViewCast")
/**
 * 通用申请
 * 
 */
public class CurrencyRecordAdapter extends BaseAdapter {
	LengOnclik leng;
	LayoutInflater mInf;
	List<Map<String, String>> list;
	Activity context;

	public void setLengonclik(LengOnclik leng) {
		this.leng = leng;
	}

	public CurrencyRecordAdapter(Activity context,
			List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return list.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View view, ViewGroup paramViewGroup) {
		final Map<String, String> map = list.get(paramInt);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = mInf.inflate(R.layout.currencyrecoed_item, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.timers = (TextView) view.findViewById(R.id.timers);
			holder.ingtext = (TextView) view.findViewById(R.id.ingtext);
			holder.result = (TextView) view.findViewById(R.id.result);
			// Captures the default texts from the layout once per inflated view. These are the
			// values restored on every later bind.
			holder.ingDef = holder.ingtext.getText();
			holder.resultDef = holder.result.getText();
			holder.head = (ImageView) view.findViewById(R.id.head);
			holder.stusim = (ImageView) view.findViewById(R.id.stusim);

			holder.imalist = (ImageListLay) view.findViewById(R.id.imalist);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		holder.title.setText(map.get("title"));

		holder.content.setText(map.get("content"));

		holder.timers.setText(map.get("applyDate"));
		// Resets both texts to the defaults before the status checks, so only the branch for this
		// row's status changes them.
		holder.ingtext.setText(holder.ingDef);
		holder.result.setText(holder.resultDef);

		// Every map needs a status value, because equals is called on it. "0", "1" and "2" pick
		// text colours and the stusim drawable. Any other value falls to the last branch, which
		// relabels ingtext as "取消".
		if (map.get("status").equals("0")) {
			holder.ingtext.setTextColor(Color.parseColor("#FFAD37"));
			holder.stusim.setImageResource(R.drawable.adopting);
			holder.result.setTextColor(Color.parseColor("#E6E6E6"));

		} else if (map.get("status").equals("1")) {
			holder.ingtext.setTextColor(Color.parseColor("#36B6FF"));
			holder.stusim.setImageResource(R.drawable.adopt);
			holder.result.setTextColor(Color.parseColor("#36B6FF"));

		} else if (map.get("status").equals("2")) {
			holder.ingtext.setTextColor(Color.parseColor("#FFAD37"));
			holder.stusim.setImageResource(R.drawable.notadopt);
			holder.result.setTextColor(Color.parseColor("#FF6565"));
			holder.result.setText("未通过");
		} else {
			holder.ingtext.setText("取消");
			holder.stusim.setImageResource(R.drawable.notadopt);
			holder.result.setTextColor(Color.parseColor("#E6E6E6"));
		}

		// 进入详情
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				context.startActivity(new Intent(context,
						CurrencyDest.class).putExtra("id", map.get("id")));
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (leng != null) {
					leng.LengOnclickchek(map.get("id"));
				}
				// Returning true consumes the long press, so the click that opens the details
				// screen does not also fire.
				return true;
			}
		});

		return view;
	}

	/**
	 * Appends only non-null pages. A null or empty page, such as a load-more returning zero items,
	 * shows "暂无更多数据" and still refreshes.
	 */
	public void addLie(List<Map<String, String>> list) {
		if (list != null) {
			this.list.addAll(list);
		}
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		notifyDataSetChanged();
	}

	/**
	 * Uses the given list object itself as the backing list, and shows "暂无数据" when it is null or
	 * empty.
	 */
	public void assLie(List<Map<String, String>> list) {
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		notifyDataSetChanged();
	}

	public void revem() {
		list.clear();

	}

	class Holder {
		TextView title, content, timers, ingtext, result;
		CharSequence ingDef, resultDef;
		ImageView head, stusim;
		ImageListLay imalist;
	}

	// 长按监听
	public interface LengOnclik {
		void LengOnclickchek(String id);
	}
}
