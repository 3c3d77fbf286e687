/*
 * Deprecated profile tab that shows the signed-in student from the local database and lists saved
 * accounts for switching. getData reads the user row, and myGetView fills the header and builds
 * one row per saved login. Logging out or switching goes through tuichu, which signs out of
 * ChatClient and then posts to handler whether that succeeds or fails. handler deletes the local
 * user, asks the server to clear the device token and opens LoginActivity, passing the chosen
 * account when switching. onActivityResult and the request callback edit familyPhone, persist it
 * as JSON and reload.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.analytical.ScreenTools;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class StuUser extends Fragment implements View.OnClickListener{
	TextView name,zhanghao,cohool,stuname,classname,stunum,tv_ecard_username,tv_ecard_info;
	ImageView image_view;
	LinearLayout cent;
	HttpDream http;
	ChitChatSQL sql;
	/**
	 * Row of the current user read from the local database; empty when nobody is signed in.
	 */
	Map<String, String> user=new HashMap<>();
	JsonAnalytical jsona=new JsonAnalytical();//初始化一个解析json的类
	int width,height;
	Gson gson=new Gson();
	private static int ADD=1,MODIFY=2;
	/**
	 * Makes the visible-hint path load the profile only once per fragment instance.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Editable list of maps; myGetView replaces it with the rows from loginInformation(null).
	 */
	List<Map<String, String>> familyPhone=new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.stuuser, null);
		WindowManager wma = getActivity().getWindowManager();
		width=wma.getDefaultDisplay().getWidth();
		height=wma.getDefaultDisplay().getHeight();
		name=(TextView) view.findViewById(R.id.name);
		zhanghao=(TextView) view.findViewById(R.id.zhanghao);
		cohool=(TextView) view.findViewById(R.id.school);
		cent=(LinearLayout) view.findViewById(R.id.cent);
		stuname=(TextView) view.findViewById(R.id.stuname);
		classname=(TextView) view.findViewById(R.id.classname);
		stunum=(TextView) view.findViewById(R.id.stunum);
		tv_ecard_username=(TextView) view.findViewById(R.id.tv_ecard_username);
		tv_ecard_info=(TextView) view.findViewById(R.id.tv_ecard_info);
		image_view=(ImageView) view.findViewById(R.id.image_view);
		view.findViewById(R.id.btn_logout).setOnClickListener(this);
		view.findViewById(R.id.retu).setOnClickListener(this);
		view.findViewById(R.id.xiugaimima).setOnClickListener(this);
		view.findViewById(R.id.guanyu).setOnClickListener(this);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inten();
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible is false before the view exists, so a hint delivered before creation loads
		// nothing.
		if (this.isVisible()) {
			if (isVisibleToUser && !mHasLoadedOnce) {
				getData();
				mHasLoadedOnce = true;
			}
		}
	}
	/**
	 * Needs getActivity, so it runs from onActivityCreated; the client uses Data.url as set at
	 * login.
	 */
	private void inten(){
		sql=new ChitChatSQL(getActivity());
		http=new HttpDream(Data.url,getActivity());
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object cont, int flat) {
				if(cont!=null){
					Map<String, Object> ma=(Map<String, Object>) cont;
					// A status other than "0" shows the server's errorMsg; a null reply shows a
					// generic failure toast.
					if(Method.mToString(ma.get("statusCode")).equals("0")){
						switch (flat) {
						// Flag 1 is a delete reply: boolCode "0" removes the entry at index, saves
						// the list back into the user row and rebuilds the view. Flag 2, sent when
						// the device token is cleared, falls to default and is ignored.
						case 1:
							if(Method.mToString(ma.get("boolCode")).equals("0")){
								familyPhone.remove(index);
								sql.updateUser("familyPhone", gson.toJson(familyPhone));
								getData();
							}
							
							break;
						default:
							break;
						}
					}else {
						MyDialog.showTextToast(Method.mToString(ma.get("errorMsg")),getActivity());
					}
				}else {
					MyDialog.showTextToast("获取信息失败",getActivity());
				}
				
			}
		});
	}
	@SuppressWarnings("unchecked")
	private void myGetView(){
		image_view.setImageResource(R.drawable.xstx);
		tv_ecard_info.setText(user.get("telephone"));
		name.setText(user.get("userName"));
		zhanghao.setText(user.get("loginName"));
		cohool.setText(user.get("schoolName"));
		Data.schoolname=user.get("schoolName");
		String extraInfoNa=user.get("extraInfo");
		
		cent.removeAllViews();
		// extraInfo is a JSON string stored in the user row; its "student" object supplies name,
		// class and student number.
		Map<String, Object> json=jsona.JsonRe(extraInfoNa);
		Map<String, Object> studement=(Map<String, Object>) json.get("student");
		stuname.setText((CharSequence)studement.get("studentName"));
		classname.setText((CharSequence)studement.get("gradeClassName"));
		stunum.setText((CharSequence)studement.get("studentNo"));
		tv_ecard_username.setText(user.get("userName"));
		Map<String, Object> familydata=new HashMap<>();
		String famili=user.get("familyPhone");
		Map<String, Object> familyjsojnt=jsona.JsonRe(famili);
		
		familydata.put("ddd", familyjsojnt.get("content"));
		// From here familyPhone holds the rows from loginInformation(null), and each one gets a
		// row view below.
		familyPhone = sql.loginInformation(null);
		ScreenTools.instance(getActivity());
		for(int i=0;i<familyPhone.size();i++){
			final Map<String, String> map=familyPhone.get(i);
			View view=LayoutInflater.from(getActivity()).inflate(R.layout.user_item, null);
			TextView name=(TextView) view.findViewById(R.id.name);
			TextView schoolname=(TextView) view.findViewById(R.id.schoolname);
			final LinearLayout layout=(LinearLayout) view.findViewById(R.id.conl);
			TextView shanc=(TextView) view.findViewById(R.id.shanc);
			LinearLayout.LayoutParams paidd = (LinearLayout.LayoutParams) layout.getLayoutParams();
			// Each row's content layout is set to the full screen width read in onCreateView.
			paidd.width=width;
			layout.setLayoutParams(paidd);
			name.setText(map.get("id"));
			schoolname.setText(map.get("schoolName"));
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Saved ids have the form loginName(userName), as written by StartPage, so the
					// current account is matched by its login name before "(" plus the same school. The same
					// login name at another school can still be switched to.
					if((map.get("id").equals(user.get("loginName"))||map.get("id").startsWith(user.get("loginName")+"("))&&user.get("schoolName").equals(map.get("schoolName"))){
						MyDialog.showTextToast("不能切换到当前的登录帐号", getActivity());
					}else {
						tuichu(map);
					}
				}
			});
			shanc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Deletion removes the saved login from the database and this row from the
					// screen; familyPhone keeps the entry until the next getData.
					sql.loginDelete(map.get("id"),map.get("schoolName"));
					cent.removeView(view);
				}
			});
			cent.addView(view);
		}
	}
	/*-------------------------------获取数据-----------------------------------*/
	private void getData(){
		// Rereads the user row on each call, so a call after an edit shows it; with no user, the
		// screen is left unchanged.
		user=sql.userInformation();
	   if(user.size()>0){
			myGetView();
		}
	}
	
	private void getDelete(String ids){//没用到
		Map<String, String> ma=new HashMap<>();
		ma.put("id", ids);
		http.getData("milyPho", "aedu/studentFamilyPhone/delete.json", ma, 1,
				MyDialog.createLoadingDialog(getActivity()), 1);
	}

	@Override
	public void onClick(View arg) {
		int id = arg.getId();
		if (id == R.id.xiugaimima) {//修改密码 事件监听
			Intent intent=new Intent(getActivity(),ModifyPassword.class);
			startActivity(intent);
		} else if (id == R.id.guanyu) {
			Intent inte=new Intent(getActivity(),About.class);
			startActivity(inte);
		} else if (id == R.id.retu) {//退回上页 事件监听
			getActivity().finish();
		} else if (id == R.id.btn_logout) {//退出当前账号 事件监听
			// null means a plain logout, so LoginActivity opens without a preselected account.
			tuichu(null);
		}
	}
	private void tuichu(final Map<String, String> schoolmes){
		MyDialog.createLoadingDialog(getActivity());
		// Both callbacks post the same message, so the local logout goes ahead even if the chat
		// sign-out fails.
		ChatClient.getInstance().logout(true, new Callback() {
			
			@Override
			public void onSuccess() {
				if(schoolmes!=null){
					Message msg=new Message();
					msg.what=0;
					msg.obj=schoolmes;
					handler.sendMessage(msg);
				}else {
					handler.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				if(schoolmes!=null){
					Message msg=new Message();
					msg.what=0;
					msg.obj=schoolmes;
					handler.sendMessage(msg);
				}else {
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	/**
	 * Bound to the thread that creates the fragment, so the UI and database work below runs there
	 * rather than inside the ChatClient callback.
	 */
	Handler handler=new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
			MyDialog.closeDialog();
			// The local user is deleted before the server call, which uses only the http client
			// and Data.uid.
			sql.userDelete();
			if(MainActivity.MainAc!=null){
				MainActivity.MainAc.finish();
			}
			/*清空token*/
			
			Map<String, String> ma=new HashMap<>();
			ma.put("userId", Data.uid);
			ma.put("deviceToken","");
			// An empty deviceToken clears this device's token for the user; the reply comes back
			// with flag 2.
			http.getData(null, null, "aedu/user/deviceToken.json", ma, 1, null, 2);
			// When switching, the chosen account map is wrapped in SeriaMap under "orderinfo" for
			// LoginActivity.
			if(msg.obj!=null){
				SeriaMap smaps = new SeriaMap();
       		 	smaps.setMap((Map<String, String>) msg.obj);
             	Bundle bundle=new Bundle();
             	bundle.putSerializable("orderinfo", smaps);
             	startActivity(new Intent(getActivity(), LoginActivity.class).putExtras(bundle));
			}else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			getActivity().finish();
			}else {
				MyDialog.showTextToast("退出失败,请重试", getActivity());
			}
		}

	};
	/**
	 * Position in familyPhone that request code 2 replaces and a delete reply removes.
	 */
	int index;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			Bundle bun=data.getExtras();
			// Results must carry a SeriaMap under "orderinfo"; a null Intent means nothing was
			// returned, and nothing changes.
			SeriaMap ss=(SeriaMap) bun.get("orderinfo");
			Map<String,String> m=ss.getMap();
			// Code 1 appends a new entry; code 2 replaces the one at index, e.g. with index 1 and
			// three entries the second is swapped in place.
			switch (requestCode) {
			case 1:
				familyPhone.add(m);
				break;
			case 2:
				familyPhone.remove(index);
				familyPhone.add(index, m);
				break;

			default:
				break;
			}
			// The whole list is saved back as JSON into the user's familyPhone column before
			// reloading.
			sql.updateUser("familyPhone", gson.toJson(familyPhone));
			getData();
		}
	}
	
}
