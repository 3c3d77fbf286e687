package com.pelretia.Listview;

/**
 * DragListView 的回调：下拉刷新和加载更多
 */
public interface DragListViewListener {
	/** 下拉超过头部高度后松开 */
	void onRefresh();

	/** 上拉到底部或点击“查看更多”，仅在 setPullLoadEnable(true) 后 */
	void onLoadMore();
}
