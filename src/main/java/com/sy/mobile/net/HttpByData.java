/*
 * Holds the result of one HttpSolution request: the number copied from its HttpToData, the HTTP
 * status code, the response text, and the content parsed from that text.
 */
package com.sy.mobile.net;

public class HttpByData {
	int no;
	int responseCode;
	String stringData;
	Object content;

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getStringData() {
		return stringData;
	}

	public void setStringData(String stringData) {
		this.stringData = stringData;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
