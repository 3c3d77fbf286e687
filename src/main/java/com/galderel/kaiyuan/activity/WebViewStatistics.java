/*
 * Shows a web page whose address, title and student name arrive as intent extras, and lets that
 * page drive payments, menu jumps and closing of the screen through JavaScript. setView builds the
 * WebView, and init then loads the url and registers the payment callbacks, so init must run after
 * setView. The activity is exposed to page scripts under the name "pay" only when the page host
 * matches the host of Data.url. The JavascriptInterface methods start one of three payment
 * objects, and each object's callback either reports back into the page through
 * javascript:toPayStatus or updates the local user record and finishes. The title string decides
 * what the title bar's right button does and whether menu jumping is prepared.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.lin.mobile.share.AndroidShare;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.tool.pay.PayDemoActivity;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.SignUtil;
import com.galderel.kaiyuan.config.ViewJumpUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.JurData;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.wxample.data.MyData;

import java.util.Map;

import net.sourceforge.simcpux.PayActivity;

public class WebViewStatistics extends BaseActivity {
	ProgressBar progressBar1;
	private WebView mWebView = null;
	String url="",title="";
	VisitorInfo info ;
	String studentName;
	HttpDream http = new HttpDream(Data.url, this);  //请求类引入
	/**
	 * Two separate instances so each can hold its own result callback: pay reports to the page,
	 * pay2 reports to the user and closes the screen.
	 */
	PayDemoActivity pay = new PayDemoActivity(this);  //支付宝前台支付
	PayDemoActivity pay2 = new PayDemoActivity(this);  //支付宝服务器支付
	JsonAnalytical jsonAnalytical = new JsonAnalytical(); //解析类
	ChitChatSQL sql =new ChitChatSQL(this);
	/**
	 * Stays null unless the title is "积分商城", because init builds it only then, together with
	 * viewJumpUtil.
	 */
	Map<String, PageDisplay> iocMap; //判断页面是否能进入的map
	ViewJumpUtil viewJumpUtil; //单独写的一个页面能否进入的判断
	SignUtil signUtil; //签到
	@Override
	protected void setView() {
		
		setContentViewBase(R.layout.webshowgrade);
		// Missing extras leave these null; a null url makes isServerPage return false, so no
		// script bridge is added.
		url=getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
		studentName=getIntent().getStringExtra("studentName");
		try {
			mWebView = (WebView) findViewByIdBase(R.id.webView1);
			progressBar1=(ProgressBar) findViewByIdBase(R.id.progressBar1);
		    mWebView.requestFocus();
		    mWebView.setWebChromeClient(new WebChromeClient() {

		    	public void onProgressChanged(WebView view, int progress) {
		    		// Activity和Webview根据加载程度决定进度条的进度大小
		    		// 当加载到100%的时候 进度条自动消失
		    		if (progress == 100) {
		    			// At exactly 100 the bar is hidden; any lower value shows it and sets its
		    			// progress.
		    			progressBar1.setVisibility(View.GONE);
		    		} else {
		    			progressBar1.setVisibility(View.VISIBLE);
		    			progressBar1.setProgress(progress);
		    		}
		    	}
			});
			mWebView.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// The back key is consumed only while the WebView has history; returning false
					// lets the activity handle it otherwise.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
						mWebView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
					return false;
				}
			});
			mWebView.setWebViewClient(new WebViewClient() {

				// Returning true cancels loading in this view, so each clicked link opens a new
				// WebViewStatistics with the same title but no studentName; the new instance
				// re-checks its own url's host before adding the bridge.
				public boolean shouldOverrideUrlLoading(WebView view, String url2) {
					startActivity(new Intent(WebViewStatistics.this,WebViewStatistics.class).putExtra("url", url2).putExtra("title", title));
					return true;
				}
			});
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true); //启用JS脚本
			webSettings.setDefaultTextEncodingName("utf-8");				
			// Compares hosts ignoring case, so a page on another host gets no "pay" object and
			// none of the methods below can be called from it.
			if (isServerPage(url)) {
				mWebView.addJavascriptInterface(this, "pay");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showWeb(String url) {
		mWebView.loadUrl(url);
    }

	private boolean isServerPage(String pageUrl) {
		// Also returns false when either url has no host part.
		if (pageUrl == null || Data.url == null) {
			return false;
		}
		String host = Uri.parse(pageUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(Data.url).getHost());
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
	
     
  //支付宝支付
     @JavascriptInterface
     public void zfbPayment(String content){//实现页面中嵌入js代码被调用的方法
    	 // The argument is Base64 text; the decoded bytes become the order string, using the
    	 // platform default charset, and the result comes back through the callback set on pay in
    	 // init.
    	 byte[] e = Base64.decode(content.getBytes(), Base64.DEFAULT);
    	 String info = new String(e);
   		pay.pay(info);
     }
     
     //支付宝支付
     @JavascriptInterface
     public void alipayAppFeeController(String content){//实现页面中嵌入js代码被调用的方法
    	Map<String, Object> map=jsonAnalytical.JsonRe(content);
    	 // Expects JSON holding a Base64 "orderInfo" value, decoded the same way as in zfbPayment.
    	 byte[] e = Base64.decode(MyData.mToString(map.get("orderInfo")).getBytes(), Base64.DEFAULT);
    	 String info = new String(e);
   		pay2.pay(info);
     }
     
     
   //微信服务器支付
     @JavascriptInterface
     public void wxpayAppFeeController(String content){//实现页面中嵌入js代码被调用的方法
    	Map<String, Object> map=jsonAnalytical.JsonRe(content);
    	// All seven keys must be present, since toString is called on each value; if the checked
    	// package is not installed, only a toast is shown.
    	if(MyData.isAvilible(this, "com.tencent.mm")){
   		wxpay.pay(map.get("appid").toString(), map.get("prepayid").toString(),
   				map.get("partnerid").toString(), map.get("noncestr").toString(), map.get("timestamp").toString(), map.get("package").toString(), map.get("sign").toString()); 
    	}else{
    		Toast.makeText(this, "请先安装微信", 0).show();
    	}
     }
          
 	PayActivity wxpay = new PayActivity(this);  //微信支付
     
     
     @JavascriptInterface
     public void closeActivity(String content){//页面调用关闭当前界面
    	 // Only the exact text "refresh" sets result code 0x6f with an extra, before finish, so
    	 // the calling screen can reload; any other text just closes.
    	 if(content!=null&&content.length()>0&&content.equals("refresh")){  
    		 setResult(0x6f, new Intent().putExtra("刷新", "刷新")); //成绩分析界面返回
    	 }
    	 finish();
     }


     /**
      * 
      * 按菜单key跳转页面，key为空时签到
      * @param content 含menuKey的json
      */
     @JavascriptInterface
     public void gotoMenuByKeyController(String content){
    	 Map<String, Object> map=jsonAnalytical.JsonRe(content);
    	 String menuKey=MyData.mToString(map.get("menuKey"));
    	 if(menuKey!=null&&menuKey.length()>0){
    		 // Shows the "news_not" toast when menu jumping was never prepared (title not "积分商城")
    		 // or when the key is not in iocMap.
    		 if(viewJumpUtil==null||(iocMap!=null&&iocMap.get(menuKey)==null)){
    			 MyDialog.showTextToast(getString(R.string.news_not), this);
    		 }else{
    			 viewJumpUtil.viewOnclick(iocMap,menuKey);
    		 }
    	 }else{
    		 // An empty or missing menuKey triggers the daily sign-in instead of a jump.
    		 signUtil.getDailySign();
    	 }
     }
	
	@Override
	protected void init() {
		// Created here, before the page loads, so gotoMenuByKeyController can reach it once
		// scripts run.
		signUtil =new SignUtil(this);
		showWeb(url);
		pay.setPayResultCont(new PayDemoActivity.PayResultCont() {
			
			@Override
			public void payResult(String resultStatus, String resultInfo) {
				// 支付回调
				if (TextUtils.equals(resultStatus, "9000")) {  //网页支付回调
					mWebView.loadUrl("javascript:toPayStatus(0)");
				} else {
					mWebView.loadUrl("javascript:toPayStatus(1)");
				}
			}
		});
		
		pay2.setPayResultCont(new PayDemoActivity.PayResultCont() {
			
			@Override
			public void payResult(String resultStatus, String resultInfo) {
				// 支付服务器端回调
				if (TextUtils.equals(resultStatus, "9000")) {
					MyDialog.showTextToast("缴费成功", WebViewStatistics.this);
					// On success the local user row gets accountExpired set to "0" before the
					// screen closes; failure leaves it unchanged.
					sql.updateUser("accountExpired","0");
					finish();
				} else {
					MyDialog.showTextToast("支付失败", WebViewStatistics.this);
				}
			}
		});
		wxpay.setPayResultCont(new PayActivity.WXPayResultCont() {
			
			@Override
			public void payResult(String errCode, String errStr) {
				// 微信回调
				if (errCode.equals("0")) {
					MyDialog.showTextToast("缴费成功", WebViewStatistics.this);
					sql.updateUser("accountExpired","0");
					finish();
				} else {
					MyDialog.showTextToast("支付失败", WebViewStatistics.this);
				}
			}
		});
		
		if(MyData.equals(getString(R.string.achievement_details), title)){
			title_bar.setRightLayoutVisibility(View.GONE);
		}
		// Titles are compared against fixed strings, so a page opened under another title keeps
		// the default title bar.
		if(MyData.equals("运动数据", title)){  //运动数据
			title_bar.setRightText("关闭");
			title_bar.setRightLayoutClickListener(this);
		}
		
		if(MyData.equals("积分商城", title)){  //积分商城
			iocMap=new JurData().getAll();
			viewJumpUtil=new ViewJumpUtil(this);
		}
		
		if(MyData.equals(getString(R.string.pay_title), title)){  //pay
			title_bar.setRightText("联系客服");
			title_bar.setRightLayoutClickListener(this);
		}
		setOnBack(new OnBack() {
			
			@Override
			public void onBack() {
				// The title-bar back action mirrors the hardware back key: step back in page
				// history, or close when none is left.
				if (mWebView.canGoBack()) {
					mWebView.goBack(); // goBack()表示返回WebView的上一页面
				} else {
					finish();
				}
			}
		});
	}
	
	
	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.right_layout:
			// On the pay page the right button opens customer chat; for the other titles that show
			// it, such as "运动数据", it closes the screen.
			if(MyData.equals(getString(R.string.pay_title), title)){
				showKe();
			}else{
				finish();
			}
			break;
		}
		
	}

	/**
	 * 调用在线客服
	 */
	private void showKe(){
		info = ContentFactory.createVisitorInfo(null);
		// Visitor details come from the locally stored user row: user name, school name, login
		// name and "userType_".
		Map<String, String> map =sql.userInformation();
		info.nickName(map.get("userName")).name(map.get("schoolName")).phone(map.get("loginName")).companyName(map.get("userType_"));
	    // For userType 6, the "student" object inside extraInfo adds class, name and number to the
	    // description; without it the description is left unset.
	    if(MyData.mToInt(map.get("userType"))==6){
    		Map<String, Object> obj = (Map<String, Object>) jsonAnalytical.JsonRe(map.get("extraInfo")).get("student");
    		if(obj!=null){
    	    	info.description("[学生班级："+(String)obj.get("gradeClassName")+"]"+"  "+"[学生姓名："+(String)obj.get("studentName")+"]"+"   "+"[学号："+(String)obj.get("studentNo")+"]");
    		}
    	}
	    // The chat screen receives the visitor object and a fixed userId of "client1".
	    Intent intent = new Intent(this, ChatActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putString("userId", "client1");
	    intent.putExtra("visitor", info);
	    intent.putExtras(bundle);
	   
	    startActivity(intent);
	   }

	/**
	 * 成绩分析分享
	 */
	private void showSha(){
		new AndroidShare(
				this,
				"学生成绩分析",
				"学生"+studentName+"的考试成绩分析!",
				Data.url + "/aedu/img/share_icon.png",
				url,Data.QQId,Data.WXId);
	}
	
	
}
