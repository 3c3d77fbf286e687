/*
 * Asks the server which statistic level the signed-in user has for the menu key it was opened
 * with, then routes to a screen and closes itself. setView only reads the intent extras, and init
 * registers the response and cancel handlers before getData sends the one request. The reply
 * tagged 1 goes to jump. Jump either refuses access, or opens the school-wide or class statistics
 * screen with the same key and title.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class ADAdministration extends BaseActivity {
	/**
	 * One client serves both the request and the callbacks; init must install the handlers before
	 * getData sends anything.
	 */
	HttpDream httpGet=new HttpDream(Data.url, this);
	String menuAuthKey;
	int userType;
	String title;
	@Override
	protected void setView() {
		userType = getIntent().getIntExtra("choice_type", 0);
		menuAuthKey=getIntent().getStringExtra("menuAuthKey");
		title= getIntent().getStringExtra("title");
		
	}

	@Override
	protected void onClickBase(int v) {
	}

	@Override
	protected void init() {
		// The status argument is the tag passed last to getData, so case 1 is the level lookup. A
		// statusCode other than "0" shows the server's errorMsg, and a null reply shows a generic
		// failure toast.
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object json, int status) {
				if (json!=null) {
					Map<String,Object>maps=(Map<String,Object>) json;
					if(Method.mToString(maps.get("statusCode")).equals("0")){
						Map<String,Object>maps2=(Map<String,Object>) maps.get("data");
						switch (status) {
						case 1:
							jump((String) maps2.get("statisticLevel"));
							break;
						default:
							break;
						}
					}else{
						MyDialog.showTextToast(Method.mToString(maps.get("errorMsg")), ADAdministration.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败",ADAdministration.this);
				}
			}
		});
		// Cancelling the level request closes the screen, because without a level there is nowhere
		// to route.
		httpGet.setCancelReturn(new HttpDream.Cancel() {
			
			@Override
			public void cancelReturn(int status) {
				if (status==1) {
					//关闭当前页面
					finish();
				}
				
			}
		});
		getData();
	}

	private void getData() {
		Map<String,String>map=new HashMap<String, String>();
		map.put("menuAuthKey", menuAuthKey);
		// The final 1 is the tag that comes back as status in content and cancelReturn.
		httpGet.getData("teacher_findLevelByAuth", "/aedu/dormitory2/teacher/findLevelByAuth.json", map, 1, MyDialog.createLoadingDialog(this),
				1);
		
	}

	private void jump(String statisticLevel) {
		// Level "0" means no permission: toast and close. "1" opens the school-wide view, and any
		// other value opens the class view.
		if(MyData.equals(statisticLevel, "0")){
			MyDialog.showTextToast("抱歉,您没有查看宿舍的权限,如需要,请联系学校获取权限", this);
			finish();
		}else{
			Intent intent=new Intent();
			if(MyData.equals(statisticLevel, "1")){
				//全校学生统计
				intent.setClass(this, ADSchool.class);
			}else{
				//班级学生统计
				intent.setClass(this, AttendanceDormitory.class);
			}
			// choice_type is always forwarded as 0, whatever value this screen received.
			intent.putExtra("choice_type", 0);
			intent.putExtra("menuAuthKey", menuAuthKey);
			intent.putExtra("statisticLevel", statisticLevel);
			intent.putExtra("title", title);
			startActivity(intent);
			//关闭当前页面
			finish();
		}
	}

}
