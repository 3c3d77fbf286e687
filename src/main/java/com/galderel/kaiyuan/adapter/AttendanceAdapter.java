/*
 * Adapter for a list of attendance records. Each row shows sign-in or sign-out depending on
 * passType, the pass time, and a picture loaded with Glide from Data.url followed by the record's
 * picture path. Rows are recycled through a Holder kept as the view tag. addLie appends a page,
 * assLie replaces the backing list and toasts when it is empty, and revem clears it without
 * notifying.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;

import java.util.List;
import java.util.Map;

public class AttendanceAdapter extends BaseAdapter {
	LayoutInflater mInf;//用来加载布局文件
	List<Map<String, String>> list;
	Context context;
	onClickImageHeadListener listener;
	public AttendanceAdapter(Context context,List<Map<String, String>> list ){
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.listener=listener;
	}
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
		Holder holder = null;
		Map<String, String> map = list.get(position);
		// Inflation and view lookup happen only for new rows; recycled rows take their Holder from
		// the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInf.inflate(R.layout.myattend_item,null);
			holder.typetext = (TextView) convertView.findViewById(R.id.typetext);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.typeim=(ImageView) convertView.findViewById(R.id.typeim);
			holder.img_myattend_item_header = (ImageView) convertView.findViewById(R.id.img_myattend_item_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// passType must be non-null. "1" selects the sign-in label and the enter icon, and any
		// other value selects the sign-out label and the outshcool icon.
		if (map.get("passType").equals("1")) {
			holder.typetext.setText("签到时间");
			holder.typeim.setImageResource(R.drawable.enter);
		} else {
			holder.typetext.setText("签退时间");
			holder.typeim.setImageResource(R.drawable.outshcool);
		}
		// The picture path is appended to Data.url with no separator added, so any needed slash
		// must come from one side or the other.
		String imUrl = Data.url + map.get("picture");
		holder.time.setText(map.get("passTime"));
		// no_time shows until the image loads, and loading into a reused ImageView replaces that
		// view's earlier Glide request.
		Glide.with(context)
				.load(imUrl)
				.placeholder(R.drawable.no_time)
				.into(holder.img_myattend_item_header);
		
		return convertView;
	}
	public void addLie(List<Map<String, String>> list) {
		// Unlike assLie, this shows no toast when the appended page is empty.
		this.list.addAll(list);
		notifyDataSetChanged();
	}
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
		TextView time,typetext;
		ImageView typeim,img_myattend_item_header;
	}
	/**
	 * Callback type carrying the URL of a tapped header image.
	 */
	public interface onClickImageHeadListener{
		void onClickImage(String imUrl);
	}
}
