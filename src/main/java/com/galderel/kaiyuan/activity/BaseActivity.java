/*
 * Base for screens that share a title bar, a content container, an empty-state view and one
 * HttpDream. onCreate runs a fixed order: base layout and title bar, the subclass's setView, the
 * http response hook, the subclass's init, registration in Data's activity list, and finally the
 * title from the Intent. setView must call setContentViewBase before any findViewByIdBase call. A
 * click on the title bar's left layout finishes the screen or calls the OnBack hook, and other
 * clicks reach onClickBase. Responses on http are split into getDataCallback and
 * getDataCallbackNot, and permission requests end in granted or denied.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.hyphenate.chat.EMClient;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.TitleBar;
import com.sy.mobile.net.HttpDream;
import com.umeng.message.PushAgent;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.EMOperationUtil;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Called by onCreate before initHttp and init; a subclass inflates its layout here.
     */
    protected abstract void setView();

    protected abstract void init();

    /**
     * Receives the id of every clicked view that uses this activity as its listener, except the
     * title bar's left layout.
     */
    protected abstract void onClickBase(int id);

    String titleString;
    int choice_type;
    OnBack onBack;
    TitleBar title_bar;
    LinearLayout container;
    LinearLayout notim;
    TextView tv_tips;
    View mainView;
    /**
     * The code passed to requestRuntimePermissions, kept so the result callback can report it; the
     * system request itself always uses code 1.
     */
    int permissionRequestCode;
    /**
     * A subclass field named http hides this one. Requests sent on that field never reach
     * getDataCallback or getDataCallbackNot.
     */
    HttpDream http = new HttpDream(Data.url, this);

    /**
     * Empty hook for subclasses; status is the backNumber of a request sent on http. It does not
     * run when the response is null.
     */
    public void getDataCallbackNot(int status) {

    }

    /**
     * Empty hook that receives the whole response map when statusCode is "0", with the request's
     * backNumber as status.
     */
    public void getDataCallback(Map<String, Object> json, int status) {

    }

    /**
     * Read only by setTransparent.
     */
    boolean isTransparent = true;//默认透明

    public void setIsTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_main);
        title_bar = findViewById(R.id.title_bar);
        container = findViewById(R.id.container);
        notim = findViewById(R.id.notim);
        tv_tips = findViewById(R.id.tv_tips);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setTitleColor(getResources().getColor(R.color.white));
        title_bar.setBottomViewVisibility(View.GONE);

        PushAgent.getInstance(this).onAppStart();

        choice_type = getIntent().getIntExtra("choice_type", 0);
        setView();//设置布局

        // Runs before init so requests that init sends on this http already have the callback.
        initHttp();
        init();//初始化数据
        Data.addActivity(this);

        // The title extra is applied after init, so it replaces any title set during init.
        // titleString is still null at that point, so the earlier setTitle call does go through
        // first.
        titleString = getIntent().getStringExtra("title");
        if (titleString != null && titleString.length() > 0) {
            title_bar.setTitle(titleString);
        }
    }

    /**
     * 初始化
     */
    private void initHttp() {
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object o, int backNumber) {
                if (o != null) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    // A statusCode other than "0" shows errorMsg and then calls
                    // getDataCallbackNot; a null response only shows a toast.
                    if (m.get("statusCode").equals("0")) {
                        getDataCallback(m, backNumber);
                    } else {
                        MyDialog.showTextToast(MyData.mToString(m.get("errorMsg")), BaseActivity.this);
                        getDataCallbackNot(backNumber);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", BaseActivity.this);
                }
            }
        });
    }

    /**
     * 隐藏title
     */
    public void setHideTitle() {
        title_bar.setVisibility(View.GONE);
        title_bar.setBottomViewVisibility(View.GONE);
    }

    /**
     * 设置透明状态
     */
    private void setTransparent() {
        // Does nothing when isTransparent is false. On KitKat and later, both the status bar and
        // the navigation bar are made translucent.
        if (!isTransparent) {
            return;
        }
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //虚拟导航栏设置透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Once an Intent title has been applied, later calls are ignored so the passed-in title stays.
     */
    protected void setTitle(String string) {
        if (titleString != null && titleString.length() > 0) {
            return;
        }
        title_bar.setTitle(string);
    }

    protected void setNullShow(int visi) {
        notim.setVisibility(visi);
    }

    protected void setTips(String s) {
        tv_tips.setText(s);
    }

    protected void setContentViewBase(int arg0) {
        // Inflating with a null parent drops the root's layout attributes, so MATCH_PARENT params
        // are set before the view is added to container.
        mainView = LayoutInflater.from(this).inflate(arg0, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(layoutParams);
        container.addView(mainView);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdBase(int id) {
        // Searches only the subclass layout, so title bar views are not found here. A mismatched
        // target type fails with ClassCastException at the assignment.
        return (T) mainView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_layout) {//返回按钮
            if (onBack != null) {
                onBack.onBack();
            } else {
                finish();
            }
        } else {//其他点击事件
            onClickBase(v.getId());
        }
    }

    public void setOnBack(OnBack onBack) {
        this.onBack = onBack;
    }

    public interface OnBack {
        void onBack();
    }

    /**
     * 动态申请权限
     *
     * @param permissions 权限名
     * @param no          请求的code
     */
    protected void requestRuntimePermissions(String[] permissions, int no) {
        permissionRequestCode = no;
        // Below Android M, permissions are granted at install, so granted runs at once. On M and
        // later only the ungranted permissions are requested, and if none remain, granted runs
        // without a dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissionList.add(permission);
                }
            }
            if (!needRequestPermissionList.isEmpty()) {
                ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), 1);
            } else {
                granted(no);
            }
        } else {
            granted(no);
        }
    }

    /**
     * 判断权限集合
     */
    public boolean hasPermission(String... permissions) {
        // With no permissions passed, the loop is skipped and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有获得, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限结果的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, calls neither granted nor denied.
        // Any denial sends all denied names to denied, along with the saved code rather than
        // requestCode.
        if (grantResults.length > 0) {
            List<String> deniedPermissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permissions[i]);
                }
            }
            if (!deniedPermissionList.isEmpty()) {
                MyDialog.showTextToast(getString(R.string.currency_permissions), this);
                denied(deniedPermissionList, permissionRequestCode);
            } else {
                granted(permissionRequestCode);
            }
        }
    }

    /**
     * 请求权限成功
     */
    public void granted(int requestCode) {

    }

    /**
     * 请求权限失败
     */
    public void denied(List<String> deniedPermissionList, int requestCode) {

    }

    /**
     * Closes any open dialog, then offers two choices. The first listener deletes the stored user,
     * logs out of the chat client if it is connected, opens LoginActivity and calls Data.exitActi.
     * The second clears the device token on the server and runs EMOperationUtil.loggedIn.
     */
    private void userLogin_another() {
        MyDialog.closeDialog();
        MyDialog.createChoiceDialog(this, getString(R.string.lg_other), getString(R.string.lg_cancel),
                getString(R.string.lg_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.closeDialog();
                        ChitChatSQL sql = new ChitChatSQL(BaseActivity.this);
                        sql.userDelete();
                        if (EMClient.getInstance().isConnected()) {
                            EMClient.getInstance().logout(true);
                        }
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                        Data.exitActi();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userId", Data.uid);
                        map.put("deviceToken", "");//清除token
                        // Header and address are set on the shared http before this request.
                        http.addHead(1, "user-agent", "android");
                        http.setIp(Data.url);
                        // Sent on the shared http, so its reply reaches getDataCallback or
                        // getDataCallbackNot with status 11.
                        http.getData(null, null, "/aedu/user/deviceToken.json", map, 1, null, 11);
                        new EMOperationUtil(BaseActivity.this).loggedIn();
                        MyDialog.closeDialog();
                    }
                });
        MyDialog.isRtu();
    }

    @Override
    public void onBackPressed() {
        // The same OnBack hook serves the system back key and the title bar's back, so one
        // setOnBack call covers both.
        if (onBack != null) {
            onBack.onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the subclass layout and removes this screen from Data's list before the framework
        // teardown.
        mainView = null;
        Data.removeActivity(this);
        super.onDestroy();
    }
}
