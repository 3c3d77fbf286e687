/*
 * Shows a menu of four entries plus back. Approval opens WiFiSign, while journal, curriculum and
 * schedule each open NoticeMain.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;

public class ApprovalMain extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approvalmain);
		Data.addActivity(this);
		setView();
	}
	private void setView() {
		// Every entry registers this activity as its click listener, so onClick dispatches on view
		// id.
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.approval).setOnClickListener(this);
		findViewById(R.id.journal).setOnClickListener(this);
		findViewById(R.id.curriculum).setOnClickListener(this);
		findViewById(R.id.schedule).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.approval://审批
			startActivity(new Intent(this,WiFiSign.class));
			break;
		case R.id.journal://日志
			// Journal, curriculum and schedule start NoticeMain with no extras, so that screen
			// receives the same intent from all three.
			startActivity(new Intent(this,NoticeMain.class));
			break;
		case R.id.curriculum://课程
			startActivity(new Intent(this,NoticeMain.class));
			break;
		case R.id.schedule://日程
			startActivity(new Intent(this,NoticeMain.class));
			break;
		default:
			break;
		}
		
	}
	
}
