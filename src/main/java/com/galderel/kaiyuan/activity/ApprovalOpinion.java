/*
 * Collects an approval remark and optional pictures, then returns them to the calling activity
 * with result code 111. setView binds the picture grid and the remark box, and init sets up the
 * grid, registers the uploader's callback and requests storage and camera permissions. A tap on
 * the confirm button or the title bar's right text either returns at once without pictures or
 * starts an upload. After an upload, only the uploader callback finishes the screen, passing the
 * server's originUrl values as one comma-joined string.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalOpinion extends BaseActivity {
    /**
     * One uploader is built from the shared base URL, configured once in init and reused for every
     * confirm tap.
     */
    UploadAndDownload uploader = new UploadAndDownload(Data.url + "/aedu/fileud/upAndThumbImgs.json");

    @Override
    protected void setView() {
        setContentViewBase(R.layout.approvalopinion);
        gridView1 = (SelectPicShow) findViewByIdBase(R.id.gridView1);
        opinion =  (EditText) findViewByIdBase(R.id.opinion);
    }

    SelectPicShow gridView1;
    EditText opinion;

    @Override
    protected void init() {
        setTitle("审批意见");

        title_bar.setRightText("确定");
        title_bar.setRightLayoutClickListener(this);

        gridView1.inten(this, 3);
        gridView1.setdeleteIoc(R.drawable.buttondelete);//设置删除
        gridView1.addIoc(R.drawable.addphotos);//设置添加
        gridView1.setImageWH(80, 80);//设置照片的宽高

        uploader.setIsCom(true);
        // Runs after the upload. A null response or a statusCode other than "0" shows a failure
        // toast and leaves the screen open, so the user can tap confirm again.
        uploader.setOnReturn(new UploadAndDownload.UploadCont() {
            @Override
            public void content(Object object) {
                if (object != null) {
                    Map<String, Object> m = (Map<String, Object>) object;
                    if (Method.mToString(m.get("statusCode")).equals("0")) {

                        // Appends each originUrl followed by a comma, then trims the last comma.
                        // For example, results u1 and u2 give "u1,u2". An empty data list leaves
                        // ids empty, so nothing is returned and the screen stays open with no
                        // message.
                        String ids = "";
                        List<Map<String, String>> ls = (List<Map<String, String>>) m.get("data");
                        for (int i = 0; i < ls.size(); i++) {
                            ids = ids + ls.get(i).get("originUrl") + ",";
                        }
                        if (ids.length() > 0) {
                            String ids1 = ids.substring(0, ids.length() - 1);
                            returnData(ids1);
                        }
                    } else {
                        MyDialog.showTextToast("图片上传失败", ApprovalOpinion.this);
                    }
                } else {
                    MyDialog.showTextToast("图片上传失败", ApprovalOpinion.this);
                }
            }
        });
        // The result comes back through denied; refusing closes the screen.
        requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                },
                1);
    }

    @Override
    public void denied(List<String> perms, int permsRequestCode) {
        // Refusing either permission closes the screen after the base class has handled the
        // refusal, so the picture grid is never used without them.
        super.denied(perms, permsRequestCode);
        finish();
    }

    @Override
    protected void onClickBase(int id) {
        if (id == R.id.determine || id == R.id.right_layout) {
            // With no pictures, the remark is returned at once with an empty pictures value.
            // Otherwise the return waits for the upload callback.
            if (gridView1.getPicList().size() > 0) {
                upPic(gridView1.getPicList());
            } else {
                returnData("");
            }
        }
    }

    private void returnData(String str) {
        // The caller reads the extras "remark" and "pictures" under result code 111. The remark is
        // read at return time, so edits made during an upload are included.
        setResult(111, new Intent()
                .putExtra("remark", opinion.getText().toString())
                .putExtra("pictures", str));
        finish();
    }

    //上传圖片
    private void upPic(List<Map<String, String>> pic) {
        // Thumbnail width and height sent as request parameters alongside the files.
        Map<String, String> map = new HashMap<String, String>();
        map.put("width", "300");
        map.put("height", "300");
        HashMap<String, Object> objFile = new HashMap<>();
        for (int i = 0; i < pic.size(); i++) {

            // Each entry's "name" value is used as a file path. Files are keyed fil0, fil1 and so
            // on, in grid order.
            File file = new File(pic.get(i).get("name"));
            objFile.put("fil" + i, file);
        }

        uploader.upload("uppic",MyDialog.createLoadingDialog(this),objFile, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results with request codes 1001 to 1003 are added to the grid. Code 2 and all
        // other codes are ignored.
        switch (requestCode) {
            case 2:
                break;
            case 1001:
            case 1002:
            case 1003:
                gridView1.addPicList(data, requestCode);
                break;
        }
    }
}
