/*
 * Shows which users have and have not read one class notice, and lets the user send read
 * reminders. init takes the notice id from the intent, registers one shared HTTP callback and
 * fetches the read info. showView splits the returned users into notList and yesList by their
 * hasRead flag. choiceData switches the adapter between those two lists and restyles whichever tab
 * is selected. Reminders go out for one user through the adapter's callback, or for all unread
 * users through the title bar's right button, and both replies come back through the same callback
 * under request code 3.
 */
package com.galderel.kaiyuan.activity;

import android.graphics.Color;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.ClassNoticeDetailsAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassNoticeRead extends BaseActivity {

	DragListView cainilv;
	ClassNoticeDetailsAdapter cnda;
	HttpDream http=new HttpDream(Data.url, this);
	String id;
	/**
	 * container holds the currently selected tab view; choiceData and showView both read it to
	 * decide which list the adapter shows.
	 */
	TextView not,yesbtn,container;
	List<Map<String, String>> notList=new ArrayList<>();
	List<Map<String, String>> yesList=new ArrayList<>();
	ScreenTools screenTools;
	/**
	 * pa is 15dp converted to pixels in init, and it is reapplied as padding whenever a tab's
	 * background changes.
	 */
	int pa;
	@Override
	protected void setView() {
		setContentViewBase(R.layout.cn_read);
		cainilv=(DragListView) findViewByIdBase(R.id.cainilv);
		not=(TextView) findViewByIdBase(R.id.not);
		yesbtn=(TextView) findViewByIdBase(R.id.yesbtn);
		findViewByIdBase(R.id.not).setOnClickListener(this);
		findViewByIdBase(R.id.yesbtn).setOnClickListener(this);
		// Pull-to-refresh refetches the whole read info, while load-more does nothing beyond
		// ending the loading state.
		cainilv.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				getData();
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}
		},188);
		// The unread tab starts selected, so the first successful response fills the adapter with
		// notList.
		container=not;
	}

	@Override
	protected void init() {
		id=getIntent().getStringExtra("id");
		setTitle("阅读详情");
		cnda=new ClassNoticeDetailsAdapter(this, new ArrayList<Map<String,String>>());
		cainilv.setAdapter(cnda);
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object code, int requestCode) {
				// A null response, or any statusCode other than "0", ends in a toast; only
				// successful replies reach the switch on request code.
				if(code!=null){
					Map<String, Object> map=(Map<String, Object>) code;
					if(Method.mToString(map.get("statusCode")).equals("0")){
						switch (requestCode) {
						case 1:
							showView((Map<String, Object>) map.get("data"));
							break;
						case 3:
							// For reminder replies a boolCode of "0" means the server accepted the
							// reminder; otherwise the server's errorMsg is shown.
							if(Method.mToString(map.get("boolCode")).equals("0")){
								MyDialog.showTextToast("提醒已发送", ClassNoticeRead.this);
							}else{
								MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), ClassNoticeRead.this);
							}
							break;
						default:
							break;
						}
					}else{
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), ClassNoticeRead.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败", ClassNoticeRead.this);
				}
			}
		});
		// The adapter reports the userId of the row whose remind action was tapped, and that user
		// is reminded about this notice.
		cnda.setRemindOnclick(new ClassNoticeDetailsAdapter.Remind() {
			
			@Override
			public void remindOnclick(String id) {
				getDataRemind(id);
			}
		});
		screenTools=ScreenTools.instance(this);
		
		pa=screenTools.dip2px(15);
		title_bar.setRightText("未读提醒");
		title_bar.setRightLayoutClickListener(this);
		getData();
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.not:
		case R.id.yesbtn:
			choiceData(id);
			break;
		case R.id.right_layout:
		getDataRemindAll();
			break;
		default:
			break;
		}
	}

	private void getData() {
		Map<String,String>  map=new HashMap<>();
		map.put("classNoticeId",id);
		http.getData("classNotice_readInfo","/aedu/classNotice/readInfo.json",map, 1, MyDialog.createLoadingDialog(ClassNoticeRead.this), 1);
	}
	private void getDataRemind(String userId) {
		Map<String,String>  map=new HashMap<>();
		map.put("classNoticeId",id);
		map.put("userId",userId);
		http.getData("remindUser","/aedu/classNotice/remindUser.json",map, 1, MyDialog.createLoadingDialog(ClassNoticeRead.this), 3);
	}
	private void getDataRemindAll() {
		Map<String,String>  map=new HashMap<>();
		map.put("classNoticeId",id);
		http.getData("remindUnreadUser","/aedu/classNotice/remindUnreadUser.json",map, 1, MyDialog.createLoadingDialog(ClassNoticeRead.this), 3);
	}
	private void choiceData(int id){
		// The previously selected tab is reset to no background and grey text, and padding is set
		// again after each background change so both tabs keep the same inset.
		if(container!=null){
			container.setBackgroundDrawable(null);
			container.setTextColor(Color.parseColor("#CCCCCC"));
			container.setPadding(pa, pa, pa, pa);
		}
		if(id==R.id.not){
			container=not;
			cnda.assLie(notList);
		}else{
			container=yesbtn;
			cnda.assLie(yesList);
		}
		container.setBackgroundResource(R.drawable.titbom);
		container.setPadding(pa, pa, pa, pa);
		container.setTextColor(Color.parseColor("#333333"));
	}
	/**
	 * Both lists are rebuilt from scratch on each response, so a refresh never duplicates users; a
	 * missing userReadInfos leaves the previous lists and labels as they were.
	 */
	private void showView(Map<String, Object> map){
		List<Map<String, String>> list=(List<Map<String, String>>) map.get("userReadInfos");
		if(list==null){
			return;
		}
		notList.clear();
		yesList.clear();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> maps=list.get(i);
			// hasRead is compared as a string: "1" goes to the read list, and every other value,
			// such as "0", goes to the unread list.
			if(maps.get("hasRead").equals("1")){
				yesList.add(maps);
			}else {
				notList.add(maps);
			}
		}
		// Tab labels carry the counts; for example, 3 unread and 12 read users give 未阅读(3) and
		// 已阅读(12).
		not.setText("未阅读("+notList.size()+")");
		yesbtn.setText("已阅读("+yesList.size()+")");
		// The adapter keeps showing whichever tab was selected before the refresh instead of
		// jumping back to unread.
		if(container.getId()==R.id.not){
			cnda.assLie(notList);
		}else{
			cnda.assLie(yesList);
		}
	}
}
