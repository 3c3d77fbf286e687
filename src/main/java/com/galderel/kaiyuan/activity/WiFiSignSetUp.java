/*
 * Lists the Wi-Fi networks set up for attendance and lets the user delete them or open the add
 * screen. viewOther from the launching intent decides whether the add button is visible and is
 * also passed to the list adapter. The list is fetched on every onStart and on pull-down (request
 * index 1). A confirmed delete posts the row id (index 2) and reloads the list when the server
 * reports success. One HttpDream reply handler dispatches both replies by index.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.WiFiAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置页面
 */
public class WiFiSignSetUp extends FragmentActivity implements View.OnClickListener {

	HttpDream http = new HttpDream(Data.url, this);

	DragListView cainilv; // 添加wifi列表
	ImageView switchs, setup; // 立即签到开关
	TextView wifiname; // 显示当前连接wifi的名字
	WiFiAdapter wfa;
	/**
	 * Taken from the intent; only the value "1" shows the add button.
	 */
	String viewOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifisignsetup);
		Data.addActivity(this);
		// Must be read before setView and inetne, because both use it.
		viewOther = getIntent().getStringExtra("viewOther");
		setView();
		getView();
		// No request is sent here; the first list load comes from onStart, which follows onCreate.
		inetne();
	}

	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		switchs = (ImageView) findViewById(R.id.switchs);
		wifiname = (TextView) findViewById(R.id.wifiname);
		setup = (ImageView) findViewById(R.id.setup);
		switchs.setOnClickListener(this);
		findViewById(R.id.wifidian).setOnClickListener(this);
		findViewById(R.id.setup).setOnClickListener(this);
		if (MyData.equals(viewOther, "1")) {
			setup.setVisibility(View.VISIBLE);
		} else {
			setup.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉刷新
	 */
	private void getView() {
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {

				cainilv.onLoad();
				getData();
			}

			@Override
			public void onLoadMore() {
				// Load-more only closes the loading state, because the list is fetched whole.
				cainilv.onLoad();
			}
		}, 2);

	}

	private void inetne() {
		wfa = new WiFiAdapter(this, new ArrayList<Map<String, String>>(), viewOther);
		cainilv.setAdapter(wfa);
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@SuppressWarnings("unchecked")
			@Override
			public void content(Object result, int INDEX) {

				if (result != null) {
					Map<String, Object> map = (Map<String, Object>) result;
					// A null result or a statusCode other than "0" shows a toast and leaves the
					// list as it is.
					if (MyData.mToString(map.get("statusCode")).equals("0")) {
						switch (INDEX) {
						case 1:
							List<Map<String, String>> datas = (List<Map<String, String>>) map.get("data");
							wfa.assLie(datas);
							break;
						case 2:
							// A delete counts as done only when both statusCode and boolCode are
							// "0"; only then is the list reloaded so the removed row disappears.
							if (Method.mToString(map.get("boolCode")).equals("0")) {
								MyDialog.showTextToast("\u5220\u9664\u6210\u529f", WiFiSignSetUp.this);
								getData();
							} else {
								MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), WiFiSignSetUp.this);
							}
							break;
						}
					} else {
						MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), WiFiSignSetUp.this);
					}
				} else {
					MyDialog.showTextToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", WiFiSignSetUp.this);
				}

			}
		});

		// The adapter reports the id of the row whose delete button was tapped; nothing is sent
		// until the user confirms.
		wfa.setDeleteOnclick(new WiFiAdapter.DeleteButton() {

			@Override
			public void deleteButtonOnClick(final String id) {
				MyDialog.createChoiceDialog(WiFiSignSetUp.this, "\u786e\u8ba4\u8981\u5220\u9664\u5f53\u524dWIFi\u5417", null, null, null,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MyDialog.closeDialog();
								getDataDe(id);
							}
						});
			}
		});

	}

	/**
	 * 获取wifi 列表
	 */
	private void getData() {
		// Sent without parameters; the reply is handled as index 1.
		http.getData("attendWifi", "aedu/attendWifi/list.json", null, 1, MyDialog.createLoadingDialog(this), 1);
	}
	/**
	 * 删除wifi
	 */
	private void getDataDe(String ids) {
		Map<String, String> par = new HashMap<String, String>();
		par.put("id", ids);
		// Index 2 routes the reply to the delete-result case.
		http.getData("attendWifidelete", "aedu/attendWifi/delete.json", par, 1, MyDialog.createLoadingDialog(this), 2);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here also refreshes the list after returning from the add screen or the system
		// Wi-Fi settings.
		getData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.wifidian: // 跳转到设置页面
			// Opens the system Wi-Fi settings through the intent action string.
			Intent intent = new Intent("android.settings.WIFI_SETTINGS");
			startActivity(intent);
			break;
		case R.id.setup: // 新增WIFI+号按钮
			startActivity(new Intent(WiFiSignSetUp.this, WiFiAdd.class));
			break;
		}

	}

}
