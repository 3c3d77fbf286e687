/*
 * Lets the user browse students class by class. One request fetches every class the current user
 * may see under menuAuthKey, and each class arrives with its own student list. The classes become
 * a column of tappable text rows on the left, and the grid shows the students of the highlighted
 * class. tsstTxt tracks the highlighted row and teststuList its full student list; both change
 * together on each tap. The search box filters teststuList by name into a fresh list for the grid,
 * so clearing the text restores the whole class without another request.
 */
package com.galderel.kaiyuan.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.SelectStuAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学生
 */
public class SelectStuent extends BaseActivity {
	GridView gridView1;
	LinearLayout classlie;
	EditText search;
	String menuAuthKey;
	
	/**
	 * Holds the unfiltered students of the selected class. showSearch only reads this list and
	 * never writes to it, so it survives any number of searches.
	 */
	List<Map<String, String>> teststuList = new ArrayList<Map<String,String>>();
	/**
	 * This list is only passed to the adapter's constructor; nothing else in this class touches
	 * it.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	
	HttpDream http=new HttpDream(Data.url, this);
	SelectStuAdapter ssa;
	
	@Override
	protected void setView() {
		
		setContentViewBase(R.layout.selectstuent);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		classlie = (LinearLayout)findViewByIdBase(R.id.classlie);
		gridView1 = (GridView)findViewByIdBase(R.id.gridView1);
		search = (EditText)findViewByIdBase(R.id.search);
		
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				showSearch(search.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}
		});
	}

	@Override
	protected void init() {
		menuAuthKey = getIntent().getStringExtra("menuAuthKey");
		setTitle("选择学生");
		
		http.setOnTheReturnValue(new HttpDream.Cont() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void content(Object obj, int typeId) {
				if (obj!=null) {
					Map<String, Object> map=(Map<String, Object>) obj;
					if (Method.mToString(map.get("statusCode")).equals("0")) {
						Map<String, Object> data=(Map<String, Object>)map.get("data");
						List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("rows");
						
						showLeft(list);
					}else {
						MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), SelectStuent.this);
					}
				}else {
					MyDialog.showTextToast("获取信息失败",SelectStuent.this);
				}
			}

		});
		
		ssa = new SelectStuAdapter(this, list);
		gridView1.setAdapter(ssa);
		
		getDataClass();
	}
	@Override
	protected void onClickBase(int id) {
		
	}
	
	/**
	 * 请求班级数据
	 */
	private void getDataClass() {
		Map<String, String> map=new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("menuAuthKey", menuAuthKey);
		http.getData("chaclass", "/aedu/organize/findGradeClassStudentsByAuth.json", 
				map, 1,
				MyDialog.createLoadingDialog(this),
				1);
	}
	
	/**
	 * 显示左侧数据
	 * @param list
	 */
	private void showLeft(List<Map<String, Object>> list) {
		
		// Clearing the column first means a repeated response rebuilds it instead of appending a
		// second copy of every class.
		classlie.removeAllViews();
		// An empty result shows the empty-state view. The loop then adds nothing, and the grid
		// keeps whatever it held before.
		if(list.size()==0) setNullShow(0);
		
		for (int i = 0; i < list.size(); i++) {
			
			final Map<String, Object> data=list.get(i);
			
			View v = LayoutInflater.from(this).inflate(R.layout.selectstutext, null);
			
			final TextView cenReply = (TextView) v.findViewById(R.id.cenReply);
			
			cenReply.setText(MyData.mToString(data.get("gradeClassName")));
			// Each class map carries its students under the "students" key. The list is captured
			// per row, so a later tap selects exactly that class.
			final List<Map<String, String>> stuList = (List<Map<String, String>>) data.get("students");
			
			// The first class starts selected so the grid is filled at once. With three classes,
			// rows 1 and 2 stay unhighlighted until they are tapped.
			if (i==0) {
				cenReply.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tsstTxt = cenReply;
				teststuList = stuList;
				ssa.assLie(stuList);
			}
			
			cenReply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The previously highlighted row is reset before the tapped row takes over, so
					// only one row stays highlighted. A tap shows the full class even while search
					// text is present; the filter applies again only on the next edit.
					if (tsstTxt != null) {
						tsstTxt.setBackgroundColor(Color.parseColor("#EFEDF2"));
					}
					cenReply.setBackgroundColor(Color.parseColor("#ffffff"));
					tsstTxt = cenReply;
					teststuList = stuList;
					ssa.assLie(stuList);
					
				}

			});
			
			classlie.addView(v);
		}
	}
	
	/**
	 * Currently highlighted class row. It stays null until showLeft handles a non-empty result.
	 */
	private TextView tsstTxt;
	private void showSearch(String searchType) {
		
		// Empty text shows the whole class. Otherwise the match is a case-sensitive substring
		// test: "Ming" keeps "Li Ming" and "Mingyu" but drops "ming".
		if (searchType.length() != 0) {
			// Filtering into a new list leaves teststuList intact for the next search or for
			// clearing.
			List<Map<String, String>> teststuList2 = new ArrayList<Map<String,String>>();
			
			for (int i = 0; i < teststuList.size(); i++) {
				if (teststuList.get(i).get("studentName").contains(searchType)) {
					teststuList2.add(teststuList.get(i));
				}
			}
			ssa.assLie(teststuList2);
		}else {
			ssa.assLie(teststuList);
		}
		
		
	}
	
	
}
