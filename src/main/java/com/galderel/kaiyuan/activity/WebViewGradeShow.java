/*
 * Shows a student's grade trend page for one subject in a WebView. onCreate reads the student id
 * and subject from the intent, configures the WebView, and loads the page straight from a server
 * URL built from both. The HTTP callback set up in inten ignores responses. The activity forwards
 * resume, pause and destroy to the WebView, and the return view closes it.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;

import java.util.HashMap;
import java.util.Map;

/**
 * 成绩展示
 */
@SuppressLint("HandlerLeak")
@Deprecated
public class WebViewGradeShow extends Activity implements View.OnClickListener {

    private WebView mWebView = null;
    String id = "";
    HttpDream http = new HttpDream(Data.url, this);

    String content;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");
        this.setContentView(R.layout.webshowgrade);
        Data.addActivity(this);
        setView();
        inten();
        showWeb();
    }

    private void setView() {
        // Setup runs inside a try, so a failure here is only logged and the return button below is
        // still wired.
        try {
            this.mWebView = (WebView) findViewById(R.id.webView1);
            this.mWebView.requestFocus();
            this.mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The title reads "Loading..." on every progress event and is cleared once
                    // progress reaches 80.
                    WebViewGradeShow.this.setTitle("Loading...");
                    // 更新进度条。
                    WebViewGradeShow.this.setProgress(newProgress);
                    if (newProgress >= 80) {
                        WebViewGradeShow.this.setTitle("");

                    }
                }
            });
            this.mWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The back key steps back through the WebView's history while there is any;
                    // returning false otherwise lets the activity handle it and close.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                            && mWebView.canGoBack()) { // 表示按返回键
                        // 时的操作
                        mWebView.goBack(); // 后退
                        return true; // 已处理
                    }
                    return false;
                }
            });

            this.mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load tapped links itself instead of handing
                    // them to another app.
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
    }

    private void inten() {
        http.setOnTheReturnValue(new HttpDream.Cont() {

            @Override
            public void content(Object str, int tag) {

            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("studentId", id);
        map.put("subject", content);
        http.getData("r/use", "aedu/studentExam/student/trend.html",
                map, 1, MyDialog.createLoadingDialog(this), -1);
    }

    private void showWeb() {
        // The trend page takes studentId and subject as query parameters appended to the server
        // base URL.
        mWebView.loadUrl(Data.url + "aedu/studentExam/student/trend.html?studentId=" + id + "&subject=" + content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pausing and resuming the WebView with the activity stops page work while the screen is
        // hidden; onDestroy below releases it.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retu:
                finish();
                break;
        }
    }


}
