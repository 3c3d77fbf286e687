/*
 * Displays an information item, a notice, or raw HTML in a WebView, chosen by the "type" extra.
 * Types 1 and 2 load a server page for the given id. Type 3 renders the "content" extra as HTML
 * and makes the user confirm reading before leaving. The isretu flag gates both back paths through
 * backActi and turns true only when the read-confirmation request sent by the btnyi button
 * succeeds, which also closes the screen.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class WebViewShow extends Activity implements View.OnClickListener {
	
	private WebView mWebView = null;
	String id = "";
	HttpDream http = new HttpDream(Data.url, this);
	
	TextView name;
	TextView nametext;
	 LinearLayout bott;
	String content;
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		// type defaults to 0 when absent, and getData then loads nothing.
		type = getIntent().getIntExtra("type", 0);
		content = getIntent().getStringExtra("content");
		this.setContentView(R.layout.webshow);
		Data.addActivity(this);
		setView();
		inten();
		getData();
	}

	private void setView() {
		try {
			this.mWebView = (WebView) findViewById(R.id.webView1);
			this.mWebView.requestFocus();
			this.mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					WebViewShow.this.setTitle("Loading...");
					// 更新进度条。
					WebViewShow.this.setProgress(newProgress);
					if (newProgress >= 80) {
						WebViewShow.this.setTitle("");

					}
				}
			});
			this.mWebView.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) { 
					// Back goes through page history first; once none is left, the key falls
					// through to onBackPressed and so to backActi.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {  //表示按返回键 时的操作
						mWebView.goBack();   //后退
						return true;    //已处理
					} 
					return false; 
				} 

			});

			this.mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8"); // 设置网页编码
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.btnyi).setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		// Type 1 keeps the layout's title, and every other type shows the notice-detail title.
		if(type != 1){
			name.setText("通知详情");
		}
		bott = (LinearLayout) findViewById(R.id.bott);
		// The bottom bar is shown only for type 3, the one case where leaving is blocked.
		if(type == 3){
			bott.setVisibility(View.VISIBLE);
		}
	}

	private void inten() {
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object str, int index) {
				switch (index) {
				case 1:
					Map<String, String> map = (Map<String, String>) str;
					// Success needs both codes to be "0", and the screen then closes by itself.
					if (map.get("statusCode").equals("0") && map.get("boolCode").equals("0")) {
						isretu = true;
						MyDialog.showTextToast("成功阅读", WebViewShow.this);
						WebViewShow.this.finish();
					}else {
						isretu = false;
						MyDialog.showTextToast("提交失败", WebViewShow.this);
					}
					break;
				case -1:
					showWeb(Method.mToString(str));
					break;
				}
			}
		});
	}

	
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		if(type == 1){
			showWeb(Data.url+"aedu/information/view.html?id=" + id);
		}else if(type == 2){
			showWeb(Data.url+"aedu/notice/view.html?id=" + id);
		}else if(type == 3){
			// Cleared here so both back paths refuse to close until the read confirmation
			// succeeds.
			isretu = false;
			showWeb(content);
		}
	}
	
	private void getSaveNo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("noticeId", id);
		http.getData("information", "aedu/notice/saveNoticeRead.json", 
				map, 1, MyDialog.createLoadingDialog(this), 1);
	}

	private void showWeb(String mTo) {
		// Types 1 and 2 pass a URL; anything else is treated as HTML markup and loaded with no
		// base URL.
		if (type == 1 || type == 2) {
			mWebView.loadUrl(mTo);
		} else {
			mWebView.loadDataWithBaseURL(null, mTo, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default back handling so the system back key also obeys isretu.
		backActi();
	}

	/**
	 * Starts true so types 1 and 2 can leave freely.
	 */
	Boolean isretu = true;
	private void backActi(){
		if(isretu){
			finish();
		}else {
			MyDialog.showTextToast("此通知非常重要，要求必须阅读，请点击已阅确认", WebViewShow.this);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			backActi();
			break;
		case R.id.btnyi:
			getSaveNo();
			break;
		}
	}
	
}
