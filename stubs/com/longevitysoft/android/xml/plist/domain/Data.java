// Stand-in for the longevitysoft android-xml-plist <data> type (Data).
package com.longevitysoft.android.xml.plist.domain;

public class Data extends PListObject {
	private final java.lang.String value;

	public Data(java.lang.String value) {
		this.value = value;
	}

	public java.lang.String getValue() {
		return value;
	}
}
