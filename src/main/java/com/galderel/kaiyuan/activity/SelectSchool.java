/*
 * Shows a browsable, searchable school list read from a plist file at the root of external
 * storage, and keeps that file current. After the storage permission is granted, analy parses the
 * file. The parser's completion stores the result in list and posts to handler, which loads the
 * provinces into the adapter and, on the first load only, asks the server whether a newer version
 * exists. When the answer has hasNew set to "1", the file is downloaded again and its completion
 * re-runs analy. Back presses step the adapter up one level until its index is 0, then close the
 * screen.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.picture.UploadAndDownload;
import com.sy.moblie.json.XmlAnalytical;
import com.galderel.kaiyuan.adapter.MyAdapterType;
import com.galderel.kaiyuan.adapter.SelectSchoolAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.data.PullBookParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSchool extends BaseActivity {

	DragListView cainilv;
	EditText name, idcard, searchr;
	SelectSchoolAdapter schoolAdapter;
	PullBookParser pull = new PullBookParser();
	Map<String, Object> list = new HashMap<String, Object>();
	List<Map<String, Object>> conli = new ArrayList<Map<String, Object>>();
	XmlAnalytical xmlParser = new XmlAnalytical();
	UploadAndDownload upload = new UploadAndDownload(Data.zurl+"/iedu/schoolList/download2.html");
	/**
	 * Lets the handler run the version check only after the first parse, so a reparse after a
	 * download does not trigger another check.
	 */
	boolean isFirstLoad = true;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.selectschool);

		searchr = (EditText) findViewByIdBase(R.id.searchr);
		searchr.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters the adapter's current level by the typed text, using the Data.SE_CONTENT
				// entry for that level's index.
				schoolAdapter.searchrList(s.toString(), Data.SE_CONTENT[schoolAdapter.getIndex()], MyAdapterType.mapSO);
			}
		});
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		((DragListView) cainilv).setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh only re-runs the version check; the list itself changes only if a newer
				// file gets downloaded.
				getData();
				cainilv.onLoad();
			}

			@Override
			public void onLoadMore() {
				// Load-more fetches nothing and only calls onLoad.
				cainilv.onLoad();

			}
		}, 15);
	}

	@Override
	public void denied(List<String> permissions, int requestCode) {
		super.denied(permissions, requestCode);
		// The list file needs external storage, so a denied permission closes the screen.
		finish();
	}

	@Override
	protected void init() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setTitle("选择学校");
		upload.setOnReturn(new UploadAndDownload.UploadCont() {

			@Override
			public void content(Object conMap) {

				analy();
			}
		});
		schoolAdapter = new SelectSchoolAdapter(this, new ArrayList<Map<String, Object>>());
		schoolAdapter.setIsDeepCopy(true);
		cainilv.setAdapter(schoolAdapter);

		xmlParser.setAnalyComp(new XmlAnalytical.AnalyComp() {

			@Override
			public void Complete(Object conMap) {
				// Parsed plist root: its provinces entry feeds the adapter and its version entry
				// feeds the update check.
				list = (Map<String, Object>) conMap;
				// Posting to handler moves the adapter update onto the thread that created the
				// handler, the one this activity was built on.
				handler.sendEmptyMessage(0);
			}
		});
		onBack = new OnBack() {

			@Override
			public void onBack() {
				retuIs();
			}
		};
		// Parsing waits for this permission, and granted then calls analy.
		requestRuntimePermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
	}

	@Override
	public void granted(int requestCode) {
		super.granted(requestCode);
		analy();
	}

	@Override
	public void getDataCallback(Map<String, Object> map, int requestCode) {
		super.getDataCallback(map, requestCode);
		Map<String, Object> data = (Map<String, Object>) map.get("data");
		String hasNew = (String) data.get("hasNew");
		// Only "1" triggers a download, saved to the storage-root file that analy reads.
		if (hasNew.equals("1")) {
			upload.setSavePath(Environment.getExternalStorageDirectory() + "/");
			upload.downFile("schoolList2.plist");
		}

	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the parsed file's version, or "1" when none was read; e.g. a missing file leaves
		// list empty, so the server is asked about version "1".
		map.put("version", Method.mToString(list.get("version")).length() == 0 ? "1" : Method.mToString(list.get("version")));
		// Points the inherited client at Data.zurl before this request.
		http.setIp(Data.zurl);
		http.getData("st/che", "/iedu/schoolList/checkver2.json", map, 1, MyDialog.createLoadingDialog(this), 1);

	}

	private void analy() {

		try {
			// A missing or unreadable file still posts to handler, so the version check runs and
			// can fetch the file; other exceptions are only printed, leaving the list empty and
			// sending no check.
			File file = new File(Environment.getExternalStorageDirectory() + "/" + "schoolList2.plist");
			FileInputStream inputStream = new FileInputStream(file);
			xmlParser.xmlAn(inputStream);
		} catch (IOException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// provinces is null when nothing was parsed, in which case the adapter keeps its
			// current rows.
			conli = (List<Map<String, Object>>) list.get("provinces");
			if (conli != null) {
				schoolAdapter.assLie(conli);
			}
			if (isFirstLoad) {
				getData();
				isFirstLoad = false;
			}

		};
	};

	@Override
	protected void onDestroy() {
		// Closes any loading dialog the inherited client still shows.
		http.cloDialog();
		super.onDestroy();

	}

	@Override
	protected void onClickBase(int i) {

	}

	@Override
	public void onBackPressed() {
		retuIs();

	}

	private void retuIs() {
		// Index 0 is the top level; any deeper level steps back one with lasIndex instead of
		// closing.
		if (schoolAdapter.getIndex() == 0) {
			finish();
		} else {
			schoolAdapter.lasIndex();
		}
	}

}
