/*
 * Creates a self-built chat group from a typed name and from contacts picked in
 * SelectContactsFragment. Tapping complete checks the name field through MyData.isNull and reads
 * the selected ids from the fragment. When any ids are picked, it posts the name, the current user
 * id and the member ids to the server. The response handler set in init closes the screen on
 * success and shows the server's error text otherwise.
 */
package com.galderel.kaiyuan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.TitleBar;
import com.sy.mobile.net.HttpDream;
import com.umeng.message.PushAgent;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.fragment.SelectContactsFragment;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class ChatGroupAdd extends FragmentActivity{
	EditText group_name;
	SelectContactsFragment selectContactsFragment;
	 TitleBar title_bar;
	 HttpDream http=new HttpDream(Data.url, ChatGroupAdd.this);

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_add);
		// Keeps the soft keyboard hidden when the screen opens, and resizes the window when the
		// keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Reports this screen's start to the push agent.
		PushAgent.getInstance(this).onAppStart();
		Data.addActivity(this);
		setView();
		 init();
	}
	private void setView(){
		group_name=(EditText)findViewById(R.id.group_name);
		title_bar=(TitleBar)findViewById(R.id.title_bar);
		title_bar.setTitle(getString(R.string.chat_group_add));
		title_bar.setRightText(getString(R.string.universal_complete));
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_bar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request goes out only when MyData.isNull returns true for the name field.
				if(MyData.isNull(ChatGroupAdd.this,group_name)){
					String id =selectContactsFragment.getSelectIds();
					// An empty selection sends nothing and shows no message.
					if(id.length()>0){
						getData(id);
					}
				}
			}
		});
		title_bar.setTitleColor(getResources().getColor(R.color.white));
		title_bar.setBottomViewVisibility(View.GONE);
		// The fragment is created during setView, before any tap, so the complete handler can read
		// its selection.
		selectContactsFragment=new SelectContactsFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, selectContactsFragment).commit();
	}
	private void init() {

		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object string, int i) {
				if (string != null) {
					Map<String, Object> map = (Map<String, Object>) string;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						// Success needs both statusCode and boolCode to equal "0". statusCode is
						// read through Method.mToString, while boolCode is compared as returned.
						if(map.get("boolCode").equals("0")){
							MyDialog.showTextToast(getString(R.string.chat_group_add_prompt), ChatGroupAdd.this);
							// The screen closes only on success, so a failed attempt keeps the
							// name and the selection for another try.
							finish();
						}else{
							MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), ChatGroupAdd.this);
						}
						
					} else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), ChatGroupAdd.this);
					}

				} else {
					// A null result means no response map reached the handler.
					MyDialog.showTextToast("获取信息失败", ChatGroupAdd.this);
				}

			}
		});

	}
	/** 创建群聊
	 * @param ids 群成员Id
	 */
	private void getData(String ids) {
		Map<String, String> m = new HashMap<String, String>();
		// The current user is sent as the creator. membersUserIds is the id string exactly as
		// getSelectIds built it.
		m.put("createUserId", Data.uid);
		m.put("groupName", group_name.getText().toString());
		m.put("membersUserIds", ids);
		
		http.getData("addSelfBuildGroup", "/aedu/chatGroup/addSelfBuildGroup.json", m, 1, MyDialog.createLoadingDialog(ChatGroupAdd.this), 1);
	}
}
