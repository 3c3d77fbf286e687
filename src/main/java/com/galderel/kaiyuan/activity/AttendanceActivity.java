/*
 * Shows the details of one student's gate pass record: the photo, class, name, student number,
 * pass type, time and device address. setView binds the views. init then sends the schoolGateId
 * from the starting intent to the server and registers a callback. That callback fills every view
 * when the reply's statusCode is "0".
 */
package com.galderel.kaiyuan.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生考勤详情
 */
public class AttendanceActivity extends BaseActivity{
    /**
     * These fields are null until ButterKnife.bind in setView fills them.
     */
    @Bind(R.id.img_view)
    ImageView imageView;
    @Bind(R.id.class_name)
    TextView className;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.number)
    TextView number;
    @Bind(R.id.attendance_type)
    TextView attendanceType;
    @Bind(R.id.attendance_time)
    TextView attendanceTime;
    @Bind(R.id.attendance_device)
    TextView attendanceDevice;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.attendance_activity);
        // Binding has to follow setContentViewBase, because the views are looked up in the layout
        // just set.
        ButterKnife.bind(this);
        setTitle("学生考勤");
    }

    @Override
    protected void init() {
        // If the intent lacks this extra, the value is null and is still put into the request map.
        String schoolGateId = getIntent().getStringExtra("schoolGateId");
        Map<String, String> map = new HashMap<>();
        map.put("schoolGateId", schoolGateId);
        // The reply to this request arrives through the listener registered just below.
        http.getData("studentAttDetail", "aedu/schoolGate/schoolGateInfo.json", map, 1, MyDialog.createLoadingDialog(this), 1);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object json, int where) {
                // A null reply, or a statusCode other than "0", leaves the screen as it is and
                // shows no message.
                if (json != null) {
                    Map<String, Object> myMap = (Map<String, Object>) json;
                    if (Method.mToString(myMap.get("statusCode")).equals("0")){
                        Map<String,Object> map = (Map<String, Object>) myMap.get("data");
                        // The picture value is a path appended to Data.url. For example, a picture
                        // value of "/p/1.jpg" gives Data.url + "/p/1.jpg". The no_time drawable is
                        // shown until Glide has loaded the image.
                        String img = Data.url + map.get("picture").toString();
                        Glide.with(AttendanceActivity.this).load(img).placeholder(R.drawable.no_time).into(imageView);
                        // Every key read from data here must be present, since toString is called
                        // on each value directly.
                        String passType = map.get("passType_").toString();
                        attendanceType.setText(passType);
                        String address = map.get("address").toString();
                        attendanceDevice.setText(address);
                        String passTime = map.get("passTime").toString();
                        attendanceTime.setText(passTime);
                        String gradeClassName = map.get("gradeClassName").toString();
                        className.setText(gradeClassName);
                        String studentName = map.get("studentName").toString();
                        name.setText(studentName);
                        String studentNo = map.get("studentNo").toString();
                        number.setText(studentNo);
                    }
                }
            }
        });
    }

    /**
     * This screen has no clickable views of its own to handle.
     */
    @Override
    protected void onClickBase(int id) {

    }
}
