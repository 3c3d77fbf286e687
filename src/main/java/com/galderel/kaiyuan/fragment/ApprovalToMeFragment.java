/*
 * Loads a paged list of applications for the signed-in verifier. Pull-to-refresh resets page to 1,
 * load-more increments it, and both call getData with the current page. The reply goes to show,
 * which replaces the rows on page 1 and appends them otherwise; subclasses change path, newAdapter
 * and show. The view must exist before onActivityCreated, which builds the adapter and HttpDream
 * and starts the first load.
 */
package com.galderel.kaiyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.adapter.ApprovalToMeAdapter;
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
 * 待我审批, paged.
 */
public class ApprovalToMeFragment extends Fragment {
	/**
	 * Set after a verify: the next onResume reloads the list and clears it.
	 */
	public static boolean is = false;
	DragListView cainilv;
	BaseAdapter adapter;
	HttpDream http;
	int page = 1;

	protected String path() {
		return "aedu/verify4Apply/waitList.json";
	}

	protected BaseAdapter newAdapter() {
		return new ApprovalToMeAdapter(getActivity(), new ArrayList<Map<String, String>>());
	}

	protected void show(List<Map<String, String>> rows) {
		if (page == 1) ((ApprovalToMeAdapter) adapter).assLie(rows);
		else ((ApprovalToMeAdapter) adapter).addLie(rows);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listviewss, null);
		cainilv = (DragListView) view.findViewById(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {
			public void onRefresh() {
				cainilv.onLoad();
				page = 1;
				getData();
			}

			public void onLoadMore() {
				cainilv.onLoad();
				// After page 2, for example, the next load-more asks for page 3.
				page += 1;
				getData();
			}
		}, 96);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = newAdapter();
		cainilv.setAdapter(adapter);
		http = new HttpDream(Data.url, getActivity());
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object object, int no) {
				// A reply that arrives after the fragment has left its activity is dropped.
				if (getActivity() == null) return;
				if (object == null) {
					// Rolls back a failed load-more so the next one retries the same page: if page
					// 3 fails, page goes back to 2 and the next load-more asks for 3 again. Page 1
					// is never taken lower.
					if (page > 1) page--;
					MyDialog.showTextToast("获取信息失败", getActivity());
					return;
				}
				Map<String, Object> map = (Map<String, Object>) object;
				if (Method.mToString(map.get("statusCode")).equals("0")) {
					Map<String, Object> data = (Map<String, Object>) map.get("data");
					show((List<Map<String, String>>) data.get("rows"));
				} else {
					if (page > 1) page--;
					MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), getActivity());
				}
			}
		});
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// http is null until onActivityCreated, so a resume before then sends no request.
		if (is && http != null) {
			is = false;
			page = 1;
			getData();
		}
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("verifierId", Data.uid);
		// The page number is sent as a decimal string.
		map.put("page", page + "");
		http.getData("approval", path(), map, 1, MyDialog.createLoadingDialog(getActivity()), 1);
	}
}
