// Stand-in for the longevitysoft android-xml-plist parser (PListXMLParser), parsing XML plists with SAX.
package com.longevitysoft.android.xml.plist;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {
	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public PListXMLHandler getHandler() {
		return handler;
	}

	/** Parses the plist into the handler; XML errors come out as IllegalStateException. */
	public void parse(InputStream is) throws IllegalStateException, IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
		} catch (SAXException | ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
