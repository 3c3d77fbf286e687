/*
 * Lists class schedules for the classes the user's menuAuthKey allows, filtered by a search box on
 * gradeClassName, and lets the user attach a schedule picture to a class. Both the list requests
 * and the picture save share http and one listener, told apart by tag: 1 for the class list, 2 for
 * the student list used when choice_type is 1, and 3 for the save. A picture starts with the
 * adapter's Click, which stores classId and requests camera and storage permissions. granted then
 * opens the picker, and onActivityResult rotates the image and uploads it through uad. uad's
 * listener passes the returned originUrl and classId to getUpload, and a successful save reloads
 * the list.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.SelectPicture;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.Interface.AdapterInterface;
import com.galderel.kaiyuan.adapter.MyAdapterType;
import com.galderel.kaiyuan.adapter.ScheduleAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程表
 */

public class Schedule extends BaseActivity {

	DragListView cainilv;
	ScheduleAdapter sda;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	HttpDream http = new HttpDream(Data.url, this);
	SelectPicture sp = new SelectPicture();
	/**
	 * The upload endpoint is fixed from Data.url when the activity is created.
	 */
	UploadAndDownload uad= new UploadAndDownload(Data.url + "/aedu/fileud/upAndThumbImgs.json"); 
	/**
	 * Holds the class picked in the adapter until the upload finishes; a second Click before then
	 * replaces it.
	 */
	String classId = "";
	EditText searchr;
	String menuAuthKey = "";
	/**
	 * From the choice_type extra, default 0; only 1 selects the student endpoint in getData.
	 */
	int userType;
	@Override
	protected void setView() {
		setContentViewBase(R.layout.schedule);
		searchr = (EditText) findViewByIdBase(R.id.searchr);
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				getData();
				cainilv.onLoad();
			}
			@Override
			public void onLoadMore() {
				// Load-more only ends the loading state: the whole list comes from one request
				// with no paging.
				cainilv.onLoad();
			}
		},10);
	}
	@Override
	protected void init() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//软键盘最初为隐藏状态
		userType=getIntent().getIntExtra("choice_type",0);
		menuAuthKey=getIntent().getStringExtra("menuAuthKey");
		sda = new ScheduleAdapter(this,list);
		sda.setIsDeepCopy(true);
		cainilv.setAdapter(sda);
		sda.setAdapterOp(new AdapterInterface() {
			@Override
			public void Click(String id, int type) {
				classId = id;
				// The request code is not used by granted, which opens the picture picker whatever
				// code it receives.
				requestRuntimePermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
			}
			@Override
			public void Click(String id, Boolean state, int type, int page) {
			}
			@Override
			public void Click(String name, int id, int type) {
			}
			@Override
			public void Click(String nick, String num, String phone, int type) {
			}
		});
		searchr.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable edit) {				
				// Each edit refilters the adapter's rows by gradeClassName using the new text.
				sda.searchrList(edit.toString(), "gradeClassName", MyAdapterType.mapSS);
			}
		});
		http.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object data, int tag) {
				if(data!=null){
					Map<String, Object> mapall=(Map<String, Object>) data;
					if(Method.mToString(mapall.get("statusCode")).equals("0")){
						switch(tag) {
							case 2:
							case 1:
								Map<String, Object> map= (Map<String, Object>) mapall.get("data");
                                List<Map<String,String>> mapsearch=(List<Map<String,String>>)map.get("rows");
                                // The current search text is applied again after the rows are
                                // replaced, so a refresh keeps the filter. Empty or missing rows
                                // call setNullShow(0) and leave the adapter's previous rows in
                                // place.
                                if (mapsearch != null && mapsearch.size() > 0) {
                                    sda.assLie(mapsearch);
                                    sda.searchrList(searchr.getText().toString(), "gradeClassName", MyAdapterType.mapSS);
                                } else {
                                    setNullShow(0);
                                }								break;
							case 3:
								// A save also needs boolCode "0"; on success the list is fetched
								// again.
								if(Method.mToString(mapall.get("boolCode")).equals("0"))
									getData();
								else
									MyDialog.showTextToast("图片上传失败", Schedule.this);
								break;
							}
					}else{
						MyDialog.showTextToast(Method.mToString(mapall.get("errorMsg")), Schedule.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败", Schedule.this);
				}
			}
		});
		uad.setIsCom(true);
		uad.setOnReturn(new UploadAndDownload.UploadCont() {
			@Override
			public void content(Object data) {
				if(data!=null){
					Log.i("daas", data.toString());
					Map<String, Object> mapall=(Map<String, Object>) data;
					if(Method.mToString(mapall.get("statusCode")).equals("0")){
						List<Map<String,String>> list=(List<Map<String,String>>)mapall.get("data");
						// Only the first uploaded file's originUrl is used; an empty data list
						// ends here with no message.
						if(list.size()>0)
							getUpload(list.get(0).get("originUrl"),classId);
					}else{
						MyDialog.showTextToast("上传图片失败", Schedule.this);
					}
				}else{
					MyDialog.showTextToast("上传图片失败", Schedule.this);
				}				
			}
		});
		getData();
	}
	@Override
	public void granted(int code) {
		super.granted(code);
		sp.showPictureSelect(Schedule.this);
	}

	@Override
	protected void onClickBase(int id) {

	}
	private void getData(){
		Map<String, String> parameter=new HashMap<String, String>();
		parameter.put("userId", Data.uid);
		parameter.put("menuAuthKey", menuAuthKey);
		// The tags differ (2 vs 1), but the listener handles both the same way.
		if(userType==1)
			http.getData("studentByAuth", "/aedu/classSchedule/studentByAuth.json", parameter, 1, MyDialog.createLoadingDialog(this),2);
		else
			http.getData("findClassListByAuth", "/aedu/classSchedule/findClassListByAuth.json", parameter, 1, MyDialog.createLoadingDialog(this),1);
	}
	private void getUpload(String url,String classId){
		Map<String, String> parameter=new HashMap<String, String>();
		parameter.put("userId", Data.uid);
		parameter.put("schedulePicture", url);
		parameter.put("gradeClassId", classId);
		// Tag 3 routes the response to the save-confirmation branch of the listener.
		http.getData("dule/uploa", "aedu/classSchedule/upload.json", parameter, 1, MyDialog.createLoadingDialog(this),3);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1001 is let through even with a null intent, leaving getStrImgPath to
		// resolve the path; a null path ends the flow here.
		if(data!=null||requestCode==1001){
			String strImgPath=sp.getStrImgPath(data,requestCode);
			if (strImgPath == null) {
				return;
			}
			// A non-zero rotation read from the image yields a rotated file, and that file's path
			// replaces the original before upload.
			int degree = SelectPicShow.readPictureDegree(strImgPath);
			if (degree != 0)		
				strImgPath = SelectPicShow.rotaingImageView(degree, strImgPath);
			Log.i("ffdafs", strImgPath);
			Map<String, String> parameter=new HashMap<String, String>();
			// 300 by 300 are sent as width and height, with the image under the key fil1.
			parameter.put("width", "300");
			parameter.put("height", "300");			
			HashMap<String, File> parameter1=new HashMap<String, File>();
			parameter1.put("fil1", new File(strImgPath));
			uad.upload("uppic", MyDialog.createLoadingDialog(this), parameter1, parameter);
		}
	}
}
