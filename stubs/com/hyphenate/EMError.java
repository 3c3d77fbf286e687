// Stand-in for the Hyphenate IM SDK's error codes (com.hyphenate.EMError).
package com.hyphenate;

public class EMError {
	/** 帐号在其他设备登录 */
	public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
	/** 帐号已被删除 */
	public static final int USER_REMOVED = 207;
	/** 群组不存在 */
	public static final int GROUP_INVALID_ID = 600;
}
