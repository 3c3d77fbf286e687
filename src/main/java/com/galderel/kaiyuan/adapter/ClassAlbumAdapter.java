/*
 * Binds class albums into rows, each showing a cover image, a title and a picture count. An empty
 * map in the list renders as an add tile, and a tap on it goes to the registered
 * OnClickView.onClick. A real album opens ClassAlbumDetails for result with its pictures, title,
 * id and the choice_type given at construction. A long press reports the album id through
 * onLongClick. The host registers the callbacks with setOnclick; without them, add taps and long
 * presses do nothing beyond the return value.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.NewCircleImageView;
import com.galderel.kaiyuan.activity.ClassAlbumDetails;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class ClassAlbumAdapter extends MyBaseAdapter<Map<String, Object>> {
	/**
	 * Mode value passed through to the details screen; 0 also makes long presses consume the
	 * touch.
	 */
	int choice_type;
	public ClassAlbumAdapter(Activity context,
			List<Map<String, Object>> list,int choice_type) {
		this.context = context;
		this.list = list;
		this.choice_type=choice_type;
		mInf = LayoutInflater.from(context);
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
			arg1 = mInf.inflate(R.layout.class_album_item, null);
			holder.head=(NewCircleImageView) arg1.findViewById(R.id.head);
			holder.name=(TextView) arg1.findViewById(R.id.name);
			holder.album_leng=(TextView) arg1.findViewById(R.id.album_leng);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}
		// An empty map is the placeholder tile. Its long-press listener is removed so a recycled
		// album row does not keep reporting an old id.
		if(map.size()==0){
			holder.head.setImageResource(R.drawable.class_add_ioc);
			holder.name.setText("");
			holder.album_leng.setText("");
			arg1.setOnLongClickListener(null);
			arg1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onClickView!=null){
						onClickView.onClick();
					}
				}
			});
			
		}else{
		// The cover path is appended to Data.url before loading; for example, headPic "/a.jpg"
		// loads from Data.url + "/a.jpg".
		ImageLoader.getInstance().displayImage(Data.url+map.get("headPic"), holder.head);
		holder.name.setText(MyData.mToString(map.get("title")));
		final List<String> bodyPicList=(List<String>) map.get("bodyPicList");
		if(bodyPicList!=null){
			// The count shows as the number followed by 张, so three pictures give "3张".
			holder.album_leng.setText(bodyPicList.size()+"张");
		}
		arg1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// SeriaMap carries the picture list to the details screen as the "data" extra.
				SeriaMap dat=new SeriaMap();
				dat.setListString((List<String>) bodyPicList);
				context.startActivityForResult(new Intent(context,ClassAlbumDetails.class)
				.putExtra("title", MyData.mToString(map.get("title")))
				.putExtra("data", dat).putExtra("choice_type", choice_type)
				.putExtra("pId", MyData.mToString(map.get("id"))), 1);
			}
		});
		arg1.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(onClickView!=null){
					onClickView.onLongClick(MyData.mToString(map.get("id")));
				}
				// Only manage mode (choice_type 0) acts on a long press; elsewhere the tap still runs.
				return choice_type == 0;
			}
		});
		}
		return arg1;
	}
	
	/**
	 * Holds the three row views, found once per inflated row, so recycled rows skip findViewById.
	 */
	class Holder {
		NewCircleImageView head;
		TextView name;
		TextView album_leng;
	}
	/**
	 * Callbacks the host supplies: onClick for the add tile, and onLongClick with the album id.
	 */
	public interface OnClickView{
		void onClick();
		void onLongClick(String id);
	}
	OnClickView onClickView;
	public void setOnclick(OnClickView onClickView){
		this.onClickView=onClickView;
	}
}
