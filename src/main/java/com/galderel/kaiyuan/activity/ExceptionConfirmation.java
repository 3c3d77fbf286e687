/*
 * Teacher-side screen that lists students flagged as missing, grouped by class, and confirms the
 * selected ones with passType "1". init sets up the adapter and the HTTP callback, then requests
 * the list (id 1). processingData flattens the class groups into one row list. Tapping determine
 * reads the adapter's selection. If isTrue is "0" the screen just closes; otherwise a confirmation
 * dialog leads to dataSubmit (id 2), whose success toasts and finishes the activity.
 */
package com.galderel.kaiyuan.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.ExceptionConfirmationAdapter;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常确认
 */
public class ExceptionConfirmation extends BaseActivity {
    /**
     * This field shadows the http field that BaseActivity subclasses such as Dormitory use. Every
     * request here goes through this instance and the callback set in init.
     */
    HttpDream http = new HttpDream(Data.url, this);
    DragListView cainilv;//刷新控件
    LinearLayout notim;

    ExceptionConfirmationAdapter exceptionConfirmationAdapter;
    @Override
    protected void setView() {
        setContentViewBase(R.layout.exception_confirmation);

        findViewByIdBase(R.id.determine).setOnClickListener(this);
        findViewByIdBase(R.id.notim).setOnClickListener(this);

        notim = (LinearLayout) findViewByIdBase(R.id.notim);

        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the full list. There is no paging, so load more does nothing.
                cainilv.onLoad();
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        },32);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.confirmation_title));

        exceptionConfirmationAdapter = new ExceptionConfirmationAdapter(this, new ArrayList<Map<String, String>>());
        exceptionConfirmationAdapter.setIsTos(false);// notim already shows the empty state
        cainilv.setAdapter(exceptionConfirmationAdapter);

        http.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object str, int name) {
                if (str != null) {
                    Map<String, Object> map = (Map<String, Object>) str;
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {
                        switch (name) {
                            case 1:
                                // Here data is a list of class maps, each holding a studentList,
                                // rather than a map with rows.
                                List<Map<String, Object>> dataList = (List<Map<String, Object>>) map.get("data");
                                processingData(dataList);
                                break;
                            case 2:
                                // A boolCode of "0" toasts success and closes the screen. Any
                                // other value is shown as the toast text.
                                if (map.get("boolCode").equals("0")) {
                                    MyDialog.showTextToast(getString(R.string.confirmation_success), ExceptionConfirmation.this);
                                    finish();
                                } else MyDialog.showTextToast(""+map.get("boolCode"), ExceptionConfirmation.this);
                                break;
                        }
                    } else MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), ExceptionConfirmation.this);
                } else MyDialog.showTextToast("获取信息失败", ExceptionConfirmation.this);
            }
        });
        getData();
    }

    @Override
    protected void onClickBase(int id) {
        if(id==R.id.determine){
            showPopup();
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        http.getData("getMissList4Teacher","/aedu/schoolGate/getMissStudentList4Teacher.json",map, 1, MyDialog.createLoadingDialog(this),1);
    }

    private void dataSubmit(String ids){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("ids",ids);
        map.put("passType", "1");
        http.getData("setMissStudent","/aedu/schoolGate/setMissStudent.json",map, 1, MyDialog.createLoadingDialog(this),2);
    }

    private void showPopup() {
        // The adapter's selection map supplies isTrue, isFalse and ids. An isTrue of "0" closes
        // the screen without submitting.
        final Map<String, String> dataMap = exceptionConfirmationAdapter.getSelId();
        if(dataMap.get("isTrue").equals("0")){
            finish();
            return;
        }
        // The prompt fills confirmation_prompt's placeholders with isTrue, isFalse, then isTrue
        // again, in that order.
        String content=String.format(getString(R.string.confirmation_prompt),dataMap.get("isTrue"),dataMap.get("isFalse"),dataMap.get("isTrue"));
        // The dialog title comes from the "title" intent extra.
        MyDialog.setTitleString(getIntent().getStringExtra("title"));
        MyDialog.createChoiceDialog(this,content,null,null,null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
                // The ids string from the adapter is sent as is.
                dataSubmit(dataMap.get("ids"));
            }
        });
    }


    @SuppressWarnings("unchecked")
    private void processingData(List<Map<String, Object>> datalist) {

        List<Map<String, String>> datatmp = new ArrayList<Map<String, String>>();

        // Two classes with 3 and 2 students become 5 rows. Only the first row of each class gets
        // className, which marks where each class starts. The student maps are changed in place.
        for (int i = 0; i < datalist.size(); i++) {
            Map<String, Object> map = datalist.get(i);
            List<Map<String, String>> stuList = (List<Map<String, String>>) map.get("studentList");
            for (int j = 0; j < stuList.size(); j++) {
                Map<String, String> stuMap = stuList.get(j);
                if(j == 0){
                    stuMap.put("className",MyData.mToString(map.get("className")));
                }
                datatmp.add(stuMap);
            }
        }

        // An empty result clears the adapter rows, shows notim and returns early.
        if (datatmp.size() == 0) {
            exceptionConfirmationAdapter.assLie(datatmp);
            notim.setVisibility(View.VISIBLE);
            return;
        }
        // Reached only with at least one row, so the empty view is hidden.
        notim.setVisibility(View.GONE);
        exceptionConfirmationAdapter.assLie(datatmp);
    }
}
