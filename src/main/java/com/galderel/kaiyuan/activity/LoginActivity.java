/*
 * Signs a user in against the chosen school's server and, on success, stores the account locally
 * and switches to MainActivity. The school, and optionally a saved account and password, come from
 * the "orderinfo" launch extra, the SelectSchool result or the saved-login popup. Each of these
 * fills retMap and points Data.url and the http client at the school. getData sends the request
 * but may first wait for a device token, and the one callback registered in intent() handles every
 * reply. setView must run before intent, since intent fills the views.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.EducationApplication;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    EditText et_username, et_password;
    ImageView dwon;
    HttpDream http = new HttpDream(Data.url, this);
    ChitChatSQL sql = new ChitChatSQL(this);
    /**
     * Current school and saved-login entry, read by the keys id, login_password, schoolName and
     * schoolUrl. The popup, the SelectSchool result or the launch extra replaces it whole;
     * otherwise intent() seeds it with the default school name and Data.url.
     */
    Map<String, String> retMap = new HashMap<String, String>();
    MyDialog mydi = new MyDialog();
    TextView et_schoolname;
    TextView test;

    private void setView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_schoolname = (TextView) findViewById(R.id.et_schoolname);
        dwon = (ImageView) findViewById(R.id.dwon);
        findViewById(R.id.problem).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.wangji).setOnClickListener(this);
        findViewById(R.id.schoolcheck).setOnClickListener(this);
        findViewById(R.id.btn_re).setOnClickListener(this);
        et_username.setOnClickListener(this);
        findViewById(R.id.dwon).setOnClickListener(this);

        // A running MainActivity instance is closed so only the login screen remains.
        if (MainActivity.MainAc != null) {
            MainActivity.MainAc.finish();
        }

    }

    private void intent() {
        // Reply handler for the login request. A null reply or an empty map ends with a toast, and
        // statusCode "-1" shows the server's errorMsg. Only "0" proceeds; any other code is
        // ignored.
        http.setOnTheReturnValue(new HttpDream.Cont() {

            @Override
            public void content(Object msg, int position) {
                if (msg != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> returnmsg = (Map<String, Object>) msg;
                    if (returnmsg.size() == 0) {
                        MyDialog.showTextToast("连接服务器超时",
                                LoginActivity.this);
                        return;
                    }

                    if (returnmsg.get("statusCode").equals("-1")) {
                        MyDialog.showTextToast(
                                Method.mToString(returnmsg.get("errorMsg")),
                                LoginActivity.this);
                        return;
                    }
                    if (returnmsg.get("statusCode").equals("0")) {
                        Map<String, String> itm = (Map<String, String>) returnmsg
                                .get("data");
                        // The user's data is stored with the typed password and the school URL.
                        // The account is then saved for the popup as the typed name plus the
                        // server's userName in brackets, e.g. "1001" and "T" become "1001(T)".
                        sql.userInsert((Map)itm, et_password.getText().toString(),
                                retMap.get("schoolUrl"));
                        String account = et_username.getText().toString() + "("
                                + itm.get("userName") + ")";
                        sql.loginInsert(account, et_password.getText()
                                        .toString(), retMap.get("schoolName"),
                                retMap.get("schoolUrl"));

                        Data.uid = MyData.mToString(itm.get("id"));
                        MyDialog.showTextToast("登录成功", LoginActivity.this);
                        if (MainActivity.MainAc != null) {
                            MainActivity.MainAc.finish();
                        }
                        Intent intent = new Intent(LoginActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }

                } else {
                    MyDialog.showTextToast("获取信息失败", LoginActivity.this);
                }
            }

        });

        mydi.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {

            @Override
            public void Click(Map<String, String> map, int position) {
                // Picking a saved login copies it into the form and switches the http client to
                // that school's URL, so the next login goes there.
                retMap = map;
                et_username.setText(removeKIN(map.get("id")));
                et_password.setText(map.get("login_password"));
                et_schoolname.setText(map.get("schoolName"));
                Data.url = map.get("schoolUrl");
                http.setIp(Data.url);
            }
        });

        // With a launch map, the form is prefilled and login is tried at once if MyData.isNull
        // passes for the school field. Without one, the default school from Data fills the map so
        // later saves can record it.
        if (retMap.size() > 0) {
            et_username.setText(removeKIN(retMap.get("id")));
            et_password.setText(retMap.get("login_password"));
            et_schoolname.setText(retMap.get("schoolName"));
            Data.url = retMap.get("schoolUrl");
            http.setIp(Data.url);
            if (MyData.isNull(this, et_schoolname)) {
                getData();
            }
        } else {
            et_schoolname.setText(Data.schoolname);
            retMap.put("schoolName", Data.schoolname);
            retMap.put("schoolUrl", Data.url);
        }
    }

    /**
     * Strips the bracketed suffix added when the account was saved: "1001(T)" gives "1001", and
     * text without "(" is returned unchanged.
     */
    private String removeKIN(String id) {
        int i = id.indexOf("(");
        if (i != -1) {
            String idid = id.substring(0, i);
            return idid;
        }
        return id;
    }

    /**
     * Number of one-second waits so far for the device token; getData stops waiting once it
     * reaches 3.
     */
    int frequency;

    /**
     * Created on the activity's thread, so the retried getData touches the views there rather than
     * from the sleeping thread.
     */
    Handler getda = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            frequency++;
            getData();

        }
    };

    private void getData() {
        // Continues only when MyData.isNull returns true for both the user name and the password
        // fields.
        if (!MyData.isNull(this, new EditText[]{et_username, et_password})) {
            return;
        }

        findViewById(R.id.btn_login).setEnabled(false);
        // With an empty token, the button is disabled and a thread sleeps one second, then posts
        // to getda, which raises frequency and calls back here. At frequency 0, 1 and 2 it waits
        // again; at 3 the request goes out with whatever token exists. The button is re-enabled
        // only on the sending path.
        if (EducationApplication.device_token.length() == 0 && frequency < 3) {
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    getda.sendEmptyMessage(0);
                }
            }.start();
            return;
        }
        findViewById(R.id.btn_login).setEnabled(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("loginName", et_username.getText().toString());
        map.put("password", et_password.getText().toString());
        map.put("deviceToken", EducationApplication.device_token);
        http.addHead(1, "user-agent", "android");
        // The callback registered in intent() handles this reply.
        http.getData("loginAuth", "/aedu/user/loginAuth.json", map, 1,
                MyDialog.createLoadingDialog(this), 1);
    }

    @Override
    public void onClick(View arg0) {
        Intent intent;
        switch (arg0.getId()) {
            case R.id.wangji:
                startActivity(new Intent(LoginActivity.this,
                        ForgetPassword.class));
                break;
            case R.id.btn_login:
                // Login is sent only after MyData.isNull passes for the school field.
                if (MyData.isNull(this, et_schoolname)) {
                    getData();
                }
                break;
            case R.id.schoolcheck:
                startActivityForResult(new Intent(this, SelectSchool.class), 1);
                break;
            case R.id.btn_re:
                intent = new Intent(LoginActivity.this, RegisterVer.class);
                startActivity(intent);
                break;
            case R.id.dwon:
                showpop();
                break;
            case R.id.problem:
                intent = new Intent(this, WebViewStatistics.class);
                intent.putExtra("url", Data.url + "/iedu/FAQ/index.html");
                intent.putExtra("title", "常见问题");
                startActivity(intent);
                break;
        }
    }

    private void showpop() {
        // The saved logins from the local database fill the popup, labelled by their "id" value,
        // which is the bracketed account text that removeKIN trims.
        List<Map<String, String>> listmap = sql.loginInformation(null);
        mydi.setName("id");
        mydi.createPopupWindow(this, listmap, et_username, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A caller may pass a SeriaMap under "orderinfo". It must reach retMap before intent()
        // runs, because intent() decides from retMap whether to prefill and log in.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            @SuppressWarnings("unchecked")
            SeriaMap lm = (SeriaMap) bundle.get("orderinfo");
            retMap = lm.getMap();
        }
        setView();
        intent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mydi.dismissPop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from SelectSchool, started with request code 1. The returned map replaces
            // retMap, dropping any id and password from an earlier popup choice, and the client
            // moves to the new school. A null Intent changes nothing.
            case 1:
                if (data != null) {
                    Bundle ss = data.getExtras();
                    SeriaMap curMap = (SeriaMap) ss.get("orderinfo");
                    retMap = curMap.getMap();
                    et_schoolname.setText(retMap.get("schoolName"));
                    Data.url = retMap.get("schoolUrl");
                    http.setIp(Data.url);
                }
                break;
        }
    }


}
