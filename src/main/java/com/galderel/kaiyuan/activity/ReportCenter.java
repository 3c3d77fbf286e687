/*
 * Fetches the reports allowed for the caller's menuAuthKey and shows them in a grid. setView
 * inflates the layout and finds the grid that init needs. init reads the key from the intent,
 * builds the adapter with JurData.getAll(), registers the response listener and only then sends
 * the single request.
 */
package com.galderel.kaiyuan.activity;

import android.widget.GridView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.ReportCenterAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.JurData;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportCenter extends BaseActivity{
	GridView gridView;
	ReportCenterAdapter reportCenterAdapter;
	String menuAuthKey;
	HttpDream http=new HttpDream(Data.url, this);
	@Override
	protected void setView() {
		setContentViewBase(R.layout.report_center);
		gridView=(GridView)findViewByIdBase(R.id.gridView);
	}

	@Override
	protected void init() {
		// Taken from the launching intent and sent as is; it is null if the caller passed no such
		// extra.
		menuAuthKey=getIntent().getStringExtra("menuAuthKey");
		setTitle(getString(R.string.news_report_center));
		JurData jurData=new JurData();
		reportCenterAdapter=new ReportCenterAdapter(this,new ArrayList<Map<String,String>>(),jurData.getAll());
		gridView.setAdapter(reportCenterAdapter);
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object data, int tag) {
				if(data!=null){
					Map<String, Object> mapall=(Map<String, Object>) data;
					if(Method.mToString(mapall.get("statusCode")).equals("0")){
						List<Map<String, String>> list=(List<Map<String, String>>) mapall.get("data");
						// Only tag 1 is handled, matching the one request getData sends; any other
						// tag is ignored even on success.
						switch (tag) {
							case 1:
								reportCenterAdapter.assLie(list);
								break;
						}
					}else{
						MyDialog.showTextToast(Method.mToString(mapall.get("errorMsg")), ReportCenter.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败", ReportCenter.this);
				}
			}
		});
		// Sent after the listener is set, so the response always has a handler.
		getData();
	}

	@Override
	protected void onClickBase(int id) {
	}
	private void getData(){
		Map<String, String> parameter=new HashMap<String, String>();
		parameter.put("userId", Data.uid);
		parameter.put("menuAuthKey", menuAuthKey);
		http.getData("userCmdMessage_list", "/aedu/userCmdMessage/findReportList.json", parameter, 1, MyDialog.createLoadingDialog(this),1);
	}
}
