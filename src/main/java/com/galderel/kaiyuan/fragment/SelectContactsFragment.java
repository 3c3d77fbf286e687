/*
 * Lists the teacher contacts fetched for the current user and records which ones are ticked. The
 * adapter's SelectUser callbacks add or remove ids in an ordered map, and getSelectIds joins those
 * ids for the host to read. One HttpDream instance is set up with its callback before the first
 * request, and getData reuses it on every refresh. A reply with statusCode "0" fills the adapter
 * from data; other codes show errorMsg.
 */
package com.galderel.kaiyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.adapter.SelectContactsAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人: the teachers' contacts, several can be picked.
 */
public class SelectContactsFragment extends Fragment {
	DragListView cainilv;
	SelectContactsAdapter sca;
	HttpDream http;
	/**
	 * Keyed by contact id with insertion order, so ticking an id twice neither duplicates it nor
	 * moves it, and ids come out in first-pick order.
	 */
	Map<String, String> selectIds = new LinkedHashMap<String, String>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listviewss, null);
		cainilv = (DragListView) view.findViewById(R.id.cainilv);
		// Refresh closes the header before requesting again; load-more only resets the footer. 911
		// is the key for the saved refresh time.
		cainilv.setDragListViewListener(new DragListViewListener() {
			public void onRefresh() {
				cainilv.onLoad();
				getData();
			}

			public void onLoadMore() {
				cainilv.onLoad();
			}
		}, 911);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sca = new SelectContactsAdapter(getActivity(), new ArrayList<Map<String, String>>());
		sca.setSelectUser(new SelectContactsAdapter.SelectUser() {
			@Override
			public void add(Map<String, String> map) {
				// The id is stored as both key and value; only the keys are read back.
				selectIds.put(map.get("id"), map.get("id"));
			}

			@Override
			public void remove(Map<String, String> map) {
				// Removing an id that was never added has no effect.
				selectIds.remove(map.get("id"));
			}
		});
		cainilv.setAdapter(sca);
		http = new HttpDream(Data.url, getActivity());
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object object, int no) {
				// Replies after detach are ignored; a null reply is reported as a failed fetch.
				if (getActivity() == null) return;
				if (object == null) {
					MyDialog.showTextToast("获取信息失败", getActivity());
					return;
				}
				Map<String, Object> map = (Map<String, Object>) object;
				if (Method.mToString(map.get("statusCode")).equals("0")) {
					// Here data is the contact list itself, not an object holding rows.
					sca.assLie((List<Map<String, String>>) map.get("data"));
				} else {
					MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), getActivity());
				}
			}
		});
		getData();
	}

	/**
	 * 选中的联系人id, 以逗号分隔
	 */
	public String getSelectIds() {
		// Example: picking 7, then 3, then 7 again gives "7,3"; removing 3 afterwards gives "7";
		// with nothing picked the result is an empty string.
		StringBuilder ids = new StringBuilder();
		for (String id : selectIds.keySet()) {
			if (ids.length() > 0) ids.append(",");
			ids.append(id);
		}
		return ids.toString();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		// The request carries only the current user's id.
		http.getData("findTeachers", "/aedu/user/findTeachersContact.json", map, 1, MyDialog.createLoadingDialog(getActivity()), 1);
	}
}
