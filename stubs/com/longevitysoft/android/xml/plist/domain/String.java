// Stand-in for the longevitysoft android-xml-plist <string> type (String).
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {
	private final java.lang.String value;

	public String(java.lang.String value) {
		this.value = value;
	}

	public java.lang.String getValue() {
		return value;
	}
}
