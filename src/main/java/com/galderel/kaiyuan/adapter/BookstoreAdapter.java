/*
 * Shows a borrower's book history, one row per borrowing with title, time, quantity, a color-coded
 * status and a cover image, and opens that borrowing's details on tap. getView recycles rows
 * through a Holder, colors the status text by its code and loads the cover from the server when a
 * picture path is present. addLie appends a page and assLie swaps in a new list, each toasting on
 * an empty batch, and revem clears the list without refreshing.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.BookDetails;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class BookstoreAdapter extends BaseAdapter {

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
		Holder mHolder;
		if (convertView == null) {
			convertView = mInf.inflate(R.layout.bookstore_item, null);
			mHolder = new Holder();
			mHolder.name = convertView.findViewById(R.id.name);
			mHolder.time = convertView.findViewById(R.id.time);
			mHolder.borrow = convertView.findViewById(R.id.borrow);
			mHolder.left = convertView.findViewById(R.id.left);
			mHolder.bookim = convertView.findViewById(R.id.bookim);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.name.setText(map.get("bookName"));
		mHolder.time.setText(context.getString(R.string.books_time) + map.get("borrowTime"));
		mHolder.borrow.setText(context.getString(R.string.books_number) + map.get("borrowQuantity"));
		// Status code "0" selects red, "1" orange, and any other value, including a missing one,
		// green; only the "status_" text takes this color.
		String color;
		/**根据借阅状态选择颜色*/
		if(MyData.equals(map.get("status"), "0")){
			color = "#F75C50";
		}else if(MyData.equals(map.get("status"), "1")){
			color = "#FFA030";
		}else{
			color = "#3CC760";
		}
		// Html.fromHtml turns the font tags into color spans, so the localized label stays gray
		// and the status text takes the chosen color.
		Spanned tonn = Html.fromHtml("<font color=\"#878787\">" + context.getString(R.string.books_state)
				+ "</font><font color=\"" + color + "\">" + map.get("status_") + "</font>");
		mHolder.left.setText(tonn);
		// The cover loads only when MyData.isNull returns true for the path and the path is
		// non-empty, with the relative path appended to Data.url; otherwise the placeholder is set
		// explicitly, which also keeps a recycled row from showing the previous book's cover.
		if(MyData.isNull(map.get("picture"))&&map.get("picture").length()>0) {
			ImageLoader.getInstance().displayImage(Data.url+ map.get("picture"), mHolder.bookim);
		}else {
			mHolder.bookim.setImageResource(R.drawable.shu1);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The borrow history id, not a book id, is passed under "id".
				context.startActivity(new Intent(context, BookDetails.class).putExtra("id", map.get("borrowHistoryId")));
				
			}
		});
		return convertView;
	}

	class Holder {
		TextView name;
		TextView time;
		TextView borrow;
		TextView left;
		ImageView bookim;
	}

	List<Map<String, String>> list;
	LayoutInflater mInf;
	Context context;

	public BookstoreAdapter(Context context, List<Map<String, String>> list) {
		super();
		this.mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * Appends a page; an empty one shows "暂无更多数据" and leaves the list as it was.
	 */
	public void addLie(List<Map<String, String>> list) {
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		this.notifyDataSetChanged();
	}

	public void assLie(List<Map<String, String>> list) {
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 清除所有数据
	 */
	public void revem() {
		// Clears the held list, which is the caller's list object, without notifying the view.
		this.list.clear();
	}
}
