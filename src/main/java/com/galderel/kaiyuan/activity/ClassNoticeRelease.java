/*
 * Composes and publishes a class notice made of a title, text, optional pictures and the chosen
 * target classes. init loads into the adapter the classes the user may post to, using the
 * menuAuthKey from the intent, and asks for storage and camera permissions; a refusal closes the
 * screen. Submitting first validates the form. If pictures are selected, they are uploaded first,
 * and the upload callback stores their JSON in lopic and then publishes; without pictures the
 * notice is published directly. A successful publish returns result 1 to the caller and finishes.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.google.gson.Gson;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.adapter.ClassNoticeReleaseAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassNoticeRelease extends BaseActivity {

	ClassNoticeReleaseAdapter cnra;
	DragListView cainilv;
	EditText title,content;
	SelectPicShow gridView1;
	HttpDream http=new HttpDream(Data.url, this);
	UploadAndDownload uad=new UploadAndDownload(Data.url+"/aedu/fileud/upAndThumbImgs.json");
	Gson gs=new Gson();
	/**
	 * lopic holds the uploaded pictures' entries as a JSON array string and stays empty when
	 * nothing was uploaded; getSubmit always sends it as pictures.
	 */
	String menuAuthKey,lopic="";
	@Override
	protected void setView() {
		// Keeps the soft keyboard hidden when the screen opens, even though the screen starts with
		// text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentViewBase(R.layout.classnoticerelease);
		title=(EditText) findViewByIdBase(R.id.title);
		content=(EditText) findViewByIdBase(R.id.content);
		gridView1=(SelectPicShow) findViewByIdBase(R.id.gridView1);
		cainilv=(DragListView)findViewByIdBase(R.id.cainilv);
		// The list only offers classes to pick, so both refresh and load-more just end the loading
		// state.
		cainilv.setDragListViewListener(new DragListViewListener(){

			@Override
			public void onRefresh() {
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();
			}}, 969);
		findViewByIdBase(R.id.sub).setOnClickListener(this);
	}

	@Override
	protected void init() {
		menuAuthKey=getIntent().getStringExtra("menuAuthKey");
		cnra=new ClassNoticeReleaseAdapter(this, new ArrayList<Map<String,String>>());
		cainilv.setAdapter(cnra);
		// Request code 1 is the class list reply and 2 is the publish reply; failures of either
		// kind end in a toast.
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@Override
			public void content(Object code, int requestCode) {
				if(code!=null){
					Map<String, Object> map=(Map<String, Object>) code;
					if(Method.mToString(map.get("statusCode")).equals("0")){
						switch (requestCode) {
						case 1:
							// Class rows sit under data.rows; an empty or missing list calls
							// setNullShow(0) instead of filling the adapter.
							List<Map<String,String>> list=(List<Map<String, String>>) ((Map<String,Object>) map.get("data")).get("rows");
							if(list!=null&&list.size()>0){
								cnra.assLie(list);
							}else{
								setNullShow(0);
							}
							break;
						case 2:
							MyDialog.showTextToast("发布成功", ClassNoticeRelease.this);
							// Result code 1 with a data extra is handed back to the opening screen
							// before this one closes.
							setResult(1, new Intent().putExtra("data", "刷新页面"));
							finish();
							break;
						default:
							break;
						}
					}else{
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), ClassNoticeRelease.this);
					}
				}else{
					MyDialog.showTextToast("获取信息失败", ClassNoticeRelease.this);
				}
			}
		});
		gridView1.inten(this, 4);
		// Upload replies with statusCode "0" go straight on into publishing, and anything else
		// shows an upload failure toast.
		uad.setIsCom(true);
		uad.setOnReturn(new UploadAndDownload.UploadCont() {
			
			@Override
			public void content(Object map) {
				if(map!=null){
					Log.i("daas", map.toString());
					Map<String, Object> map2=(Map<String, Object>) map;
					if(Method.mToString(map2.get("statusCode")).equals("0")){
						List<Map<String, String>> list=(List<Map<String, String>>) map2.get("data");
						// Only a non-empty result overwrites lopic, so publishing still happens
						// when the server returns no picture entries.
						if(list.size()>0){
							lopic=gs.toJson(list);
						}
						getSubmit();
					}else{
						MyDialog.showTextToast("上传图片失败", ClassNoticeRelease.this);
					}
				}else{
					MyDialog.showTextToast("上传图片失败", ClassNoticeRelease.this);
				}
			}
		});
		setTitle("发布通知");
		requestRuntimePermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1);
		getData();
	}
	@Override
	public void denied(List<String> permissions, int requestCode) {
		super.denied(permissions, requestCode);
		finish();
	}
	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.sub:
			// The block runs only when MyData.isNull accepts the title field. It then requires
			// either text or at least one picture, and after that a non-empty class selection.
			if(MyData.isNull(ClassNoticeRelease.this, new EditText[]{title})){
				if(gridView1.getPicList().size()==0&&content.getText().toString().length()==0){
					MyDialog.showTextToast("内容或图片必须填入一个", this);
					return;
				}
				// getChoMap returns the selection string that getSubmit sends as gradeClassId;
				// null or empty means no class was chosen.
				if(cnra.getChoMap()!=null&&cnra.getChoMap().length()!=0){
					if(gridView1.getPicList().size()>0){
						upPic(gridView1.getPicList());
					}else{
						getSubmit();
					}
				}else{
					MyDialog.showTextToast("请选择要发布的班级", ClassNoticeRelease.this);
				}
			}
			break;

		default:
			break;
		}
	}

	private void getData() {
		Map<String, String>  map=new HashMap<>();
		map.put("userId", Data.uid);
		map.put("menuAuthKey",menuAuthKey);
		http.getData("classNotice_findGradeClassesByAuth", "/aedu/classNotice/findGradeClassesByAuth.json", map,1, MyDialog.createLoadingDialog(ClassNoticeRelease.this), 1);
	}
	/**
	 * Fields are read at send time, so after an upload the publish uses whatever the title and
	 * content hold when the callback fires.
	 */
	private void getSubmit() {
		Map<String, String>  map=new HashMap<>();
		map.put("title", title.getText().toString());
		map.put("content", content.getText().toString());
		map.put("userId", Data.uid);
		map.put("gradeClassId", cnra.getChoMap());
		map.put("pictures", lopic);
		http.getData("classNotice_publish", "/aedu/classNotice/publish.json", map,1, MyDialog.createLoadingDialog(ClassNoticeRelease.this), 2);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result, whatever its request code, is forwarded to the picture grid
		// together with that code.
		gridView1.addPicList(data,requestCode);
	}
	/**
	 * Each picture goes out as a file part named fil0, fil1 and so on, built from its name entry
	 * as a path, with width and height 300 sent as form fields; the reply arrives in the upload
	 * callback set in init.
	 */
	private void upPic(List<Map<String, String>> list) {
		Map<String, String> map=new HashMap<>();
		map.put("width", "300");
		map.put("height", "300");
		HashMap hashMap=new HashMap<>();
		for (int i = 0; i < list.size(); i++) {
			hashMap.put("fil"+i,new File(list.get(i).get("name")));
		}
		uad.upload("uppic",MyDialog.createLoadingDialog(ClassNoticeRelease.this), hashMap, map);
	}
}
