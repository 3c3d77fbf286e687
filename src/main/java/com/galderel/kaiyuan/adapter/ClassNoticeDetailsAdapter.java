/*
 * Lists who has read a class notice. A row whose hasRead is "1" shows the read time. Any other
 * value hides the time and shows a remind control, whose tap passes the row's userId to the Remind
 * callback set by setRemindOnclick. addLie and assLie append or replace rows and toast on empty
 * input, and revem clears them.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class ClassNoticeDetailsAdapter extends BaseAdapter {

	List<Map<String, String>> list;
	Context context;
	LayoutInflater mInf;
	View view;

	public ClassNoticeDetailsAdapter(Context context,
			List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.view=view;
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

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final Map<String, String> map = list.get(arg0);
		Holder holder = null;
		if (arg1 == null) {
			holder = new Holder();
			arg1 = mInf.inflate(R.layout.no_item, null);
			holder.time=(TextView) arg1.findViewById(R.id.time);
			holder.remind=(LinearLayout) arg1.findViewById(R.id.remind);
			holder.name=(TextView) arg1.findViewById(R.id.name);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}
		holder.name.setText(map.get("userName"));
		// hasRead must be present. It is compared as the string "1", and every other value counts
		// as unread.
		if(map.get("hasRead").equals("1")){
			holder.time.setVisibility(View.VISIBLE);
			holder.remind.setVisibility(View.GONE);
			holder.time.setText(map.get("readTime"));
		}else{
			holder.time.setVisibility(View.GONE);
			holder.remind.setVisibility(View.VISIBLE);
		}
		// The listener is bound on every row, but the remind control is hidden for read rows, so
		// only unread users can be reminded.
		holder.remind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(remind!=null){
					remind.remindOnclick(map.get("userId"));
				}
			}
		});
		arg1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return arg1;
	}
	Remind remind;
	public void setRemindOnclick(Remind remind){
		this.remind=remind;
	}
	
	public interface Remind{
		void remindOnclick(String id);
	}

	/**
	 * addAll runs before the empty check, so an empty page adds nothing and only shows the "no
	 * more data" toast.
	 */
	public void addLie(List<Map<String, String>> list) {
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		notifyDataSetChanged();
	}

	/**
	 * The new list replaces the old reference rather than being copied into it.
	 */
	public void assLie(List<Map<String, String>> list) {
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears in place without calling notifyDataSetChanged.
	 */
	public void revem() {
		list.clear();
	}

	class Holder {
		TextView name,time;
		LinearLayout remind;
	}
}
