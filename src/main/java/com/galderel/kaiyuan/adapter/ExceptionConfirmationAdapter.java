/*
 * Lets the user confirm or unconfirm listed items by tapping them, keeping a checked flag for each
 * item id in isSel. After the base class's assLieComplete hook runs, every id in the current list
 * is marked checked. Each tap flips one id's flag and redraws the list. getSelId summarises the
 * flags as counts plus a comma-joined string of the checked ids.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常确认adapter
 *
 */

public class ExceptionConfirmationAdapter extends MyBaseAdapter<Map<String, String>> {	
	/**
	 * Maps each item id to its checked flag. getView unboxes the flag, so every listed id needs an
	 * entry, which initData supplies.
	 */
	Map<String,Boolean> isSel = new HashMap<String,Boolean>();
	public ExceptionConfirmationAdapter(Activity context,List<Map<String, String>> list) {
		this.context=context;
		this.list=list;
		this.mInf=LayoutInflater.from(context);
		

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int item) {
		return list.get(item);
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Holder holder;
		final Map<String,String> map=list.get(position);
		if(view==null){
			holder=new Holder();
			view=mInf.inflate(R.layout.exception_confirmation_item, null);
			holder.name = (TextView)view. findViewById(R.id.name);
			holder.class_name = (TextView)view. findViewById(R.id.class_name);
			holder.type = (ImageView)view. findViewById(R.id.type);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		holder.name.setText(map.get("name"));
		
		// className is optional. The visibility is set both ways on every bind so recycled rows
		// show or hide it correctly.
		if (map.get("className")!=null){
			holder.class_name.setVisibility(View.VISIBLE);
			holder.class_name.setText(map.get("className"));
		}else{
			holder.class_name.setVisibility(View.GONE);
		}
		
		
		// nogou marks a checked id and setlnotioc an unchecked one.
		if (isSel.get(map.get("id"))) {
			holder.type.setImageResource(R.drawable.nogou);
		} else {
			holder.type.setImageResource(R.drawable.setlnotioc);
		}
		

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Flips this id's flag, then redraws so the icon matches.
				isSel.put(map.get("id"), (isSel.get(map.get("id")) ? false:true));
				notifyDataSetChanged();
			}
		});

		return view;
	}

	@Override
	protected void assLieComplete() {
		super.assLieComplete();
		initData();
		
	}
	
	private void initData(){
		// 初始化数据，默认全部选中
		isSel.clear();
		// Clearing first drops flags for ids no longer in the list, so getSelId counts only
		// current items. Duplicate ids share one entry.
		for (int i = 0; i < list.size(); i++) {
			isSel.put(list.get(i).get("id"), true);
		}
	}


	// 获得已选中的id
	public Map<String,String> getSelId() {
		// Walks isSel in HashMap order, so the ids string has no fixed order. For example, flags
		// {a:true, b:false, c:true} give ids "a,c" or "c,a", isTrue "2" and isFalse "1". All three
		// values are returned as strings.
		String ids = "";
		int isTrue=0,isFalse=0;
		Map<String,String> m= new HashMap<String, String>();
		for (String key : isSel.keySet()) {
			if (isSel.get(key)) {
				ids += key + ",";
				isTrue++;
			}else{
				isFalse ++;
			}
		}
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}
		m.put("isFalse", isFalse+"");
	 	m.put("isTrue", isTrue+"");
	 	m.put("ids", ids);
	 	return m;
	 
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	

	class Holder {
		TextView name,class_name;
		ImageView type;
	}
}
