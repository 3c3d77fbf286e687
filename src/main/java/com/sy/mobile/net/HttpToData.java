/*
 * Describes one request for HttpSolution: a number echoed back in HttpByData, its parameters, the
 * identification used to track its dialog, an optional dialog, the route appended to the base
 * address, the method, and an optional result class.
 */
package com.sy.mobile.net;

import android.app.Dialog;

import java.util.Map;

public class HttpToData {
	int no;
	Map<String, String> parameter;
	String identification;
	Dialog dialog;
	/**
	 * Set once the dialog is dismissed or the result is delivered. HttpSolution then skips
	 * cancelReturn or the result.
	 */
	boolean isDialogClose;
	String route;
	/**
	 * MPOST sends POST. HttpSolution sends any other value as GET.
	 */
	int getOrPost;
	/**
	 * Target class for analyJs. When it is null, HttpSolution parses the response into a map.
	 */
	Class<?> aClass;

	public Class<?> getaClass() {
		return aClass;
	}

	public void setaClass(Class<?> aClass) {
		this.aClass = aClass;
	}

	public boolean isDialogClose() {
		return isDialogClose;
	}

	public void setDialogClose(boolean isDialogClose) {
		this.isDialogClose = isDialogClose;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public Map<String, String> getParameter() {
		return parameter;
	}

	public void setParameter(Map<String, String> parameter) {
		this.parameter = parameter;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public int getGetOrPost() {
		return getOrPost;
	}

	public void setGetOrPost(int getOrPost) {
		this.getOrPost = getOrPost;
	}

	public HttpToData(int no, Map<String, String> parameter,
			String identification, Dialog dialog, String route, int getOrPost) {
		super();
		this.no = no;
		this.parameter = parameter;
		this.identification = identification;
		this.dialog = dialog;
		this.route = route;
		this.getOrPost = getOrPost;
	}

	/**
	 * Has no identification or dialog, so addHttpQueue shows nothing for this request.
	 */
	public HttpToData(int no, Map<String, String> parameter, String route,
			int getOrPost) {
		super();
		this.no = no;
		this.parameter = parameter;
		this.route = route;
		this.getOrPost = getOrPost;
	}

}
