/*
 * Shows one learning record passed in the "con" extra of the starting intent. onCreate unwraps
 * that SeriaMap into conMap, binds the views, then fills them with the title, creation time,
 * content, teacher name and pictures. The back button only finishes the activity.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class LearningRecoedDetails extends Activity implements View.OnClickListener{
 	HttpDream httpGet=new HttpDream(Data.url,this);
 	Map<String,Object> conMap=new HashMap<String, Object>();
 	TextView 	title;
 	TextView  	 time;
 	TextView 	content;
 	ImageListLay imalist;
 	TextView   release;
 	String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learningrecorddetails);
		Data.addActivity(this);
		// Without extras, conMap stays the empty HashMap, so showNo reads null for every key and
		// passes an empty URL list.
		if(getIntent().getExtras()!=null){
			conMap=(Map<String, Object>) ((SeriaMap)getIntent().getExtras().get("con")).getMapObj() ;
		}
		
		// setView must run before showNo, because showNo writes into the view fields that setView
		// assigns.
		setView();
		showNo(conMap);
	}

	private void setView(){
		findViewById(R.id.retu).setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		time=(TextView) findViewById(R.id.time);
		content=(TextView) findViewById(R.id.content);
		imalist=(ImageListLay) findViewById(R.id.imalist);
		release=(TextView) findViewById(R.id.release);
	}
	
	private void showNo(Map<String, Object> map) {
		title.setText(MyData.mToString(map.get("title")));
		time.setText(MyData.mToString(map.get("createTime")));
		content.setText(MyData.mToString(map.get("content")));
		release.setText(MyData.mToString(map.get("teacherName"))+"老师");
		List<String> lis=(List<String>) map.get("pictures");
		List<String> urls=new ArrayList<String>();
		// A missing "pictures" entry gives an empty list. Each relative path is prefixed with
		// Data.url, so "/a.jpg" becomes Data.url + "/a.jpg".
		for (int i = 0; lis != null && i <lis.size(); i++) {
			urls.add(Data.url+lis.get(i));
		}
		imalist.inten(urls, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		default:
			break;
		}
	}
}
