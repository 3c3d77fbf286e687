/*
 * Sends the current user's daily sign-in request and shows the result: a dialog with the points
 * earned on success, otherwise a toast. The constructor's init creates the HttpDream client and
 * its callback, so getDailySign works right after construction.
 */
package com.galderel.kaiyuan.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class SignUtil {

    Activity context;
    HttpDream http;
    MyDialog md=new MyDialog();

    public SignUtil(Activity con){
        context=con;
        init();
    }

    /**
     * 获取签到
     **/
    public void getDailySign(){
        Map<String, String> par = new HashMap<>();
        par.put("userId", Data.uid);
        // The final 2 is the type that the callback checks; the loading dialog is passed to the
        // request as well.
        http.getData("dailySign", "/aedu/userIntegral/dailySign.json", par, 1, MyDialog.createLoadingDialog(context), 2);
    }

    private void init(){
        http = new HttpDream(Data.url,context);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object object, int type) {
                // A null reply shows nothing at all.
                if (object != null) {
                    Map par = (Map) object;
                    if (MyData.mToString(par.get("statusCode")).equals("0")) {
                        Map json = (Map) par.get("data");
                        if(type==2){
                            // success "1" shows the points dialog; any other value shows the
                            // server's errMsg.
                            if(((String)json.get("success")).equals("1")) showDi((String)json.get("integral"));
                            else MyDialog.showTextToast((String)json.get("errMsg"),context);
                        }
                    } else MyDialog.showTextToast("获取信息失败", context);
                }
            }
        });
    }

    /**
     * 显示签到成功弹框
     **/
    private void showDi(String interal){
        // The signdi layout must contain the hi and content views, or findViewById returns null.
        View v=LayoutInflater.from(context).inflate(R.layout.signdi,null);
        v.findViewById(R.id.hi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button dismisses the dialog through md.
                md.closeDialog();
            }
        });
        ((TextView)v.findViewById(com.hyphenate.easeui.R.id.content)).setText("恭喜您签到成功获得"+interal+"积分");
        md.showCustom(context,v);
    }
}
