/*
 * Shows the students of one grade class, named by the "gradeClassId" intent extra, in a
 * pull-to-refresh list. The user can filter the list by name, toggle select-all, and send the
 * selection back to the caller. init() builds the adapter and registers the one response callback
 * on the shared HttpDream before getData() sends the request. Replies from startup and from a pull
 * refresh therefore both reach ssa through the same handler. init() relies on the views found in
 * setView() already being bound.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.MyAdapterType;
import com.galderel.kaiyuan.adapter.selectStuTwoAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学生_二级
 */
public class SelectStu extends BaseActivity{
	
	DragListView cainilv;
	selectStuTwoAdapter ssa;
	EditText searchr;
	String GradeClassID;
	/**
	 * One HttpDream serves every request on this screen. The callback set in init() handles all
	 * its replies and never reads typeId.
	 */
	HttpDream http=new HttpDream(Data.url, this);
	@Override
	protected void setView() {
		
		setContentViewBase(R.layout.select_stu);
		
		findViewByIdBase(R.id.determine).setOnClickListener(this);
		
		searchr = (EditText)findViewByIdBase(R.id.searchr);
		
		cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				// A pull refresh sends the same request for the same gradeClassId again, and its
				// reply comes back through the callback registered in init().
				cainilv.onLoad();
				getData();
			}

			@Override
			public void onLoadMore() {
				cainilv.onLoad();			}
		}, 221);
	}

	@Override
	protected void init() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		GradeClassID = getIntent().getStringExtra("gradeClassId");
		setTitle(getString(R.string.LR_choice_stu));
		ssa = new selectStuTwoAdapter(this, new ArrayList<Map<String,String>>());
		ssa.setIsDeepCopy(true);
		cainilv.setAdapter(ssa);
		
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@Override
			public void content(Object obj, int typeId) {
				if (obj!=null) {
					Map<String, Object> map=(Map<String, Object>) obj;
					// Only statusCode "0" counts as success. Any other code shows the server's
					// errorMsg and then the empty-state view.
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						
						Map<String, Object> data=(Map<String, Object>)map.get("data");
						List list = (List) data.get("rows");
						// An empty or missing rows list shows the empty-state view and leaves the
						// adapter untouched.
						if (list!=null&&list.size()>0) ssa.assLie(list);
						else setNullShow(0);
						
					}else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), SelectStu.this);
						setNullShow(0);
					}
				}else {
					// A null reply only shows a toast, and setNullShow is not called on this path.
					MyDialog.showTextToast("获取信息失败",SelectStu.this);
				}
			}
		});
		
		ssa.setCartOnClickIn(new selectStuTwoAdapter.CartOnClickIn() {
			@Override
			public void onClick(boolean tru) {
				// The adapter reports its state here. When it passes true, the right button offers
				// cancel in the red colour; otherwise it offers select-all. Clicking that same
				// button calls ssa.isChoice().
				if (tru) {
					title_bar.setRightText(getString(R.string.universal_cancel));
					title_bar.setRightTextColor(getResources().getColor(R.color.g_red));
				}else {
					title_bar.setRightText(getString(R.string.universal_all));
					title_bar.setRightTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		
		title_bar.setRightText(getString(R.string.universal_all));
		title_bar.setRightLayoutClickListener(this);
		
		searchr.addTextChangedListener(new  TextWatcher () {
			
			@Override
			public void afterTextChanged(Editable s) {
				// The list is filtered again after every edit, matching the whole current text
				// against the studentName field.
				ssa.searchrList(s.toString(), "studentName", MyAdapterType.mapSS);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		getData();
	}
	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.determine:
			getMapSel();
			break;
		case R.id.right_layout:
			ssa.isChoice();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 请求列表数据
	 */
	private void getData() {
		Map<String, String> map=new HashMap<String, String>();
		map.put("gradeClassId", GradeClassID);
		http.getData("studentList", "/aedu/organize/studentList.json", map, 1,
				MyDialog.createLoadingDialog(SelectStu.this),
				1);
	}
	private void getMapSel() {
		// The caller must read result code 1 and the "ser" extra, which hold whatever the adapter
		// has selected at the moment of confirming.
		setResult(1, new Intent().putExtra("ser", ssa.getSelMap()));
		finish();
	}
}
