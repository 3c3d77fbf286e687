/*
 * Creates a class album with a title and photos. When the "type" extra equals picAdd, it instead
 * adds photos to the existing album given by "id". Confirming uploads the picked files through
 * UploadAndDownload. The upload callback joins the returned originUrl values into one
 * comma-separated string and sends it with addOrEdit or increasePic. On success getDataCallback
 * closes the screen with result code 1, returning the uploaded URLs in a SeriaMap in picAdd mode,
 * or a plain marker string otherwise. Storage and camera permissions are requested at start.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassAlbumAdd extends BaseActivity {
    String gradeClassId;
    EditText title;
    SelectPicShow gridView1;
    LinearLayout lin_name;
    /**
     * The mode read from the intent; it is 0 unless the caller sends a value.
     */
    int type;
    String id;
    UploadAndDownload uad = new UploadAndDownload(Data.url + "/aedu/fileud/upAndThumbImgs.json");
    /**
     * The type value that switches to adding pictures to an existing album; any other value
     * creates a new album.
     */
    public static final int picAdd=2;
    List<String> dataList=new ArrayList<>();
    @Override
    protected void setView() {
        setContentViewBase(R.layout.class_album_add);
        gridView1 = (SelectPicShow) findViewByIdBase(R.id.gridView1);
        title = (EditText) findViewByIdBase(R.id.title);
        lin_name = (LinearLayout) findViewByIdBase(R.id.lin_name);
        findViewByIdBase(R.id.determine).setOnClickListener(this);
    }

    @Override
    protected void init() {
        gradeClassId = getIntent().getStringExtra("gradeClassId");
        type = getIntent().getIntExtra("type", 0);
        id=getIntent().getStringExtra("id");
        if (type == picAdd) {
            setTitle(getString(R.string.CA_add_pic));
            // Adding pictures needs no album name, so the title row is hidden. A new album needs
            // the title row visible.
            lin_name.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.CA_add));
            lin_name.setVisibility(View.VISIBLE);
        }
        gridView1.inten(this, 9);
        gridView1.setdeleteIoc(R.drawable.buttondelete);
        gridView1.addIoc(R.drawable.addphotos);
        gridView1.setImageWH(80, 80);
        // Registered once in init; every upload reply started by upPic arrives here.
        uad.setOnReturn(new UploadAndDownload.UploadCont() {
            @Override
            public void content(Object content) {
                if (content != null) {
                    Map<String, Object> map = (Map<String, Object>) content;
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {
                        List<Map<String, String>> rows = (List<Map<String, String>>) map.get("data");
                        String urls = "";
                        dataList.clear();
                        for (int i = 0; i < rows.size(); i++) {
                            urls += rows.get(i).get("originUrl") + ",";
                            // dataList also gathers the URLs; in picAdd mode it goes back to the
                            // caller inside a SeriaMap. It is cleared before each upload's
                            // URLs are gathered.
                            dataList.add(rows.get(i).get("originUrl"));
                        }
                        if (urls.length() > 0) {
                            // Drops the trailing comma: rows "a" and "b" build "a,b," and become
                            // "a,b". If no rows came back, the string stays empty and no request
                            // is sent.
                            urls = urls.substring(0, urls.length() - 1);
                            if (type == picAdd) {
                                getDataPic(urls);
                            } else {
                                getDataUser(urls);
                            }
                        }
                    } else {
                        MyDialog.showTextToast(getString(R.string.universal_image_not), ClassAlbumAdd.this);
                    }
                } else {
                    MyDialog.showTextToast(getString(R.string.universal_image_not), ClassAlbumAdd.this);
                }
            }
        });
        // Request code 1. If the base class reports a denial, denied() closes the screen.
        requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void denied(List<String> deniedPermissions, int requestCode) {
        super.denied(deniedPermissions, requestCode);
        finish();
    }

    @Override
    protected void onClickBase(int id) {
        if (id == R.id.determine) {
            if (type == picAdd) {
                // picAdd mode needs at least one picture, because pictures are all it sends.
                if (gridView1.getPicList().size() > 0) {
                    upPic(gridView1.getPicList());
                } else {
                    MyDialog.showTextToast(getString(R.string.CA_pic_not), this);
                }
            } else {
                // Creation continues only when MyData.isNull returns true for the title field.
                // Without pictures, an empty bodyPic is sent and no upload takes place.
                if (MyData.isNull(this, new EditText[]{title})) {
                    if (gridView1.getPicList().size() > 0) {
                        upPic(gridView1.getPicList());
                    } else {
                        getDataUser("");
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, even a null Intent, goes to the picker together with its request code.
        gridView1.addPicList(data, requestCode);
    }

    private void getDataUser(String urls) {
        Map<String, String> map = new HashMap<>();
        map.put("gradeClassId", gradeClassId);
        map.put("title", title.getText().toString());
        map.put("bodyPic", urls);
        http.getData("addOrEdit", "/aedu/ebrandPic/addOrEdit.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    private void getDataPic(String urls) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("bodyPic", urls);
        http.getData("increasePic", "/aedu/ebrandPic/increasePic.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    @Override
    public void getDataCallback(Map<String, Object> mData, int requestCode) {
        super.getDataCallback(mData, requestCode);
        // Both request paths use request code 1, so success depends only on boolCode, and the mode
        // decides what is returned.
        if (mData.get("boolCode").equals("0")) {
            if (type == picAdd) {
                MyDialog.showTextToast(getString(R.string.CA_add_pic_success), this);
                SeriaMap map=new SeriaMap();
                // In picAdd mode an upload always comes before increasePic, so dataList holds the
                // URLs of that upload.
                map.setListString(dataList);
                setResult(1, new Intent().putExtra("data", map));
            } else {
                MyDialog.showTextToast(getString(R.string.CA_add_success), this);
                setResult(1, new Intent().putExtra("data", "data"));
            }
            finish();
        } else {
            MyDialog.showTextToast(MyData.mToString(mData.get("errorMsg")),this);
        }
    }

    private void upPic(List<Map<String, String>> picList) {
        Map<String, String> map = new HashMap<>();
        // Width and height of 300 are sent with the files as plain form parameters.
        map.put("width", "300");
        map.put("height", "300");
        HashMap map1 = new HashMap<>();
        for (int i = 0; i < picList.size(); i++) {
            // Each file gets its own key, fil0, fil1 and so on. The file path is the picker
            // entry's "name" value.
            map1.put("fil" + i, new File(picList.get(i).get("name")));
        }
        uad.upload("uppic", MyDialog.createLoadingDialog(this), map1, map);
    }
}
