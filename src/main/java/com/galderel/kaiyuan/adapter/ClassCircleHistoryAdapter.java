/*
 * Renders a history feed of class-circle events, choosing what each row shows from the item's
 * "type": a posted activity, a comment, or otherwise a favour. Every item carries a "data" map.
 * That map supplies the user type for the head icon and the activity id that a tap passes to
 * ClassCircle as actId. addLie and assLie extend or replace the backing list, and revem empties
 * it.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.ClassCircle;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Method;

import java.util.List;
import java.util.Map;

public class ClassCircleHistoryAdapter extends BaseAdapter{
	
	List<Map<String, Object>> list;
	Context context;
	LayoutInflater mInf;
	public ClassCircleHistoryAdapter(Context context,List<Map<String, Object>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final Map<String, Object> map = list.get(arg0);
		Holder holder = null;
		if (arg1 == null) {
			holder = new Holder();
			arg1 = mInf.inflate(R.layout.classcirclehistory, null);
			holder.name = (TextView) arg1.findViewById(R.id.name);
			holder.centen = (TextView) arg1.findViewById(R.id.centen);
			holder.timers = (TextView) arg1.findViewById(R.id.timers);
			holder.headima = (ImageView) arg1.findViewById(R.id.headima);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}
		// Each item must hold a non-null "type" string and a "data" map, since the branches below
		// read both without checks.
		final Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
		// cmdActivityAdded shows the post content and publisher, with no time.
		if(map.get("type").equals("cmdActivityAdded")){
			holder.centen.setText(Method.mToString(dataMap.get("content")));
			holder.name.setText(Method.mToString(dataMap.get("publishUserName")));
			holder.timers.setVisibility(View.GONE);
		}else if(map.get("type").equals("cmdCommentAdd")){
			Map<String, Object> commentModel = (Map<String, Object>) dataMap.get("commentModel");
			holder.centen.setText(Method.mToString(commentModel.get("comment")));
			holder.name.setText(Method.mToString(commentModel.get("commentUserName")));
			holder.timers.setText(Method.mToString(commentModel.get("commentTime")));
			holder.timers.setVisibility(View.VISIBLE);
		}else{
			// Any other type is treated as a favour: a heart stands in for content, and the name
			// comes from userFavours.
			Map<String, Object> favours = (Map<String, Object>) dataMap.get("userFavours");
			holder.centen.setText("❤");
			holder.name.setText((CharSequence) favours.get("favourUserName"));
			holder.timers.setVisibility(View.GONE);
		}
		// userType 6 and 1 each get their own head drawable; every other value falls to the third
		// one.
		if(Method.mToInt(dataMap.get("userType"))==6){
			holder.headima.setImageResource(R.drawable.jiazhanghead);
		}else if(Method.mToInt(dataMap.get("userType"))==1){
			holder.headima.setImageResource(R.drawable.xiaozhanghead);
		}else{
			holder.headima.setImageResource(R.drawable.laoshihead);
		}
		arg1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ClassCircle.class);
				// The tap opens ClassCircle for the activity this event belongs to, keyed by the
				// id in data.
				intent.putExtra("actId", Method.mToString(dataMap.get("id")));
				context.startActivity(intent);
			}
		});
		return arg1;
	}
	
	/**
	 * Appends without any toast, unlike assLie, which toasts on an empty list.
	 */
	public void addLie(List<Map<String, Object>> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	public void assLie(List<Map<String, Object>> list){
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Clears in place without notifying the list view.
	 */
	public void revem(){
		list.clear();
	}

	class Holder {
		TextView name,centen,timers;
		ImageView headima;
	}
}
