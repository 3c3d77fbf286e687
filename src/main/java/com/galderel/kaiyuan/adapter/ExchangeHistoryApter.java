/*
 * Shows exchange history rows, each filled with three ex_item child views inside the linlie
 * container. getView empties the container before inflating the new children on every bind, so
 * recycled rows never stack extra children. viewMap and getContentView keep a cache of ex_item
 * views keyed by group position and then child position.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换历史
 *
 */
public class ExchangeHistoryApter extends MyBaseAdapter<Map<String, String>> {
	
	 Map<Integer,Map<Integer,View>> viewMap = new HashMap<Integer, Map<Integer,View>>();
	public ExchangeHistoryApter(Activity context,
			List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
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
		Map<String, String> map = list.get(paramInt);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = mInf.inflate(R.layout.exchangehistory_item, null);
			
			holder.linlie=(LinearLayout)view.findViewById(R.id.linlie);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Without this, each rebind of a recycled row would add three more children to those
		// already there.
		holder.linlie.removeAllViews();
		// Every row gets exactly three children, whatever its map holds.
		for (int i = 0; i < 3; i++) {
			View m=mInf.inflate(R.layout.ex_item, null);
				holder.linlie.addView(m);
		};
		
		
		return view;
	}

	// 按组和子项位置取出缓存的View，没有时新建并缓存
	private View getContentView(int groupPosition, int childPosition,Map<String, String> item){
		View contentView = null;
		// Inflates and caches a new view when either the group's map or the child's entry is
		// missing. For example, the first call for (0,2) creates group 0's map and stores the view
		// under 2, and a second call for (0,2) returns that same view.
		if(viewMap.get(groupPosition) == null || viewMap.get(groupPosition).get(childPosition) == null){//缓存中没有，创建新的View
			contentView = mInf.inflate(R.layout.ex_item, null);
			contentView.setTag(new contentHolder());
			Map<Integer,View> childViewMap = null;
			if(viewMap.get(groupPosition) != null){//子项集合不为null，取得childViewMap后，添加新的View
				childViewMap = viewMap.get(groupPosition);
			}else{//子项集合为null，直接创建一个map
				childViewMap = new HashMap<Integer, View>();
			}
			childViewMap.put(childPosition, contentView);//添加刚创建的contentView到map中
			// When the group map already existed, this put stores the same map again and changes
			// nothing.
			viewMap.put(groupPosition, childViewMap);//添加进viewMap中
		}else{//已经有了要加载的View，直接读取
			contentView = viewMap.get(groupPosition).get(childPosition);
			final contentHolder holder = (contentHolder) contentView.getTag();
		}
	return contentView;
	}
	
	class Holder {
		LinearLayout linlie;
		TextView times,sum,number,reason;
	}
	/**
	 * Holder set as the tag on each newly cached child view.
	 */
	class contentHolder{
		TextView cont,typename;
	}
}
