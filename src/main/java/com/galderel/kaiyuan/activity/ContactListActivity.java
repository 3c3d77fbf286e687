/*
 * Lists the members of one chat group, named by the userId extra, and lets the user pick a member,
 * kick one or open the chat record. EaseGroupFunction loads the group info. When it completes, the
 * members, owner and admins become placeholder entries in EaseUsermap, and each one is looked up
 * through EaseUserUtil, whose callbacks replace entries and refresh the fragment. With a non-empty
 * type extra the screen works as a picker and returns the clicked username; otherwise clicks go to
 * the group helper. A kick posts to the server and, on success, sets isDe and reloads the group.
 * Leaving returns the helper's excuse map and isDe.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.config.EaseGroupFunction;
import com.galderel.kaiyuan.config.EaseUserUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表页
 *
 */
public class ContactListActivity extends EaseBaseActivity {

	private EaseContactListFragment chatFragment;
	String toChatUsername,type;
	EaseGroupFunction easeGroupFunction;
	EaseTitleBar ease;
	/**
	 * Keyed by username and rebuilt on each group load, so removed members drop out of the list.
	 */
	Map<String, EaseUser> EaseUsermap=new HashMap<>();
	EaseUserUtil easeUserUtil=new EaseUserUtil(this);
	HttpDream http=new HttpDream(Data.url, this);
	/**
	 * isDe becomes true once a member has been removed, and it goes back to the caller as the isd
	 * extra.
	 */
	boolean isDe=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_chat);
		Data.addActivity(this);
		toChatUsername = getIntent().getExtras().getString("userId");
		type=getIntent().getStringExtra("type");
		chatFragment = new EaseContactListFragment();
		// The fragment receives the same extras as the activity.
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		intent();
	}
	private void intent() {
		easeGroupFunction=new EaseGroupFunction(this, toChatUsername);
		easeGroupFunction.getGroupInfo();
		easeGroupFunction.fetchGroupMuteList();
		easeGroupFunction.setGetGroupInfo(new EaseGroupFunction.GetGroupInfo() {
			@Override
			public void getGroupComplete() {
				EaseUsermap=new HashMap<>();
				List<String> list=easeGroupFunction.getGroup().getMembers();
				// The owner and admins are appended to the member list, so they appear too; a user
				// listed twice keeps a single map entry.
				list.add(easeGroupFunction.getGroup().getOwner());
				list.addAll(easeGroupFunction.getGroup().getAdminList());
				for (int i = 0; i < list.size(); i++) {
					EaseUsermap.put(list.get(i),new EaseUser(list.get(i)));
					// Lookup results arrive through the GetUserCallback registered further down.
					easeUserUtil.getUser(list.get(i),null, null);
				}
				chatFragment.setContactsMap(EaseUsermap);
				chatFragment.refresh();
			}

			@Override
			public void getGroupExcuseComplete(Map<String, Long> excuseMap,
					int last) {
			}
		});
		easeGroupFunction.setGetGroupOperation(new EaseGroupFunction.GetGroupOperation() {

			@Override
			public void kicking(String userID) {
				deleteGroupMember(userID);
			}
		});
		chatFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {

			@Override
			public void onListItemClicked(EaseUser user) {
				if(type!=null&&type.length()>0){
					// In picker mode, clicking on yourself does nothing.
					if(EMClient.getInstance().getCurrentUser().equals(user.getUsername())){
						return;
					}
					// -1 is Activity.RESULT_OK, returned with the chosen username.
					setResult(-1, new Intent().putExtra("username", user.getUsername()));
					finish();
				}else{
					easeGroupFunction.onClickListJudgment(user.getUsername());
				}
			}
		});
		chatFragment.setEaseContactInit(new EaseContactListFragment.EaseContactInen() {
			
			@Override
			public void init() {
				ease=chatFragment.getEaseTitleBar();
				ease.setLeftImageResource(R.drawable.retu);
				ease.setBackgroundColor(Color.parseColor("#393A3F"));
				ease.setRightImageResource(R.drawable.qlioc);
				ease.setTitle(getString(R.string.chat_group_member));
				ease.setRightText(getString(R.string.chat_group_record));
				ease.setLeftLayoutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						outOn();
					}
				});
				ease.setRightLayoutClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ContactListActivity.this, ChatRecord.class).putExtra("id", toChatUsername));
						
					}
				});
			}
		});
		// getUser only updates the map, while getUserNetWork also pushes the map into the fragment
		// and refreshes it, so entries fetched later still show up.
		easeUserUtil.setGetUserCallback(new EaseUserUtil.GetUserCallback() {
			@Override
			public void getUser(String username, EaseUser easeUser) {
				EaseUsermap.put(username, easeUser);
			}
			
			@Override
			public void getUserNetWork(String username, EaseUser easeUser) {
				EaseUsermap.put(username, easeUser);
				chatFragment.setContactsMap(EaseUsermap);
				chatFragment.refresh();
			}
			
			@Override
			public void complete() {
				
			}
		});
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object code, int requestCode) {
				if(code!=null){
					Map<String, Object> map=(Map<String, Object>) code;
					if(Method.mToString(map.get("statusCode")).equals("0")){
						switch (requestCode) {
						case 1:
							// A boolCode of "0" means the member was removed, and reloading the
							// group makes getGroupComplete rebuild the list.
							if(map.get("boolCode").equals("0")){
								isDe=true;
								easeGroupFunction.getGroupInfo();
							}else{
								MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), ContactListActivity.this);
							}
						default:
							break;
						}
					}else{
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), ContactListActivity.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败", ContactListActivity.this);
				}
			}
		});
	}
	private void deleteGroupMember(String userID) {
		Map<String, String>  map=new HashMap<>();
		map.put("userId", Data.uid);
		map.put("easemobGroupId", toChatUsername);
		map.put("memberUserId", userID);
		http.getData("deleteGroupMember", "/aedu/chatGroup/deleteGroupMember.json", map,1, MyDialog.createLoadingDialog(ContactListActivity.this), 1);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		String username = intent.getStringExtra("userId");
		// A new intent for the same group goes through normal handling; one for a different group
		// closes this screen and starts again with the new intent.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}
	}
	@Override
	public void onBackPressed() {
		outOn();
	}
	private void outOn(){
		Intent int2=new Intent();
		SeriaMap seria = new SeriaMap();
		// Wraps the group helper's excuse map in a SeriaMap and returns it as ser, together with
		// isd, under result code 1; the back press also takes this path.
		seria.setMapLong(easeGroupFunction.getExcuseMap());
		int2.putExtra("ser", seria);
		int2.putExtra("isd", isDe);
		setResult(1, int2);
		finish();
	}
	/**
	 * Exposes the group id this screen was opened with.
	 */
	public String getToChatUsername() {
		return toChatUsername;
	}
	
}
