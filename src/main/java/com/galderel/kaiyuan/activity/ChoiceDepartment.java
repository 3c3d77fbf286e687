/*
 * Lets the user pick a department and passes the chosen id, name and did back to its caller. The
 * department list is fetched on start and on each pull-to-refresh. A successful reply with request
 * code 1 goes straight into the adapter, which also receives the search box. Filtering reads the
 * adapter's getChi list, where each entry holds the department under a "bean" map, and pushes the
 * matches back through assLie. When an activity started from here returns data, its extras are
 * passed on with result code 111 and this screen closes too.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.ChoiceDepartmentAdapter;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoiceDepartment extends FragmentActivity implements View.OnClickListener{
    DragListView cainilv;
    HttpDream http=new HttpDream(Data.url,this);
    ChoiceDepartmentAdapter cra;
    EditText searchr;
    List<Map<String, String>> conli = new ArrayList<>();
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the keyboard and keeps the keyboard hidden on entry, so the
        // search box does not open it when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.choicecontacts);
        Data.addActivity(this);
        setView();
        getView();
        inetne();
        getData();
    }
    private void setView(){
        findViewById(R.id.retu).setOnClickListener(this);
        cainilv=findViewById(R.id.cainilv);
        title=findViewById(R.id.title);
        // Reuses the choicecontacts layout; only the title text differs.
        title.setText("选择部门");
    }
    private void getView(){
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                getData();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches nothing; it only calls onLoad.
                cainilv.onLoad();
            }
        },938);
        searchr=findViewById(R.id.searchr);
        searchr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchrList(s.toString());
            }
        });

    }
    private void inetne(){
        // The search box goes to the adapter as well as being watched in getView.
        cra=new ChoiceDepartmentAdapter(this,new ArrayList<>(),searchr);
        cainilv.setAdapter(cra);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object data, int content) {
                if(data!=null) {
                    Map re = (Map) data;
                    if (MyData.mToString(re.get("statusCode")).equals("0")) {
                        if (content == 1) {
                            // No separate unfiltered copy of the list is kept; searching reads
                            // back from the adapter through getChi.
                            cra.assLie((List) re.get("data"));
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(re.get("errorMsg")), ChoiceDepartment.this);
                    }
                }else{
                    MyDialog.showTextToast("获取信息失败",ChoiceDepartment.this);
                }
            }
        });
    }
    private  void getData(){
        // No parameters are sent, so the whole department list comes back.
        http.getData("getMyApplyList", "aedu/apply/departmentList.json", null, 1,
                MyDialog.createLoadingDialog(this),1);
    }
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.retu){
            finish();
        }
    }
    private void searchrList(String s1){
        List f1=new ArrayList<>();
        List chi = cra.getChi();
        // Nothing is filtered while the adapter has no list yet.
        if(chi==null) return;
        for (int i=0;i<chi.size();i++){
            // Each entry is a map whose "bean" value is a map holding a "name" string. The test is
            // a case-sensitive substring match: the query "Art" keeps "Art Dept" but not "art
            // club".
            if(((String) ((Map) ((Map) chi.get(i)).get("bean")).get("name")).contains(s1)){
                f1.add(chi.get(i));
            }
        }
        cra.assLie(f1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent counts as a choice, whatever its resultCode. A child that returns no
        // Intent leaves this screen open.
        if(data!=null) {
            setResult(111,new Intent()
                    .putExtra("id",data.getStringExtra("id"))
                    .putExtra("name",data.getStringExtra("name"))
                    .putExtra("did",data.getStringExtra("did")));
            finish();
        }
    }
}
