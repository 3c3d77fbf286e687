// Stand-in for the longevitysoft android-xml-plist <true/> type (True).
package com.longevitysoft.android.xml.plist.domain;

public class True extends PListObject {
	public Boolean getValue() {
		return true;
	}
}
