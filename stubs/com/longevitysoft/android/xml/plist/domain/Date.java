// Stand-in for the longevitysoft android-xml-plist <date> type (Date), read as ISO 8601 UTC.
package com.longevitysoft.android.xml.plist.domain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Date extends PListObject {
	private java.util.Date value;

	public Date(java.lang.String text) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			value = df.parse(text);
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	public java.util.Date getValue() {
		return value;
	}
}
