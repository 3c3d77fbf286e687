/*
 * Lists grade classes by name. Tapping one opens the MailList activity with type 2, the class's
 * "gradeClassId" and its name as the title. Row views are reused through a Holder kept in the view
 * tag.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.MailList;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class MailListSelectApter extends MyBaseAdapter<Map<String,String>>{

	public MailListSelectApter(Activity context,List<Map<String, String>> list){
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
			view=mInf.inflate(R.layout.grademanagselectclass_item, null);
			holder.gradeClassName=(TextView) view.findViewById(R.id.gradeClassName);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(Holder) view.getTag();
		}
		holder.gradeClassName.setText(map.get("gradeClassName"));
		// The listener is rebuilt on each bind so a recycled view opens the class it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras are passed to MailList as type 2, "gradeClassId" and "title".
				context.startActivity(new Intent(context,MailList.class).putExtra("type", 2).putExtra("gradeClassId", map.get("gradeClassId")).putExtra("title", map.get("gradeClassName")));
			}
		});
		return view;
	}
	
	class Holder{
		TextView gradeClassName;
	}

}
