/*
 * Runs HTTP GET or POST requests with Apache HttpClient on a small thread pool, can show a
 * progress dialog under a caller-chosen tag, parses the response text through JsonAnalytical, and
 * hands the result to one Cont callback on the thread that called getData. A request flows getData
 * → pool thread → getGet or getPost → optional field extraction and parsing → Handler post →
 * retuData, which closes the tag's dialog and then calls the callback. Dialog state is shared by
 * all requests through map, dialogs, pdialog and isre. One HttpPost and one HttpGet object are
 * reused by every request, so headers added to them stay for later requests. onDestroy stops
 * result delivery.
 */
package com.sy.mobile.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sy.moblie.json.JsonAnalytical;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HttpDream {
	/**
	 * Values for getorpost. getData treats MGET as GET and any other value as POST.
	 */
	public final static int MPOST = 1;
	public final static int MGET = 2;
	String ip = "";
	private int no;
	/**
	 * Set by onDestroy. Once it is true, retuData drops every result.
	 */
	boolean isOndie;
	private Dialog pdialog;
	JsonAnalytical jsonAnalytical = new JsonAnalytical();
	/**
	 * One request object per method, shared by all calls. addHead and setHead change it, and
	 * getPost or getGet reset its URI each time, which is why those two methods are synchronized.
	 */
	HttpPost httpRequest = new HttpPost();
	HttpGet httpGet = new HttpGet();
	/**
	 * Value of a cookie from the last response with status 200. getPost and getGet differ in which
	 * cookie they keep.
	 */
	String sessionId = "";
	Context context;
	/**
	 * When this is longer than one character, each response is narrowed to that key's string value
	 * before parsing.
	 */
	private String field = "";
	/**
	 * Maps each tag to whether its dialog has been dismissed. Entries stay after dismissal and are
	 * reset to false when a dialog is shown again with that tag.
	 */
	private Map<String, Boolean> map = new HashMap<String, Boolean>();
	/** The dialog shown for each tag, so that each result closes its own. */
	private Map<String, Dialog> dialogs = new HashMap<String, Dialog>();
	/**
	 * Three core threads with an unbounded queue, so extra tasks wait in the queue instead of
	 * starting more threads.
	 */
	ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1,
			TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
	Cont callback;
	Cancel canretu;
	String identification;
	/**
	 * True while a dismissal comes from cloDialog and not from the user, so the Dialog-based
	 * dismiss listener skips canretu.
	 */
	boolean isre;

	public void setCancelReturn(Cancel ca) {
		canretu = ca;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public HttpDream(String ip, Context context) {
		this.ip = ip;
		this.context = context;
		// Lets idle core threads end after one second, so the pool keeps no threads between bursts
		// of requests.
		threadPoolExecutor.allowCoreThreadTimeOut(true);
	}

	public JsonAnalytical getJsonAnalytical() {
		return jsonAnalytical;
	}

	/**
	 * 
	 * @param message
	 *            加载条上显示的文字（null时不显示）
	 * @param lei
	 *            用来关闭加载条的标识
	 */
	public void showDialog(String message, String lei) {
		// A null message shows nothing and records nothing for the tag.
		if (message == null)
			return;
		pdialog = ProgressDialog.show(context, "提示", message);
		dialogs.put(lei, pdialog);
		pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Marks the tag dismissed, whether the user cancelled or cloDialog closed it. A
				// result that arrives after this is dropped by retuData.
				map.put(lei, true);
			}
		});
		pdialog.setCancelable(true);
		map.put(lei, false);
	}

	public void showDialog(Dialog dialog, String lei) {
		// Cleared here so that a user cancel of this dialog reaches canretu.
		isre = false;
		pdialog = dialog;
		dialogs.put(lei, pdialog);
		pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				map.put(lei, true);
				// Reports the field no, which holds the no1 of the latest getData call. That may
				// not be the request this dialog belongs to.
				if (canretu != null && !isre)
					canretu.cancelReturn(no);
			}
		});
		pdialog.setCancelable(true);
		map.put(lei, false);
	}

	/**
	 * 关闭加载条（参数是调用时的字符串）
	 * @return 返回关闭操作是否执行成功
	 */
	public boolean cloDialog(String title) {
		if(title == null)return true;
		// Returns false only when the tag is marked dismissed, for example after a user cancel. A
		// tag that was never shown (null flag) or is still open returns true, so its result is
		// delivered.
		Boolean closed = map.get(title);
		if (closed != null && closed)
			return false;
		// Set before dismiss so the dismiss listener treats this as a closure by the code and does
		// not call canretu.
		isre = true;
		Dialog shown = dialogs.remove(title);
		if (shown != null)
			shown.dismiss();
		return true;
	}
	/**
	 * Dismisses every tracked dialog and the last one shown. Each dismissal marks its tag in map
	 * through the listeners, so results still pending for those tags are dropped later.
	 */
	public void cloDialog() {
		isre = true;
		for (Dialog shown : dialogs.values())
			shown.dismiss();
		dialogs.clear();
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
	}

	public void onDestroy() {
		cloDialog();
		isOndie = true;
		// shutdown lets queued requests still run but accepts no new ones, so any getData after
		// this gets RejectedExecutionException from execute.
		threadPoolExecutor.shutdown();
	}

	public void setJsonField(String field) {
		this.field = field;
	}

	public interface Cont {
		public void content(Object re, int no);
	}

	public interface Cancel {
		public void cancelReturn(int no);
	}

	public String getSid() {
		return sessionId;
	}

	/**
	 * 
	 * @param message
	 *            加载条上显示的文字（null时不显示）
	 * @param ide
	 *            为用户自定义的线程标识（用来取消加载条）
	 * @param Route
	 * @param Data
	 * @param getorpost
	 *            1为post，2为get
	 * @param cla
	 *            实体类（null时按no1解析）
	 * @param no1
	 *            cla为null时：>0 解析成Map，<0 不解析json
	 */
	public void getData(String message, final String ide, final String Route,
			final Map<String, String> Data, final int getorpost, final Class<?> cla, final int no1) {
		if (message != null)
			showDialog(message, ide);
		// Sets the hostname verifier on the shared default SSL socket factory, so the change
		// reaches every client that uses that factory.
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(
				SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		// Both fields are overwritten by each call. When a result arrives, retuData is given this
		// call's own tag, and closes the dialog shown for it.
		no = no1;
		identification = ide;
		// Bound to the Looper of the calling thread, so getData must be called from a thread that
		// has one. retuData and the callback run on that thread.
		final Handler reHan = new Handler();
		Runnable ru = new Runnable() {

			@Override
			public void run() {
				String getpost;
				Object content;
				if (getorpost == MGET) {
					getpost = getGet(Route, Data);
					content = getpost;
				} else {
					getpost = getPost(Route, Data);
					content = getpost;
				}
				try {
					int getId = no1;
					// A failed request yields "", and a status other than 200 yields "返回:" plus
					// the code. Neither is a JSON object, so this throws JSONException, and the
					// catch delivers -1.
					if (field.length() > 1) {
						JSONObject jb = new JSONObject(getpost);
						getpost = jb.getString(field);
						content = getpost;
					}
					// cla null and no1 > 0 gives a Map from JsonRe, and a null or empty map turns
					// the reported no into -1. cla set, or cla null with no1 == 0, uses analyJs.
					// cla null with no1 < 0 delivers the raw text. Example: no1 = 3 and response
					// "{}" give an empty map, so the callback gets (null, -1).
					if (cla == null && no1 > 0) {
						content = jsonAnalytical.JsonRe(getpost);
						if (content == null
								|| ((Map<?, ?>) content).size() == 0)
							getId = -1;

					} else if(cla != null || no1 >= 0){
						content = jsonAnalytical.analyJs(getpost, cla);
					}
					final int finalNo = getId;
					final Object finalContent = content;
					reHan.post(new Runnable() {

						@Override
						public void run() {
							retuData(ide, finalNo, finalContent);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					// The callback gets no = -1 and null content, after the tag's dialog is
					// closed.
					reHan.post(new Runnable() {

						@Override
						public void run() {
							retuData(ide, -1, null);
						}
					});
				}
			}
		};
		threadPoolExecutor.execute(ru);
	}

	/**
	 * 回调
	 * @return 是否可以执行
	 */
	private boolean retuData(String ide, int no, Object content) {
		// Returns false only after onDestroy. Otherwise it returns true, even when the callback is
		// skipped because the tag's dialog was already dismissed.
		if (isOndie)
			return false;
		if (cloDialog(ide)) {
			// A -1 result always reaches the callback with null content, whatever content was
			// passed in.
			if (no != -1) {
				if (callback != null)
					callback.content(content, no);
			} else {
				if (callback != null)
					callback.content(null, no);
			}
		}
		return true;
	}

	/**
	 * Shows the given dialog under tag lei, then queues the request with a null message so no
	 * ProgressDialog is added.
	 */
	public void getData(String lei, final String Route,
			final Map<String, String> Data, final int getorpost, Class<?> cla,
			Dialog dialog, final int no) {
		if (dialog != null)
			showDialog(dialog, lei);
		getData(null, lei, Route, Data, getorpost, cla, no);
	}
	/**
	 * Same as above with no entity class, so no1 alone decides the parsing.
	 */
	public void getData(String lei, final String Route,
			final Map<String, String> Data, final int getorpost,
			Dialog dialog, final int no) {
		if (dialog != null)
			showDialog(dialog, lei);
		getData(null, lei, Route, Data, getorpost, null, no);
	}

	public void setOnTheReturnValue(Cont cont) {
		callback = cont;
	}

	/**
	 * 
	 * @param post
	 *            1post 2get
	 */
	public void addHead(int post, String key, String value) {
		// 1 targets the shared POST request and 2 the shared GET request. Other values are
		// ignored. addHeader keeps existing headers of the same name, so repeated calls add to
		// every later request.
		if (post == 1) {
			httpRequest.addHeader(key, value);
		} else if (post == 2) {
			httpGet.addHeader(key, value);
		}

	}

	/**
	 * Like addHead, but it replaces an existing header of the same name instead of adding another
	 * one.
	 */
	public void setHead(int post, String key, String value) {
		if (post == 1) {
			httpRequest.setHeader(key, value);
		} else if (post == 2) {
			httpGet.setHeader(key, value);
		}

	}

	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Blocks the calling thread and uses a new client. Returns the body on status 200, and "" on
	 * any other status or on an exception.
	 */
	public String getCity(String latitude) {
		String result = "";
		try {
			String spurl = "http://api.map.baidu.com/geocoder?output=json&location="
					+ latitude + "&key=YOUR_BAIDU_MAP_KEY";
			HttpGet srequest = new HttpGet(spurl);
			HttpResponse sres = new DefaultHttpClient().execute(srequest);
			if (sres.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(sres.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Synchronized because it changes the shared httpRequest. Returns the body on 200, "返回:" plus
	 * the code on any other status, and "" when ip is empty or an exception is caught.
	 */
	public synchronized String getPost(String Route, Map<String, String> Data) {
		Route = Route == null ? "" : Route;
		String url = ip + Route;
		if (ip == null || ip.length() == 0)
			return "";
		String getPost = "";
		try {
			URI uri = null;
			// URI.create rejects characters such as spaces. The fallback rebuilds the URI from the
			// URL's parts with the multi-argument constructor, which quotes illegal characters. If
			// both fail, uri stays null.
			try {
				uri = URI.create(url);
			} catch (Exception e) {
				e.printStackTrace();
				URL url2 = new URL(url);
				try {
					uri = new URI(url2.getProtocol(), url2.getHost(),
							url2.getPath(), url2.getQuery(), null);
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
			httpRequest.setURI(uri);
			// Both timeouts are 40 seconds, in milliseconds: one for connecting and one for
			// waiting between reads.
			httpRequest.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 40000);
			httpRequest.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 40000);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			if (Data != null) {
				for (String TKey : Data.keySet()) {
					param.add(new BasicNameValuePair(TKey, Data.get(TKey)));
				}
			}
			Header[] headers = httpRequest.getAllHeaders();
			String shead = "";
			for (int i = 0; i < headers.length; i++) {
				shead += "name:" + headers[i].getName();
			}
			Log.i("bycookies", shead);
			Log.i("httpto", url + param.toString());
			// The entity is cleared when Data is null, because httpRequest would otherwise send
			// the previous call's body.
			if (Data != null) {
				httpRequest.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			} else {
				httpRequest.setEntity(null);
			}
			// A new client per request starts with an empty cookie store, so only sessionId
			// carries a cookie value out of this call.
			DefaultHttpClient httpCli = new DefaultHttpClient();
			HttpResponse http;
			http = httpCli.execute(httpRequest);
			if (http.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				getPost = EntityUtils.toString(http.getEntity());
				List<Cookie> cookie = httpCli.getCookieStore().getCookies();
				// Each cookie overwrites sessionId, so the last cookie in the store wins.
				for (int i = 0; i < cookie.size(); i++) {
					sessionId = cookie.get(i).getValue();
					Log.i("tocookies", String.valueOf(cookie.size()));
				}
			} else {
				getPost = "返回:" + http.getStatusLine().getStatusCode();
			}
			httpCli.getConnectionManager().shutdown();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("httpby", getPost);
		return getPost;
	}

	/**
	 * Same synchronization and result rules as getPost, but the parameters go into the query
	 * string.
	 */
	public synchronized String getGet(String Route, Map<String, String> Data) {
		if (ip == null || ip.length() == 0)
			return "";
		String getPost = "";
		try {
			String dat = "";
			// Values are URL-encoded as UTF-8. {"a":"1","b":"x"} gives "?a=1&b=x", in map iteration
			// order. An empty map gives "?", and the substring then removes it, leaving "".
			if (Data != null) {
				dat += "?";
				for (String TKey : Data.keySet()) {
					dat += TKey + "=" + URLEncoder.encode(String.valueOf(Data.get(TKey)), "UTF-8") + "&";
				}
				dat = dat.substring(0, dat.length() - 1);
			}
			Route = Route == null ? "" : Route;
			String url = ip + Route + dat;
			Log.i("httpto", url);
			URI uri = null;
			try {
				uri = URI.create(url);
			} catch (Exception e) {
				e.printStackTrace();
				URL url2 = new URL(url);
				try {
					uri = new URI(url2.getProtocol(), url2.getHost(),
							url2.getPath(), url2.getQuery(), null);
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
			Log.i("bycookies", httpGet.getAllHeaders().toString());
			httpGet.setURI(uri);
			httpGet.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 40000);
			httpGet.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					40000);
			DefaultHttpClient httpCli = new DefaultHttpClient();
			HttpResponse http = httpCli.execute(httpGet);
			if (http.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				getPost = EntityUtils.toString(http.getEntity());
				List<Cookie> cookie = httpCli.getCookieStore().getCookies();
				// Unlike getPost, this keeps the first cookie.
				if (cookie.size() > 0) {
					sessionId = cookie.get(0).getValue();
					Log.i("tocookies", String.valueOf(cookie.size()));
				}
			} else {
				getPost = "返回:" + http.getStatusLine().getStatusCode();
			}
			httpCli.getConnectionManager().shutdown();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("httpby", getPost);
		return getPost;
	}
}
