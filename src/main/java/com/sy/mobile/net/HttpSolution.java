/*
 * Runs queued GET or POST requests with HttpURLConnection on a small thread pool. Each request is
 * described by an HttpToData and answered with an HttpByData. addHttpQueue can prepare the
 * request's dialog. A pool thread then sends the request, replaces JSON nulls with empty strings,
 * parses the text through JsonAnalytical, and posts the result back to the caller's thread, where
 * retuData closes the dialog and calls dataReturn. map tracks requests by identification, and
 * requestProperty holds the headers applied to every request.
 */
package com.sy.mobile.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.sy.moblie.json.JsonAnalytical;
import com.wxample.data.MyData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpSolution {
	String ip = "";
	public final static int MPOST = 1;
	public final static int MGET = 2;
	JsonAnalytical json;
	Context context;
	/**
	 * Maps identification to a request whose dialog was registered. cloDialog(String) removes the
	 * entry when the result arrives.
	 */
	private Map<String, HttpToData> map = new HashMap<String, HttpToData>();
	ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1,
			TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
	Map<String, String> requestProperty = new HashMap<String, String>();
	DataReturn dataReturn;

	/**
	 * Result callback. cancelReturn does nothing unless overridden, and it receives the
	 * identification when a dialog is dismissed before its result.
	 */
	public static abstract class DataReturn {
		public void cancelReturn(String method) {
		};

		public abstract void content(HttpByData httpByData);
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public HttpSolution(String ip, Context context) {
		json = new JsonAnalytical();
		this.ip = ip;
		this.context = context;
	}

	public void addHttpQueue(final HttpToData httpToData) {
		// A request with a dialog is dropped while another with the same identification is still
		// in map. Requests without a dialog are never checked.
		if (httpToData.getDialog() != null) {
			if (map.get(httpToData.getIdentification()) != null)
				return;
			showDialog(httpToData);
		}
		// Bound to the Looper of the calling thread, so results are delivered on that thread.
		final Handler handler = new Handler();
		Runnable ru = new Runnable() {

			@Override
			public void run() {
				HttpByData httpByData;
				// MPOST sends POST. Any other value sends GET.
				if (httpToData.getOrPost == MPOST) {
					httpByData = httpPostData(httpToData);
				} else {
					httpByData = httpGetData(httpToData);
				}
				// Each JSON null outside a string is replaced, so {"a":null} becomes {"a":""}.
				// Strings are matched whole and kept as they are.
				if (httpByData != null && httpByData.getStringData() != null) {
					Matcher token = Pattern.compile("\"[^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+\"|\\bnull\\b")
							.matcher(httpByData.getStringData());
					StringBuffer replaced = new StringBuffer();
					while (token.find())
						token.appendReplacement(replaced, token.group().equals("null") ? "\"\""
								: Matcher.quoteReplacement(token.group()));
					httpByData.setStringData(token.appendTail(replaced).toString());
				}
				// With no class, the text is parsed into a map by JsonRe, otherwise into aClass by
				// analyJs. This also runs when stringData is null.
				if (httpToData.getaClass() == null) {
					httpByData.setContent(json.JsonRe(httpByData
							.getStringData()));
				} else {
					httpByData.setContent(json.analyJs(
							httpByData.getStringData(), httpToData.aClass));
				}
				final HttpByData httpByDatat = httpByData;
				handler.post(new Runnable() {

					@Override
					public void run() {
						retuData(httpToData.getIdentification(), httpByDatat);
					}
				});
			}
		};
		threadPoolExecutor.execute(ru);
	}

	public void addHead(String key, String value) {
		requestProperty.put(key, value);
	}

	/**
	 * Returns false only after onDestruction. dataReturn is called only when cloDialog finds an
	 * open entry or the identification is null.
	 */
	private boolean retuData(String no, HttpByData httpByData) {
		if (isOndie)
			return false;
		if (cloDialog(no)) {
			if (dataReturn != null)
				dataReturn.content(httpByData);
		}
		return true;
	}

	private HttpByData httpGetData(HttpToData httpToData) {
		String data = "";
		HttpByData httpByData = new HttpByData();
		httpByData.setNo(httpToData.getNo());
		// With an empty ip, GET and POST both return an HttpByData with only no set.
		if (ip == null || ip.length() == 0)
			return httpByData;
		String getPost = "";
		try {
			// Values are cast to String and URL-encoded as UTF-8. A null map adds no query.
			// Example: {"id":"7"} with route "/a" gives ip + "/a?id=7".
			Map param = httpToData.getParameter();
			if (param != null) {
				data += "?";
				for (Object TKey : param.keySet()) {
					data += TKey + "="
							+ URLEncoder.encode((String) param.get(TKey), "utf-8")
							+ "&";
				}
				data = data.substring(0, data.length() - 1);
			}
			URL url = new URL(ip
					+ (httpToData.getRoute() != null ? httpToData.getRoute()
							: "") + data);
			Log.i("httpto", url.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Headers from addHead are applied to every request.
			if (requestProperty.size() > 0)
				for (Map.Entry<String, String> ent : requestProperty.entrySet()) {
					conn.setRequestProperty(ent.getKey(), ent.getValue());
				}
			Map<String, List<String>> map = conn.getRequestProperties();
			Log.i("httphead", map.keySet().toString());
			conn.connect();
			int responseCode = conn.getResponseCode();
			httpByData.setResponseCode(responseCode);
			// Only 200 fills stringData. Other codes leave it null and keep the code in
			// responseCode. An exception before the response leaves responseCode at 0.
			if (responseCode == 200) {
				getPost = is2String(conn.getInputStream());
				httpByData.setStringData(getPost);
			} else {
				getPost = "返回:" + responseCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("httpby", getPost);
		return httpByData;
	}

	private HttpByData httpPostData(HttpToData httpToData) {
		String param = "";
		String getPost = "";
		HttpByData httpByData = new HttpByData();
		httpByData.setNo(httpToData.getNo());
		if (ip == null || ip.length() == 0)
			return httpByData;

		try {
			Map<String, String> parameter = httpToData.getParameter();
			if (parameter != null) {
				// Pairs are joined with "&" and are not URL-encoded. The trailing "&" is cut
				// afterwards.
				for (Map.Entry<String, String> p : parameter.entrySet()) {
					param += p.getKey()
							+ (MyData.isNull(p.getKey()) ? "=" : "")
							+ p.getValue() + "&";
				}
				if (param.length() > 0)
					param = param.substring(0, param.length() - 1);
			}
			URL url = new URL(ip
					+ (httpToData.getRoute() != null ? httpToData.getRoute()
							: ""));
			Log.i("httpto", url.toString() + "/" + param);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// 设置允许输出
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (requestProperty.size() > 0)
				for (Map.Entry<String, String> ent : requestProperty.entrySet()) {
					conn.setRequestProperty(ent.getKey(), ent.getValue());
				}
			Map<String, List<String>> map = conn.getRequestProperties();
			Log.i("httphead", map.keySet().toString());
			conn.connect();
			// An empty body writes nothing to the output stream.
			if (param.length() > 0) {
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
						conn.getOutputStream(), "UTF-8"));
				out.write(param);
				out.close();
			}

			int responseCode = conn.getResponseCode();
			httpByData.setResponseCode(responseCode);
			if (responseCode == 200) {
				getPost = is2String(conn.getInputStream());
				httpByData.setStringData(getPost);
			} else {
				getPost = "返回:" + responseCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("httpby", getPost);
		return httpByData;
	}

	private String is2String(InputStream is) {
		// Reads with the default charset and appends lines without their line breaks, so the
		// returned text has no newlines.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	boolean isOndie;

	public void onDestruction() {
		// shutdownNow interrupts running requests and drops queued ones. isOndie then blocks
		// results already posted. cloDialog() does not mark requests closed, so each dismissal
		// here still calls cancelReturn.
		threadPoolExecutor.shutdownNow();
		isOndie = true;
		cloDialog();
	}

	public void showDialog(final HttpToData httpToData) {
		// Only sets the listener and makes the dialog cancelable; show() is not called here. The
		// listener calls cancelReturn while the request is not yet closed, then marks it closed so
		// that retuData skips its result.
		httpToData.getDialog().setOnDismissListener(
				new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (dataReturn != null && !httpToData.isDialogClose) {
							dataReturn.cancelReturn(httpToData
									.getIdentification());
						}
						httpToData.setDialogClose(true);
					}
				});
		httpToData.getDialog().setCancelable(true);
		map.put(httpToData.getIdentification(), httpToData);
	}

	public void cloDialog() {
		for (Map.Entry<String, HttpToData> entry : map.entrySet()) {
			if (entry.getValue().getDialog() != null) {
				entry.getValue().getDialog().dismiss();
				entry.getValue().setDialog(null);
			}
		}
	}

	/**
	 * 关闭加载条（参数是调用时的字符串）
	 * 
	 * @return 返回关闭操作是否执行成功
	 */
	public boolean cloDialog(String title) {
		// Returns false when no entry exists or the dialog was already dismissed (that entry is
		// removed). Otherwise it closes the request, removes the entry and returns true.
		if (title == null)
			return true;
		if (map.get(title) == null)
			return false;
		if (map.get(title).isDialogClose) {
			map.remove(title);
			return false;
		}
		// Set before dismiss so the listener sees a closed request and does not call cancelReturn.
		map.get(title).setDialogClose(true);
		if (map.get(title).getDialog() != null) {
			map.get(title).getDialog().dismiss();
			map.get(title).setDialog(null);
		}
		map.remove(title);
		return true;
	}

	public void setDataReturn(DataReturn dataReturn) {
		this.dataReturn = dataReturn;
	}
}
