/*
 * Multi-select list of students. selMap holds the picked rows keyed by id in the order they were
 * picked; a row tap toggles its id, and isChoice selects or clears all of them. After each change
 * the list redraws and the listener learns whether every row is picked. getSelMap packs the picks
 * into a SelStu.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.entity.SelStu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学生(多选). Selection is keyed by the row's id, so it survives a search filter.
 */
public class selectStuTwoAdapter extends MyBaseAdapter<Map<String, String>> {

	Map<String, Map<String, String>> selMap = new LinkedHashMap<String, Map<String, String>>();
	CartOnClickIn cartOnClickIn;

	public selectStuTwoAdapter(Activity context, List<Map<String, String>> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int setViewId() {
		return R.layout.group_item;
	}

	@Override
	public Object setViewNew(View v) {
		// The shared row layout's head view is hidden in this list.
		v.findViewById(R.id.head).setVisibility(View.GONE);
		return new View[]{v.findViewById(R.id.name), v.findViewById(R.id.select)};
	}

	@Override
	public void getViewNew(int po, View v, ViewGroup vg, Object holder, final Map<String, String> map) {
		// The nogou icon marks a picked row; the check uses the row's id, not its position.
		View[] h = (View[]) holder;
		((TextView) h[0]).setText(map.get("studentName"));
		((ImageView) h[1]).setImageResource(selMap.containsKey(map.get("id")) ? R.drawable.nogou : R.drawable.setlnotioc);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns null when the id was not picked, so one call unpicks a picked row
				// and, on null, the put picks it.
				if (selMap.remove(map.get("id")) == null) selMap.put(map.get("id"), map);
				notifyChoice();
			}
		});
	}

	/**
	 * 全选 / 取消全选
	 */
	public void isChoice() {
		// All-select covers testList when it is set, and otherwise list.
		List<Map<String, String>> all = testList != null ? testList : list;
		// Counts decide: if as many rows are picked as there are rows, all are cleared; otherwise
		// every row is added, and ids already picked are simply overwritten.
		if (selMap.size() == all.size()) {
			selMap.clear();
		} else {
			for (Map<String, String> m : all) selMap.put(m.get("id"), m);
		}
		notifyChoice();
	}

	private void notifyChoice() {
		notifyDataSetChanged();
		List<Map<String, String>> all = testList != null ? testList : list;
		// Passes false for an empty list even though 0 equals 0.
		if (cartOnClickIn != null) cartOnClickIn.onClick(all.size() > 0 && selMap.size() == all.size());
	}

	/**
	 * 选中的学生
	 */
	public SelStu getSelMap() {
		StringBuilder names = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		for (Map<String, String> m : selMap.values()) {
			// The separator goes before every pick but the first, so picking A (id 3) then B (id
			// 7) gives names "A、B" and ids "3,7".
			if (ids.length() > 0) {
				names.append("、");
				ids.append(",");
			}
			names.append(m.get("studentName"));
			ids.append(m.get("id"));
		}
		return new SelStu(new ArrayList<Map<String, String>>(selMap.values()), names.toString(), ids.toString());
	}

	public void setCartOnClickIn(CartOnClickIn cartOnClickIn) {
		this.cartOnClickIn = cartOnClickIn;
	}

	public interface CartOnClickIn {
		void onClick(boolean tru);
	}
}
