/*
 * Shows a list of menu groups with pull-to-refresh turned off, and keeps a map of page descriptors
 * keyed by tile. The click handler and showRed both read that map. onCreateView builds the list;
 * onActivityCreated then opens the local store, fills the map and sets the adapter. Only after
 * that does showRed, run from onStart, get past its null check. showRed writes each descriptor's
 * unread count into it, repaints the list and reports the total to MainActivity under getTab.
 * Subclasses swap the groups, the map and the tab index through the three protected hooks.
 */
package com.galderel.kaiyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galderel.kaiyuan.activity.MainActivity;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.adapter.FcardFragmentApter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.ViewJumpUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.JurData;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.pelretia.Listview.DragListView;

import java.util.List;
import java.util.Map;

/**
 * 日常: the user's daily menu groups; a tile opens its page, badges count the unread records.
 */
public class EcardFragment extends Fragment {
	DragListView cainilv;
	FcardFragmentApter ffa;
	/**
	 * The same map object is handed to the adapter and to ViewJumpUtil, and showRed changes its
	 * descriptors in place.
	 */
	Map<String, PageDisplay> iocMap;
	ChitChatSQL sql;

	/**
	 * 本页的菜单组
	 */
	protected List<Map<String, Object>> getGroups(Jurisdiction jurisd) {
		return jurisd.getListDaily();
	}

	protected Map<String, PageDisplay> getIocMap() {
		return new JurData().getEcardFragment();
	}

	/**
	 * 本页在MainActivity中的序号
	 */
	protected int getTab() {
		return 2;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listviewss, null);
		cainilv = (DragListView) view.findViewById(R.id.cainilv);
		cainilv.setPullRefreshEnable(false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sql = new ChitChatSQL(getActivity());
		iocMap = getIocMap();
		ffa = new FcardFragmentApter(getActivity(), getGroups(new Jurisdiction(getActivity())), iocMap);
		cainilv.setAdapter(ffa);
		ffa.setViewOnclick(new FcardFragmentApter.ViewOnclick() {
			@Override
			public void viewOnclick(Map<String, Object> map, String key) {
				// A tile whose key has no descriptor is ignored instead of being passed to the
				// jump helper.
				if (iocMap.get(key) == null) return;
				new ViewJumpUtil(getActivity()).jump(iocMap, map, key);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		showRed();
	}

	/**
	 * 未读数: each tile's message ids (a comma list) counted in the local store
	 */
	public void showRed() {
		// ffa is null until onActivityCreated has run, and getActivity is null once the fragment
		// is detached.
		if (ffa == null || getActivity() == null) return;
		int sum = 0;
		for (PageDisplay pd : iocMap.values()) {
			// A descriptor with no message ids is skipped, so its red number keeps whatever value
			// it already had.
			if (pd == null || pd.getMessageId() == null || pd.getMessageId().length() == 0) continue;
			int n = 0;
			// Example: ids "a,b", where the store returns 2 rows for a and 1 for b, give n = 3 for
			// that tile.
			for (String id : pd.getMessageId().split(",")) n += sql.messageInformation(id, Data.uid).size();
			pd.setRedNumber(n);
			sum += n;
		}
		// Repaint first, then push the sum to the host; the cast on the next line needs the
		// fragment to sit in MainActivity.
		ffa.notifyDataSetChanged();
		((MainActivity) getActivity()).showMainRed(getTab(), sum);
	}
}
