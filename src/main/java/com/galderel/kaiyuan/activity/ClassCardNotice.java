/*
 * Lists class-card notices for the class the logged-in user is in charge of, and lets the user add
 * or delete notices. init reads the local user record from ChitChatSQL and parses its extraInfo
 * JSON. It takes the gradeClassId of the first chargeGradeClasses entry, or shows a toast and
 * finishes if there is none. Requests share one callback, which routes by request code: 1 fills
 * the list and 2 confirms a delete, after which the list is fetched again. Pull-to-refresh and a
 * return from ClassCardNoticeAdd that carries data also reload the list.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.ClassCardNoticeAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassCardNotice extends BaseActivity {

    ChitChatSQL sql = new ChitChatSQL(this);

    JsonAnalytical jsonAnalytical = new JsonAnalytical();

    String gradeClassId;

    ClassCardNoticeAdapter classCardNoticeAdapter;

    DragListView cainilv;

    @Override
    protected void setView() {

        setContentViewBase(R.layout.class_card_notice);
        findViewByIdBase(R.id.lin_content).setOnClickListener(this);
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped before the new request is sent; onLoadMore only
                // stops the indicator and loads no further page.
                cainilv.onLoad();
                getData();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
            }
        }, "ClassCardNotice");

    }

    @Override
    protected void init() {


        Map<String, String> pMap = sql.userInformation();
        // extraInfo is a JSON string; chargeGradeClasses is read from it as a list of maps.
        Map<String, Object> ext = jsonAnalytical.JsonRe(pMap.get("extraInfo"));
        if (ext.get("chargeGradeClasses") != null) {
            List<Map<String, Object>> myGradeClassMap = (List<Map<String, Object>>) ext.get("chargeGradeClasses");
            if (myGradeClassMap.size() > 0) {
                // Only the first class is used, so with two classes in charge the second is never
                // listed.
                gradeClassId = (String) myGradeClassMap.get(0).get("gradeClassId");
                getData();
            } else {

                out();

            }
        } else {

            out();

        }

        // The adapter starts with no rows; the request code 1 callback fills it through assLie.
        classCardNoticeAdapter = new ClassCardNoticeAdapter(this, new ArrayList<Map<String, String>>());
        cainilv.setAdapter(classCardNoticeAdapter);

        classCardNoticeAdapter.setOnclick(new ClassCardNoticeAdapter.OnClickView() {
            @Override
            public void onClick(final String id) {

                // The delete is sent only after the user confirms, and the dialog is closed first.
                MyDialog.createChoiceDialog(ClassCardNotice.this, getString(R.string.CC_de), null, null, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.closeDialog();

                        getDataDelete(id);
                    }
                });
            }
        });

        
    }

    @Override
    protected void onClickBase(int id) {

        switch (id) {

            case R.id.lin_content:
                startActivityForResult(new Intent(ClassCardNotice.this, ClassCardNoticeAdd.class)
                        .putExtra("gradeClassId", gradeClassId)
                        , 1);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ClassCardNoticeAdd returns an intent only after a successful save, so any non-null data
        // triggers a reload.
        if (data != null) {
            getData();
        }
    }

    private void out() {
        MyDialog.showTextToast(getString(R.string.CA_not), ClassCardNotice.this);
        finish();
    }


    private void getData() {

        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("gradeClassId", gradeClassId);
        // Request code 1 sends the result to the list branch of getDataCallback.
        http.getData("noticeList", "/aedu/ebrandNotice/noticeList.json", pMap, 1, MyDialog.createLoadingDialog(this), 1);
    }

    private void getDataDelete(String id) {

        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("id", id);

        // Request code 2 sends the result to the delete branch of getDataCallback.
        http.getData("delete", "/aedu/ebrandNotice/delete.json", pMap, 1, MyDialog.createLoadingDialog(this), 2);
    }

    @Override
    public void getDataCallback(Map<String, Object> result, int requestCode) {
        super.getDataCallback(result, requestCode);

        switch (requestCode) {

            case 1:

                // The response's "data" map holds the notices under "rows", which replace the
                // adapter's contents.
                Map<String, Object> ma = (Map<String, Object>) result.get("data");
                classCardNoticeAdapter.assLie((List<Map<String, String>>) ma.get("rows"));

                break;
            case 2:
                // A boolCode of "0" means the delete succeeded, so the list is fetched again;
                // otherwise the server's errorMsg is shown.
                if (result.get("boolCode").equals("0")) {

                    getData();

                } else {

                    MyDialog.showTextToast(MyData.mToString(result.get("errorMsg")), ClassCardNotice.this);

                }


                break;
            default:

                break;
        }

    }

}
