/*
 * ListView with a pull-down header and a footer that a swipe or tap can trigger, all driven from
 * onTouchEvent. A downward drag at the top grows the header box by the drag divided by RATIO. On
 * release, a header taller than headerHeight starts a refresh; a shorter one collapses. While
 * refreshing is set, pulls and load-more are blocked, and while loading is set a second load-more
 * is. The owner must call onLoad to clear both flags, reset the views and, after a refresh, save
 * the time in the "draglistview" preferences under the listener's key.
 */
package com.pelretia.Listview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tools.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表
 * 只有一个头部（下拉头），所以 item 的位置要减 1；加载更多默认关闭，需 setPullLoadEnable(true)
 */
public class DragListView extends ListView {

	/**
	 * Drag resistance: 90px of finger travel adds 50px of header height.
	 */
	private static final float RATIO = 1.8f;// 下拉阻力
	/**
	 * Raw finger travel in pixels, measured from the ACTION_DOWN point.
	 */
	private static final int LOAD_MORE_DISTANCE = 50;// 上拉多少触发加载更多

	DragListViewListener listener;
	/**
	 * Null until a listener is set, in which case onLoad shows the time but does not save it.
	 */
	String timeKey;// 保存上次更新时间的key
	boolean pullRefreshEnable = true;
	boolean pullLoadEnable = false;
	boolean refreshing = false;
	boolean loading = false;

	/**
	 * Its layout height is the current pull distance; 0 hides the header.
	 */
	View headerBox;// 高度随下拉变化
	TextView headerHint, headerTime, headerArrow;
	View headerProgress;
	int headerHeight;// 头部内容高度，超过即可刷新
	View footer;
	TextView footerHint;
	View footerProgress;

	/**
	 * -1 means no gesture is being tracked, so a MOVE with no DOWN seen starts tracking from its
	 * own position.
	 */
	float lastY = -1;
	float downY;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.lib_draglist_header, this, false);
		headerBox = header.findViewById(R.id.lib_draglist_header);
		headerHint = (TextView) header.findViewById(R.id.lib_draglist_hint);
		headerTime = (TextView) header.findViewById(R.id.lib_draglist_time);
		headerArrow = (TextView) header.findViewById(R.id.lib_draglist_arrow);
		headerProgress = header.findViewById(R.id.lib_draglist_progress);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.lib_draglist_header_height);
		// The header is added as a non-selectable row, so getFirstVisiblePosition() == 0 means the
		// header is on screen.
		addHeaderView(header, null, false);

		View footerView = LayoutInflater.from(context).inflate(R.layout.lib_draglist_footer, this, false);
		footer = footerView.findViewById(R.id.lib_draglist_footer);
		footerHint = (TextView) footerView.findViewById(R.id.lib_draglist_footer_hint);
		footerProgress = footerView.findViewById(R.id.lib_draglist_footer_progress);
		// A tap goes through the same guards as a swipe, so it does nothing while load-more is off
		// or busy.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	/**
	 * 设置监听
	 * @param key 保存“上次更新”时间用的key，每个页面一个
	 */
	public void setDragListViewListener(DragListViewListener listener, int key) {
		setDragListViewListener(listener, String.valueOf(key));
	}

	public void setDragListViewListener(DragListViewListener listener, String key) {
		this.listener = listener;
		this.timeKey = key;
		// Shows the saved time at once; a key with no saved value hides the time line.
		showTime(prefs().getString(key, null));
	}

	/** 是否可以下拉刷新，默认开启 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Disabling also collapses a header that may already be pulled out.
		if (!enable)
			setHeaderHeight(0);
	}

	/** 是否可以加载更多，默认关闭 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 结束刷新或加载更多，什么都没在加载时调用也没关系 */
	public void onLoad() {
		// Only a finished refresh updates the stored time; ending a load-more leaves it unchanged.
		if (refreshing) {
			refreshing = false;
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			if (timeKey != null)
				prefs().edit().putString(timeKey, time).apply();
			showTime(time);
		}
		loading = false;
		// Header and footer are reset whichever operation ended, so calling this when nothing is
		// running does no harm.
		setHeaderHeight(0);
		headerState(false);
		headerProgress.setVisibility(View.GONE);
		headerArrow.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.lib_draglist_more);
		footerProgress.setVisibility(View.GONE);
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences("draglistview", Context.MODE_PRIVATE);
	}

	private void showTime(String time) {
		headerTime.setVisibility(time == null ? View.GONE : View.VISIBLE);
		if (time != null)
			headerTime.setText(getResources().getString(R.string.lib_draglist_time) + time);
	}

	private int getHeaderHeight() {
		return headerBox.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerBox.getLayoutParams();
		// Clamped so an upward drag can never give a negative height.
		lp.height = Math.max(height, 0);
		headerBox.setLayoutParams(lp);
	}

	// ready: 下拉已超过头部高度，松开即刷新
	private void headerState(boolean ready) {
		headerHint.setText(ready ? R.string.lib_draglist_ready : R.string.lib_draglist_pull);
		headerArrow.setText(ready ? R.string.lib_draglist_arrow_up : R.string.lib_draglist_arrow_down);
	}

	private void startRefresh() {
		refreshing = true;
		// The header is held at exactly its content height while the refresh runs.
		setHeaderHeight(headerHeight);
		headerHint.setText(R.string.lib_draglist_loading);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		if (listener != null)
			listener.onRefresh();
	}

	private void startLoadMore() {
		// Refused while load-more is disabled, already loading, or refreshing.
		if (!pullLoadEnable || loading || refreshing)
			return;
		loading = true;
		footerHint.setText(R.string.lib_draglist_loading);
		footerProgress.setVisibility(View.VISIBLE);
		if (listener != null)
			listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1)
				lastY = downY = ev.getRawY();
			// Change since the previous event, positive when the finger moves down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header shows, upward moves shrink it again; an upward scroll with the
			// header hidden falls through to normal scrolling.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / RATIO));
				// Example: with headerHeight 60px, about 108px of downward travel switches the
				// hint to ready.
				headerState(getHeaderHeight() > headerHeight);
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
			}
			break;
		default:// 松开或取消
			// lastY is reset for the next gesture; downY is kept for the load-more test below.
			lastY = -1;
			if (!refreshing && getHeaderHeight() > 0) {
				if (pullRefreshEnable && getHeaderHeight() > headerHeight)
					startRefresh();
				else
					setHeaderHeight(0);
			}
			// The last position is the footer row, so this fires when the footer is on screen and
			// the finger rose more than 50px since DOWN.
			if (getLastVisiblePosition() == getCount() - 1
					&& downY - ev.getRawY() > LOAD_MORE_DISTANCE)
				startLoadMore();
			break;
		}
		// Every event still reaches ListView, so scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
