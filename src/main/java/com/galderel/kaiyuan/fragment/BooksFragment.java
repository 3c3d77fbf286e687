/*
 * Lists the current user's borrowed books. type, which must be set before the view is made,
 * chooses both the endpoint and the value passed to the list listener. Each reply replaces the
 * whole list, and pull-to-refresh loads it again.
 */
package com.galderel.kaiyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galderel.kaiyuan.activity.Bookstore;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.adapter.BookstoreAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.data.UrlData;
import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 借阅: the books not returned yet (Bookstore.NOT_RETURN) or the borrowing history (Bookstore.HISTORY).
 */
public class BooksFragment extends Fragment {
	DragListView cainilv;
	BookstoreAdapter bsa;
	HttpDream http;
	/**
	 * Stays NOT_RETURN when setType is never called.
	 */
	int type = Bookstore.NOT_RETURN;

	public void setType(int type) {
		this.type = type;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listviewss, null);
		cainilv = (DragListView) view.findViewById(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {
			public void onRefresh() {
				cainilv.onLoad();
				getData();
			}

			public void onLoadMore() {
				// Load-more requests nothing; it only calls onLoad.
				cainilv.onLoad();
			}
		}, 900 + type);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bsa = new BookstoreAdapter(getActivity(), new ArrayList<Map<String, String>>());
		cainilv.setAdapter(bsa);
		http = new HttpDream(Data.url, getActivity());
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object object, int no) {
				if (getActivity() == null) return;
				// With no page number to roll back, a failure only shows the toast.
				if (object == null) {
					MyDialog.showTextToast("获取信息失败", getActivity());
					return;
				}
				Map<String, Object> map = (Map<String, Object>) object;
				if (Method.mToString(map.get("statusCode")).equals("0")) {
					Map<String, Object> data = (Map<String, Object>) map.get("data");
					// The rows replace the previous list through assLie.
					bsa.assLie((List<Map<String, String>>) data.get("rows"));
				} else {
					MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), getActivity());
				}
			}
		});
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		// HISTORY selects the history endpoint; any other type, including the default, selects the
		// unreturned list.
		http.getData("books", type == Bookstore.HISTORY ? UrlData.Books.borrowHistory : UrlData.Books.unreturnList,
				map, 1, MyDialog.createLoadingDialog(getActivity()), 1);
	}
}
