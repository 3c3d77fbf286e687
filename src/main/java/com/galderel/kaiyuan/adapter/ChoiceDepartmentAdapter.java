/*
 * Shows a tree of departments as a flat list of names and lets the user drill into it in place.
 * Each item is a map whose "bean" holds the id and name, and whose optional "child" holds the
 * sub-items. Tapping an item with children swaps those children into the adapter and clears the
 * search field. Tapping a leaf opens ChoiceContacts for result with the leaf's id and name.
 * testlist keeps the first list object shown, and getChi hands it to callers.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.ChoiceContacts;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class ChoiceDepartmentAdapter extends BaseAdapter{
	
	List<Map<String, Object>> list;
	Activity context;
	LayoutInflater mInf;
	/**
	 * Child list of the level being shown. It is first seeded from the first rendered item, then
	 * replaced on each drill-down.
	 */
	List<Map<String, Object>> yulist;
	/**
	 * Points at the very first list given to the adapter. On drill-down its contents are replaced
	 * by the child items, so anyone holding it sees the new level.
	 */
	List<Map<String, Object>> testlist;
	EditText searchr;
	public ChoiceDepartmentAdapter(Activity context,List<Map<String, Object>> list,EditText searchr) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.searchr=searchr;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final Map<String, Object> item = list.get(arg0);
		if(yulist==null){
			yulist = (List<Map<String, Object>>) item.get("child");
		}
		if(testlist==null){
			testlist = list;
		}
		final Map<String, Object> map = (Map<String, Object>) item.get("bean");
		Holder holder = null;
		if (arg1 == null) {
			holder = new Holder();
			arg1 = mInf.inflate(R.layout.selectschool_item, null);
			holder.name = (TextView) arg1.findViewById(R.id.name);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}
		holder.name.setText((CharSequence) map.get("name"));
		arg1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(item.get("child") == null){
					context.startActivityForResult(new Intent(context,ChoiceContacts.class).putExtra("id", (String)map.get("id")).putExtra("name", (String)map.get("name")),1);
				}else{
					searchr.setText("");
					yulist = (List<Map<String, Object>>) item.get("child");
					list = yulist;
					// testlist still refers to the first list object, so clearing and refilling it
					// makes that object hold the new level's items while list now refers to the
					// child list itself.
					testlist.clear();
					testlist.addAll(yulist);
					notifyDataSetChanged();
					
				}
			}
		});
		return arg1;
	}
	
	/**
	 * Appends a page of items. An empty page appends nothing and shows a "no more data" toast
	 * before the redraw.
	 */
	public void addLie(List<Map<String, Object>> list){
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		notifyDataSetChanged();
	}
	/**
	 * Replaces the list reference outright without touching testlist, and toasts when the new list
	 * is null or empty.
	 */
	public void assLie(List<Map<String, Object>> list){
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the current list in place without calling notifyDataSetChanged.
	 */
	public void revem(){
		list.clear();
	}

	class Holder {
		@SuppressWarnings("unused")
		TextView head;
		TextView name;
	}
	/**
	 * Returns testlist, which stays null until the first getView call.
	 */
	public List<Map<String, Object>> getChi(){
		return  testlist;
	}
}
