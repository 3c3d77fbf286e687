/*
 * Loads the education information list from the server when the activity is created and again on
 * each pull-to-refresh. One HttpDream instance is created with its result callback before the
 * first request, and getData reuses it. The callback checks the reply's statusCode and either
 * passes the rows to the adapter or shows the server's error message.
 */
package com.galderel.kaiyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.adapter.InformationListAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育资讯: the education information list; a row opens its page.
 */
public class EinfomationFragment extends Fragment {
	DragListView cainilv;
	InformationListAdapter ila;
	HttpDream http;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listviewss, null);
		cainilv = (DragListView) view.findViewById(R.id.cainilv);
		// Refresh sends the request and closes the header straight away, without waiting for the
		// reply; load-more only resets the footer. The 8 is the key under which the list saves its
		// last-refresh time.
		cainilv.setDragListViewListener(new DragListViewListener() {
			public void onRefresh() {
				getData();
				cainilv.onLoad();
			}

			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 8);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ila = new InformationListAdapter(getActivity(), new ArrayList<Map<String, String>>());
		cainilv.setAdapter(ila);
		// The callback must be registered before getData runs, which is why the first request is
		// made only at the end of this method.
		http = new HttpDream(Data.url, getActivity());
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object object, int type) {
				// Drops replies that arrive after the fragment has detached; a null reply is
				// reported as a failed fetch.
				if (getActivity() == null) return;
				if (object == null) {
					MyDialog.showTextToast("获取信息失败", getActivity());
					return;
				}
				Map<String, Object> map = (Map<String, Object>) object;
				// Only a statusCode of "0" counts as success; the list is read from the rows entry
				// nested inside data.
				if (Method.mToString(map.get("statusCode")).equals("0")) {
					Map<String, Object> data = (Map<String, Object>) map.get("data");
					ila.assLie((List<Map<String, String>>) data.get("rows"), 1);
				} else {
					MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), getActivity());
				}
			}
		});
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		// The paging parameters are sent as empty strings, so each call issues the same request.
		map.put("page", "");
		map.put("rows", "");
		// A new loading dialog is created for each call.
		http.getData("newest", "aedu/information/total/list.json", map, 1, MyDialog.createLoadingDialog(getActivity()), 1);
	}
}
