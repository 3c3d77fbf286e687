/*
 * Shows a pageable list of messages for one menu key, with an unread marker on messages that still
 * have a row in the local ChitChatSQL store. Pull-to-refresh and load-more adjust `page` and call
 * getData, and the shared HttpDream callback sends each reply by its request tag. Tag 1 replaces
 * or appends list rows, and tag 2 finishes a delete. Opening a message, deleting it, or marking
 * all as read removes its local rows and clears its flag in `meu`, which the adapter reads to draw
 * markers. setView must run before init, because init uses the list view that setView finds.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.NewsDetailsAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.ViewJumpUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.JurData;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetails extends BaseActivity {
	DragListView cainilv;
	NewsDetailsAdapter nda;
	
	/**
	 * Built in a field initializer with this activity as context, so it exists before setView or
	 * init run.
	 */
	ChitChatSQL sql = new ChitChatSQL(this);
	HttpDream http = new HttpDream(Data.url,this);
	/**
	 * One-based page number sent with each list request. It goes back to 1 on refresh and goes up
	 * by one on load-more.
	 */
	int page = 1;
	Jurisdiction jurisd;
	Map<String, PageDisplay> iocMap;
	ViewJumpUtil viewJumpUtil;
	
	String menuKey;      //消息类型
	String menuAuthKey; 
	
	/**
	 * Message id to unread flag, shared with the adapter. Ids loaded from SQL are true, and
	 * deleteRed sets an id to false instead of removing it.
	 */
	Map<String, Boolean> meu = new HashMap<String, Boolean>();
	MyDialog md = new MyDialog();
	
	
	
	@Override
	protected void setView() {
		setContentViewBase(R.layout.newsdetails);
		menuKey = getIntent().getStringExtra("menuKey");
		menuAuthKey = getIntent().getStringExtra("menuAuthKey");
		
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {
			
			@Override
			public void onRefresh() {
				cainilv.onLoad();
				page = 1;
				getData();
			}
			
			@Override
			public void onLoadMore() {
				cainilv.onLoad();
				page = page + 1;
				getData();
			}
		}, 54);
	}

	
	@Override
	protected void init() {
		List<Map<String, Object>> red = (List)sql.messageInformationByBelongMeuKey(menuKey,Data.uid);
		
		// Marks every message that has a local row for this menu key and user as unread. The raw
		// cast lets the row's "id" value be used as the key.
		for (int i = 0; i < red.size(); i++) {
			((Map) meu).put(red.get(i).get("id"), true);
		}
		
		nda = new NewsDetailsAdapter(this,new ArrayList<Map<String, Object>>(),meu);
		cainilv.setAdapter(nda);
		nda.setdetaOnclick(new NewsDetailsAdapter.DetaOnclikc() {
			
			@Override
			public void detaOnclickViewUrl(String messageId, String url, String title) {
				deleteRed(messageId);
				startActivity(new Intent(NewsDetails.this,WebViewStatistics.class)
				.putExtra("url", url)
				.putExtra("title", title));
			}
			
			@Override
			public void detaOnclickView(String messageId, String menuAuthKey) {
				jump(messageId, menuAuthKey);
			}
			
			@Override
			public void OnclickDeleteView(final String id,final int page) {
				MyDialog.createChoiceDialog(NewsDetails.this,
						getString(R.string.news_delete),
						null, null,
						null,
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MyDialog.closeDialog();
								NewsDetails.this.pos = page;
								NewsDetails.this.posid = id;
								getDelete(id);
							}
						});
			}
		});
		
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object obj, int type) {
				if (obj != null) {
					Map<String, Object> map = (Map<String, Object>) obj;
					//-----------------获取值是否成功-----------------------
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> data = (Map<String, Object>) map.get("data");
						switch (type) {
						case 1://获取信息列表
							// Page 1 replaces the list and later pages append. So a refresh
							// discards what was loaded before.
							if (page == 1) {
								nda.assLie((List<Map<String, Object>>)data.get("rows"));
							}else{ 
								nda.addLie((List<Map<String, Object>>)data.get("rows"));
							}
							break;
							
						case 2://删除
							// On success the stored row position is removed from the adapter and
							// its unread state is cleared. This relies on no second delete having
							// overwritten `pos` and `posid` first.
							if (map.get("boolCode").equals("0")) {
								nda.revem(pos);
								deleteRed(posid);
							}else{
								MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), NewsDetails.this);
							}
							break;
							
							
						default:
							break;
						}
					}else {
						// Undoes the load-more increment so that the next load-more asks for the
						// same page again. For example, a failed load of page 3 puts `page` back
						// to 2, and the next load-more requests 3 again. Page 1 is never lowered.
						if (type == 1 && page > 1) page--;
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), NewsDetails.this);
					}
				}else {
					if (type == 1 && page > 1) page--;
					MyDialog.showTextToast("获取信息失败", NewsDetails.this);
				}
			}
		});
		
		iocMap = new JurData().getAll();
		
		jurisd = new Jurisdiction(this);
		viewJumpUtil = new ViewJumpUtil(this);
		
		setTitle(getString(R.string.news_title));
		
		// The report-forms menu gets a popup with two actions. Every other menu has a direct
		// all-read button, and clicks on it arrive in onClickBase.
		if (MyData.equals("message_report_forms", menuKey)) {
			title_bar.setRightImageResource(R.drawable.more);
			title_bar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDlo();
				}
			});
		}else {
			title_bar.setRightText(getString(R.string.news_allRead));
			title_bar.setRightLayoutClickListener(this);
		}

		md.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
			@Override
			public void Click(Map<String, String> i, int p) {
				// Item "1" marks all as read. Any other id, which is only "2" from showDlo, opens
				// ReportCenter with the menu auth key.
				if (i.get("id").equals("1")) {
					read();
				}else {
					startActivity(new Intent(NewsDetails.this,ReportCenter.class)
					.putExtra("menuAuthKey", menuAuthKey));
				}
			}
		});
		
		getData();
	}

	
	
	@Override
	protected void onClickBase(int v) {
		switch (v) {
		case R.id.right_layout:
			read();
			break;
		}
	}
	
	
	
	//--------请求--获取信息列表
	private void getData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("menuKey", menuKey);
		// The page is sent as a decimal string. The final argument 1 is the tag that the content
		// callback receives as `type`.
		map.put("page", page+"");
		map.put("errvsn", "0");
		http.getData("userCmdMessage_list", "/aedu/userCmdMessage/list.json",
				map, 1, MyDialog.createLoadingDialog(this), 1);
	}
	
	
	
	//--------请求--删除
	int pos;
	String posid;
	private void getDelete(String messageId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("messageId", messageId);
		http.getData("userCmdMessage_delete", "/aedu/userCmdMessage/delete.json",
				map, 1, MyDialog.createLoadingDialog(this), 2);
	}
	
	
	
	/**
	 * Although the second parameter is named menuKey, the adapter passes its menuAuthKey here.
	 * viewJumpUtil resolves it against the map from JurData.
	 */
	private void jump(String messageId,String menuKey) {
		deleteRed(messageId);
		viewJumpUtil.viewOnclick(iocMap, menuKey);
	}
	
	/**
	 * Clears a single message's marker in three places: its SQL row, its flag in `meu`, and the
	 * visible list.
	 */
	private void deleteRed(String messageId) {
		sql.messageDeleteByMessId(messageId);
		meu.put(messageId, false);
		nda.notifyDataSetChanged();
	}
	
	
	private void showDlo(){
		List<Map<String, String>> dl = new ArrayList<Map<String, String>>();
		
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("id", "1");
		map1.put("name", getString(R.string.news_allRead));
		dl.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("id", "2");
		map2.put("name", getString(R.string.news_report_center));
		dl.add(map2);
		
		// The two maps built above become the popup rows, anchored under the title bar's right
		// layout. Their "id" values are what the popup click listener tests.
		md.createPopupWindow(NewsDetails.this, dl, title_bar.getRightLayout(),0, 100, MyDialog.POPWIN_DOMN);
	}
	
	
	private void read(){
		MyDialog.createChoiceDialog(NewsDetails.this,
				getString(R.string.news_determine),
				null, null,
				null,
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyDialog.closeDialog();
						// After confirmation, removes every local row for this menu key and
						// empties `meu`, so no row shows a marker after the refresh.
						sql.messageDeleteByMessbelongMenuKey(menuKey);
						meu.clear();
						nda.notifyDataSetChanged();
						MyDialog.showTextToast(getString(R.string.news_read), NewsDetails.this);
					}
				});
	}
	
	
}
