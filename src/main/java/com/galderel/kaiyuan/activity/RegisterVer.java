/*
 * Lets a user pick a school and then look up a student record by student number, name and ID-card
 * number. A successful lookup opens Register with the returned id and closes this screen. The
 * school chosen in SelectSchool sets Data.url, is saved through ChitChatSQL and is pushed into the
 * shared HttpDream, so the lookup goes to that school's server. The response listener is
 * registered in onCreate, before any request can be sent.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;

import java.util.HashMap;
import java.util.Map;

//身份验证界面
public class RegisterVer extends Activity implements View.OnClickListener{

	EditText xsum;

	EditText name;
	EditText sfz;
	TextView soocl;
	
	/**
	 * Built with Data.url as it is when the activity is created; onActivityResult later repoints
	 * it with setIp, so a school chosen here takes effect without recreating the activity.
	 */
	HttpDream http=new HttpDream(Data.url, this);
	Map<String, String> retMap=new HashMap<String, String>();
	ChitChatSQL sql=new ChitChatSQL(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerver);
		setView();
		intent();
	}
	
	private void setView() {
		findViewById(R.id.soocl).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.retu).setOnClickListener(this);
		
		xsum = (EditText) findViewById(R.id.xsum);
		name = (EditText) findViewById(R.id.name);
		sfz=(EditText)findViewById(R.id.sfz);
		soocl = (TextView) findViewById(R.id.soocl);
		
	}
	
	private void intent() {
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object data,int tag) {
				// A statusCode of "-1" shows the server's errorMsg and "0" forwards the returned
				// id; any other code falls through with no message.
				if (data!=null) {
					Map<String, Object> mapall=(Map<String, Object>) data;
					if (mapall.get("statusCode").equals("-1")) {
						MyDialog.showTextToast(""+mapall.get("errorMsg"), RegisterVer.this);
					}else if (mapall.get("statusCode").equals("0")) {
						Map<String, String> map=(Map<String, String>) mapall.get("data");
						startActivity(new Intent(RegisterVer.this, Register.class).putExtra("id",map.get("id")));	
						finish();
					}
				}else {
					MyDialog.showTextToast("获取信息失败", RegisterVer.this);
				}
				
			}
		});
		
	
	}
	
private void getData() {
		
		// An empty Data.url means no school has been chosen yet, so no request is sent and the
		// user is asked to pick one.
		if (Data.url.length()==0) {
			MyDialog.showTextToast("请选择学校", this);
			return;
		}
		
		Map<String, String> getMap=new HashMap<String, String>();
		getMap.put("studentNo", xsum.getText().toString());
		getMap.put("studentName", name.getText().toString());
		getMap.put("idCard", sfz.getText().toString());
		http.getData("findStudent", "aedu/user/findStudent.json", getMap, 1, MyDialog.createLoadingDialog(this), 1);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.retu:
			
			finish();
			break;
		case R.id.soocl:		
			Intent intent = new Intent(this,SelectSchool.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1 is the one onActivityResult checks to apply the chosen school.
			startActivityForResult(intent,1);
			break;
		case R.id.next://获取学生的id
			getData();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent leaves the current school unchanged; resultCode is not checked, so any
		// returned intent carrying an orderinfo extra is applied.
		if (requestCode == 1) {
			if (data != null) {	
				retMap  = ((SeriaMap) data.getExtras().get("orderinfo")).getMap();
				soocl.setText(retMap.get("schoolName"));
				// Data.url is set first so the empty check in getData passes, then the choice is
				// persisted and http is repointed so the next lookup reaches the new server.
				Data.url=retMap.get("schoolUrl");
				sql.updateUser("schoolUrl", retMap.get("schoolUrl"));
				sql.updateUser("schoolName", retMap.get("schoolName"));
				http.setIp(Data.url);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Asks http to close its dialog before the activity is torn down.
		http.cloDialog();
		super.onDestroy();
		
	}

}
