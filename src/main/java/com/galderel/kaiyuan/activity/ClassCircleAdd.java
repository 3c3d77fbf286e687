/*
 * Lets the user write a post with optional pictures and publish it, then hands the server's reply
 * back to the caller. Tapping the right title-bar button starts the flow. If pictures are picked,
 * upPic uploads them first, and the upload callback passes the returned list to getData as a JSON
 * string. With no pictures, getData is called directly with an empty string. getDataCallback wraps
 * the publish reply in the result and closes the screen, and a denied storage or camera permission
 * also closes it.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lin.mobile.emo.EmojiParser;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassCircleAdd extends BaseActivity {
	EditText cent;
	/**
	 * The upload address is built from Data.url once, when the activity object is created, so
	 * later changes to Data.url do not reach this uploader.
	 */
	UploadAndDownload uad = new UploadAndDownload(Data.url
			+ "/aedu/fileud/upAndThumbImgs.json");
	SelectPicShow gridView1;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.classcircleadd);

		cent = (EditText) findViewByIdBase(R.id.cent);
		gridView1 = (SelectPicShow) findViewByIdBase(R.id.gridView1);

	}

	@Override
	protected void init() {
		title_bar.setRightLayoutClickListener(this);
		title_bar.setRightText("发布");
		gridView1.inten(this, 9);
		uad.setIsCom(true);
		uad.setOnReturn(new UploadAndDownload.UploadCont() {
			@Override
			public void content(Object obj) {
				if (obj != null) {
					Log.i("daas", obj.toString());
					Map<String, Object> map = (Map<String, Object>) obj;
					// The post is published only when the upload reports statusCode "0". Any other
					// reply shows the upload failure message.
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						// The reply's data list becomes the pictures value: two entries "a" and
						// "b" give the JSON array ["a","b"], while an empty list leaves pic as "",
						// the same value sent when nothing was picked.
						List<String> list = (List<String>) map.get("data");
						String pic = "";
						if (list.size() > 0) {
							pic = gs.toJson(list);
						}
						getData(pic);
					} else {
						MyDialog.showTextToast("上传图片失败", ClassCircleAdd.this);
					}
				} else {
					MyDialog.showTextToast("上传图片失败", ClassCircleAdd.this);
				}
			}

		});

		// Both permissions share request code 1, and denied ends the activity rather than letting
		// the user post without them.
		requestRuntimePermissions(new String[] {
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.CAMERA" }, 1);

	}
	@Override
	public void denied(List<String> permissions, int requestCode) {
		super.denied(permissions, requestCode);
		finish();
	}
	@Override
	protected void onClickBase(int viewId) {
		switch (viewId) {
		case R.id.right_layout:
			// Picking at least one picture routes publishing through the upload callback;
			// otherwise the text is published at once with no pictures.
			if (gridView1.getPicList().size() > 0) {
				upPic(gridView1.getPicList());
			} else {
				getData("");
			}
			break;
		}
	}

	@Override
	public void getDataCallback(Map<String, Object> map, int index) {
		super.getDataCallback(map, index);
		// The publish reply's data map is wrapped in a SeriaMap so it can travel in the Bundle as
		// a Serializable under "orderinfo"; the caller receives result code 100 and this screen
		// closes.
		Map<String, String> obj = (Map<String, String>) map.get("data");
		Intent intent = new Intent();
		SeriaMap myMap = new SeriaMap();
		Bundle bundle = new Bundle();
		myMap.setMapObj(obj);
		bundle.putSerializable("orderinfo", myMap);
		intent.putExtras(bundle);
		setResult(100, intent);
		finish();
	}

	private void getData(String pic) {
		Map<String, String> map = new HashMap<String, String>();

		// The typed text goes through two EmojiParser steps before sending, and the poster is
		// identified by Data.uid.
		map.put("content", EmojiParser.removeAllEmojis(EmojiParser
				.parseToAliases(cent.getText().toString(),
						EmojiParser.FitzpatrickAction.REMOVE)));
		map.put("publishUserId", Data.uid);
		map.put("pictures", pic);
		http.getData("send", "aedu/friendsTalk/publish.json", map, 1,
				MyDialog.createLoadingDialog(this), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to gridView1 together with its request code, including one whose
		// data is null.
		gridView1.addPicList(data, requestCode);
	}

	/**
	 * Although declared below init, this field initializer runs when the object is built, so gs is
	 * ready before any upload reply arrives.
	 */
	Gson gs = new Gson();

	private void upPic(List<Map<String, String>> list) {
		Map<String, String> canShu = new HashMap<String, String>();
		canShu.put("width", "300");
		canShu.put("height", "300");
		HashMap<String, File> fileMap = new HashMap<String, File>();
		// Files are keyed fil0, fil1, … in list order, each taken from the "name" entry of a
		// picked picture; width and height 300 go along as extra parameters.
		for (int i = 0; i < list.size(); i++) {
			fileMap.put("fil" + i, new File(list.get(i).get("name")));
		}
		uad.upload("uppic", MyDialog.createLoadingDialog(this), fileMap,
				canShu);
	}
}
