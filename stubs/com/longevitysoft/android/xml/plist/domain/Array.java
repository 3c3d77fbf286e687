// Stand-in for the longevitysoft android-xml-plist <array> type (Array).
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends PListObject {
	private final ArrayList<PListObject> items = new ArrayList<PListObject>();

	public void add(PListObject obj) {
		items.add(obj);
	}

	public int size() {
		return items.size();
	}

	public PListObject get(int index) {
		return items.get(index);
	}
}
