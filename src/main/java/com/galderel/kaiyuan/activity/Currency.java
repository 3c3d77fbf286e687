/*
 * Builds and submits a general approval request: a title picked from a server-supplied list, free
 * text, selected pictures, and approvers chosen in ChoiceDepartment. Submit uploads any pictures
 * first, and the upload callback hands the joined picture URLs to getData, which posts saveApply;
 * with no pictures getData is called directly with an empty string. stringlist holds the chosen
 * approvers and drives both the chip row and the verifierIds and departmentIds parameters. HTTP
 * request code 1 is the save and 2 the title list; activity result 2 is an approver pick and 1001
 * to 1003 are picture results.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.control.AutomaticWrapLin;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Currency extends BaseActivity {
	
	AutomaticWrapLin approvalp, approvalp2;
	SelectPicShow gridView1;
	TextView title;
	EditText content;
	/**
	 * Uploads go to a fixed endpoint under Data.url; the reply handler is attached in init.
	 */
	UploadAndDownload uploader = new UploadAndDownload(Data.url
			+ "/aedu/fileud/upAndThumbImgs.json");
	/**
	 * Views handed to approvalp; headAdd clears and rebuilds this list in full each time.
	 */
	List<View> list = new ArrayList<View>();
	/**
	 * Chosen approvers in pick order, each a map with id, name and did.
	 */
	List<Map<String, String>> stringlist = new ArrayList<Map<String, String>>();
	MyDialog dialog = new MyDialog();
	/**
	 * Title choices for the popup, starting empty and filled from the findTitleTypes reply.
	 */
	List<Map<String, String>> tiList = new ArrayList<Map<String, String>>();

	@Override
	@SuppressLint("CutPasteId")
	protected void setView() {
		setContentViewBase(R.layout.currency);
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		findViewByIdBase(R.id.submit).setOnClickListener(this);
		findViewByIdBase(R.id.addcontacts).setOnClickListener(this);
		gridView1 = (SelectPicShow) findViewByIdBase(R.id.gridView1);
		approvalp = (AutomaticWrapLin) findViewByIdBase(R.id.approvalp);
		title = (TextView) findViewByIdBase(R.id.title);
		content =  (EditText) findViewByIdBase(R.id.content);
		findViewByIdBase(R.id.title).setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle("通用审批");
		gridView1.inten(this, 3);
		gridView1.setdeleteIoc(R.drawable.buttondelete);
		gridView1.addIoc(R.drawable.addphotos);
		gridView1.setImageWH(80, 80);
		uploader.setIsCom(true);
		uploader.setOnReturn(new UploadAndDownload.UploadCont() {
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object data) {
				if (data != null) {
					Log.i("daas", data.toString());
					Map<String, Object> map = (Map<String, Object>) data;
					if (MyData.mToString(map.get("statusCode")).equals("0")) {
						List<Map<String, Object>> lis = (List<Map<String, Object>>) map
								.get("data");
						// Joins the originUrl values with commas and drops the trailing one, e.g.
						// "a.jpg,b.jpg". An empty list or a statusCode other than "0" submits
						// nothing and shows the upload failure message.
						String str = "";
						for (int i = 0; i < lis.size(); i++) {
							str = str
									+ (String) lis.get(i).get("originUrl")
									+ ",";
						}
						if (str.length() > 0) {
							getData(str.substring(0, str.length() - 1));
						} else {
							MyDialog.showTextToast("上传图片失败", Currency.this);
						}
					} else {
						MyDialog.showTextToast("上传图片失败", Currency.this);
					}
				} else {
					MyDialog.showTextToast("上传图片失败", Currency.this);
				}
			}
		});
		// Selecting a popup row copies its name into the title view, which getData later sends as
		// the title.
		dialog.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
			@Override
			public void Click(Map<String, String> maps, int position) {
					title.setText(maps.get("name"));
			}
		});
		// Asks for storage and camera access; a denial ends up in denied, which closes the screen.
		requestRuntimePermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA }, 1);
		getTitleData();
	}
	
	@Override
	public void denied(List<String> perms, int what) {
		super.denied(perms, what);
		finish();
	}

	@Override
	protected void onClickBase(int v) {
		switch (v) {
		case R.id.submit:
			// With pictures, the upload runs first and the save is sent from the upload callback;
			// without pictures the save is sent at once with an empty pictures value.
			if( (gridView1.getPicList()).size()>0 ){
				upPic(gridView1.getPicList());
			}else{
				getData("");
			}
			break;
		case R.id.addcontacts:
			Intent intent = new Intent(this, ChoiceDepartment.class);
			startActivityForResult(intent, 2);
			break;
			
		case R.id.title:
		     // Shows tiList as a drop-down anchored on the title view; until the title reply
		     // arrives the list is empty.
		     dialog.createPopupWindow(this, tiList, title, 1,0 , MyDialog.POPWIN_DOMN);
		break ;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getDataCallback(Map<String, Object> data, int requestCode) {
		super.getDataCallback(data, requestCode);
		switch (requestCode) {
		case 1:
			// boolCode "0" means the save succeeded; CurrencyRecord.isre is set before the
			// activity finishes.
			if( data.get("boolCode").equals("0") ){
            	  MyDialog.showTextToast("审批提交成功", Currency.this);
            	  CurrencyRecord.isre = true;
            	  finish() ;
            } else {
            	MyDialog.showTextToast(Method.mToString(data.get("errorMsg")), Currency.this);
            }
			break;
		case 2:
			List<String> listItem = (List<String>) data.get("data") ;
			// Earlier titles are dropped so a repeated reply does not duplicate rows.
			tiList.clear();
			for (int i = 0; i < listItem.size() ; i++) {
		      Map<String, String> items = new HashMap<String, String>();
		      items.put("name", listItem.get(i));
		      tiList.add(items);
		      }
			break ;
		}
	}

	private void getData(String pic) {
		// At least one approver is required; otherwise a toast is shown and no request is sent.
		if (stringlist.size() == 0) {
			MyDialog.showTextToast("请选择审批人", Currency.this);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title.getText().toString());
		map.put("content", content .getText().toString());
		map.put("applicantId", Data.uid);
		map.put("pictures",pic);
		// verifierIds and departmentIds are built from the same list in the same order, so the
		// n-th id pairs with the n-th did.
		map.put("verifierIds", listToString(stringlist));
		map.put("departmentIds", listToStringdid(stringlist));
		http.getData("saveApply", "aedu/apply/saveApply.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

	private void getTitleData() {
		// Sent with no parameters; the reply is handled under request code 2 in getDataCallback.
		http.getData("findTitleTypes", "/aedu/apply/findTitleTypes.json", null, 1,
				MyDialog.createLoadingDialog(this), 2);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
		case 1002:
		case 1003:
			// Picture results are passed to the grid together with their request code.
			gridView1.addPicList(data, requestCode);
			break;
		case 2:
			// A null Intent adds nothing; otherwise the picked approver is appended with no check
			// for repeats, and the chips are rebuilt.
			if( data != null ){
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", data.getStringExtra("id")) ;
				map.put("name", data.getStringExtra("name")) ;
				map.put("did", data.getStringExtra("did")) ;
				stringlist.add(map) ;
			    headAdd() ;
			}
			break ;
		}
	}

	/**
	 * Rebuilds the approver row from stringlist: one chip per approver with its own delete button,
	 * then a trailing add tile that opens ChoiceDepartment again. Both the view list and the
	 * layout are cleared first, so the row always mirrors stringlist.
	 */
	private void headAdd() {
		list.clear();
		approvalp.removeAllViews();
		for (int i = 0; i < stringlist.size(); i++) {
			final Map<String, String> mapx = stringlist.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.head_item,
					null);
			TextView head = (TextView) view.findViewById(R.id.head);
			ImageView del = (ImageView) view.findViewById(R.id.del);
			TextView name = (TextView) view.findViewById(R.id.name);
			head.setText(mapx.get("name"));
			head.setBackgroundResource(Data.headback[MyData
					.getRandomNumber(Data.headback.length)]);
			name.setText(mapx.get("name"));
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// mapx is captured per chip, so each delete button removes its own approver by
					// id.
					delList(mapx.get("id"));
				}
			});
			list.add(view);
		}

		View view = LayoutInflater.from(this).inflate(R.layout.conadd, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(Currency.this,
						ChoiceDepartment.class), 2);
			}
		});
		list.add(view);
		approvalp.inten(list, 3, this);
	}

	/**
	 * Removes only the first entry whose id matches, then redraws; entries without an id are
	 * skipped.
	 */
	private void delList(String id) {
		for (int i = 0; i < stringlist.size(); i++) {
			Map<String, String> mape = stringlist.get(i);
			if (mape.get("id") != null) {
				if (mape.get("id").equals(id)) {
					stringlist.remove(i);
					headAdd();
					break;
				}
			}
		}
	}
	
	private void upPic(List<Map<String, String>> pictuList) {
		Map<String, String> params = new HashMap<String, String>();
		// Width and height of 300 are sent as form parameters along with the files.
		params.put("width", "300");
		params.put("height", "300");
		HashMap<String, File> filemap = new HashMap<String, File>();
		// File keys are fil0, fil1 and so on in list order; each path comes from the picture map's
		// name value.
		for (int i = 0; i < pictuList.size(); i++) {
			filemap.put("fil" + i,
					new File(pictuList.get(i).get("name")));
		}
		uploader.upload("uppic",
				MyDialog.createLoadingDialog(this), filemap, params);
	}

	@SuppressWarnings("null")
	private String listToString(List<Map<String, String>> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> mape = (Map<String, String>) list.get(i);
			str = str + mape.get("id") + ",";
		}
		if (str.length() > 0) {
			return str.substring(0, str.length() - 1);
		} else {
			return str;
		}
	}

	@SuppressWarnings("null")
	private String listToStringdid(List<Map<String, String>> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> mape = (Map<String, String>) list.get(i);
			str = str + mape.get("did") + ",";
		}
		if (str.length() > 0) {
			return str.substring(0, str.length() - 1);
		} else {
			return str;
		}
	}
}
