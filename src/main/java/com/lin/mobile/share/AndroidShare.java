/*
 * Shows a share panel inflated from a layout through MyDialog, and sends the stored title, text,
 * link and image URL to QQ, Qzone or WeChat depending on which view is tapped. The constructor
 * saves the content, replaces the static Tencent and WeChat clients, then calls init to wire the
 * panel. Both WeChat paths download the image on a worker thread and post a Message to handler.
 * Message what 0 becomes a timeline post with a 150x150 bitmap thumbnail, and any other what
 * becomes a default-scene post with 80x80 JPEG thumbnail bytes. Every QQ callback outcome releases
 * the Tencent client.
 */
package com.lin.mobile.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.example.tools.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sy.mobile.control.MyDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wxample.data.MyData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分享工具类
 * 
 */
public class AndroidShare{
	/**
	 * Static, so each new instance overwrites the client used by every instance's listener and
	 * share methods.
	 */
	public static Tencent mTencent; 
	String msgTitle="fasdfasd";
	String msgText="分享";
	String imageurl="";
	String sharUrl="";
	ArrayList<String>im=new ArrayList<String>();
	public  Oauth2AccessToken mAccessToken;
	
	MyDialog md=new MyDialog();  
	Activity context;
	public static IWXAPI wxapi;
	/**
	 * 内容分享
	 * @param c
	 * @param mainTitle
	 * @param mainText
	 * @param imageurl
	 * @param sharUrl
	 * @param tencAppId
	 * @param wxappid
	 */
	public AndroidShare(Activity c,String mainTitle,String mainText,String imageurl,String sharUrl,
			String tencAppId,String wxappid){
		this.msgTitle=mainTitle;
		this.msgText=mainText;
		this.sharUrl=sharUrl;
		this.imageurl=imageurl;
		Log.i("sho", mainTitle+":"+mainText+":"+imageurl+":"+sharUrl);
		// These clients are created before init so they exist by the time any panel view can be
		// tapped.
		mTencent=Tencent.createInstance(tencAppId,c.getApplicationContext());
		wxapi=WXAPIFactory.createWXAPI(c.getApplicationContext(), wxappid,false);
		wxapi.registerApp(wxappid);
		this.init(c);
	}
	/**
	 * Maps panel ids to actions: heib closes, qq shares to QQ, wx to WeChat's default scene, wb to
	 * Qzone, pyq to the WeChat timeline; the panel is shown only after all listeners are set.
	 */
	private void init(Activity c){
		this.context=c;
		View v=LayoutInflater.from(c).inflate(R.layout.shareview, null);
		v.findViewById(R.id.heib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyDialog.closeDialog();
			}
		});
		v.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickShare();
			}
		});
		v.findViewById(R.id.wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WXFenShare();
			}
		});
		v.findViewById(R.id.wb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareToQzone();
			}
		});
		v.findViewById(R.id.pyq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WXShare();
			} 
		});
		md.showCustom(c, v);
	}
	 /**
     * 检查手机上是否安装了指定的软件
     * @param context
     * @param packageName：应用包名
     * @return
     */
	public  boolean isAvilible(Context context, String packageName){
		//获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		//获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// Linear, case-insensitive scan over every installed package, so an empty list yields
		// false.
		for ( int i=0;i<packageInfos.size();i++){
			if(packageInfos.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}
	/**
	 * Reads the keys packageName, activityName and paTitle. With a package that is not installed
	 * it only toasts; with an installed one it targets that exact activity; with no package it
	 * opens a chooser titled msgTitle.
	 */
	private void shareMsg(Map<String,String>map) {  
		if(map.get("packageName")!=null&&!this.isAvilible(context,map.get("packageName"))){
			Toast.makeText(context, "请先安装"+map.get("paTitle"), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The title travels as HTML text and the body as plain text.
		intent.putExtra(Intent.EXTRA_HTML_TEXT,msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT,msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(map.get("packageName")!=null){
			intent.setComponent(new ComponentName(map.get("packageName"),map.get("activityName")));
			context.startActivity(intent);
		}else{
			context.startActivity(Intent.createChooser(intent, msgTitle));			
		}
	}

	/**
	 * Every outcome, cancel, success or error, releases the shared Tencent client if it exists.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (mTencent != null) {
				mTencent.releaseResource();
			}
		}
		@Override
		public void onComplete(Object response) {			
			if (mTencent != null) {
				mTencent.releaseResource();
			}
		}
		@Override
		public void onError(UiError e) {			
			if (mTencent != null) {
				mTencent.releaseResource();
			}
		}
	};

	/**
	 * Builds a QQ request with the title, summary, target link, image URL and an empty app name.
	 * The panel is closed right after the call returns and does not wait for the listener.
	 */
	private  void onClickShare() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", msgTitle);
		params.putString("summary",  msgText);
		params.putString("targetUrl", sharUrl);
		params.putString("imageUrl", imageurl);
		params.putString("appName", "");
		mTencent.shareToQQ(context, params, qqShareListener);
		MyDialog.closeDialog();
	}
	/**
	 * Shared by both WeChat paths and dismissed by handler before the request is built.
	 */
	private Dialog pdialog;
	private void WXShare(){
		if(!MyData.isAvilible(context, "com.tencent.mm")){
			Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shown before the worker starts, so handler always finds it to dismiss.
		pdialog=ProgressDialog.show(context, "请稍等", "正在处理图片");
		new Thread(){
			public void run() {
				try{
					Bitmap b=returnBitMap(imageurl);
					// Forces 150x150 regardless of aspect ratio, then frees the full-size
					// download. When returnBitMap gives null this scaling throws, the catch sends
					// an empty what 0, and the post goes out without a thumbnail.
					Bitmap scaled=Bitmap.createScaledBitmap(b,150, 150, true);
					b.recycle();
					Message msg= new Message();
					msg.obj=scaled;
					msg.what=0;
					handler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	private void WXFenShare(){
		if(!MyData.isAvilible(context, "com.tencent.mm")){
			Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		pdialog=ProgressDialog.show(context, "请稍等", "正在处理图片");
		new Thread(){
			public void run() {
				try{
					Bitmap b=returnBitMap(imageurl);
					Message msg= new Message();
					// A null download passes through as null bytes, so handler skips thumbData.
					msg.obj=(Object)getBitmapBytes(b, Boolean.FALSE);
					msg.what=1;
					handler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
		 
	}
	/**
	 * Bound to the Looper of the thread that constructs the instance, so the SDK calls run there
	 * and not on the worker. It returns false after handling.
	 */
	Handler handler=new Handler(new  Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(pdialog!=null){
				pdialog.dismiss();
			}
			if(msg.what==0){
				WXWebpageObject webpage=new WXWebpageObject();
				webpage.webpageUrl = sharUrl;
				WXMediaMessage msgs = new WXMediaMessage(webpage);
				msgs.title = msgTitle;
				msgs.description = msgText;
				if(msg.obj!=null){
					msgs.setThumbImage((Bitmap)msg.obj);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction string.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msgs;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
				wxapi.sendReq(req);
			}else{
				String url=sharUrl;
				WXWebpageObject object = new WXWebpageObject();
				object.webpageUrl=url;
				WXMediaMessage msgs = new WXMediaMessage(object);
				msgs.title = msgTitle;
				msgs.description =msgText;
				msgs.mediaObject = object;
				if(msg.obj!=null){
					byte bi[]=(byte[]) msg.obj;
					msgs.thumbData = bi;
				}
				// Scene is left at the Req default, unlike the timeline branch.
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis()+"");
				req.message = msgs;
				wxapi.sendReq(req);
			}
			// Both branches close the panel only after the request is sent.
			MyDialog.closeDialog();
			return false;
		}
	});
	 static int IO_BUFFER_SIZE = 2048;
	 /**
	  * Crops the top-left square whose side is the shorter edge and draws it into an 80x80 RGB_565
	  * bitmap. For example, 300x200 gives Rect(0,0,200,200), compressed to JPEG at quality 100.
	  * The loop returns on the first pass unless close throws, and then it retries with the
	  * height-based square.
	  */
	 private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle) {
		 if (bitmap == null)
			 return null;
		 Bitmap thumb = Bitmap.createBitmap(80, 80,
				 Bitmap.Config.RGB_565);
		 Canvas canvas = new Canvas(thumb);
		 int width, height;
		 // Equal sides fall to the else branch, which gives the same square.
		 if (bitmap.getHeight() > bitmap.getWidth()) {
			 width = bitmap.getWidth();
			 height = bitmap.getWidth();
		 } else {
			 width = bitmap.getHeight();
			 height = bitmap.getHeight();
		 }
		 while (true) {
			 canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0,
					 0, 80, 80), null);
			 if (recycle)
				 bitmap.recycle();
			 ByteArrayOutputStream stream = new ByteArrayOutputStream();
			 thumb.compress(Bitmap.CompressFormat.JPEG, 100,
					 stream);
			 thumb.recycle();
			 byte[] bytes = stream.toByteArray();
			 try {
				 stream.close();
				 return bytes;
			 } catch (Exception e) {
				 width = bitmap.getHeight();
				 height = bitmap.getHeight();
			 }
		 }
	 }
	 
	 private void WBShare(){
		 // mAccessToken is never assigned in this class, so it must be set on the instance before
		 // this runs.
		 mAccessToken.isSessionValid();
		MyDialog.closeDialog();
	}

	/**
	  * 分享到QQ空间
	  */
	private  void shareToQzone() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", msgTitle);
		params.putString("summary", msgText);
		params.putString("targetUrl", sharUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageurl);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("cflag", 1); 
		mTencent.shareToQzone(context, params, qqShareListener);
		MyDialog.closeDialog();
	}
	 /**
	  * Blocking network fetch, which is why both callers run it on a worker thread. It returns
	  * null on a malformed URL, on an IO error, or when the data cannot be decoded.
	  */
	 public Bitmap returnBitMap(String url) {  
		    try {  
		        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();  
		        conn.setDoInput(true);  
		        conn.connect();  
		        InputStream is = conn.getInputStream();  
		        try {
		            return BitmapFactory.decodeStream(is);  
		        } finally {
		            // The nested finally disconnects even if closing the stream throws.
		            try {
		                is.close();
		            } finally {
		                conn.disconnect();
		            }
		        }
		    } catch (MalformedURLException e) {  
		        e.printStackTrace();  
		    } catch (IOException e) {  
		        e.printStackTrace();  
		    }  
		    return null;  
	} 
}
