package com.galderel.kaiyuan.fragment;

import com.galderel.kaiyuan.data.JurData;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.entity.PageDisplay;

import java.util.List;
import java.util.Map;

/**
 * 家校: the user's study and message menu groups, shown as the daily page shows its own.
 */
public class EschoolFragment extends EcardFragment {

	@Override
	protected List<Map<String, Object>> getGroups(Jurisdiction jurisd) {
		return jurisd.getListCampus();
	}

	@Override
	protected Map<String, PageDisplay> getIocMap() {
		return new JurData().getEschoolFragment();
	}

	@Override
	protected int getTab() {
		return 1;
	}
}
