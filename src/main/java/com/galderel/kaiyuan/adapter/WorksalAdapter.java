/*
 * Lists work diary entries. Each row shows the title, date, content and author from its map, and a
 * tap opens WorksDetails for a result, passing that row's map.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.WorksDetails;
import com.lin.mobile.entity.SeriaMap;

import java.util.List;
import java.util.Map;

/**
 * 工作日志列表; a tap opens the diary, which answers 100 after a delete.
 */
public class WorksalAdapter extends MyBaseAdapter<Map<String, String>> {

	public WorksalAdapter(Activity context, List<Map<String, String>> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int setViewId() {
		return R.layout.worksal_item;
	}

	@Override
	public Object setViewNew(View v) {
		// The order title, time, content, release is the order getViewNew fills h[0] to h[3].
		return new TextView[]{(TextView) v.findViewById(R.id.title), (TextView) v.findViewById(R.id.time),
				(TextView) v.findViewById(R.id.content), (TextView) v.findViewById(R.id.release)};
	}

	@Override
	public void getViewNew(int po, View v, ViewGroup vg, Object holder, final Map<String, String> map) {
		TextView[] h = (TextView[]) holder;
		h[0].setText(map.get("title"));
		h[1].setText(map.get("createDate"));
		h[2].setText(map.get("content"));
		h[3].setText(map.get("userName"));
		// Set again on every bind because row views are reused; the listener captures this row's
		// map, so a reused view opens the right entry.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeriaMap sm = new SeriaMap();
				// Request code 1 is what the hosting activity's onActivityResult receives back.
				sm.setMap(map);
				context.startActivityForResult(new Intent(context, WorksDetails.class).putExtra("con", sm), 1);
			}
		});
	}
}
