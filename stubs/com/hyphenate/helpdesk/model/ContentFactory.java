// Stand-in for the Hyphenate customer-service SDK's content factory (com.hyphenate.helpdesk.model.ContentFactory).
package com.hyphenate.helpdesk.model;

public class ContentFactory {
	/**
	 * @param nickName 访客昵称，可为 null
	 */
	public static VisitorInfo createVisitorInfo(String nickName) {
		return new VisitorInfo().nickName(nickName);
	}
}
