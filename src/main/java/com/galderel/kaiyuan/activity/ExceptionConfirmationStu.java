/*
 * Parent-side screen that loads the current user's single missing-student record (id 1) and shows
 * the student's photo, name, class and number. On confirmation it submits that student's id with
 * passType "0" (id 2). Success toasts and closes the screen. Cancelling the initial load also
 * closes it. The id saved in stuId by showView is the one dataSubmit sends, so it stays "" until a
 * non-empty record arrives.
 */
package com.galderel.kaiyuan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常确认
 */
public class ExceptionConfirmationStu extends BaseActivity {
    HttpDream http = new HttpDream(Data.url, this);

    TextView stuName, school, classname, stuNumber;
    ImageView head;

    LinearLayout notim;

    /**
     * Set only by showView from the record's id. dataSubmit sends it as ids.
     */
    String stuId = "";

    @Override
    protected void setView() {
        setContentViewBase(R.layout.exception_confirmation_stu);

        findViewByIdBase(R.id.determine).setOnClickListener(this);
        findViewByIdBase(R.id.notim).setOnClickListener(this);

        stuName = (TextView) findViewByIdBase(R.id.stuName);
        school = (TextView) findViewByIdBase(R.id.school);
        classname = (TextView) findViewByIdBase(R.id.classname);
        stuNumber = (TextView) findViewByIdBase(R.id.stuNumber);
        head = (ImageView) findViewByIdBase(R.id.head);
        notim = (LinearLayout) findViewByIdBase(R.id.notim);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.confirmation_title));

        http.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object str, int name) {
                if (str != null) {
                    Map<String, Object> map = (Map<String, Object>) str;
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {
                        // The data of both responses is cast to a string map, but only case 1 uses
                        // it.
                        Map<String, String> dataMap = (Map<String, String>) map.get("data");
                        switch (name) {
                            case 1:
                                showView(dataMap);
                                break;
                            case 2:
                                if (map.get("boolCode").equals("0")) {
                                    MyDialog.showTextToast(getString(R.string.confirmation_success), ExceptionConfirmationStu.this);
                                    finish();
                                } else MyDialog.showTextToast(""+map.get("boolCode"), ExceptionConfirmationStu.this);
                                break;
                        }
                    } else MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), ExceptionConfirmationStu.this);
                } else MyDialog.showTextToast("获取信息失败", ExceptionConfirmationStu.this);
            }
        });

        http.setCancelReturn(new HttpDream.Cancel() {
            @Override
            public void cancelReturn(int name) {
                // Only cancelling the initial load closes the screen. Cancelling the submit leaves
                // it open.
                if (name == 1) {
                    finish();
                }
            }
        });

        getData();
    }

    @Override
    protected void onClickBase(int id) {
        if (id == R.id.determine) {
            showPopup();
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        http.getData("getMissList4Parents","/aedu/schoolGate/getMissStudentList4Parents.json",map, 1, MyDialog.createLoadingDialog(this),1);
    }

    private void dataSubmit(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("ids",stuId);
        // "0" here versus "1" on the teacher screen distinguishes the two confirmations sent to
        // the same endpoint.
        map.put("passType", "0");
        http.getData("setMissStudent","/aedu/schoolGate/setMissStudent.json",map, 1, MyDialog.createLoadingDialog(this),2);
    }

    private void showPopup() {
        MyDialog.setTitleString(getString(R.string.confirmation_leave));
        MyDialog.createChoiceDialog(this,getString(R.string.confirmation_confirm),null,null,null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
                dataSubmit();
            }
        });
    }

    private void showView(Map<String, String> map) {
        // Null or empty data shows the empty view and leaves every field and stuId as they were.
        if(null == map || map.size() == 0){
            notim.setVisibility(View.VISIBLE);
            return;
        }

        notim.setVisibility(View.GONE);

        stuId = map.get("id");
        // The photo URL is Data.url followed by the relative headImg path. A null or empty path
        // shows the default mrimage drawable.
        if (map.get("headImg") != null && map.get("headImg").length() > 0) {
            ImageLoader.getInstance().displayImage(Data.url + map.get("headImg"), head);
        } else head.setImageResource(R.drawable.mrimage);

        stuName.setText(String.format(getString(R.string.confirmation_stuName),map.get("name")));

        classname.setText(String.format(getString(R.string.confirmation_className),map.get("className")));

        stuNumber.setText(String.format(getString(R.string.confirmation_stuNumber),map.get("studentNo")));

    }
}
