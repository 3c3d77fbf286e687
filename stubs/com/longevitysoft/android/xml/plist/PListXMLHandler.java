// Stand-in for the longevitysoft android-xml-plist SAX handler (PListXMLHandler): builds the domain tree.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Data;
import com.longevitysoft.android.xml.plist.domain.Date;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.longevitysoft.android.xml.plist.domain.True;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {
	private final PList plist = new PList();
	private final Deque<PListObject> containers = new ArrayDeque<PListObject>();
	private final Deque<java.lang.String> containerKeys = new ArrayDeque<java.lang.String>();
	private final StringBuilder text = new StringBuilder();
	private java.lang.String key;

	public PList getPlist() {
		return plist;
	}

	/** The plist DOCTYPE is not fetched. */
	@Override
	public InputSource resolveEntity(java.lang.String publicId, java.lang.String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("dict") || qName.equals("array")) {
			containerKeys.push(key == null ? "" : key);
			containers.push(qName.equals("dict") ? new Dict() : new Array());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) {
		java.lang.String t = text.toString();
		if (qName.equals("key")) {
			key = t;
		} else if (qName.equals("dict") || qName.equals("array")) {
			PListObject done = containers.pop();
			key = containerKeys.pop();
			add(done);
		} else if (qName.equals("string")) {
			add(new com.longevitysoft.android.xml.plist.domain.String(t));
		} else if (qName.equals("integer")) {
			add(new com.longevitysoft.android.xml.plist.domain.Integer(java.lang.Integer.valueOf(t.trim())));
		} else if (qName.equals("real")) {
			add(new Real(Float.valueOf(t.trim())));
		} else if (qName.equals("true")) {
			add(new True());
		} else if (qName.equals("false")) {
			add(new False());
		} else if (qName.equals("date")) {
			add(new Date(t.trim()));
		} else if (qName.equals("data")) {
			add(new Data(t.replaceAll("\\s", "")));
		}
		text.setLength(0);
	}

	/** Puts a finished value into the open dict (under the last key) or array, or makes it the root. */
	private void add(PListObject obj) {
		PListObject parent = containers.peek();
		if (parent instanceof Dict) {
			((Dict) parent).getConfigMap().put(key, obj);
		} else if (parent instanceof Array) {
			((Array) parent).add(obj);
		} else {
			plist.setRootElement(obj);
		}
	}
}
