/*
 * Lists students with their learning record count and the time of their latest record. Tapping a
 * row opens the LearningRecord activity for that student. The student's id and name go to that
 * activity as the extras "stuId" and "stuName". Row views are reused through a Holder kept in the
 * view tag.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.LearningRecord;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class LearningRecordListAdapter extends MyBaseAdapter<Map<String,String>>{

	public LearningRecordListAdapter(Activity context,List<Map<String, String>> list){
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
		final Map<String,String> map=list.get(position);
		View view=null;
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			view=mInf.inflate(R.layout.lr_list, null);
			holder.name=(TextView) view.findViewById(R.id.name);
			holder.stuNumber=(TextView) view.findViewById(R.id.stuNumber);
			holder.number=(TextView) view.findViewById(R.id.number);
			holder.newLearning=(TextView) view.findViewById(R.id.newLearning);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(Holder) view.getTag();
		}
		holder.name.setText(map.get("studentName"));
		holder.stuNumber.setText("(" + map.get("studentNo") + ")");
		// The LR_learning_number string resource is a format pattern, filled with the
		// "recordCounts" value.
		holder.number.setText(String.format(context.getString(R.string.LR_learning_number), map.get("recordCounts")));
		String time = map.get("lastRecord");
		// An empty "lastRecord" shows LR_no_time. Otherwise the time is filled into
		// LR_new_learning. The value must not be null, because length() is called on it.
		holder.newLearning.setText(time.length() > 0 ? String.format(context.getString(R.string.LR_new_learning), map.get("lastRecord")) : context.getString(R.string.LR_no_time));
		
		// The listener is rebuilt on each bind so a recycled view opens the student now shown, not
		// the one bound earlier.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context ,LearningRecord.class);
				intent.putExtra("stuId", map.get("studentId"));
				intent.putExtra("stuName", map.get("studentName"));
				context.startActivity(intent);
			}
		});
		return view;
	}

	class Holder{
		TextView name;
		TextView stuNumber;
		TextView number;
		TextView newLearning;
	}
}
