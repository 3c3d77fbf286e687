/*
 * Shows a list of student records passed in through the "data" extra and filters it by student
 * name as the user types. onCreate reads the extra, setView wires the search box, the
 * non-refreshing list and the back button, and init fills the adapter. Each text change asks the
 * adapter to search on the "studentName" key.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pelretia.Listview.DragListView;
import com.lin.mobile.entity.SeriaMap;
import com.galderel.kaiyuan.adapter.AttendSearchApter;
import com.galderel.kaiyuan.adapter.MyAdapterType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendSearch extends Activity implements View.OnClickListener{
        EditText searchr;
    DragListView cainilv;
    AttendSearchApter adapter;
    List<Map<String,String>> list=new ArrayList<Map<String,String>>();
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendsearch);
        // Without the extra, the list stays empty and the screen shows no rows.
        if(getIntent().getSerializableExtra("data")!=null){
            SeriaMap myMap=new SeriaMap();
            myMap=(SeriaMap) getIntent().getSerializableExtra("data");
            list=myMap.getListMap();
        }
        setView();
        init();
    }
    private void setView() {
        searchr=(EditText)findViewById(R.id.searchr);
        // The watcher is added before init creates the adapter. It only fires on user input, which
        // comes after onCreate has finished, so the adapter exists by then.
        searchr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on each change, including deletions back to an empty string.
                adapter.searchrList(s.toString(),"studentName", MyAdapterType.mapSS);
            }
        });
        cainilv=(DragListView)findViewById(R.id.cainilv);
        cainilv.setPullRefreshEnable(false);
        findViewById(R.id.retu).setOnClickListener(this);
    }
    private void init() {
        // The adapter starts with its own empty list and receives the data through assLie. Deep
        // copy is switched on first, so it applies to the data passed in.
        adapter= new AttendSearchApter(this, new ArrayList<Map<String,String>>());
        adapter.setIsDeepCopy(true);//开启上一份数据备份功能
        adapter.assLie(list);
        cainilv.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.retu){
            finish();
        }
    }
}
