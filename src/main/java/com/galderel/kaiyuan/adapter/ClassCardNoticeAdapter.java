/*
 * Lists class-card notices, each row showing title, content, start and end times and publish time
 * from a map of strings. Only the delete label reacts to taps: it passes the notice's id to the
 * OnClickView set through setOnclick. The adapter itself never removes the row.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class ClassCardNoticeAdapter extends MyBaseAdapter<Map<String, String>> {

	public ClassCardNoticeAdapter(Activity context,
			List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		mInf = LayoutInflater.from(context);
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
			arg1 = mInf.inflate(R.layout.class_card_notice_item, null);
			holder.title=(TextView) arg1.findViewById(R.id.title);
			holder.content=(TextView) arg1.findViewById(R.id.content);
			holder.starTime=(TextView) arg1.findViewById(R.id.starTime);
			holder.endTime=(TextView) arg1.findViewById(R.id.endTime);
			holder.deletes=(TextView) arg1.findViewById(R.id.deletes);
			holder.cre_time=(TextView) arg1.findViewById(R.id.cre_time);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}
		// Values go straight into the text views, so a missing key shows as blank text.
		holder.title.setText(map.get("title"));
		holder.content.setText(map.get("content"));
		holder.starTime.setText(map.get("timeStart"));
		holder.endTime.setText(map.get("timeEnd"));
		holder.cre_time.setText(map.get("publishTime"));
		// The listener is reset on every bind, so a recycled row reports the id of the notice it
		// now shows.
		holder.deletes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickView!=null){
					onClickView.onClick(map.get("id"));
				}
			}
		});
		return arg1;
	}
	
	/**
	 * Row views are looked up once per inflated layout and reused through the view's tag.
	 */
	class Holder {
		TextView title,content,starTime,endTime,deletes,cre_time;
	}
	public interface OnClickView{
		void onClick(String id);
	}
	OnClickView onClickView;
	public void setOnclick(OnClickView onClickView){
		this.onClickView=onClickView;
	}

}
