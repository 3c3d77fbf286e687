/*
 * Renders notice rows from maps whose values are converted to text with MyData.mToString, and
 * shapes each row by the userType given at construction. With userType 1, a read or unread icon
 * driven by hasRead is shown. Otherwise the situation label is shown, and tapping it opens
 * ClassNoticeRead for the notice id. Tapping the row opens ClassNoticeDetails for a result with
 * request code 1. A long press goes to the registered OnLongClick only for rows whose canEdit is
 * "1".
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.ClassNoticeDetails;
import com.galderel.kaiyuan.activity.ClassNoticeRead;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class ClasssNoticeAdapter extends MyBaseAdapter<Map<String, Object>> {
	/**
	 * Set by the caller. 1 selects the read-status layout and any other value selects the
	 * situation layout. The value is also passed to the details screen as choice_type.
	 */
	int userType;
	public ClasssNoticeAdapter(Activity context,
			List<Map<String, Object>> list, int userType) {
		this.userType = userType;
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
		final Map<String, Object> map = list.get(paramInt);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = mInf.inflate(R.layout.classnotice_item, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.release = (TextView) view.findViewById(R.id.release);
			holder.typeioc = (ImageView) view.findViewById(R.id.typeioc);
			holder.classname = (TextView) view.findViewById(R.id.classname);
			holder.situation = (TextView) view.findViewById(R.id.situation);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		holder.title.setText(MyData.mToString(map.get("title")));
		holder.time.setText("发布时间:  "+MyData.mToString(map.get("createTime")));
		holder.release.setText("发布者: "+MyData.mToString(map.get("createUserName")));
		holder.classname.setText(MyData.mToString(map.get("gradeClassName")));
		if(userType==1){
			holder.typeioc.setVisibility(View.VISIBLE);
			holder.situation.setVisibility(View.GONE);
			// A hasRead of "0" picks the no_not drawable, and every other value picks no_yes.
			if(MyData.equals(MyData.mToString(map.get("hasRead")), "0")){
				holder.typeioc.setImageResource(R.drawable.no_not);
			}else{
				holder.typeioc.setImageResource(R.drawable.no_yes);
			}
		}else{
			holder.typeioc.setVisibility(View.GONE);
			holder.situation.setVisibility(View.VISIBLE);
		}
		//判断是否可编辑
		if(MyData.equals(MyData.mToString(map.get("canEdit")), "1")){
			// The listener is set or cleared on every bind because row views are recycled. Without
			// the null branch, a non-editable row could inherit an editable row's long press.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View paramView) {
					if(onlongclick!=null){
						onlongclick.onLongClick(MyData.mToString(map.get("id")));
					}
					// Returning true consumes the long press even when no callback is registered,
					// so the row's click listener does not also fire.
					return true;
				}
			});
		}else{
			view.setOnLongClickListener(null);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Request code 1 lets the hosting Activity recognise the return from the details
				// screen in onActivityResult.
				context.startActivityForResult(new Intent(context, ClassNoticeDetails.class).putExtra("id", MyData.mToString(map.get("id")))
						.putExtra("choice_type", userType),1);
			}
		});
		
		holder.situation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				context.startActivity(new Intent(context, ClassNoticeRead.class).putExtra("id", MyData.mToString(map.get("id"))));
			}
		});
		return view;
	}

	@Override
	public void revem() {
		list.clear();
	}

	/**
	 * Optional receiver of long presses on editable rows. While it is null, long presses are
	 * consumed and ignored.
	 */
	OnLongClick onlongclick;
	
	public void setOnLongClick(OnLongClick onlongclick){
		this.onlongclick=onlongclick;
	}
	
	/**
	 * Receives the id of the long-pressed editable notice.
	 */
	public interface OnLongClick {
		public void onLongClick(String id);
	}

	class Holder {
		TextView title,time,classname,situation,release;
		ImageView typeioc;
	}
}
