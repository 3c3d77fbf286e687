/*
 * Wraps two HTTP clients built from one URL and context and turns each response into calls on an
 * optional OnCallback. Both handlers first pass the raw data to getDataAll, then treat a map whose
 * statusCode entry matches "0" as success and anything else as a failure that toasts the errorMsg
 * entry; missing data is a network failure. The key names are fields that setStatusCode and
 * setErrorMsg can replace. The HttpSolution path also calls the overridable netSuccess and
 * netFailState hooks.
 */
package com.example.g;

import android.content.Context;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpByData;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.net.HttpSolution;
import com.wxample.data.MyData;

import java.util.Map;

public class ModelBase {
	protected Context context;
	OnCallback onCallback;
	/**
	 * Map keys looked up in each response; renaming them changes how later responses are read.
	 */
	public String statusCode="statusCode";
	public String errorMsg="errorMsg";
	/**
	 * Only the HttpDream handler checks this flag; HttpSolution failure toasts are shown
	 * regardless.
	 */
	private boolean isShowCallbackNotToast=true;


	public interface OnCallback {
		void getDataCallback(Map<String, Object> resultMap, int requestCode);

		void getDataNetFail(int requestCode);

		void getDataCallbackNot(int requestCode);

		void getDataAll(Object data, int requestCode);
	}

	protected String url;
	protected HttpDream http;
	protected HttpSolution httpSolution;

	public ModelBase(String url, Context context) {
		this.url = url;
		this.context = context;
		initHttp();
	}
	/**
	 * @Description: 设置HttpDream返回失败状态时是否显示错误提示
	 * @param isShowCallbackNotToast
	 */
	public void setShowCallbackNotToast(boolean isShowCallbackNotToast) {
		this.isShowCallbackNotToast = isShowCallbackNotToast;
	}
	private void initHttp() {
		http = new HttpDream(url, context);
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object data, int requestCode) {
				// Every callback is null-checked, so responses without a listener still produce
				// toasts.
				if (onCallback != null) {
					onCallback.getDataAll(data, requestCode);
				}
				if (data != null) {
					Map<String, Object> resultMap = (Map<String, Object>) data;
					if (MyData.equals(resultMap.get(statusCode), "0")) {
						if (onCallback != null) {
							onCallback.getDataCallback(resultMap, requestCode);
						}
					} else {
						if(isShowCallbackNotToast){
							MyDialog.showTextToast(MyData.mToString(resultMap.get(errorMsg)), context);
						}
						if (onCallback != null) {
							onCallback.getDataCallbackNot(requestCode);
						}
					}
				} else {
					MyDialog.showTextToast("获取信息失败", context);
					if (onCallback != null) {
						onCallback.getDataNetFail(requestCode);
					}
				}
			}
		});
	
		httpSolution=new HttpSolution(url,context);	
		httpSolution.setDataReturn(new HttpSolution.DataReturn() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(HttpByData data) {
				if (onCallback != null) {
					onCallback.getDataAll(data, data.getNo());
				}
				// Success needs both parsed content and the raw string; if either is missing the
				// response is reported through getDataNetFail.
				if (data.getContent()!= null&&data.getStringData()!= null) {
					Map<String, Object> resultMap = (Map<String, Object>)data.getContent();
					if (MyData.equals(resultMap.get(statusCode), "0")) {
						if (onCallback != null) {
							onCallback.getDataCallback(resultMap, data.getNo());
						}
						netSuccess(data.getNo(), resultMap);
					} else {
						MyDialog.showTextToast(MyData.mToString(resultMap.get(errorMsg)), context);
						if (onCallback != null) {
							onCallback.getDataCallbackNot(data.getNo());
						}
						netFailState(MyData.mToString(resultMap.get(statusCode)),MyData.mToString(resultMap.get(errorMsg)));
					}
				}else {
					MyDialog.showTextToast("获取信息失败", context);
					if (onCallback != null) {
						onCallback.getDataNetFail(data.getNo());
					}
				}
			}
		});
	}
	/**
	 * @Description: HttpSolution返回失败状态时回调，传入状态码和错误信息
	 */
	public void netFailState(String state, String msg) {
		
	}
	public void setOnCallback(OnCallback onCallback) {
		this.onCallback = onCallback;
	}
	
	public void netSuccess(int i, Map<String, Object> resultMap) {
		
	}
	
	/**
	 * Releases both clients created in the constructor.
	 */
	public void onDestroy() {
		http.onDestroy();
		httpSolution.onDestruction();
	}
	public void setStatusCode(String states) {
		this.statusCode=states;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg=errorMsg;
	}

}
