/*
 * Shows the logged-in user's profile, read from the local ChitChatSQL store, and offers menu rows
 * for password change, about, software purchase, account switching, the points mall, FAQ and a
 * "join" page. Data is read and bound only the first time the fragment becomes visible: getData
 * fills `user`, and mygetView draws it and applies permission-based row visibility. Changing the
 * avatar is a chain of steps. granted() opens the picker, picGet() uploads the chosen file, and
 * uploadCont hands the returned URL to saveHeaderImageUrl. Then httpDreamCont, on request code 2,
 * calls savePic to store the URL locally and redraw. Logout and account switching both go through
 * tuichu, which posts to `handler` to clear the session and open LoginActivity.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.CircleImageview;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.SelectPicture;
import com.sy.mobile.picture.UploadAndDownload;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User extends Fragment implements View.OnClickListener {
    TextView tv_ecard_username, tv_ecard_info, schoolName;
    CircleImageview image_view;
    RelativeLayout linearLayout_ecard_user, payr, integral, join;
    Map<String, String> user = new HashMap<>();
    JsonAnalytical jsona = new JsonAnalytical();
    /**
     * Nothing resets this flag, so coming back to the tab later does not reload; savePic rebinds
     * directly without it.
     */
    private boolean mHasLoadedOnce = false;// 加载过一次数据后就置为true
    SelectPicture sp = new SelectPicture();
    // 封装的网络请求
    HttpDream httpGet;
    // 图片上传
    UploadAndDownload uad;
    ChitChatSQL sql;
    TextView jonName;
    MyData myData;
    // 学校图片
    ImageView top_bg;
    /**
     * jurisdiction() replaces this map on every bind, and its "children" list decides whether the
     * points-mall row is shown.
     */
    Map<String, Object> inMap = new HashMap<>();// 积分商城

    // 用户权限
    Jurisdiction jurisd;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only views and listeners are set up here; the data needs sql, which is created in
        // onActivityCreated, and is bound on the first visible hint.
        View view = inflator.inflate(R.layout.fragment_settings, null);

        tv_ecard_username = (TextView) view
                .findViewById(R.id.tv_ecard_username);
        tv_ecard_info = (TextView) view.findViewById(R.id.tv_ecard_info);
        image_view = (CircleImageview) view.findViewById(R.id.image_view);
        linearLayout_ecard_user = (RelativeLayout) view
                .findViewById(R.id.linearLayout_ecard_user);
        payr = (RelativeLayout) view.findViewById(R.id.payr);
        integral = (RelativeLayout) view.findViewById(R.id.integral);
        schoolName = (TextView) view.findViewById(R.id.schoolName);
        top_bg = (ImageView) view.findViewById(R.id.top_bg);
        join = (RelativeLayout) view.findViewById(R.id.join);
        jonName = (TextView) view.findViewById(R.id.jonName);
        view.findViewById(R.id.modifythepassword).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.switchnumber).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.integral).setOnClickListener(this);
        view.findViewById(R.id.payr).setOnClickListener(this);
        view.findViewById(R.id.faq).setOnClickListener(this);
        // 头像修改
        view.findViewById(R.id.image_view).setOnClickListener(this);
        view.findViewById(R.id.join).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle arg) {
        super.onActivityCreated(arg);
        // 初始化
        sql = new ChitChatSQL(getActivity());
        // These helpers need getActivity(), and init() must run after them because it registers
        // the callbacks on these exact instances.
        httpGet = new HttpDream(Data.url, getActivity());
        uad = new UploadAndDownload(Data.url
                + "/aedu/fileud/upAndThumbImgs.json");
        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is added and shown, so a hint that arrives earlier
        // loads nothing and leaves the flag false for a later hint.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser && !mHasLoadedOnce) {
                // getData must run first because mygetView reads every field from the `user` map
                // it fills.
                getData();
                mygetView();
                mHasLoadedOnce = true;
            }
        }
    }

    // 返回
    HttpDream.Cont httpDreamCont = new HttpDream.Cont() {

        @Override
        public void content(Object object, int request) {
            if (object != null) {
                Map<String, Object> retuMap = (Map<String, Object>) object;
                // statusCode "0" is the transport-level success; only request code 2, the
                // save-avatar call, acts on it, and a successful response for any other code is
                // ignored.
                if (Method.mToString(retuMap.get("statusCode")).equals("0")) {
                    if (request == 2) {
                        // boolCode "0" means the server accepted the new avatar URL, so savePic
                        // then writes it locally.
                        if (retuMap.get("boolCode").equals("0")) {
                            savePic();
                        } else {
                            MyDialog.showTextToast(
                                    Method.mToString(retuMap.get("errorMsg")),
                                    getActivity());
                        }
                    }
                } else {
                    MyDialog.showTextToast(
                            Method.mToString(retuMap.get("errorMsg")),
                            getActivity());
                }
            } else {
                MyDialog.showTextToast("获取信息失败", getActivity());
            }
        }
    };
    // 返回
    UploadAndDownload.UploadCont uploadCont = new UploadAndDownload.UploadCont() {

        @Override
        public void content(Object object) {
            if (object != null) {
                Log.i("daas", object.toString());
                Map<String, Object> map = (Map<String, Object>) object;
                // The status is compared as a String "0", so a numeric status value would not
                // match here.
                if (map != null && map.get("statusCode") != null
                        && map.get("statusCode").equals("0")) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map
                            .get("data");
                    if (list.size() > 0) {
                        // Only the first entry's originUrl is used, since upPic sends a single
                        // file.
                        saveHeaderImageUrl((String) list.get(0).get("originUrl"));
                    }
                }
            } else {
                MyDialog.showTextToast("上传图片失败", getActivity());
            }
        }

    };

    // 初始化
    private void init() {
        // Must run before any request or upload is started, or its reply has no listener.
        httpGet.setOnTheReturnValue(httpDreamCont);
        uad.setIsCom(true);
        uad.setOnReturn(uploadCont);
    }

    // 响应事件
    @Override
    public void onClick(View arg0) {
        // Account details are re-read from the store on each click. When accountExpired is "1",
        // every button except logout and switch account opens the fee-payment page (Data.url +
        // appFeeUrl) instead of its own action.
        Map<String, String> map = sql.userInformation();
        if (MyData.equals(map.get("accountExpired"), "1")
                && (arg0.getId() != R.id.btn_logout
                && arg0.getId() != R.id.switchnumber)) {
            startActivity(new Intent(getActivity(), WebViewStatistics.class)
                    .putExtra(
                            "url",
                            Data.url
                                    + map.get("appFeeUrl"))
                    .putExtra("title", getString(R.string.pay_title)));
        } else {
            switch (arg0.getId()) {
                // 返回
                case R.id.retu:
                    getActivity().finish();
                    break;
                case R.id.btn_logout:// 退出
                    tuichu(null);
                    break;
                case R.id.modifythepassword://密码修改
                    startActivity(new Intent(getActivity(),ModifyPassword.class));
                    break;
                case R.id.about:// 关于我们
                    startActivity(new Intent(getActivity(),About.class));
                    break;
                case R.id.payr://软件购买
                    startActivity(new Intent(getActivity(),SoftwarePayment.class));
                    break;
                case R.id.switchnumber://切换账号
                    // Request code 1 is the case handled in onActivityResult.
                    startActivityForResult(new Intent(getActivity(),AccountSwitch.class),1);
                    break;
                case R.id.integral://积分商城
                    getActivity().startActivity(
                            new Intent(getActivity(), WebViewStatistics.class)
                                    .putExtra(
                                            "url",
                                            Data.url
                                                    + "/aedu/market/main.html?userId="
                                                    + Data.uid
                                    )
                                    .putExtra("title", "积分商城"));
                    break;
                case R.id.faq:// 常见问题
                    startActivity(new Intent(getActivity(), WebViewStatistics.class).putExtra("url", Data.url + "/iedu/FAQ/index.html")
                            .putExtra("title", "常见问题"));
                    break;
                // The page title comes from teName, which jurisdiction() sets to the menu's
                // menuName and which stays "" until then.
                case R.id.join://加入我们
                    startActivity(new Intent(getActivity(),WebViewStatistics.class)
                            .putExtra("url", Data.url + "/aedu/aboutUs/join.html?userId="+Data.uid)
                            .putExtra("title", teName));
                    break;
                case R.id.image_view:

                    ((MainActivity) getActivity()).requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                            .permission.CAMERA}, 2);
                    break;
            }
        }
    }

    // 打开选择图片
    public void granted() {
        // The picker is opened on the static MainActivity.MainAc instance, not on getActivity().
        sp.showPictureSelect(MainActivity.MainAc);
    }

    // 返回1：切换账号返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("testsss", "回调");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A null Intent (for example, leaving the switch screen without a result) does
                // nothing.
                if (data == null) {
                    return;
                }
                // A "data" extra means a plain logout. Otherwise returnData holds the chosen
                // account. Choosing the account that is already logged in, with the same login
                // after Data.removeKIN and the same school, is refused. The same login at another
                // school goes on to tuichu with that account.
                if (data.getStringExtra("data") != null) {
                    tuichu(null);
                } else {
                    SeriaMap mapSerializable = (SeriaMap) data
                            .getSerializableExtra("returnData");
                    Map<String, String> map = mapSerializable.getMap();
                    if (Data.removeKIN(map.get("id")).equals(
                            user.get("loginName"))
                            && user.get("schoolName").equals(
                            map.get("schoolName"))) {
                        MyDialog.showTextToast("不能切换到当前的登录帐号", getActivity());
                    } else {
                        // 退出
                        tuichu(map);
                    }

                }
                break;

        }
    }

    // 保存图片
    private void saveHeaderImageUrl(String url) {
        // The URL is kept in urlImage so savePic can store the same value once the server confirms
        // it; the last argument, 2, routes the reply to that branch in httpDreamCont.
        Map<String, String> map = new HashMap<String, String>();
        map.put("headerImageUrl", url);
        map.put("userId", Data.uid);
        urlImage = url;
        httpGet.getData("saveHeaderImage",
                "/aedu/user/saveHeaderImage.json", map, 1,
                MyDialog.createLoadingDialog(getActivity()), 2);
    }

    // 图片上传
    private void upPic(String name) {
        // 上传参数
        Map<String, String> map = new HashMap<>();
        // The server is asked for a 300x300 version; the single file goes under the key "fil1"
        // with the classify value "headerimg".
        map.put("width", "300");
        map.put("height", "300");
        map.put("classify", "headerimg");
        // 上传路径
        HashMap<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("fil1", new File(name));
        uad.upload("uppic", MyDialog.createLoadingDialog(getActivity()),
                fileMap, map);
    }

    //加入我们
    String teName = "";

    @SuppressWarnings("unchecked")
    private void jurisdiction() {
        jurisd = new Jurisdiction(getActivity());
        // The purchase row is shown only when the software permission list is not empty.
        if (jurisd.getSoftware().size() > 0)
            payr.setVisibility(View.VISIBLE);
        else
            payr.setVisibility(View.GONE);
        Map<String, Object> joi = jurisd.getJoin();
        // A non-empty join map shows the row labelled with menuName and sets teName, which onClick
        // uses as the page title.
        if (joi.size() > 0) {
            teName = "" + joi.get("menuName");
            jonName.setText(joi.get("menuName") + "");
            join.setVisibility(View.VISIBLE);
        } else {
            join.setVisibility(View.GONE);
        }
        inMap = jurisd.getIntegral();
        // The points-mall row is only ever made visible here, never hidden, so its default
        // visibility comes from the layout. It appears if any child has the menuKey
        // "integral_mall".
        if (inMap != null && inMap.get("children") != null) {
            List<Map<String, Object>> l = (List<Map<String, Object>>) inMap.get("children");
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).get("menuKey").equals("integral_mall")) {
                    integral.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 获取数据
    private void getData() {
        user = sql.userInformation();
    }

    String urlImage = "";

    // 赋值
    private void mygetView() {
        // It also updates the shared Data.schoolname on every bind.
        Data.schoolname = user.get("schoolName");
        schoolName.setText(user.get("schoolName"));
        tv_ecard_username.setText(user.get("userName"));
        tv_ecard_info.setText(user.get("telephone"));
        //读取头像
        if (user.get("headerImageUrl") != null
                && user.get("headerImageUrl").length() > 0) {
            ImageLoader.getInstance().displayImage(
                    Data.url + (String) user.get("headerImageUrl"), image_view);
        } else {
            // With no stored avatar, the default depends on userType: 1 and 6 each get their own
            // drawable, and any other value gets the third.
            if (MyData.mToInt(user.get("userType")) == 1) {
                image_view.setImageResource(R.drawable.xiaozhanghead);
            } else if (MyData.mToInt(user.get("userType")) == 6) {
                image_view.setImageResource(R.drawable.jiazhanghead);
            } else {
                image_view.setImageResource(R.drawable.laoshihead);
            }
        }
        myData = new MyData();
        // Both header views get the same proportion arguments (720 / 96.0 = 7.5, and 2.3) through
        // MyData.
        myData.setWProportion(720 / 96.0, 2.3,
                linearLayout_ecard_user, null);
        myData.setWProportion(720 / 96.0, 2.3, top_bg, new MyData.SetWHReturn() {
            @Override
            public void setWHComplete() {
                // The school image is loaded only in this callback, which runs after sizing has
                // finished.
                if (user.get("schoolImageUrl") != null
                        && user.get("schoolImageUrl").length() > 0) {
                    ImageLoader.getInstance().displayImage(
                            Data.url + (String) user.get("schoolImageUrl"), top_bg);
                }
            }
        });
        //权限
        jurisdiction();
    }

    // 图像相应返回
    public void picGet(int requestCode, Intent data) {
        // The picker's result is turned into a local file path and uploaded straight away.
        upPic(sp.getStrImgPath(data, requestCode));
    }

    // 保存图片
    public void savePic() {
        // Rebinding calls jurisdiction() again, which recreates Jurisdiction and re-applies row
        // visibility.
        sql.updateUser("headerImageUrl", urlImage);
        getData();
        mygetView();
    }

    // 退出
    private void tuichu(final Map<String, String> loginMap) {
        // This loading dialog is closed by MyDialog.closeDialog() in handler. Both branches post
        // the same what=0 message, with the chosen account as obj when switching. The only
        // difference is that the chat client is logged out first when it is connected.
        MyDialog.createLoadingDialog(getActivity());
        if (EMClient.getInstance().isConnected()) {
            EMClient.getInstance().logout(true);
            if (loginMap != null) {
                Message message = new Message();
                message.what = 0;
                message.obj = loginMap;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(0);
            }
        } else {
            if (loginMap != null) {
                Message message = new Message();
                message.what = 0;
                message.obj = loginMap;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * what 0 is the only code tuichu posts; any other code would show obj as a toast.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                MyDialog.closeDialog();
                //清空消息令牌
                Map<String, String> m = new HashMap<>();
                // Sending an empty deviceToken clears the push token on the server before the
                // local user row is deleted.
                m.put("userId", Data.uid);
                m.put("deviceToken", "");
                httpGet.getData(null, null, "aedu/user/deviceToken.json", m, 1, null, 1);
                sql.userDelete();
                if (MainActivity.MainAc != null) {
                    MainActivity.MainAc.finish();
                }
                // When switching accounts, the chosen account is passed to LoginActivity as a
                // SeriaMap under "orderinfo"; a plain logout starts LoginActivity with no extras.
                if (msg.obj != null) {
                    SeriaMap mSeriaMap = new SeriaMap();
                    mSeriaMap.setMap((Map<String, String>) msg.obj);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderinfo", mSeriaMap);
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class).putExtras(bundle));
                } else {
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                }
                getActivity().finish();
            } else {
                MyDialog.showTextToast(msg.obj.toString(), getActivity());
            }
            return false;
        }
    });
}
