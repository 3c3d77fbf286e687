package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.AutomaticWrapLin;
import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.ImagePagerActivity;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.fragment.ApprovalToMeFragment;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrencyDest extends FragmentActivity implements View.OnClickListener {

	HttpDream httpGet = new HttpDream(Data.url, this);
	String id, type;
	ImageListLay imalist;
	LinearLayout bott;
	LinearLayout viewlin;
	TextView title, reason, typetext, head, name, statte, time, timers;
	LinearLayout ti;
	ImageView stateim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currencydr);
		Data.addActivity(this);
		// The "id" extra identifies the application. It is sent both to load the details and as
		// applyId when verifying.
		id = getIntent().getStringExtra("id");
		setView();
		intent();
		getData();
	}

	private void setView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.agree).setOnClickListener(this);
		findViewById(R.id.refuse).setOnClickListener(this);
		findViewById(R.id.transfer).setOnClickListener(this);
		bott = (LinearLayout) findViewById(R.id.bott);
		imalist = (ImageListLay) findViewById(R.id.imalist); // 图片
		viewlin = (LinearLayout) findViewById(R.id.viewlin);
		title = (TextView) findViewById(R.id.title);// 标题
		statte = (TextView) findViewById(R.id.statte);
		reason = (TextView) findViewById(R.id.reason);
		head = (TextView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		timers = (TextView) findViewById(R.id.timers);
		stateim = (ImageView) findViewById(R.id.stateim);
		ti = (LinearLayout) findViewById(R.id.ti);
		typetext = (TextView) findViewById(R.id.type);
	}

	@SuppressWarnings("unchecked")
	private void intent() {
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object data, int requestCode) {
				if (data != null) {
					Map<String, Object> map = (Map<String, Object>) data;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						// Request 1 loads the details and request 2 is the verify call. Both need
						// statusCode "0" before either branch runs.
						switch (requestCode) {
						case 1:
							Map<String, Object> maps = (Map<String, Object>) map
									.get("data");
							showView(maps);
							break;
						case 2:
							if( map.get("boolCode").equals("0") ){
								// After a successful verify the details are reloaded, so the
								// status and buttons reflect the new state.
								getData() ;
								ApprovalToMeFragment.is = true ;
							}else{
								MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), CurrencyDest.this);
							}
							break;
						}
					} else {
						MyDialog.showTextToast(
								Method.mToString(map.get("errorMsg")),
								CurrencyDest.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", CurrencyDest.this);
				}
			}
		});
		
		httpGet.setCancelReturn(new HttpDream.Cancel() {
			@Override
			public void cancelReturn(int flag) {
				// Only a cancel reported with flag 1 closes the screen.
				if( flag == 1 ){
					CurrencyDest.this.finish();
				}
			}
		});
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		httpGet.getData("applyResult", "aedu/apply/applyResult.json", map,
				1, MyDialog.createLoadingDialog(this), 1);
	}

	// applyId 申请id, remark 审批意见, pictures 附图, verifierId 审批人id,
	// status 2:同意 3:拒绝 -1:转办, nextVerifierId 转办人id, departmentId 转办部门id
	private void getAlData(String pict, String next, String remard,
			String department) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("applyId", id);
		map.put("remark", remard);
		map.put("pictures", pict);
		map.put("verifierId", Data.uid);
		map.put("status", type);
		map.put("nextVerifierId", next);
		map.put("departmentId", department);
		httpGet.getData("verify",
				"aedu/verify4Apply/verify.json", map, 1,
				MyDialog.createLoadingDialog(this), 2);
	}

	@SuppressWarnings("unchecked")
	private void showView(Map<String, Object> maps) {
		title.setText(MyData.mToString(maps.get("applyName")) + "的申请");
		timers.setText(MyData.mToString(maps.get("timeStart")));
		reason.setText(MyData.mToString(maps.get("content")));
		name.setText(MyData.mToString(maps.get("applyName")));
		time.setText(MyData.mToString(maps.get("timeStart")));
		head.setText(MyData.mToString(maps.get("applyName")));
		typetext.setText(MyData.mToString(maps.get("title")));
		head.setBackgroundResource(Data.headback[MyData
				.getRandomNumber(Data.headback.length)]);
		
		if (maps.get("pictures") != null) {
			// Picture strings of five characters or fewer are ignored. URLs are cut at the first
			// empty element, e.g. "a.jpg,,b.jpg" shows only a.jpg. Each URL is prefixed with
			// Data.url.
			if( MyData.mToString(maps.get("pictures")).length()>5  ){
				String[] pictu = MyData.mToString(maps.get("pictures")).split(",");
				List<String> urluls = new ArrayList<String>();
				for (int i = 0; i < pictu.length; i++) {
					if( pictu[i].length() == 0 ) {
						break ;
					}
					urluls.add(Data.url + pictu[i]);
				}
				imalist.inten(urluls, this);
			}
		}
		// Status "1" and "2" share the same label and differ only in icon. "-1" hides the icon.
		if (maps.get("status").equals("0")) {
			statte.setText("进行中");
			stateim.setImageResource(R.drawable.conduct);
		} else if(maps.get("status").equals("1")) {
			statte.setText("已完成");
			stateim.setImageResource(R.drawable.adoptioc);
		} else if(maps.get("status").equals("2")) {
			statte.setText("已完成");
			stateim.setImageResource(R.drawable.nottioc);
		} else if(maps.get("status").equals("-1")) {
			stateim.setVisibility(View.GONE) ;
			statte.setText("已取消");
		}
		// Buttons are hidden first and shown again only if some chkInfo entry has status "1" and a
		// userId equal to Data.uid. Only the current pending approver can act. The reset matters
		// because showView runs again after every verify.
		bott.setVisibility(View.GONE);
		// Cleared because showView runs again after each verify.
		viewlin.removeAllViews();
		List<Map<String, Object>> listAp = (List<Map<String, Object>>) maps
				.get("chkInfo");
		for (int i = 0; i < listAp.size(); i++) {
			Map<String, Object> maplist = listAp.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.approvalcon_item, null);
			TextView head = (TextView) view.findViewById(R.id.head);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView timer = (TextView) view.findViewById(R.id.timer);
			TextView stat = (TextView) view.findViewById(R.id.stat);
			TextView remarks = (TextView) view.findViewById(R.id.remarks);
			AutomaticWrapLin approvalp = (AutomaticWrapLin) view
					.findViewById(R.id.approvalp);
			String mee = (String)maplist.get("name") + "(" + (String)maplist.get("departmentName") + ")" ;
			head.setText((String)maplist.get("name"));
			head.setBackgroundResource(Data.headback[MyData
					.getRandomNumber(Data.headback.length)]);
			name.setText(mee);
			remarks.setText("备注:  " + (String)maplist.get("remark"));
			timer.setText((String)maplist.get("createDate"));
			if( ((String)maplist.get("remark")).length() == 0 ){
				remarks.setVisibility(View.GONE);
			}
			if (((String)maplist.get("status")).equals("0")) {
				timer.setVisibility(View.GONE);
				stat.setVisibility(View.GONE);
				remarks.setVisibility(View.GONE);
			} else if(((String)maplist.get("status")).equals("1")) {
				remarks.setVisibility(View.GONE);
				timer.setVisibility(View.GONE);
				stat.setText("审核中");
				stat.setTextColor(Color.parseColor("#FFAD37"));
				if( ((String)maplist.get("userId")).equals(Data.uid) ){
					bott.setVisibility(View.VISIBLE);
				}
			} else if(((String)maplist.get("status")).equals("2")) {
				stat.setText("已同意审批");
			} else if( ((String)maplist.get("status")).equals("3") ) {
				stat.setText("未同意申请");
				stat.setTextColor(Color.parseColor("#FF6565"));
			} else if( ((String)maplist.get("status")).equals("-1") ) {
				stat.setText("已转交");
				stat.setTextColor(Color.parseColor("#FFAD37"));
			}
			// An empty pictures string splits into one empty element, so the loop below adds
			// nothing.
			String[] pictuList = ((String)maplist.get("pictures")).split(",");
			if (pictuList.length > 0) {
				// urlp is the same array as pictuList, so the in-place rewrite below gives the
				// click handler full URLs. Entries after the first empty element stay unprefixed.
				final String[] urlp = pictuList;
				List<View> listV = new ArrayList<View>();
				for (int j = 0; j < pictuList.length; j++) {
					if( pictuList[j].length() == 0 ) {
						break ;
					}
					View view1 = LayoutInflater.from(this).inflate(
							R.layout.imagemyviewx, null);
					ImageView imap = (ImageView) view1
							.findViewById(R.id.images);
					// Copied into a final local so each click handler opens its own image.
					final int index = j;
					ImageLoader.getInstance().displayImage(
							Data.url + pictuList[j], imap);
					pictuList[j] = Data.url + pictuList[j];
					imap.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPic(urlp, index);
						}
					});
					listV.add(view1);
				}
				approvalp.inten(listV, 5, this);
			}
			viewlin.addView(view);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.agree:
			Intent intent = new Intent(this, ApprovalOpinion.class);
			startActivityForResult(intent, 1);
			// type is read only when the result returns in onActivityResult, so setting it after
			// startActivityForResult is still in time.
			type = "2";
			break;
		case R.id.refuse:
			intent = new Intent(this, ApprovalOpinion.class);
			startActivityForResult(intent, 1);
			type ="3" ;
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.transfer:
			type = "-1" ;
			intent = new Intent(this, ChoiceDepartment.class);
			startActivityForResult(intent, 2);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, e.g. from backing out, sends nothing. Request 1 carries an opinion with
		// no next verifier or department. Request 2 is a transfer with an empty remark and empty
		// pictures.
		if( data != null ){
			switch (requestCode) {
			case 1:
				getAlData(data.getStringExtra("pictures"), "", data.getStringExtra("remark"), "") ;
				break;
			case 2:
				getAlData("", data.getStringExtra("id"), "", data.getStringExtra("did")) ;
				break;
			}
		}
	}

	/**
	 * Opens the pager at index with the URL array passed as is.
	 */
	private void showPic(String[] urlU, int index) {
		Intent intent = new Intent();
		intent.setClass(CurrencyDest.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urlU);
		intent.putExtra("image_index", index);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		httpGet.cloDialog();
		super.onDestroy();
	}
}
