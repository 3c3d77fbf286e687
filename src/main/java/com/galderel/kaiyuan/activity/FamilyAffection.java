/*
 * Shows the stored family phone numbers of the logged-in user as rows, and lets the user add,
 * modify or delete each one or open its call record. The list lives in the familyPhone field,
 * loaded from the local user record in ChitChatSQL. Every change, whether a server-confirmed
 * delete or a record returned by FamilyAdd, is applied to that list, written back as JSON with
 * sql.updateUser and then redrawn through getData. Modify and delete store the row position in
 * index before leaving the screen or sending the request, and the result handler and the delete
 * callback use that position afterwards.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FamilyAffection extends BaseActivity{
	Map<String, String> user = new HashMap<String, String>();
	JsonAnalytical jsona = new JsonAnalytical();
	List<Map<String, String>> familyPhone = new ArrayList<Map<String, String>>();
	LinearLayout cent;
	Gson gson=new Gson();
	/**
	 * Request codes for FamilyAdd that also serve as its "type" extra; onActivityResult switches
	 * on their literal values 1 and 2.
	 */
	private int ADD=1;
	private int MODIFY=2;
	HttpDream httpGet = new HttpDream(Data.url, this);
	ChitChatSQL sql=new ChitChatSQL(FamilyAffection.this);
	/**
	 * Position of the row being modified or deleted, set in the row click handlers and read when
	 * the result or the delete response arrives, so only one such action is tracked at a time.
	 */
	int index;
	Random random=new Random();
	@Override
	protected void setView() {
		setContentViewBase(R.layout.familyaffection);
		
		cent=(LinearLayout)findViewByIdBase(R.id.cent);
	}

	@Override
	protected void init() {
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void content(Object object, int tag) {
				if (object!=null) {
					final Map<String, Object> Map = (Map<String, Object>) object;
					if (Method.mToString(Map.get("statusCode")).equals("0")) {
						switch (tag) {
						// The delete request built in getDelete is the request on this screen that
						// is sent with 1.
						case 1:
							// A boolCode of "0" counts as success: the row at index is dropped,
							// the list is saved and the rows are rebuilt from storage.
							if (Method.mToString(Map.get("boolCode")).equals("0")) {
								familyPhone.remove(index);
								 sql.updateUser("familyPhone",gson.toJson(familyPhone));
								 getData();
							}else {
								MyDialog.showTextToast(Method.mToString(Map.get("errorMsg")),
										FamilyAffection.this);
							}
							break;
							
						}
					}else {
						MyDialog.showTextToast(Method.mToString(Map.get("errorMsg")),
								FamilyAffection.this);
					}
				}else {
					MyDialog.showTextToast("获取信息失败", FamilyAffection.this);
				}
			}
		});
		title_bar.setRightText(getString(R.string.universal_adda));
		title_bar.setRightLayoutClickListener(this);
		getData();
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.right_layout:
			// Adding is allowed only while fewer than 3 numbers are listed; with 3 rows the limit
			// toast is shown instead.
			if (familyPhone.size()<3) {
				Intent iten=new Intent(FamilyAffection.this,FamilyAdd.class);
				 iten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 iten.putExtra("type", ADD);
				 startActivityForResult(iten, ADD);
			}else {
				MyDialog.showTextToast("最多只能有3个亲情号码", this);
			}
			break;
		default:
			break;
		}
	}
	private void myGetView(){
		// Rows are rebuilt from scratch on each call, so the old views and their listeners are
		// dropped.
		cent.removeAllViews();
		Map student = (Map) jsona.JsonRe(user.get("extraInfo")).get("student");
		Map map = new HashMap();
		// The numbers come from the "content" entry of the user's "familyPhone" JSON; when that
		// entry is absent, the list becomes empty and no rows are drawn.
		map.put("ddd", jsona.JsonRe(user.get("familyPhone")).get("content"));
		familyPhone=(List<Map<String, String>>) map.get("ddd");
		if (familyPhone == null) {
			familyPhone = new ArrayList<Map<String, String>>();
			return;
		}
		for (int int1 = 0; int1 < familyPhone.size(); int1++) {
			// Final copies of the loop index and the row map for the listeners, which run after
			// the loop has ended.
			final int test=int1;
			final	Map<String, String> maps=familyPhone.get(int1);
			View views = LayoutInflater.from(FamilyAffection.this).inflate(
					R.layout.userqinqing_item, null);
			TextView zhanghao = (TextView) views.findViewById(R.id.zhanghao);
			TextView overduetimer = (TextView) views
					.findViewById(R.id.overduetimer);
			TextView modifytimer = (TextView) views
					.findViewById(R.id.modifytimer);
			TextView modify = (TextView) views.findViewById(R.id.modify);
			TextView colorte = (TextView) views.findViewById(R.id.colorte);
			TextView record = (TextView) views.findViewById(R.id.record);
			TextView appellation = (TextView) views.findViewById(R.id.appellation);
			// The OR sets the alpha byte to ff, so the random RGB value (0 to 0xfffffe) is always
			// drawn opaque; for example, 0x3a7bc4 becomes 0xff3a7bc4. Each rebuild picks new
			// colors.
			colorte.setBackgroundColor(0xff000000|random.nextInt(0xffffff));
			zhanghao.setText(maps.get("telephone"));
			overduetimer.setText(maps.get("expiryTime"));
			modifytimer.setText(maps.get("canModifyTime"));
			// A non-empty label is shown followed by a colon, and a null or empty label falls back
			// to the family_number string.
			appellation.setText((maps.get("application")!=null&&maps.get("application").length()>0)?maps.get("application")+":":getString(R.string.family_number));
			views.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MyDialog.createChoiceDialog(FamilyAffection.this,
							"确认删除当前号码吗?", null, null, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MyDialog.closeDialog();
									// Deletion is refused while canModifyTime, converted by
									// MyData.getTimerLong2, is still later than the current time
									// in milliseconds.
									if (MyData.getTimerLong2(maps.get("canModifyTime"))>System.currentTimeMillis()) {
										MyDialog.showTextToast("有效时间内不能删除", FamilyAffection.this);
									}else {
										index=test;
										getDelete(maps.get("id"));
									}
								}
							});
					return false;
				}
			});
			record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(FamilyAffection.this,CallRecord.class).putExtra("studentId", maps.get("studentId")).putExtra("telephone", maps.get("telephone")));
				}
			});
			modify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Uses the same time check as delete, then passes the id, number and label so
					// that FamilyAdd opens in modify mode.
					if (MyData.getTimerLong2(maps.get("canModifyTime"))>System.currentTimeMillis()) {
						MyDialog.showTextToast("可修改时间未到", FamilyAffection.this);
					}else {
						index=test;
						Intent iten=new Intent(FamilyAffection.this, FamilyAdd.class);
						 iten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 iten.putExtra("type", MODIFY);
						 iten.putExtra("id", maps.get("id"));
						 iten.putExtra("con", maps.get("telephone"));
						 iten.putExtra("al", maps.get("application"));
						 startActivityForResult(iten, MODIFY);
					}
				}
			});
			cent.addView(views);
		}
	}
	private void getData(){
		// Re-reads the user record from storage; an empty result leaves the rows already drawn
		// untouched.
		user=sql.userInformation();
		if (user.size()>0) {
			myGetView();
		}
	}
	private void getDelete(String id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		httpGet.getData("milyPho", "aedu/studentFamilyPhone/delete.json", map, 1, MyDialog.createLoadingDialog(this), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles any returned Intent, whatever the resultCode; the SeriaMap under "orderinfo" is
		// the server record that FamilyAdd received.
		if (null!=data) {
			Map<String, String> maps = ((SeriaMap)data.getExtras().get("orderinfo")).getMap();
			switch (requestCode) {
			case 1:
				familyPhone.add(maps);
				break;
			case 2:
				// Replaces the entry at index in place, so the position of the modified number in
				// the list is kept.
				familyPhone.remove(index);
				familyPhone.add(index,maps);
				break;
			}
            // Storage is updated before getData because getData redraws from the stored user
            // record and not from familyPhone.
            sql.updateUser("familyPhone",gson.toJson(familyPhone));
            getData();
		}
	}
	
}
