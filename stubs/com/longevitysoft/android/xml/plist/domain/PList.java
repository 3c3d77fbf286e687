// Stand-in for the longevitysoft android-xml-plist document (PList): holds the root element.
package com.longevitysoft.android.xml.plist.domain;

public class PList {
	private PListObject rootElement;

	public PListObject getRootElement() {
		return rootElement;
	}

	public void setRootElement(PListObject rootElement) {
		this.rootElement = rootElement;
	}
}
