/*
 * Shows an album's picture paths as image tiles with an optional selection mode. Normally a tap
 * opens the full picture viewer at that position. A long press marks the picture in isSelMap and
 * fires OnViewLongClick, after which the host can turn on selection with setSel(true), where taps
 * toggle ticks. getIsSelMapStringIds and listDe both read the same isSelMap: the first joins the
 * ticked paths, the second drops them from the list.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ClassAlbumDetailsAdapter extends MyBaseAdapter<String> {
	/**
	 * True while selection mode is on; each row's tick is visible only then.
	 */
	boolean isSel=false;
	/**
	 * Keyed by the picture path string, so two equal paths share one selection state.
	 */
	Map<String,Boolean> isSelMap=new HashMap<>();
	MyData myData;
	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel=isSel;
		// Leaving selection mode discards all ticks. Entering it keeps existing marks, such as the
		// one set by a long press.
		if(!isSel){
			isSelMap=new HashMap<>();
		}
		notifyDataSetChanged();
	}

	public ClassAlbumDetailsAdapter(Activity context,
			List<String> list) {
		this.context = context;
		this.list = list;
		mInf = LayoutInflater.from(context);
		myData=new MyData();
	}
	
	public Map<String, Boolean> getIsSelMap() {
		return isSelMap;
	}

	/**
	 * Joins the ticked keys with commas in HashMap order, so "a.jpg" and "b.jpg" give
	 * "a.jpg,b.jpg". With nothing ticked it returns an empty string. The trailing comma is cut
	 * only when the string is longer than two characters.
	 */
	public String getIsSelMapStringIds(){
		String idString="";
		for (Entry<String, Boolean> e : isSelMap.entrySet()) {
			if(e.getValue()!=null && e.getValue()){
				idString+=e.getKey()+",";
			}
		}
		if(idString.length()>2){
			idString=idString.substring(0, idString.length()-1);
		}
		return idString;
	}

	/**
	 * For each ticked key, list.remove(Object) drops the first equal path. The map is then reset
	 * and the grid redrawn.
	 */
	public void listDe(){
		for (Entry<String, Boolean> e : isSelMap.entrySet()) {
			if(e.getValue()!=null && e.getValue()){
				list.remove(e.getKey());
			}
		}
		isSelMap=new HashMap<>();
		notifyDataSetChanged();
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

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		final String map = list.get(arg0);
		Holder holder = null;
		if (arg1 == null) {
			holder = new Holder();
			// Inflating with the parent and false uses the grid's layout params without attaching
			// the view.
			arg1 = mInf.inflate(R.layout.album_image, arg2,false);
			holder.images=(ImageView) arg1.findViewById(R.id.images);
			holder.set=(ImageView) arg1.findViewById(R.id.set);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}
		ImageLoader.getInstance().displayImage(Data.url+map, holder.images);
		if(isSel){
			holder.set.setVisibility(View.VISIBLE);
			// A missing or null entry counts as not ticked.
			if(isSelMap.get(map)!=null && isSelMap.get(map)){
				holder.set.setImageResource(R.drawable.nogou);
			}else{
				holder.set.setImageResource(R.drawable.setlnotioc);
			}
		}else{
			holder.set.setVisibility(View.GONE);
		}
		arg1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSel){
					if(isSelMap.get(map)!=null && isSelMap.get(map)){
						isSelMap.put(map, false);
					}else{
						isSelMap.put(map, true);
					}
					notifyDataSetChanged();
				}else{
					// Outside selection mode, opens the viewer over the whole list starting at
					// this position.
					MyData.showPic(list, Data.url, arg0,context);
				}
			}
		});
		arg1.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Ticks the picture even outside selection mode, then tells the host. Returning
				// true keeps the tap from also firing.
				isSelMap.put(map, true);
				if(onViewLongClick!=null){
					onViewLongClick.viewLong();
				}
				return true;
			}
		});
		return arg1;
	}
	class Holder {
		ImageView images;
		ImageView set;
	}
	public interface OnViewLongClick{
		void viewLong();
	}
	OnViewLongClick onViewLongClick;
	public void setOnViewLongClick(OnViewLongClick onViewLongClick){
		this.onViewLongClick = onViewLongClick;
	}
}
