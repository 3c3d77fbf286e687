// Stand-in for the longevitysoft android-xml-plist <real> type (Real).
package com.longevitysoft.android.xml.plist.domain;

public class Real extends PListObject {
	private final Float value;

	public Real(Float value) {
		this.value = value;
	}

	public Float getValue() {
		return value;
	}
}
