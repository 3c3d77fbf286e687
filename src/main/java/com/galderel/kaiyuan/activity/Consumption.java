/*
 * Shows a student's spending for one day as a total and a list of spend entries. onCreate loads
 * the day given in the intent's time extra. A wheel picker reloads the data for a chosen date, and
 * pull-to-refresh reloads with an empty day while resetting the header labels. Every reply goes
 * through one callback, which sets the total text and hands spendList to the adapter.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.ConsumptionAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Consumption extends Activity implements View.OnClickListener {

	DragListView cainilv;
	ConsumptionAdapter cta;
	HttpDream http=new HttpDream(Data.url, this);
	List<Map<String,String>> list=new ArrayList<>();
	TextView timers,name,timeraa;
	Wheel wh=new Wheel(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumption);
		// The activity registers itself in Data's shared activity list, as the other screens do.
		Data.addActivity(this);
		setView();
		inten();
		getData(getIntent().getStringExtra("time"));
	}
	private void setView(){
		cainilv=(DragListView) findViewById(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener(){

			@Override
			public void onRefresh() {
				// Refresh sends an empty queryDay and resets the labels to their default date and
				// today texts, with the total showing 0 until the reply arrives.
				getData("");
				timers.setText("日期");
				timeraa.setText("今天");
				name.setText("0");
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}}, 5);
		timers=(TextView)findViewById(R.id.timers);
		name=(TextView)findViewById(R.id.name);
		timeraa=(TextView)findViewById(R.id.timeraa);
		findViewById(R.id.timercheck).setOnClickListener(this);
		findViewById(R.id.retu).setOnClickListener(this);
	}
	private void inten(){
		cta=new ConsumptionAdapter(this, list);
		cainilv.setAdapter(cta);
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object code, int requestCode) {
				if(code!=null){
					Map<String, Object> map=(Map<String, Object>) code;
					// On success the data map supplies totalSpend, shown as text in name, and
					// spendList, which replaces the adapter's rows.
					if(Method.mToString(map.get("statusCode")).equals("0")){
						Map<String, Object> s=(Map<String, Object>) map.get("data");
						name.setText(Method.mToString(s.get("totalSpend")));
						List<Map<String, String>> list=(List<Map<String, String>>) s.get("spendList");
						cta.assLie(list);
					}else{
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), Consumption.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败", Consumption.this);
				}
			}
		});
		// The picker hands back the chosen date string, which becomes queryDay; timeraa then
		// copies whatever text timers holds at that moment.
		wh.setOnCheckTheReturnValue(new Wheel.OnCheckOcl(){
			@Override
			public void Check(String s) {
				getData(s);
				timeraa.setText(timers.getText().toString());
			}});
	}
	private void getData(String time){
		Map<String,String> map=new HashMap<>();
		map.put("userId", Data.uid);
		map.put("queryDay", time);
		// Only the user id and the day are sent, and request code 1 is the only code this callback
		// ever receives.
		http.getData("studentSpend","aedu/spendMoney/studentSpend.json", map, 1,MyDialog.createLoadingDialog(Consumption.this),1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retu:
			finish();
			break;
		case R.id.timercheck:
			// Opens the picker tied to the timers view; the chosen value comes back through the
			// Check callback set in inten.
			wh.showTime(timers, false);
			break;
		default:
			break;
		}
	}
 
}
