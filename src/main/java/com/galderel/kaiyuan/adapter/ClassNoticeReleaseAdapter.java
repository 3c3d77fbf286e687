/*
 * Shows class rows from maps keyed by gradeClassName and gradeClassId, and lets the user tap rows
 * to add or remove classes from a selection. The selection is a list of ids in mSelectedList.
 * getView shows the deioc mark only for selected ids, and each tap flips that row's membership and
 * redraws. getChoMap joins the selection, in the order ids were added, into one comma-separated
 * string.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassNoticeReleaseAdapter extends MyBaseAdapter<Map<String, String>> {
	String choMap="";
	/**
	 * Selected gradeClassId values in tap order. An id appears at most once, because a click
	 * removes an id that is present and adds one that is not.
	 */
	private List<String> mSelectedList;
	public ClassNoticeReleaseAdapter(Activity context,
			List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		mSelectedList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return list.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View view, ViewGroup paramViewGroup) {
		final Map<String, String> map = list.get(paramInt);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = mInf.inflate(R.layout.noticerelease_item, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.deioc = (ImageView) view.findViewById(R.id.deioc);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.name.setText(map.get("gradeClassName"));

		// Checked on every bind, not only on inflation, so a recycled row does not keep the
		// previous row's mark.
		if (mSelectedList.contains(map.get("gradeClassId"))) {
			holder.deioc.setVisibility(View.VISIBLE);
			
		} else {
			holder.deioc.setVisibility(View.GONE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				choMap=map.get("gradeClassId");
				String gradeClassId = map.get("gradeClassId");
				if(mSelectedList.contains(gradeClassId)) {
					mSelectedList.remove(gradeClassId);
				} else {
					mSelectedList.add(gradeClassId);
				}
				// Redraws every row so the marks follow the new selection.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	@Override
	public void revem() {
		list.clear();
	}

	/**
	 * 得到选择的班级
	 */
	public String getChoMap() {
		// Commas go only between ids. For example, selecting "12" then "7" gives "12,7", and an
		// empty selection gives "".
		StringBuilder classIds = new StringBuilder();
		for (int i = 0; i < mSelectedList.size(); i++) {
			classIds.append(mSelectedList.get(i));
			if (i < mSelectedList.size() - 1) {
				classIds.append(",");
			}
		}
		return classIds.toString();
	}
	
	class Holder {
		TextView name;
		ImageView deioc;
	}
}
