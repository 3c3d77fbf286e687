// Stand-in for the Hyphenate customer-service SDK's visitor details (com.hyphenate.helpdesk.model.VisitorInfo).
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

/**
 * 访客信息，随 Intent 交给客服聊天页
 */
public class VisitorInfo implements Serializable {
	String nickName;
	String name;
	String phone;
	String companyName;
	String description;

	public VisitorInfo nickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public VisitorInfo name(String name) {
		this.name = name;
		return this;
	}

	public VisitorInfo phone(String phone) {
		this.phone = phone;
		return this;
	}

	public VisitorInfo companyName(String companyName) {
		this.companyName = companyName;
		return this;
	}

	public VisitorInfo description(String description) {
		this.description = description;
		return this;
	}
}
