/*
 * Shows homework grouped by date as one flat list of two row kinds: date headers, which are maps
 * holding only "time", and teacher rows, each listing all of that teacher's homework items with
 * text, pictures and up to three voice clips. Data arrives as a map from date key to a list of
 * teacher maps, and listHandle flattens it with the keys in descending order. Edit and delete
 * icons appear only on entries whose "teacherId" equals Data.uid, and they report through
 * TaskColi. All clips play through one shared VoiceUtil, which is stopped before any append or
 * replace changes the rows.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.VoiceUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TaskMageThecAdapter extends BaseAdapter {

	/**
	 * Holds header maps with a non-empty "time", and teacher maps carrying "teacherName",
	 * "teacherId" and "homeworkList".
	 */
	List<Map<String, Object>> list;
	Context context;
	LayoutInflater mInf;
	TaskColi task;

	public void setTaskColi(TaskColi task) {
		this.task = task;
	}

	/**
	 * A single player for the whole adapter, so stopP halts whatever clip any row started.
	 */
	VoiceUtil voiceUtil;

	public TaskMageThecAdapter(Activity context, List<Map<String, Object>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		voiceUtil = new VoiceUtil(context);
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

	/**
	 * Returns 0 for a header (a non-empty "time") and 1 for a teacher row; a teacher map with a
	 * non-empty "time" would be drawn as a header.
	 */
	@Override
	public int getItemViewType(int position) {
		if (list.get(position).get("time") != null
				&& list.get(position).get("time").toString().length() > 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	int i;
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final Map<String, Object> map = list.get(position);
		HolderTime holer;
		Holder holder;
		View contentView = v;
		// Only the holder for this row's type is filled in; the other is set to null and the bind
		// below never touches it.
		if (v == null) {
			if (getItemViewType(position) != 1) {
				holer = new HolderTime();
				contentView = mInf.inflate(R.layout.taskmagetime, null);
				holer.time = (TextView) contentView.findViewById(androidx.media.R.id.time);
				contentView.setTag(holer);
				holder=null;
			} else {
				holder = new Holder();
				contentView = mInf.inflate(R.layout.taskmagewai_item, null);
				holder.name = (TextView) contentView.findViewById(R.id.name);
				holder.content = (LinearLayout) contentView
						.findViewById(com.hyphenate.easeui.R.id.content);
				contentView.setTag(holder);
				holer = null;
			}

		} else {
			if (getItemViewType(position) != 1) {
				holer = (HolderTime) v.getTag();
				holder=null;
			} else {
				holder = (Holder) v.getTag();
				holer=null;
			}
		}
		if (getItemViewType(position) == 1) {
			holder.name.setText(Method.mToString(map.get("teacherName")) + "老师");
			final List<Map<String, Object>> homeworkList = (List<Map<String, Object>>) map
					.get("homeworkList");
			// The teacher's item views are rebuilt from scratch on each bind, so a recycled row
			// never keeps another teacher's homework.
			holder.content.removeAllViews();
			for (int i = 0; i < homeworkList.size(); i++) {
				final Map<String, Object> homeMap = homeworkList.get(i);
				final List<Map<String, Object>> pictures = (List<Map<String, Object>>) homeMap
						.get("pictures");
				View vv = mInf.inflate(R.layout.taskmage_item, null);
				TextView grade = (TextView) vv.findViewById(R.id.grade);
				ImageView edioc = (ImageView) vv.findViewById(R.id.edioc);
				ImageView delete = (ImageView) vv.findViewById(R.id.delete);
				// Edit and delete appear only for the logged-in teacher; the click handlers check
				// ownership again, comparing the string form of "teacherId".
				if (map.get("teacherId").equals(Data.uid)) {
					edioc.setVisibility(View.VISIBLE);
					delete.setVisibility(View.VISIBLE);
				} else {
					edioc.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);
				}
				final TextView voicepay = (TextView) vv.findViewById(R.id.ioc);
				final TextView voicepay2 = (TextView) vv.findViewById(R.id.ioc2);
				final TextView voicepay3 = (TextView) vv.findViewById(R.id.ioc3);
				LinearLayout voice_lin = (LinearLayout) vv.findViewById(R.id.voice_lin);
				LinearLayout voice_lin2 = (LinearLayout) vv.findViewById(R.id.voice_lin2);
				LinearLayout voice_lin3 = (LinearLayout) vv.findViewById(R.id.voice_lin3);
				ImageListLay imalist = (ImageListLay) vv.findViewById(R.id.imalist);
				// Items are numbered from 1, so the second homework reads "2." followed by its
				// "content".
				grade.setText((i + 1) + "." + homeMap.get("content"));
				List<String> urls = new ArrayList<String>();
				for (int j = 0; j < pictures.size(); j++) {
					// Each picture's full address is Data.url followed by its "originUrl".
					urls.add(Data.url + pictures.get(j).get("originUrl"));
				}
				imalist.inten(urls, context);
				// Each of the three clip slots is shown only when its URL key is non-null and
				// non-empty, so the matching click handler below can only be reached when the URL
				// exists.
				if (homeMap.get("voiceUrl")!=null&&homeMap.get("voiceUrl").toString().length()>0) {
					voice_lin.setVisibility(View.VISIBLE);
				}else{
					voice_lin.setVisibility(View.GONE);
				}
				if (homeMap.get("voiceUrl2")!=null&&homeMap.get("voiceUrl2").toString().length()>0) {
					voice_lin2.setVisibility(View.VISIBLE);
				}else{
					voice_lin2.setVisibility(View.GONE);
				}
				if (homeMap.get("voiceUrl3")!=null&&homeMap.get("voiceUrl3").toString().length()>0) {
					voice_lin3.setVisibility(View.VISIBLE);
				}else{
					voice_lin3.setVisibility(View.GONE);
				}
				edioc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MyData.mToString(map.get("teacherId")).equals(Data.uid)) {
							if (task != null) {
								// Receives the whole homework map so the listener can prefill an
								// edit.
								task.onColick(homeMap);
							}
						}
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MyData.mToString(map.get("teacherId")).equals(Data.uid)) {
							if (task != null) {
								// Only the homework's "id", as a string, is passed on for
								// deletion.
								task.onDelete(MyData.mToString(homeMap
										.get("id")));
							}
						}
					}
				});
				
				voice_lin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared player gets this item's label view together with the clip
						// URL.
						voiceUtil.play(voicepay, homeMap.get("voiceUrl").toString());
					}
				});
				voice_lin2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						voiceUtil.play(voicepay2, homeMap.get("voiceUrl2").toString());
					}
				});
				voice_lin3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						voiceUtil.play(voicepay3, homeMap.get("voiceUrl3").toString());
					}
				});
				// Added inside the loop, so item views appear in the order of "homeworkList".
				holder.content.addView(vv);
			}
		} else {
			// The header shows the "time" string, then "-", then the weekday that MyData works out
			// from that same string.
			holer.time.setText(MyData.mToString(map.get("time")) + "-"
					+ MyData.getWeekOfDate(MyData.StrToDate(MyData.mToString(map.get("time")))));
		}
		return contentView;
	}

	/**
	 * 加载更多数据
	 */
	public void addLie(Map<String, Object> map) {
		// Flattens the page first; an empty result only shows the no-more-data toast and leaves
		// the rows as they were.
		List<Map<String, Object>> list = listHandle(map);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		} else {
			if (voiceUtil != null) {
				// Playback is stopped before the rows change, and only when new rows actually
				// arrive.
				voiceUtil.stopP();
			}
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 替换数据绑定
	 */
	public void assLie(Map<String, Object> map) {
		// Unlike the plain-list adapters, an empty result keeps the current rows and only shows
		// the toast.
		List<Map<String, Object>> list = listHandle(map);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		} else {
			if (voiceUtil != null) {
				voiceUtil.stopP();
			}
			this.list = list;
			this.notifyDataSetChanged();
		}
	}

	/*Map<String, Object>箐替换成List<Map<String, Object>>*/
	private List<Map<String, Object>> listHandle(Map<String, Object> map) {
		// Reversing compareTo sorts the keys in descending order; keys "a", "c" and "b" come out
		// as c, b, a.
		TreeMap<String, Object> tree = new TreeMap<String, Object>(new Comparator<String>() {
			public int compare(String obj1, String obj2) {// 降序排序
				int i = obj2.compareTo(obj1);
				return i;
			};
		});
		for (String keys : map.keySet()) {
			tree.put(keys, map.get(keys));
		}
		List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
		// Each key becomes a header map followed by that key's teacher maps, so {"k1":[A,B],
		// "k2":[C]} flattens to [{time:k2}, C, {time:k1}, A, B].
		for (String key : tree.keySet()) {
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("time", key);
			tempList.add(map2);
			// Every value must be a list of maps, or this cast fails.
			tempList.addAll((Collection<? extends Map<String, Object>>) tree
					.get(key));
		}
		return tempList;
	}
	
	/**
	 * stop
	 */
	public void stopP() {
		// Lets the hosting screen stop the shared player from outside the adapter.
		if (voiceUtil != null) {
			voiceUtil.stopP();
		}
	}
	/**
	 * 清空数据
	 */
	public void revem() {
		// Clears without notifying, so the caller must refresh the view.
		this.list.clear();
	}

	class Holder {
		TextView name;
		LinearLayout content;
	}

	class HolderTime {
		TextView time;
	}
	
	/**
	 * Implemented by the host to handle the owner's edit and delete taps.
	 */
	public interface TaskColi {
		public void onColick(Map<String, Object> map);
		public void onDelete(String id);
	}
	
	
}
