/*
 * Adapts a RecyclerView to a list of items. Subclasses supply a layout id and a holder for each
 * view type and bind each row. The base class keeps the list, inflates rows and swaps in new data
 * through assLie.
 */
package com.example.g;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sy.mobile.control.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的基础适配器，子类只给出布局、ViewHolder 和绑定。
 * assLie 接受任意 List（泛型宽松），例如 E 为 Map<String,String> 时也能传 List<Map<String,Object>>。
 */
public abstract class MyBaseRecyclerLostAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public Activity context;// 上下文
	public List<E> list;// 数据集合
	public LayoutInflater mInf;// 布局填充

	public MyBaseRecyclerLostAdapter(Activity context) {
		this.context = context;
		mInf = LayoutInflater.from(context);
		list = new ArrayList<E>();
	}

	/**
	 * 每种类型的条目布局
	 */
	public abstract int setViewId(int viewType);

	/**
	 * 创建 ViewHolder
	 */
	public abstract RecyclerView.ViewHolder setViewNew(View v, int viewType);

	/**
	 * 绑定数据
	 */
	public abstract void getViewNew(RecyclerView.ViewHolder holder, int position, E item);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against parent with attachToRoot false gives the row the parent's layout
		// params but leaves attaching it to the RecyclerView.
		View v = mInf.inflate(setViewId(viewType), parent, false);
		return setViewNew(v, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		getViewNew(holder, position, list.get(position));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * 替换全部数据，空数据提示"暂无数据"，null 时保留原数据
	 */
	@SuppressWarnings("unchecked")
	public void assLie(List re) {
		// An empty list shows the toast and still replaces the data, so the view clears. A null
		// list shows the toast but keeps the old rows.
		if (re == null || re.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		// The passed list itself becomes list without being copied, so later changes the caller
		// makes to it show up on the next redraw.
		if (re != null) {
			list = re;
		}
		notifyDataSetChanged();
	}
}
