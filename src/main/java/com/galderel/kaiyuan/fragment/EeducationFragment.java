/*
 * Builds the campus page from the user's permissions: the circle entry shows only if the school
 * permission map is non-empty, and the group entry and list show only if group permissions exist.
 * Each onStart refreshes the circle's unread count and, when the group list is visible, fetches
 * the joined groups through EMOperationUtil. The callback then rebuilds one tappable row per
 * group. Taps on the three fixed entries are routed through onClick by view id.
 */
package com.galderel.kaiyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galderel.kaiyuan.activity.ChatActivity;
import com.galderel.kaiyuan.activity.ChatGroupAdd;
import com.galderel.kaiyuan.activity.ClassCircle;
import com.galderel.kaiyuan.activity.MailList;
import com.galderel.kaiyuan.activity.MainActivity;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.EMOperationUtil;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.hyphenate.chat.EMGroup;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

/**
 * 校园: the campus circle, the teachers' contacts and the joined chat groups.
 */
public class EeducationFragment extends Fragment implements View.OnClickListener {
	TextView circle, groupadd;
	LinearLayout groupLin;
	/**
	 * Permission map for the school circle; its menuAuthKey entry is forwarded when the circle is
	 * opened.
	 */
	Map<String, Object> friendsTalk;
	ChitChatSQL sql;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eeducation, null);
		circle = (TextView) view.findViewById(R.id.circle);
		groupadd = (TextView) view.findViewById(R.id.groupadd);
		groupLin = (LinearLayout) view.findViewById(R.id.groupLin);
		circle.setOnClickListener(this);
		groupadd.setOnClickListener(this);
		view.findViewById(R.id.contacts).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sql = new ChitChatSQL(getActivity());
		Jurisdiction jurisd = new Jurisdiction(getActivity());
		friendsTalk = jurisd.getListSchool();
		// An empty map hides the circle entry, and showRed then returns early as well.
		circle.setVisibility(friendsTalk.size() > 0 ? View.VISIBLE : View.GONE);
		// The same flag controls both the add-group entry and the list of joined groups.
		boolean group = jurisd.getListGroup().size() > 0;
		groupadd.setVisibility(group ? View.VISIBLE : View.GONE);
		groupLin.setVisibility(group ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		showRed();
		// The visibility set in onActivityCreated doubles as the permission check, so groups are
		// fetched only for users with group rights, once per onStart.
		if (groupLin.getVisibility() == View.VISIBLE) {
			EMOperationUtil emOperationUtil = new EMOperationUtil(getActivity());
			emOperationUtil.setGetGroupList(new EMOperationUtil.GetGroupList() {
				@Override
				public void getGroupListRe(List<EMGroup> grouplist) {
					showGroups(grouplist);
				}
			});
			emOperationUtil.getGroupList();
		}
	}

	/**
	 * 已加入的群, a tap opens the group chat
	 */
	private void showGroups(List<EMGroup> grouplist) {
		// Guards against a result that arrives when the fragment is no longer attached.
		if (getActivity() == null) return;
		// Cleared first because every onStart fetches again; otherwise the rows would pile up.
		groupLin.removeAllViews();
		for (final EMGroup group : grouplist) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.group_item, null);
			((TextView) v.findViewById(R.id.name)).setText(group.getGroupName());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group id travels under the userId key together with chatType 2.
					startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", group.getGroupId()).putExtra("chatType", 2));
				}
			});
			groupLin.addView(v);
		}
	}

	/**
	 * 校园圈新消息数
	 */
	public void showRed() {
		// Skipped when detached or when the circle entry is hidden.
		if (getActivity() == null || friendsTalk.size() == 0) return;
		int num = sql.circleInformation().size();
		// Example: 4 new circle records show the label followed by "(4)", while 0 leaves the bare
		// label; the same count goes to MainActivity under the fixed tab index 3.
		circle.setText(getString(R.string.eedu_circle) + (num > 0 ? "(" + num + ")" : ""));
		((MainActivity) getActivity()).showMainRed(3, num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.circle:
				// MyData.mToString turns the raw menuAuthKey value into the string extra.
				startActivity(new Intent(getActivity(), ClassCircle.class).putExtra("menuAuthKey", MyData.mToString(friendsTalk.get("menuAuthKey"))));
				break;
			case R.id.contacts:
				startActivity(new Intent(getActivity(), MailList.class));
				break;
			case R.id.groupadd:
				startActivity(new Intent(getActivity(), ChatGroupAdd.class));
				break;
		}
	}
}
