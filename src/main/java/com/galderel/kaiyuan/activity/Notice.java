package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

/**
 * Menu of notice entries passed in as "viewData", each showing a red count of its unread local
 * records.
 */
public class Notice  extends Activity implements View.OnClickListener{
	FcardFragmentApter ffa;
	DragListView cainilv;
	TextView title;

	List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();

	Jurisdiction jurisd;

	Map<String, PageDisplay> iocMap;

	ChitChatSQL sql = new ChitChatSQL(this);
	
	String titleString;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_tu);
		Data.addActivity(this);

		SeriaMap seria = (SeriaMap) getIntent().getSerializableExtra("viewData");
		// Without the extra, the list stays empty.
		if (seria != null) {
			children = seria.getListMapobj();
		}
		
		titleString = getIntent().getStringExtra("title");
		setView();
		init();
	}
	
	
	private void setView(){
		title = (TextView) findViewById(R.id.title);
		title.setText(titleString);
		findViewById(R.id.retu).setOnClickListener(this);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		// Entries come only from the intent, so pull-to-refresh is off.
		cainilv.setPullRefreshEnable(false);
	}
	
	
	private void init(){
		jurisd = new Jurisdiction(this);
		iocMap = new JurData().getNotice();
		
		ffa = new FcardFragmentApter(this, children, iocMap);
		cainilv.setAdapter(ffa);
		
		ffa.setViewOnclick(new FcardFragmentApter.ViewOnclick() {
			
			@Override
			public void viewOnclick(Map<String, Object> menuData, String menuKey) {
				
				// Menu keys with no PageDisplay in iocMap do nothing on tap.
				if (iocMap.get(menuKey) == null) {
					return;
				}
				
				// The entry's unread records are removed before it opens, so its count is lower on
				// return.
				if (iocMap.get(menuKey).getMessageId().length()>0) {
					sql.messageDeleteById(iocMap.get(menuKey).getMessageId());
				}
				
				Intent intent = new Intent(Notice.this, iocMap.get(menuKey).getIntent());
				intent.putExtra("menuAuthKey", MyData.mToString(menuData.get("menuAuthKey")));
				intent.putExtra("choice_type", iocMap.get(menuKey).getMenuAuth());
				intent.putExtra("menuKey", menuKey);
				intent.putExtra("title",MyData.mToString(menuData.get("menuName")) );
				startActivity(intent);

			}
		});


	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.retu:
			finish();
			break;
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Recounting in onStart refreshes the badges after returning from an opened entry.
		showRed();
	}
	
	
	/**
	 * 获取当前已读或未读信息并显示
	 */
	@SuppressWarnings("unchecked")
	public void showRed() {
		if (sql == null || iocMap == null || ffa == null) {
			return;
		}
		for (String key : iocMap.keySet()) {
			PageDisplay pd = iocMap.get(key);
			if (pd == null) {
				continue;
			}
			// Entries with a null or empty messageId keep their previous count.
			if (pd.getMessageId() != null && pd.getMessageId().length() > 0) {
				if (pd.getMessageId().contains(",")) {
					// A comma list sums the counts per id. For example, "a,b" with 2 and 3 records
					// gives 5.
					String[] dany = pd.getMessageId().split(",");
					int red = 0;
					for (int i = 0; i < dany.length; i++) {
						List<Map<String, Object>> listRed = (List)sql
								.messageInformation(dany[i], Data.uid);
						red = red + listRed.size();
					}
					iocMap.get(key).setRedNumber(red);
				} else {
					List<Map<String, Object>> listRed = (List)sql
							.messageInformation(pd.getMessageId(), Data.uid);
					iocMap.get(key).setRedNumber(listRed.size());
				}
			}
		}

		ffa.notifyDataSetChanged();
	}
	
	
	
}
