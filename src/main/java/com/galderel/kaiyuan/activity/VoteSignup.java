/*
 * Sign-up screen for an activity. The user writes a declaration and contact details and picks
 * images in a SelectPicShow grid. Pressing submit uploads all the selected images first. The
 * upload callback joins the returned thumbnail URLs with commas, and only then sends the join
 * request with the form fields. A join counts as successful only when both statusCode and
 * data.succ are "0"; the screen then shows a waiting-for-review toast and closes.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//活动报名
public class VoteSignup extends FragmentActivity implements View.OnClickListener {

    SelectPicShow gridView1;
    UploadAndDownload uad = new UploadAndDownload(Data.url
            + "/aedu/fileud/upAndThumbImgs.json");
    HttpDream httpGet = new HttpDream(Data.url, this);
    //参赛宣言
    EditText declaration,contacts,phones;
    /**
     * Comes from the "id" extra of the launching Intent and is sent as activityId.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        id = getIntent().getStringExtra("id");
        Data.addActivity(this);
        setView();
        inten();
    }

    private void setView() {
        findViewById(R.id.retu).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        gridView1 = (SelectPicShow) findViewById(R.id.gridView1);
        declaration = (EditText) findViewById(R.id.declaration);
        contacts = (EditText) findViewById(R.id.contacts);
        phones = (EditText) findViewById(R.id.phones);
    }

    private void inten() {
        gridView1.inten(this, 1);
        gridView1.setdeleteIoc(R.drawable.buttondelete);
        gridView1.addIoc(R.drawable.addphotos);
        // Sets the grid's thumbnail size to 150 by 150.
        gridView1.setImageWH(150, 150);
        uad.setIsCom(true);
        uad.setOnReturn(new UploadAndDownload.UploadCont() {

            @Override
            public void content(Object object) {
                if (object != null) {
                    Map<String, Object> map = (Map<String, Object>) object;
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map
                                .get("data");
                        // For example, thumbnails "a" and "b" build "a,b,", which the
                        // trailing-comma trim turns into "a,b". An empty result list leaves pic
                        // empty and nothing is submitted.
                        String pic = "";
                        for (int i = 0; i < list.size(); i++) {
                            pic += list.get(i).get("thumbnailUrl") + ",";
                        }
                        if (pic.length() > 0) {
                            pic = pic.substring(0, pic.length() - 1);
                            getData(pic);
                        }
                    } else {
                        MyDialog.showTextToast("图片上传失败", VoteSignup.this);
                    }
                }
            }
        });
        httpGet.setOnTheReturnValue(new HttpDream.Cont() {

            @Override
            public void content(Object content, int request) {
                if (content != null) {
                    Map<String, Object> map = (Map<String, Object>) content;
                    // dataMap is read before the status check but used only on the success branch.
                    Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {//执行成功
                        if (MyData.mToString(dataMap.get("succ")).equals("0")) {//报名成功
                            MyDialog.showTextToast("报名成功,请等待审核", VoteSignup.this);
                            finish();
                        } else {//报名失败
                            MyDialog.showTextToast(MyData.mToString(dataMap.get("message")), VoteSignup.this);
                        }
                    } else {//失败
                        MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), VoteSignup.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", VoteSignup.this);
                }
            }
        });
    }

    // 返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Picker results with request codes 1001–1003 go to the grid, which adds the chosen
            // images; any other code is ignored.
            case 1001:
            case 1002:
            case 1003:
                gridView1.addPicList(data, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Called only from the upload callback, so pictures always holds the uploaded thumbnail URLs.
     * The text fields are read at that moment, so edits made during the upload are included.
     */
    private void getData(String pic) {
        Map<String, String> map = new HashMap<>();
        map.put("activityId", id);
        map.put("userId", Data.uid);
        map.put("pictures", pic);
        map.put("discription", declaration.getText().toString());
        map.put("contactName", contacts.getText().toString());
        map.put("telePhone", phones.getText().toString());
        httpGet.getData("joinActivity", "childPark/activity/joinActivity.json",
                map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    // 图片上传
    private void upPic(List<Map<String, String>> list) {
        // 上传参数
        Map<String, String> map = new HashMap<>();
        map.put("width", "300");
        map.put("height", "300");
        // 上传路径
        HashMap<String, File> fileMap = new HashMap<>();
        // Each selected image is keyed by its index ("fil0", "fil1", …), so the server receives
        // them in grid order.
        for (int i = 0; i < list.size(); i++) {
            fileMap.put("fil" + i, new File(list.get(i).get("name")));
        }
        uad.upload("uppic", MyDialog.createLoadingDialog(this), fileMap, map);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.retu:
                finish();
                break;
            case R.id.send://提交
                // The declaration is checked first, then at least one picture is required; contact
                // name and phone are not validated.
                if (declaration.getText().toString().length() == 0) {
                    MyDialog.showTextToast("请输入参赛宣言", this);
                } else if (gridView1.getPicList().size() > 0) {
                    upPic(gridView1.getPicList());
                } else {
                    MyDialog.showTextToast("请选择图片", this);
                }
                break;
        }
    }
}
