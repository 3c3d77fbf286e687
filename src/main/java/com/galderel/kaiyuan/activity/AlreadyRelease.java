/*
 * Shows a paged, pull-to-refresh list of published notices fetched from publishHistory.json. The
 * page field is shared between the list callbacks, getData and the response handler. A refresh
 * resets it to 1, and load-more increments it before requesting. The handler replaces the
 * adapter's rows for page 1 and appends them for later pages. The myde label toggles between the
 * user's own notices and all notices by changing the userId sent.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.AlNoticeAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlreadyRelease extends Activity implements View.OnClickListener {
	HttpDream httpGet=new HttpDream(Data.url, this);
	TextView title,content,time,myde;
	TextView release;
	DragListView cainilv;
	AlNoticeAdapter ana;
	MyDialog md=new MyDialog();
	/**
	 * The handler decides between replace and append by reading page, so page must be set before
	 * each getData call.
	 */
	int page=1;
	/**
	 * An empty userId is what the request sends when showing everyone's notices.
	 */
	String userId="";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alre);
		Data.addActivity(this);
		setView();
		// inten registers the response handler before the first getData, and userId starts as the
		// current user's id.
		inten();
		userId=Data.uid;
		getData(userId);
	}

	private void setView() {
	
		myde=(TextView) findViewById(R.id.myde);
		findViewById(R.id.myde).setOnClickListener(this);
		cainilv=(DragListView) findViewById(R.id.cainilv);
		cainilv.setPullLoadEnable(true);
    	cainilv.setDragListViewListener(new DragListViewListener() {
			
			@Override
			public void onRefresh() {
                page=1;
				getData(userId);
				cainilv.onLoad();
				
			}
			
			@Override
			public void onLoadMore() {
				cainilv.onLoad();
                // Page advances before the request; a failed reply steps it back.
                page++;
            	getData(userId);
			}

		},988);
    	findViewById(R.id.retu).setOnClickListener(this);
	}

	

	private void inten() {

		ana=new AlNoticeAdapter(this, new ArrayList<Map<String,String>>());
		cainilv.setAdapter(ana);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object json, int status) {
				if (json!=null) {
					Map<String,Object>maps=(Map<String,Object>) json;
					if(Method.mToString(maps.get("statusCode")).equals("0")){
						Map<String,Object>maps2=(Map<String,Object>) maps.get("data");
						List<Map<String, Object>> lists=(List<Map<String, Object>>) maps2.get("rows");
						// Page 1 replaces the adapter rows and any later page appends to them.
						if(page==1){
							ana.assLie((List)lists);
						}else{
							ana.addLie((List)lists);
						}
					}else{
						// Rolling back keeps page at the last loaded value, so the next load-more
						// asks for the same page again; it never drops below 1.
						if (page > 1) page--;
						MyDialog.showTextToast(Method.mToString(maps.get("errorMsg")), AlreadyRelease.this);
					}
				}else{
					if (page > 1) page--;
					MyDialog.showTextToast("获取信息失败",AlreadyRelease.this);
				}
		
			}
		});
		
	}
	private void getData(String userId2) {
		Map<String,String> map=new HashMap<String, String>();
		map.put("page", page+"");
		map.put("userId", userId2);
		// The final 1 is the status tag; the handler ignores status and treats every reply as a
		// list page.
		httpGet.getData("publishHistory", "aedu/schoolNotice/publishHistory.json", map,1, MyDialog.createLoadingDialog(this), 1);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
        case R.id.myde:
        	// When the label reads "only view own", the list switches to this user's notices and
        	// the label becomes "view all". Otherwise userId is cleared to show everyone's. Both
        	// start over from page 1.
        	if(myde.getText().toString().equals("只看自己")){
        		myde.setText("看全部");
        		userId=Data.uid;
        		page=1;
        		getData(userId);
        	}else{
        		myde.setText("只看自己");
        		userId="";
        		page=1;
        		getData(userId);
        	}
			break;
		default:
			break;
		}
		
	}
}
