/*
 * Shows voting entries two per list row, left and right, from a list of string maps. getCount
 * halves the entry count, and getView maps row position to entry indexes position*2 and
 * position*2+1. Each half shows a picture loaded from Data.url plus the entry's "pictures" path,
 * along with the remark, serial number, vote count and name. Its vote button reports the entry's
 * index and id to the OnclickAd set through setOnclick, and tapping the picture opens it full
 * screen. assLie and addLie replace or extend the held list and refresh the view, while revem
 * empties it without refreshing.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.picture.ImagePagerActivity;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;

import java.util.List;
import java.util.Map;

public class VotingActivitiesAdapter extends BaseAdapter {
	List<Map<String, String>> list;
	Context context;
	LayoutInflater mInf;
	OnclickAd oncliad;

	public void setOnclick(OnclickAd oncliad) {
		this.oncliad = oncliad;
	}

	public VotingActivitiesAdapter(Context context,
			List<Map<String, String>> list) {
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	class Holder {
		TextView munbers, sum, userna;// 详情
		TextView content; // 内容
		LinearLayout dian1, dian2;
		TextView munbers2, sum2, userna2;// 详情
		ImageView heads, heads2;// 头像
		TextView content2; // 内容
		Button tou, tou2;
	}

	// Each row shows two entries side by side
	@Override
	public int getCount() {
		if (list.size() != 0) {
			// Rounds up so an odd last entry still gets a row: 5 entries give 5/2 + 5%2 = 2 + 1 =
			// 3 rows.
			return list.size() / 2 + list.size() % 2;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {

			holder = new Holder();
			convertView = mInf.inflate(R.layout.votingactivities_item, null);
			holder.munbers = (TextView) convertView.findViewById(R.id.munbers);
			holder.userna = (TextView) convertView.findViewById(R.id.userna);
			holder.sum = (TextView) convertView.findViewById(R.id.sum);
			holder.content = (TextView) convertView
					.findViewById(com.hyphenate.easeui.R.id.content);
			holder.heads = (ImageView) convertView.findViewById(R.id.heads);
			holder.tou = (Button) convertView.findViewById(R.id.tou);
			holder.dian1 = (LinearLayout) convertView.findViewById(R.id.dian1);

			holder.munbers2 = (TextView) convertView
					.findViewById(R.id.munbers2);
			holder.sum2 = (TextView) convertView.findViewById(R.id.sum2);
			holder.userna2 = (TextView) convertView.findViewById(R.id.userna2);
			holder.content2 = (TextView) convertView.findViewById(R.id.content2);
			holder.heads2 = (ImageView) convertView.findViewById(R.id.heads2);
			holder.tou2 = (Button) convertView.findViewById(R.id.tou2);
			holder.dian2 = (LinearLayout) convertView.findViewById(R.id.dian2);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		final int leftIndex = position * 2;
		final Map<String, String> left = list.get(leftIndex);
		int rightIndex = leftIndex + 1;
		// With an odd count the last row has no partner, and index 0 then marks the empty right
		// half. For 5 entries, row 2 has left index 4 and right index 5, which exceeds 4 and
		// becomes 0.
		if (rightIndex > list.size() - 1) {
			rightIndex = 0;
		}
		final Map<String, String> right = list.get(rightIndex);
		final int testin = rightIndex;
		// INVISIBLE rather than GONE keeps the left half's width. The right views are still filled
		// below from entry 0 but stay hidden. Index 0 works as the marker only because a real
		// right index is always odd.
		if (rightIndex == 0) {
			holder.dian2.setVisibility(View.INVISIBLE);
		} else {
			holder.dian2.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(
				Data.url + left.get("pictures"),
				holder.heads);
		holder.content.setText(left.get("remark"));
		holder.munbers.setText("编号:" + left.get("serialNo"));
		holder.sum.setText("票数:" + left.get("voteNum"));
		holder.userna.setText("名字:" + left.get("userName"));
		// Listeners are set again on every call because a recycled row would otherwise report the
		// entry it showed before.
		holder.tou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (oncliad != null) {
					oncliad.Onclick(leftIndex, left.get("id"));
				}
			}
		});
		holder.heads.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPic(Data.url + left.get("pictures"),0);
			}

		});
		if (right == null || right.size() <= 0) {

		} else {
			ImageLoader.getInstance().displayImage(
					Data.url + right.get("pictures"),
					holder.heads2);
			holder.content2.setText(right.get("remark"));
			holder.munbers2.setText("编号:" + right.get("serialNo"));
			holder.sum2.setText("票数:" + right.get("voteNum"));
			holder.userna2.setText("名字:" + right.get("userName"));
			holder.tou2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (oncliad != null) {
						oncliad.Onclick(testin, right.get("id"));
					}
				}
			});
			holder.heads2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPic(Data.url + right.get("pictures"),0);
				}

			});
		}

		return convertView;
	}

	public void addLie(List<Map<String, String>> list) {
		// Appends the batch to the list the adapter holds, shows a toast when the batch is empty,
		// and refreshes in either case.
		this.list.addAll(list);
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无更多数据", context);
		}
		this.notifyDataSetChanged();
	}

	public List<Map<String, String>> getList() {

		return list;
	}

	public void assLie(List<Map<String, String>> list) {
		// Keeps the caller's list itself, not a copy, so later addLie and revem calls change that
		// list.
		this.list = list;
		if (list == null || list.size() == 0) {
			MyDialog.showTextToast("暂无数据", context);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 用图片浏览器打开图片
	 * 
	 * @param path
	 *            图片url
	 */
	private void showPic(String path, int position) {
		String[] urls = { path };
		Intent intent = new Intent();
		intent.setClass(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		// Both callers pass 0, the only index in the one-element url array.
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	public void revem() {
		// Clears the list without notifyDataSetChanged, so the view keeps its old rows until the
		// next refresh.
		list.clear();
	}

	/**
	 * index is the entry's position in the full list, not the row position.
	 */
	public interface OnclickAd {
		void Onclick(int index, String id);
	}

}
