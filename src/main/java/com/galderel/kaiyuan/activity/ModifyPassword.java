/*
 * Changes the logged-in user's password. The form requires all three fields to pass MyData.isNull
 * and the confirmation to equal the new password. It then posts the old and new passwords with
 * Data.uid under request code 1. Success needs both statusCode and boolCode to be "0". It then
 * deletes the stored user, finishes the main screen if MainActivity.MainAc is still set, blanks
 * the server-side device token under code 2, and opens login. Other replies show the server's
 * errorMsg, and a null reply shows a failure toast.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.EditText;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 * */
public class ModifyPassword extends BaseActivity {

EditText newpassword,password,qrpassword;

/**
 * Built with the Data.url current when this activity object is created.
 */
HttpDream httpGet=new HttpDream(Data.url, this);

ChitChatSQL sql=new ChitChatSQL(this);

@Override
protected void setView() {
    setContentViewBase(R.layout.modifypassword);
    password=(EditText) findViewByIdBase(R.id.password);
    newpassword=(EditText) findViewByIdBase(R.id.newpassword);
    qrpassword=(EditText) findViewByIdBase(R.id.qrpassword);
    findViewByIdBase(R.id.loss).setOnClickListener(this);
}

@Override
protected void init() {
    setTitle("修改密码");
    httpGet.setOnTheReturnValue(new HttpDream.Cont() {
        @Override
        public void content(Object ob, int str) {
            if(ob!=null){
                Map<String, Object> remap=(Map<String, Object>) ob;
                if(Method.mToString(remap.get("statusCode")).equals("0")&&Method.mToString(remap.get("boolCode")).equals("0")){
                    switch (str) {
                        case 1:
                            MyDialog.showTextToast("修改密码成功", ModifyPassword.this);
                            sql.userDelete();
                            // MainAc is null once the main screen is destroyed, so the finish call
                            // is guarded.
                            MainActivity mainac=(MainActivity) MainActivity.MainAc;
                            if(mainac!=null)mainac.finish();
                            Map<String, String> map=new HashMap<>();
                            map.put("userId",Data.uid);
                            // An empty token is sent so the server stops associating a device with
                            // this user.
                            map.put("deviceToken","");
                            httpGet.getData(null, null, "aedu/user/deviceToken.json", map, 1,null, 2);
                            startActivity(new Intent(ModifyPassword.this, LoginActivity.class));
                            finish();
                            break;
                    }
                }else{
                    MyDialog.showTextToast(Method.mToString(remap.get("errorMsg")), ModifyPassword.this);
                }
            }else{
                MyDialog.showTextToast("获取信息失败", ModifyPassword.this);
            }
        }
    });
}

@Override
protected void onClickBase(int id) {
    switch (id) {
        case R.id.loss:
            if(MyData.isNull(this, new EditText[]{password,newpassword,qrpassword})){
                // Plain string equality, so any difference, including case or spaces, is treated
                // as a mismatch.
                if(qrpassword.getText().toString().equals(newpassword.getText().toString())){
                    getData();
                }else{
                    MyDialog.showTextToast("两次输入的密码不一样,请确认", this);
                }
            }
            break;
    }
}

private void getData(){
    Map<String, String> accessToken=new HashMap<>();
    accessToken.put("userId", Data.uid);
    accessToken.put("oldPwd", password.getText().toString());
    accessToken.put("newPwd", newpassword.getText().toString());
    httpGet.getData("er/up", "aedu/user/updatePwd.json", accessToken,
            1, MyDialog.createLoadingDialog(this), 1);
}

}
