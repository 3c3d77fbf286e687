// Stand-in for the longevitysoft android-xml-plist <false/> type (False).
package com.longevitysoft.android.xml.plist.domain;

public class False extends PListObject {
	public Boolean getValue() {
		return false;
	}
}
