// Stand-in for the Baidu location SDK's BDLocation: only the address text.
package com.baidu.location;

public class BDLocation {
	private String mAddrStr;

	public String getAddrStr() {
		return mAddrStr;
	}

	public void setAddrStr(String addrStr) {
		mAddrStr = addrStr;
	}
}
