/*
 * Shows class photo albums in a grid, in one of two modes set by choice_type from the base class.
 * In mode 0 the class comes from the first entry of chargeGradeClasses in the stored user's
 * extraInfo. Albums are loaded for that class, an empty row is placed first, and long-pressing an
 * album offers deletion. In any other mode the albums for Data.uid are loaded. Requests go through
 * the inherited http object, and replies return to getDataCallback by request code: 1 for the
 * list, 2 for a delete.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.sy.mobile.control.MyDialog;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.adapter.ClassAlbumAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassAlbum extends BaseActivity {
    GridView gridView;
    ClassAlbumAdapter classAlbumAdapter;
    String gradeClassId;
    JsonAnalytical jsonAnalytical = new JsonAnalytical();
    ChitChatSQL sql = new ChitChatSQL(this);

    @Override
    protected void setView() {
        setContentViewBase(R.layout.class_album);
        gridView = (GridView) findViewByIdBase(R.id.gridView);
    }

    @Override
    protected void init() {
        // choice_type is passed on, so the adapter sees the same mode as this screen.
        classAlbumAdapter = new ClassAlbumAdapter(ClassAlbum.this, new ArrayList<>(), choice_type);
        gridView.setAdapter(classAlbumAdapter);
        classAlbumAdapter.setOnclick(new ClassAlbumAdapter.OnClickView() {
            @Override
            public void onClick() {
                // Request code 1; any non-null result reloads the list through onActivityResult.
                startActivityForResult(new Intent(ClassAlbum.this, ClassAlbumAdd.class)
                        .putExtra("gradeClassId", gradeClassId), 1);
            }

            @Override
            public void onLongClick(String id) {
                // Deletion is offered only in mode 0.
                if (choice_type == 0) {
                    MyDialog.createChoiceDialog(ClassAlbum.this, "确定删除此相册吗?", null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyDialog.closeDialog();
                            delete(id);
                        }
                    });
                }
            }
        });
        getShow();
    }

    private void getShow() {
        if (choice_type == 0) {
            Map<String, String> user = sql.userInformation();
            Map<String, Object> extra = jsonAnalytical.JsonRe(user.get("extraInfo"));
            // Without a class in charge there is nothing to show, so out() shows a message and
            // closes the screen.
            if (extra.get("chargeGradeClasses") != null) {
                List<Map<String, String>> list = (List<Map<String, String>>) extra.get("chargeGradeClasses");
                if (list.size() > 0) {
                    // Only the first class in charge is shown, even if the user has several.
                    gradeClassId = list.get(0).get("gradeClassId");
                    getData();
                } else {
                    out();
                }
            } else {
                out();
            }
        } else {
            getDataUser();
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("gradeClassId", gradeClassId);
        http.getData("picList", "/aedu/ebrandPic/picList.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    private void delete(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        http.getData("delete", "/aedu/ebrandPic/delete.json", map, 1, MyDialog.createLoadingDialog(this), 2);
    }

    private void getDataUser() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", Data.uid );
        http.getData("getPicListByUserId", "/aedu/ebrandPic/getPicListByUserId.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    @Override
    protected void onClickBase(int id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Reloads by gradeClassId, which only mode 0 sets.
            getData();
        }
    }

    @Override
    public void getDataCallback(Map<String, Object> mData, int requestCode) {
        super.getDataCallback(mData, requestCode);
        switch (requestCode) {
            case 1:
                Map<String, Object> data = (Map<String, Object>) mData.get("data");
                List<Map<String, String>> rows = (List<Map<String, String>>) data.get("rows");
                if (choice_type == 0) {
                    // Mode 0 puts an empty map at position 0, ahead of the server rows, so the
                    // grid's first cell carries no album data.
                    rows.add(0, new HashMap());
                }
                classAlbumAdapter.assLie((List)rows);
                break;
            case 2:
                // The delete reply is judged by boolCode. On success getShow reloads the list for
                // the current mode.
                if (MyData.equals(MyData.mToString(mData.get("boolCode")), "0")) {
                    getShow();
                } else {
                    MyDialog.showTextToast(MyData.mToString(mData.get("errorMsg")), this);
                }
                break;
        }
    }

    private void out() {
        MyDialog.showTextToast("无显示的班级", this);
        finish();
    }
}
