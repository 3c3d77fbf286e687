/*
 * Form for writing a work-diary entry. Title, content and a visibility choice are posted with the
 * current user's id to add.json as request type 2. A reply with statusCode "0" for that type
 * closes the form with result code 111, and any other status shows the server's errorMsg. The "id"
 * extra from the launching intent is sent as is, so it is null when the intent did not carry it.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelretia.Listview.DragListView;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.net.HttpDream.Cont;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.HashMap;
import java.util.Map;

public class WorksJournalRelease extends Activity implements OnClickListener{
	DragListView cainilv;
	EditText title,content;
	String id;
	RadioButton radio0,radio2;
	HttpDream httpGet = new HttpDream(Data.url, this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worksjournal); 
		Data.addActivity(this);
		id = getIntent().getStringExtra("id");
		setView();
		inten();
	}
	private void setView(){
		title=(EditText) findViewById(R.id.title);
		content=(EditText) findViewById(R.id.content);
		radio0=(RadioButton) findViewById(R.id.radio0);
		radio2=(RadioButton) findViewById(R.id.radio2);
		findViewById(R.id.retu).setOnClickListener(this);
		findViewById(R.id.seve).setOnClickListener(this);
	}
	private void inten(){
		httpGet.setOnTheReturnValue(new Cont() {

			@Override
			public void content(Object value, int type) {
				if (value != null) {
					Map< String,Object> map = (Map<String, Object>) value;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						// Only type 2 replies, the kind getSubmit sends, count as success; a
						// statusCode "0" reply of any other type is silently ignored.
						if (type==2) {
							MyDialog.showTextToast("发布成功", WorksJournalRelease.this);
							// Result code 111 with the "dat" extra tells the caller's
							// onActivityResult that an entry was published.
							setResult(111, new Intent().putExtra("dat","da"));
							finish();
						}
					}else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), WorksJournalRelease.this);
					}
				}else {
					MyDialog.showTextToast("获取信息失败", WorksJournalRelease.this);
				}
			}
		} );
	}
	private void getSubmit(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("id",id);
		// Empty fields are sent as empty strings, since getText().toString() never returns null
		// here.
		map.put("content",content.getText().toString());
		// Only radio0 is read: checked sends "0", and any other state sends "1", so choosing
		// radio2 yields "1".
		map.put("showType",(radio0.isChecked())?"0":"1");
		map.put("title",title.getText().toString());
		map.put("userId",Data.uid);
		// The final argument 2 is the type that content() checks before treating a reply as a
		// successful publish.
		httpGet.getData("add", "aedu/workDiary/add.json",map, 1,MyDialog.createLoadingDialog(this), 2);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.seve:
			getSubmit();
			
			break;
		default:
			break;
		}
	}
}
