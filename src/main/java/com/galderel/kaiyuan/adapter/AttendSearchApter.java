/*
 * Adapter for students found in an attendance search. Each row shows the student's name, and
 * gender and status select one of four icons and a text color. Tapping a row opens Attendance for
 * that student with the parent's id and phone through startActivityForResult. The constructor
 * fills the inherited MyBaseAdapter fields mInf, list and context, which getView then uses.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.Attendance;
import com.galderel.kaiyuan.activity.R;

import java.util.List;
import java.util.Map;

public class AttendSearchApter extends MyBaseAdapter<Map<String, String>> {
	public AttendSearchApter(Activity context, List<Map<String, String>> list) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		final Map<String, String> map = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			// Views are inflated and looked up once per new row; recycled rows reuse the Holder
			// from the tag.
			convertView = mInf.inflate(R.layout.attendsearch_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.colorbj =(ImageView) convertView.findViewById(R.id.colorbj);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(map.get("studentName"));
		// Both studentGender and studentStatus must be present, since equals is called on them.
		// Gender "0" picks the nanwa icons and any other value the nvwa icons. Within each, status
		// "0" gives the "h" drawable with #878989 text, and any other status gives the plain
		// drawable with #DBA55A text; for example, gender "1" with status "2" gives nvwa.
		if (map.get("studentGender").equals("0")) {
			if (map.get("studentStatus").equals("0")) {
				holder.colorbj.setBackgroundResource(R.drawable.nanwah);
				holder.name.setTextColor(Color.parseColor("#878989"));
			}else {
				holder.colorbj.setBackgroundResource(R.drawable.nanwa);
				holder.name.setTextColor(Color.parseColor("#DBA55A"));
			}
		}else {
			if (map.get("studentStatus").equals("0")) {
				holder.colorbj.setBackgroundResource(R.drawable.nvwah);
				holder.name.setTextColor(Color.parseColor("#878989"));
			}else {
				holder.colorbj.setBackgroundResource(R.drawable.nvwa);
				holder.name.setTextColor(Color.parseColor("#DBA55A"));
			}
		}
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Attendance.class);
				intent.putExtra("parentId", map.get("parentId"));
				intent.putExtra("parentTelephone", map.get("parentTelephone"));
				intent.putExtra("studentName", map.get("studentName"));
				// userType is always the int 9 for launches from this list.
				intent.putExtra("userType", 9);
				intent.putExtra("studentId", map.get("studentId"));
				// Request code 1 routes Attendance's result back to the hosting activity's
				// onActivityResult.
				context.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		TextView name,stusum;
		ImageView colorbj;
	}
}
