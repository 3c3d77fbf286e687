// Stand-in for the Hyphenate IM SDK's group manager (com.hyphenate.chat.EMGroupManager): groups in memory.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private final Map<String, EMGroup> groups = Collections.synchronizedMap(new LinkedHashMap<String, EMGroup>());

	EMGroupManager() {
	}

	/**
	 * 放入（或替换）一个群，供启动应用的一方预置群组
	 */
	public EMGroup addGroup(String groupId, String groupName, String owner, List<String> adminList, List<String> members, int maxUserCount) {
		EMGroup group = new EMGroup(groupId, groupName, owner, adminList, members, maxUserCount);
		groups.put(groupId, group);
		return group;
	}

	/** 群组都在内存中，无需从本地库载入 */
	public void loadAllGroups() {
	}

	/** 当前帐号所在的群 */
	public List<EMGroup> getAllGroups() {
		String me = EMClient.getInstance().getCurrentUser();
		List<EMGroup> list = new ArrayList<>();
		synchronized (groups) {
			for (EMGroup group : groups.values()) {
				if (group.contains(me)) list.add(group);
			}
		}
		return list;
	}

	/**
	 * Returns the same in-memory list as getAllGroups with no network request, whereas the SDK
	 * method fetches joined groups from the server.
	 */
	public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
		return getAllGroups();
	}

	public EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/**
	 * fetchMembers is ignored and the group comes from the in-memory map; the SDK method asks the
	 * server and, when the flag is true, also fetches members.
	 */
	public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
		EMGroup group = groups.get(groupId);
		if (group == null) throw new HyphenateException(EMError.GROUP_INVALID_ID, "group not exist: " + groupId);
		return group;
	}

	/**
	 * 禁言
	 *
	 * @param duration 禁言时长（毫秒）
	 */
	public EMGroup muteGroupMembers(String groupId, List<String> members, long duration) throws HyphenateException {
		EMGroup group = getGroupFromServer(groupId, false);
		synchronized (group) {
			for (String member : members) {
				group.muteList.put(member, System.currentTimeMillis() + duration);
			}
		}
		return group;
	}

	public EMGroup unMuteGroupMembers(String groupId, List<String> members) throws HyphenateException {
		EMGroup group = getGroupFromServer(groupId, false);
		synchronized (group) {
			group.muteList.keySet().removeAll(members);
		}
		return group;
	}

	/**
	 * 禁言列表的一页，pageNum 从1开始
	 */
	public Map<String, Long> fetchGroupMuteList(String groupId, int pageNum, int pageSize) throws HyphenateException {
		EMGroup group = getGroupFromServer(groupId, false);
		Map<String, Long> page = new LinkedHashMap<>();
		synchronized (group) {
			int i = 0;
			for (Map.Entry<String, Long> entry : group.muteList.entrySet()) {
				if (i >= (pageNum - 1) * pageSize && i < pageNum * pageSize) page.put(entry.getKey(), entry.getValue());
				i++;
			}
		}
		return page;
	}
}
