/*
 * Shows a list of OA menu entries passed in as the viewData extra and opens the screen mapped to
 * each one. iocMap, built by JurData, maps each menu name to a PageDisplay holding the target
 * activity, a message id and a menu auth value. Tapping an entry deletes its stored messages and
 * starts its activity. onStart calls showRed, which recounts the stored messages for every entry
 * that has a message id and refreshes the adapter so the red counts update.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.lin.mobile.entity.SeriaMap;
import com.galderel.kaiyuan.adapter.FcardFragmentApter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.JurData;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchooleOA extends Activity implements View.OnClickListener {

	FcardFragmentApter fcardAdapter;
	DragListView cainilv;
	Map<String, PageDisplay> iocMap;
	List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
	Jurisdiction jurisd;
	ChitChatSQL sql = new ChitChatSQL(this);

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schooleoa);
		Data.addActivity(this);
		SeriaMap conmap = (SeriaMap) getIntent().getSerializableExtra("viewData");
		if (conmap != null) {
			// Without the extra, children stays an empty list and the screen shows no entries.
			children = conmap.getListMapobj();
		}
		setView();
		init();

	}

	private void setView() {
		findViewById(R.id.retu).setOnClickListener(this);

		cainilv = (DragListView) findViewById(R.id.cainilv);
		// Pull-to-refresh is turned off; the entries come only from the intent, so there is
		// nothing to reload.
		cainilv.setPullRefreshEnable(false);
	}

	private void init() {
		jurisd = new Jurisdiction(this);
		iocMap = new JurData().getSchooleOA();
		fcardAdapter = new FcardFragmentApter(this, children, iocMap);
		cainilv.setAdapter(fcardAdapter);
		fcardAdapter.setViewOnclick(new FcardFragmentApter.ViewOnclick() {

			@Override
			public void viewOnclick(Map<String, Object> map, String menuName) {
				// Menu names with no PageDisplay mapping are ignored.
				if (iocMap.get(menuName) == null) {
					return;
				}

				// Removes the stored messages behind this entry's red count before opening it.
				if (iocMap.get(menuName).getMessageId().length() > 0) {
					sql.messageDeleteById(iocMap.get(menuName).getMessageId());
				}
				Intent intent = new Intent(SchooleOA.this, iocMap.get(menuName).getIntent());
				intent.putExtra("menuAuthKey", MyData.mToString(map.get("menuAuthKey")));
				intent.putExtra("choice_type", iocMap.get(menuName).getMenuAuth());
				intent.putExtra("title", MyData.mToString(map.get("menuName")));
				intent.putExtra("menuKey", menuName);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.retu:
			finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		showRed();

	}

	public void showRed() {
		// Returns quietly if any of the pieces showRed needs is missing.
		if (sql == null || iocMap == null || fcardAdapter == null) {
			return;
		}

		for (String key : iocMap.keySet()) {
			PageDisplay pd = iocMap.get(key);
			if (pd != null && pd.getMessageId() != null && pd.getMessageId().length() > 0) {
				// The count is the number of stored messages for this message id and the current
				// user Data.uid.
				List<Map<String, Object>> conList = (List)sql.messageInformation(pd.getMessageId(), Data.uid);
				iocMap.get(key).setRedNumber(conList.size());

			}
		}
		fcardAdapter.notifyDataSetChanged();
	}
}
