/*
 * Shows the verifiers of one department, given by the "id" and "name" intent extras, and filters
 * them by name as the user types. onCreate wires the views, the list listener and the HTTP
 * callback, in that order, before the first getData, so the callback is in place before any reply
 * arrives. A successful reply with request code 1 replaces conli, the unfiltered copy, and passes
 * it to the adapter. searchrList always filters conli rather than the adapter's current rows, so
 * deleting characters widens the results again.
 */
package com.galderel.kaiyuan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.ChoiceContactsAdapter;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceContacts extends FragmentActivity implements View.OnClickListener{
    DragListView cainilv;
    HttpDream http=new HttpDream(Data.url,this);
    ChoiceContactsAdapter cra;
    EditText searchr;
    /**
     * The last full list from the server, kept so that each search starts from all contacts. It is
     * empty until the first successful fetch, so typing before then shows nothing.
     */
    List<Map<String, String>> conli = new ArrayList<>();
    String id,name;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choicecontacts);
        Data.addActivity(this);
        id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        setView();
        getView();
        inetne();
        getData();
    }
    private void setView(){
        findViewById(R.id.retu).setOnClickListener(this);
        cainilv=findViewById(R.id.cainilv);
        title=findViewById(R.id.title);
        title.setText(name);
    }
    private void getView(){
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                // A pull refetches the whole list, and the reply replaces both conli and the
                // adapter contents.
                getData();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches nothing; it only calls onLoad.
                cainilv.onLoad();
            }
        },91);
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
        cra=new ChoiceContactsAdapter(this,new ArrayList<>(),id);
        cainilv.setAdapter(cra);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object data, int content) {
                // A null reply is reported as a failed fetch. A non-zero statusCode shows the
                // server's errorMsg instead.
                if(data!=null) {
                    Map re = (Map) data;
                    if (MyData.mToString(re.get("statusCode")).equals("0")) {
                        // Only request code 1, the code getData sends, updates the list.
                        if (content == 1) {
                            conli = (List<Map<String, String>>) re.get("data");
                            cra.assLie(conli);
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(re.get("errorMsg")), ChoiceContacts.this);
                    }
                }else{
                    MyDialog.showTextToast("获取信息失败",ChoiceContacts.this);
                }
            }
        });
    }
    private  void getData(){
        Map map1=new HashMap();
        // The department id from the intent makes the server return only that department's
        // verifiers.
        map1.put("departmentId",id);
        http.getData("getMyApplyList", "aedu/apply/verifierListByDepartment.json", map1, 1,
                MyDialog.createLoadingDialog(this),1);
    }
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.retu){
            finish();
        }
    }
    private void searchrList(String s1){
        List<Map<String, String>> f1=new ArrayList<>();
        for (int i=0;i<conli.size();i++){
            // A case-sensitive substring match on the name field. An empty query keeps every
            // entry, because every string contains the empty string.
            if(conli.get(i).get("name").contains(s1)){
                f1.add(conli.get(i));
            }
        }
        cra.assLie(f1);
    }
}
