// Stand-in for the Hyphenate IM SDK's group (com.hyphenate.chat.EMGroup).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String owner;
	private final List<String> adminList;
	private final List<String> members;
	private final int maxUserCount;
	/** 禁言成员 → 解禁时间 */
	final Map<String, Long> muteList = new LinkedHashMap<>();

	EMGroup(String groupId, String groupName, String owner, List<String> adminList, List<String> members, int maxUserCount) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.adminList = new ArrayList<>(adminList);
		this.members = new ArrayList<>(members);
		this.maxUserCount = maxUserCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	/** 普通成员（不含群主和管理员），每次返回新的列表 */
	public List<String> getMembers() {
		return new ArrayList<>(members);
	}

	public List<String> getAdminList() {
		return new ArrayList<>(adminList);
	}

	public int getMaxUserCount() {
		return maxUserCount;
	}

	/** 群主、管理员和成员的总数 */
	public int getMemberCount() {
		return 1 + adminList.size() + members.size();
	}

	boolean contains(String user) {
		return owner.equals(user) || adminList.contains(user) || members.contains(user);
	}
}
