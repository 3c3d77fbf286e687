/*
 * Shows the installed version name, links to feedback and a product-introduction web page, and
 * checks the server for updates. A version check sends UpdateManager's version name with tag 3. If
 * the reply's hasNew is "1", a notice is built from the server-relative download path and remark;
 * otherwise a toast says the app is current.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.upgrade.UpdateManager;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class About extends BaseActivity  {
	TextView banben;
	UpdateManager updete;
	HttpDream httpGet = new HttpDream(Data.url, this);

	@Override
	protected void setView() {
		setContentViewBase(R.layout.about);
		banben = (TextView) findViewByIdBase(R.id.banben);
		findViewByIdBase(R.id.ver).setOnClickListener(this);
		findViewByIdBase(R.id.fb).setOnClickListener(this);
		findViewByIdBase(R.id.introduce).setOnClickListener(this);
		try {
			PackageManager manager = getPackageManager();
			// The label comes from the package manager; if the package lookup fails, the stack
			// trace is printed and the label keeps its layout text.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			banben.setText("版本" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returning false leaves touch events unconsumed, so normal handling of the label
		// continues.
		banben.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	@Override
	protected void onClickBase(int v) {
		switch (v) {
		case R.id.ver:
			getAppVersion();
			break;
		case R.id.fb:
			startActivity(new Intent(this, FeedBack.class));
			break;
		// This case has no break, and falls into default, which only breaks.
		case R.id.introduce:
			//功能介绍
			startActivity(new Intent(this, WebViewStatistics.class)
			.putExtra("url", Data.url+"/aedu/other/productIntroduction.html")
			.putExtra("title", "功能介绍"));
		default:
			break;
		}

	}

	@Override
	protected void init() {
		setTitle("关于示例书院");
		// getAppVersion reads updete, so a version check depends on this assignment having run.
		updete = new UpdateManager(About.this);
		updete.setIoc(R.drawable.ic_launcher);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object json, int status) {
				if (json != null) {
					Map<String, Object> maps = (Map<String, Object>) json;
					if (MyData.mToString(maps.get("statusCode")).equals("0")) {
						Map<String, Object> maps2 = (Map<String, Object>) maps
								.get("data");
						switch (status) {
						// Tag 3 is the one getAppVersion sends, and is the only status handled
						// here.
						case 3:
							if (MyData.mToString(maps2.get("hasNew")).equals(
									"1")) {
								// 下载新版并安装
								Map<String, String> map2 = new HashMap<String, String>();
								// The server returns a path, so the base Data.url is prefixed; the
								// file is saved as Education.apk.
								map2.put("url", Data.url
										+ maps2.get("downloadUrl"));
								map2.put("name", "Education.apk");

								updete.setStringTitle(
										getString(R.string.universal_discoverNew),
										getString(R.string.universal_toUpdate)
												+ "\n\n" + maps2.get("remark"));
								updete.showNoticeNotDialog(map2);
							}else{
								MyDialog.showTextToast("您的版本已经是最新的,不用更新了", About.this);
							}
							break;
						default:
							break;
						}
					} else {
						MyDialog.showTextToast(MyData.mToString(maps
								.get("errorMsg")), About.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", About.this);
				}

			}
		});
	}
	private void getAppVersion() {
		Map<String, String> map_version = new HashMap<String, String>();
		map_version.put("version", updete.getVersionName() + "");
		// The base address is set again to Data.url before each check; this path has no leading
		// slash, unlike the other screens' paths.
		httpGet.setIp(Data.url);// 设置地址
		httpGet.getData("check", "aedu/appVersion/android/check.json",
				map_version, 1, MyDialog.createLoadingDialog(About.this),
				3);
	}

	

}
