/*
 * Sends a feedback entry made of text, of pictures picked in the grid, or of both. When pictures
 * are picked they are uploaded first through UploadAndDownload; the returned "originUrl" values
 * are joined with commas, and only then is the feedback posted with that list. Without pictures
 * the feedback is posted at once with an empty pictures value. Storage and camera permissions are
 * requested on start, and the screen closes if they are denied.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBack extends BaseActivity{
	SelectPicShow gridView1;
	EditText content;
	HttpDream httpGet = new HttpDream(Data.url, this);
	UploadAndDownload uploader=new UploadAndDownload(Data.url+"/aedu/fileud/upAndThumbImgs.json");
	@Override
	protected void setView() {
		setContentViewBase(R.layout.feed_back);
		content=(EditText)findViewByIdBase(R.id.content);
		findViewByIdBase(R.id.submit).setOnClickListener(this);
		gridView1 = (SelectPicShow) findViewByIdBase(R.id.gridView1);
	}

	@Override
	protected void init() {
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setTitle("意见反馈");
		gridView1.inten(FeedBack.this, 3);
		gridView1.setdeleteIoc(R.drawable.buttondelete);
		gridView1.addIoc(R.drawable.addphotos);
		gridView1.setImageWH(80,80);
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			@Override
			public void content(Object object, int tag) {
				
				if (object != null) {
					final Map<String, Object> Map = (Map<String, Object>) object;
					if (Method.mToString(Map.get("statusCode")).equals("0")) {
						switch (tag) {
						case 1:
							// Success needs both statusCode and boolCode to be "0", and the screen
							// then closes.
							if (Map.get("boolCode").equals("0")) {
								MyDialog.showTextToast("意见反馈提交成功",FeedBack.this);
								finish();
							}else {
								MyDialog.showTextToast(Method.mToString(Map.get("errorMsg")), FeedBack.this);
							}
							break;
						}
					} else {
						MyDialog.showTextToast(Method.mToString(Map.get("errorMsg")), FeedBack.this);
					}
				} else {
					MyDialog.showTextToast("获取信息失败", FeedBack.this);
				}
			}
		});
		uploader.setIsCom(true);
		uploader.setOnReturn(new UploadAndDownload.UploadCont() {
			@Override
			public void content(Object object) {
				if (object!=null) {
					Log.i("daas", object.toString());
					final Map<String, Object> Map = (Map<String, Object>) object;
					if (null!=Map&&Method.mToString(Map.get("statusCode")).equals("0")) {
						List<Map<String, String>> list = (List<Map<String, String>>) Map.get("data");
						String string="";
						// Appends each uploaded picture's "originUrl" with a trailing comma; for
						// example, results "a" and "b" give "a,b,", which the trim below turns
						// into "a,b".
						for (int i = 0; i < list.size(); i++) {
							string+=list.get(i).get("originUrl")+",";
						}
						// With an empty "data" list the string stays empty, and no feedback is
						// posted.
						if (string.length()>0) {
							string=string.substring(0, string.length()-1);
							getData(string);
						}
					} else {
						MyDialog.showTextToast("上传图片失败", FeedBack.this);
					}
				}else {
					MyDialog.showTextToast("上传图片失败", FeedBack.this);
				}
			}
		});
		requestRuntimePermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA }, 1);
	}

	@Override
	public void denied(List<String> permissions, int requsetCode) {
		super.denied(permissions, requsetCode);
		// Denying any of the requested permissions closes the screen.
		finish();
	}
	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.submit:
			// At least one of text or picture is required; text made only of spaces counts as
			// filled, since its length is taken untrimmed.
			if (0==gridView1.getPicList().size()&&0==content.getText().toString().length()) {
				MyDialog.showTextToast("内容或图片必须填入一个",this);
				return ;
			}
			if (gridView1.getPicList().size()>0) {
				upPic(gridView1.getPicList());
			}else {
				getData("");
			}
			break;
		}
	}
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Picture results with codes 1001 to 1003 are handed to the grid's addPicList together
		// with their code.
		switch (requestCode) {
		case 1001:
		case 1002:
		case 1003:
			gridView1.addPicList(data, requestCode);
			break;
		}
	}
	
	/**
	 * The pictures value is the comma-joined URL list, or an empty string when no picture was
	 * picked.
	 */
	private void getData(String strig){
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content.getText().toString());
		map.put("userId", Data.uid);
		map.put("pictures", strig);
		httpGet.getData("addFeedBack", "aedu/feedBack/addFeedBack.json", map, 1, MyDialog.createLoadingDialog(FeedBack.this), 1);
	}
	private void upPic(List<Map<String, String>> picList) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends a 300 by 300 size with the files, which are keyed "fil0", "fil1" and so on, one
		// per picked picture, each taken from its entry's "name" path.
		map.put("width", "300");
		map.put("height", "300");  
		HashMap<String, File> map1 = new HashMap<String, File>();
		for (int i = 0; i < picList.size(); i++) {
			map1.put("fil"+i, new File(picList.get(i).get("name")));
     	}
		uploader.upload("uppic", MyDialog.createLoadingDialog(this), map1, map);
	}
}
