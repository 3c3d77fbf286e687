/*
 * Base screen that inflates a shared layout with a title bar and a content container, then hands
 * setup to subclasses. onCreate runs a fixed order: find the views, route the title bar's left
 * area to onClick, then baseInit, setView, initHttp and init, so content must be added through
 * setContentViewBase and http is usable only from init on. Responses from the HttpDream client are
 * split into getDataCallback when statusCode matches "0" and getDataCallbackNot otherwise. Runtime
 * permission requests report back through overridable granted and denied hooks and an optional
 * RequestPermissionsResult listener.
 */
package com.example.g;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.example.tools.R;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.TitleBar;
import com.sy.mobile.net.HttpDream;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity  implements View.OnClickListener{
	/**
	* @ClassName: OnBack 
	* @Description: 自定义返回按钮监听事件，为空则默认为finish
	 */
	public interface OnBack{
	void onBack();
    }
	/**
	 * Read on each left-area click, so it can be set or replaced at any time after onCreate.
	 */
	protected OnBack onBack;
	
	//声明控件
	protected TitleBar title_bar;
	protected RelativeLayout container;
	protected HttpDream http;
	protected LinearLayout main_back;
	/**
	 * Set by setContentViewBase and cleared in onDestroy; findViewByIdBase searches only inside
	 * it.
	 */
	View mainView;
	/**
	 * Read once by initHttp during onCreate, so setUrl reaches the client only when called before
	 * that, such as from baseInit or setView.
	 */
	private String url;
			
	protected abstract void init();	
	protected abstract void setView();
	/**
	 * First hook in onCreate's setup chain, before setView; subclasses build here what setView and
	 * init need.
	 */
	public void baseInit() {}		
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_main);	  
		title_bar=(TitleBar) findViewById(R.id.title_bar);
	    container=(RelativeLayout) findViewById(R.id.container);
	    main_back=(LinearLayout) findViewById(R.id.main_back);
	    // The left area's clicks go to onClick, which finishes or calls onBack; other ids are
	    // forwarded to onClickBase.
	    title_bar.setLeftLayoutClickListener(this);
		baseInit();
		setView();
		initHttp();
		init();		 
	}
	public void setTransparentTop() {
		main_back. setBackgroundColor(Color.parseColor("#00000000"));
		title_bar. setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	/** 
	 * 点击非按钮区域，软键盘消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard();
		return super.onTouchEvent(event);
	}
	public void setMainBack(int color) {
		main_back.setBackgroundColor(color);
	}
	public void setTopPadding(boolean clipToPadding) {
		main_back.setClipToPadding(clipToPadding);
	}
	public void setHideTitle() {
		title_bar.setVisibility(View.GONE);
		title_bar.setBottomViewVisibility(View.GONE);
	}
	public void setShowTitle() {
		title_bar.setVisibility(View.VISIBLE);
	}
	public void setUrl(String url) {
		this.url=url;
 	}
	protected void setTitle(String title) {
		title_bar.setTitle(title);
	}
	
	protected void fullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	protected void NoHibernation() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕不hibernation
 	
	}
	protected void defaultNotKeyboard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//默认不打开软键盘
	}
	/**
	* @Title: hideKeyboard 
	* @Description: 隐藏键盘
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so the call
		// is skipped.
		if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
	protected void setContentViewBase(int main_layout) {
		// Inflated with no parent, so the layout root's own params are dropped and replaced below
		// by match-parent params.
		mainView= LayoutInflater.from(this).inflate(main_layout, null);//最外层元素填满容器
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(param);
		// Index 0 puts the content first in the container's child order, so it draws beneath views
		// already declared there.
		container.addView(mainView, 0);
	}
	/**
	 * Unchecked cast: the caller's target type must match the found view, or a ClassCastException
	 * is thrown at the assignment. Valid only after setContentViewBase.
	 */
	protected <T extends View> T findViewByIdBase(int id){
		return (T) mainView.findViewById(id);
	}
	
	
	@Override
	public void onClick(View v) {
		// Subclasses that register this activity as a listener receive every id other than the
		// left area through onClickBase.
		if(v.getId()==R.id.left_layout){
			if(onBack!=null){
				onBack.onBack();
			}else{
				finish();
			}			
		}else{
			onClickBase(v.getId());
		}
	}
	protected void onClickBase(int id) {
	}
	
	
	/**
	 * 空实现，不调用父类方法
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}
	
	

	private void initHttp() {
		http=new HttpDream(url, this);
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object data, int no) {
				// getDataAll sees every response, including null, before the status is checked.
				getDataAll(data,no);
				if (data!=null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> resultMap=(Map<String, Object>)data;
					// A map whose statusCode matches "0" goes to getDataCallback; any other value
					// toasts its errorMsg entry and calls getDataCallbackNot. Null data only
					// toasts.
					if (MyData.equals(resultMap.get("statusCode"),"0")) {
						getDataCallback(resultMap,no);
					}else {
						MyDialog.showTextToast(MyData.mToString(resultMap.get("errorMsg")), BaseActivity.this);
						getDataCallbackNot(no);
					}
				}else {
					MyDialog.showTextToast("获取信息失败", BaseActivity.this);
				}			
			}
		});
     
	}
	
	public void getDataAll(Object data, int no){}

	public void getDataCallback(Map<String, Object> resultMap,int no) {}

	public void getDataCallbackNot(int no) {}
	
	
	@Override
	protected void onDestroy() {
		mainView=null;
		super.onDestroy();
	}
	
	
	//权限封装
	int no;
	RequestPermissionsResult requestPermissionsResult;
	/**
	 * No-argument hook called by granted(int) before the listener; override for a single default
	 * response.
	 */
	public void granted() {
		
	}
	public void denied(List<String> permissionsList) {
		
	}
	public interface RequestPermissionsResult{
		public void granted(int requestCode);
		public void denied(List<String> permissionsList,int requestCode);
	}

	/**
	 * @Title: checkPermissions
	 * @Description: 请求全部的权限是否已经打开
	 * @param permissions
	 */
	public boolean checkPermissions(String[] permissions) {
		// Null or empty input counts as all granted.
		if (permissions == null || permissions.length == 0) {
			return true;
		}
		boolean isOpen = true;
		for (String permission : permissions) {
			// The loop checks every permission even after one fails; the result is true only if
			// all are granted.
			isOpen &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
		}
		return isOpen;
	}

	public void requestRuntimePermissions(String[] permissions) {//使用默认请求码1
		requestRuntimePermissions(permissions,1);
	}
	
	/**
	 * @Title: requestRuntimePermissions
	 * @Description: 申请尚未授予的权限
	 * @param permissions
	 * @param requestCode
	 */
	public void requestRuntimePermissions(String[] permissions, int requestCode) {
		this.no = requestCode;
		// Below API 23 permissions are granted at install, so success is reported at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> needRequestPermissionList = new ArrayList<>();
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					needRequestPermissionList.add(permission);
				}
			}
			// When everything is already granted no dialog appears and granted fires
			// synchronously.
			if (!needRequestPermissionList.isEmpty()) {
				ActivityCompat.requestPermissions(this,
						needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), 1);
			} else {
				granted(requestCode);
			}
		} else {
			// Android 6.0以下，不需要动态申请权限
			granted(requestCode);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array triggers neither hook.
		if (grantResults.length > 0) {
			List<String> deniedPermissionList = new ArrayList<>();
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					// permissions and grantResults are parallel arrays, so index i names the
					// permission of result i.
					deniedPermissionList.add(permissions[i]);
				}
			}
			if (!deniedPermissionList.isEmpty()) {
				denied(deniedPermissionList,this.no);
			} else {
				granted(this.no);
			}
		}

	}
	/**
	 * Calls the no-argument hook first, then the listener if one is set.
	 */
	public void granted(int requestCode) {
		granted();
		if(requestPermissionsResult!=null){
			requestPermissionsResult.granted(requestCode);
		}   
	}
	public void denied(List<String> permissionsList,int requestCode) {
		denied(permissionsList);
		if(requestPermissionsResult!=null){
			requestPermissionsResult.denied(permissionsList,requestCode);
		}   
	}

	public void setRequestPermissionsResult(RequestPermissionsResult requestPermissionsResult) {
		this.requestPermissionsResult = requestPermissionsResult;
	}

	
	
	
}
