/*
 * Shows consumption records (dishes, spendTime, spendMoney), and gives each row one of four food
 * images chosen by its position. assLie replaces the backing list and addLie appends to it, and
 * both refresh the view. assLie also shows a "暂无数据" toast when the new list is null or empty.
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

import java.util.List;
import java.util.Map;

/**
 * 消费记录适配器
 *
 */
public class ConsumptionAdapter extends BaseAdapter {
	LayoutInflater mInf;
	List<Map<String, String>> list;
	Context context;

	public ConsumptionAdapter(Context context, List<Map<String, String>> list) {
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
		Map<String, String> map = list.get(paramInt);
		
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = mInf.inflate(R.layout.consumption_itemlie, null);
			holder.consname = (TextView) view.findViewById(R.id.consname);
			holder.constimer = (TextView) view.findViewById(R.id.constimer);
			holder.consmon = (TextView) view.findViewById(R.id.consmon);
			holder.tu=(ImageView)view.findViewById(R.id.tu);
			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}
		
		holder.consname.setText(map.get("dishes"));
		
		holder.constimer.setText(map.get("spendTime"));
		
		holder.consmon.setText(map.get("spendMoney")+"元");

		// paramInt-(paramInt/4*4) is paramInt modulo 4, so the images repeat every four rows. For
		// example, position 6 gives 6-4=2, which is food3.
		holder.tu.setImageResource(iocin[paramInt-(paramInt/4*4)]);
		return view;
	}

	/**
	 * Indexed by the cycle above, so the divisor 4 must match this array's length.
	 */
	Integer[] iocin=new Integer[]{R.drawable.food1,R.drawable.food2,R.drawable.food3,R.drawable.food4};
	
	/**
	 * Appends to the current list in place, so that list must be non-null and mutable.
	 */
	public void addLie(List<Map<String, String>> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Uses the caller's list object itself as the backing list rather than a copy, so later
	 * changes the caller makes to it show up here.
	 */
	public void assLie(List<Map<String, String>> list){
		this.list=list;
		if(list==null||list.size()==0){
			MyDialog.showTextToast("暂无数据", context);
		}
		notifyDataSetChanged();
	}
	public void revem(){
		list.clear();
		
	}
	
	class Holder {
		TextView consname, constimer, consmon;
		ImageView tu;
	} 
}
