/*
 * Collects a telephone number and a label for one family contact, sends it to the server as a new
 * entry or as an update, and hands the server's record back to the caller. The "type" extra picks
 * the mode: 2 prefills the fields and posts to the update endpoint with the record id, and any
 * other value posts to the add endpoint with the current user id. On a statusCode of "0" the
 * returned "data" map is wrapped in a SeriaMap under "orderinfo" and returned with result code 100
 * before the screen closes.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class FamilyAdd extends BaseActivity{
	EditText appellation;
	EditText cent;
	Button send;
	
	/**
	 * Mode from the "type" extra, 0 when absent; only 2 is treated as modify mode, by init and by
	 * getData.
	 */
	int type;
	String telephone;
	String id;
	String application;
	HttpDream httpGet = new HttpDream(Data.url, this);
	@Override
	protected void setView() {
		setContentViewBase(R.layout.familyadd);
		type=getIntent().getIntExtra("type", 0);
		telephone=getIntent().getStringExtra("con");
		id=getIntent().getStringExtra("id");
		application=getIntent().getStringExtra("al");
		
		cent=(EditText)findViewByIdBase(R.id.cent);
		send=(Button)findViewByIdBase(R.id.send);
		appellation=(EditText)findViewByIdBase(R.id.appellation);
		findViewByIdBase(R.id.send).setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.family_add_title));
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object object, int tag) {
				if (object!=null) {
					final Map<String, Object> Map = (Map<String, Object>) object;
					if (Method.mToString(Map.get("statusCode")).equals("0")) {
						Map<String, String> Maps=(Map<String, String>) Map.get("data");
				        Intent intent=new Intent();
				        SeriaMap serMap=new SeriaMap();
			            Bundle bundle=new Bundle();
			            serMap.setMap(Maps);
			            bundle.putSerializable("orderinfo", serMap);
				        intent.putExtras(bundle);
				        // The caller reads the map back from the "orderinfo" extra; the result is
				        // set before finish so that it is delivered with the closing screen.
				        setResult( 100, intent);
				        finish();
				        
					} else {
						MyDialog.showTextToast(Method.mToString(Map.get("errorMsg")),
								FamilyAdd.this);
					}
				} else {
					MyDialog.showTextToast(getString(R.string.universal_failure),
							FamilyAdd.this);
				}
			}
		});	
		// In modify mode the title, the button text and both fields are switched over to the
		// existing record before the user edits.
		if (type==2) {
			getView();
		}
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.send:
			// Continues only when MyData.isNull returns true for the telephone field; the dialog
			// quotes the typed number through the family_confirm format string.
			if (MyData.isNull(FamilyAdd.this, cent)) {
				MyDialog.createChoiceDialog(this,
						String.format(getString(R.string.family_confirm),cent.getText().toString()), null, null, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The choice dialog is closed before the request starts, because
								// getData opens its own loading dialog.
								MyDialog.closeDialog();
								getData();
							}
						});
			}
			break;
		default:
			break;
		}
	}
	
	private void getView(){
		setTitle(getString(R.string.family_modify_title));
		send.setText(getString(R.string.family_modify));
		cent.setText(telephone);
		appellation.setText(application);
	}
	private void getData(){
		String mothod;
		Map<String, String> map = new HashMap<String, String>();
		map.put("telephone", cent.getText().toString());
		map.put("application", appellation.getText().toString());
		// An update needs the record id, while an add instead ties the new entry to the logged-in
		// user through Data.uid.
		if (type==2) {
			map.put("id", id);
			mothod="/aedu/studentFamilyPhone/update.json";
		}else {
			map.put("userId", Data.uid);
			mothod="/aedu/studentFamilyPhone/add.json";
		}
		httpGet.getData("dentFami", mothod, map, 1, MyDialog.createLoadingDialog(this), 1);
	}
}
