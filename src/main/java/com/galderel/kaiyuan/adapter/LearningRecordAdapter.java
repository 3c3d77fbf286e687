/*
 * Shows learning records as rows with time, content and the teacher's name followed by 老师. A long
 * press on a row the map marks as deletable passes that row's "id" to the ViewLongClick set
 * through setLongClick. Rows reuse recycled views through a Holder stored in the view tag.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class LearningRecordAdapter extends MyBaseAdapter<Map<String, String>> {
	public interface ViewLongClick{
		void longClick(String id);
	}
	
	public void setLongClick(ViewLongClick viewLongClick){
		this.viewLongClick = viewLongClick;
	}
	
	/**
	 * Stays null until setLongClick is called, and long presses are silently dropped until then.
	 */
	ViewLongClick viewLongClick;

	public LearningRecordAdapter(Activity context, List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
		final Map<String, String> map = list.get(position);
		View view = null;
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			view = mInf.inflate(R.layout.learningrecord_item, null);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.release = (TextView) view.findViewById(R.id.release);
			view.setTag(holder);
		} else {
			view =convertView;
			holder = (Holder) view.getTag();
		}
		holder.time.setText(map.get("createTime"));
		holder.content.setText(map.get("content"));
		holder.release.setText(map.get("teacherName") + "老师");
		
		// The listener is replaced on every bind so it captures this position's map, not the map
		// of the row this recycled view showed before.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Only rows whose "canDelete" is "1" are reported. The key must be present, since
				// equals is called on its value.
				if(map.get("canDelete").equals("1")){
					if(viewLongClick != null){
						viewLongClick.longClick(map.get("id"));
					}
				}
				// Returning false leaves the long press unconsumed, so the view does not treat it
				// as handled.
				return false;
			}
		});
		return view;
	}

	class Holder {
		TextView time;
		TextView content;
		TextView release;
	}

}
