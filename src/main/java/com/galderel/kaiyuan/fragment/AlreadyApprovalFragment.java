/*
 * Reuses the pending-approval list with its own endpoint and adapter; page 1 replaces the rows and
 * later pages append to them.
 */
package com.galderel.kaiyuan.fragment;

import android.widget.BaseAdapter;

import com.galderel.kaiyuan.adapter.AlreadyApprovalAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我已审批, paged as the pending list is.
 */
public class AlreadyApprovalFragment extends ApprovalToMeFragment {

	@Override
	protected String path() {
		return "aedu/verify4Apply/verifiedList.json";
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new AlreadyApprovalAdapter(getActivity(), new ArrayList<Map<String, String>>());
	}

	@Override
	protected void show(List<Map<String, String>> rows) {
		// The cast holds because newAdapter in this class builds the adapter.
		if (page == 1) ((AlreadyApprovalAdapter) adapter).assLie(rows);
		else ((AlreadyApprovalAdapter) adapter).addLie(rows);
	}
}
