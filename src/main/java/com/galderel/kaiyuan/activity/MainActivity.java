/*
 * Runs the main screen: five fragment pages in a ViewPager, switched by a custom bottom tab bar
 * that highlights the selected tab's icon and label. setView reads the stored user record and
 * binds views, and init depends on both. init then builds the pages, asks the server for unread
 * urgent notices, registers the chat connection listener and profile provider, and requests
 * storage permission. Granting that permission (code 1) starts the version check. Server replies
 * come back through getDataCallback by request code: 1 opens unread notices and 3 offers an
 * update. Chat disconnects are handled on the UI thread, either by forcing logout or by raising a
 * re-login dialog through handlerConn.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.upgrade.UpdateManager;
import com.galderel.kaiyuan.adapter.MyFragmentPagerAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.EMOperationUtil;
import com.galderel.kaiyuan.config.EaseUserUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.EducationApplication;
import com.galderel.kaiyuan.data.MobileUtil;
import com.galderel.kaiyuan.data.PullBookParser;
import com.galderel.kaiyuan.fragment.EcardFragment;
import com.galderel.kaiyuan.fragment.EeducationFragment;
import com.galderel.kaiyuan.fragment.EschoolFragment;
import com.galderel.kaiyuan.fragment.NewsFragment;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

private ViewPager mViewPager;

/**
 * Page order is fixed by init: 0 news, 1 eschool, 2 ecard, 3 eeducation, 4 User. granted and
 * onActivityResult cast index 4 to User, so that order must not change.
 */
private ArrayList<Fragment> pagerItemList = new ArrayList<>();

private MyFragmentPagerAdapter mAdapter;

/**
 * Local store of the logged-in user's record, which is read back as a string map.
 */
ChitChatSQL sql=new ChitChatSQL(this);

/**
 * Time of the last back press in milliseconds. Starting at 0 makes the first press always show the
 * exit toast.
 */
Long exitTime=0L;

/**
 * Static handle to the live instance, set in init and cleared in onDestroy. ModifyPassword uses it
 * to close this screen after a password change.
 */
static Activity MainAc;

String userid=null;

/**
 * Stored user record, reloaded in setView and again on every onStart. Its keys schoolUrl,
 * appFeeUrl and accountExpired drive the base URL, the pay link and the pay button.
 */
Map<String, String> map=new HashMap<>();
Map<String, Object> list=new HashMap<>();

PullBookParser pull=new PullBookParser();

boolean firstLoad=true;

/**
 * Index of the highlighted tab, starting at 0. shouButton resets this index to its unselected look
 * before moving to the new one.
 */
int index;

View[] images;
View[] textviews;

TextView newssum,dailysum,schoolsum,hometoschoolsum;

/**
 * Selected icons, indexed the same way as images and the pager pages. iocno holds the matching
 * unselected icons.
 */
int[] iocis=new int[]{R.drawable.eschool_slt, R.drawable.ecard_slt, R.drawable.daily
,R.drawable.eedu_slt,R.drawable.einfo_slt};
int[] iocno=new int[]{R.drawable.eschool_unslt, R.drawable.ecard_unslt, R.drawable.daily_no
        ,R.drawable.eedu_unslt,R.drawable.einfo_unslt};

/**
 * Created in init. getAppVersion reads its version name, so the version check can only run after
 * init.
 */
UpdateManager updete;

Button pay_button;

EMOperationUtil emOperationUtil;

EaseUserUtil easeUserUtil=new EaseUserUtil(this);

/**
 * Kept in a field so onDestroy can remove the same listener instance that init registered.
 */
MyConnectionListener mycon;

@Override
protected void setView() {
    setContentView(R.layout.activity_main);
    // The map is empty when no user is stored, and init then closes the screen.
    map=sql.userInformation();
    Data.stuId=map.get("studentSerialNo");
    mViewPager = findViewById(R.id.id_viewpager);
    pay_button=findViewById(R.id.pay_button);
    newssum=findViewById(R.id.newssum);
    dailysum=findViewById(R.id.dailysum);
    schoolsum=findViewById(R.id.schoolsum);
    hometoschoolsum=findViewById(R.id.hometoschoolsum);
    // Both arrays follow tab index order: news 0, home-to-school 1, daily 2, school 3, user 4,
    // matching onClickBase and the page list.
    images=new View[]{findViewById(R.id.newioc), findViewById(R.id.hometoschoolioc), findViewById(R.id.dailyioc),
    findViewById(R.id.schoolioc), findViewById(R.id.userioc)};
    textviews=new View[]{findViewById(R.id.newmess), findViewById(R.id.hometoschoolmess), findViewById(R.id.dailymess),
    findViewById(R.id.schoolmess), findViewById(R.id.usermess)};
    findViewById(R.id.newsonl).setOnClickListener(this);
    findViewById(R.id.dailyonl).setOnClickListener(this);
    findViewById(R.id.schoolonl).setOnClickListener(this);
    findViewById(R.id.hometoschoolonl).setOnClickListener(this);
    findViewById(R.id.useronl).setOnClickListener(this);
    findViewById(R.id.pay_button).setOnClickListener(this);
}

@Override
protected void init() {
    MainAc=this;
    // An empty record means there is no stored login, so the user is told to log in again and the
    // activity finishes.
    if(map.size()>0){
        Data.url=map.get("schoolUrl");
    }else{
        MyDialog.showTextToast("登录失败,请重新登录",this);
        finish();
    }
    NewsFragment news=new NewsFragment();
    EcardFragment ecard=new EcardFragment();
    EeducationFragment eeducation=new EeducationFragment();
    EschoolFragment eschool=new EschoolFragment();

    User user=new User();

    pagerItemList.add(news);
    pagerItemList.add(eschool);
    pagerItemList.add(ecard);
    pagerItemList.add(eeducation);
    pagerItemList.add(user);

    mAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),pagerItemList);

    mViewPager.setAdapter(mAdapter);

    // With five pages, a limit of 4 keeps every page attached from any position, so the User page
    // at index 4 stays alive for the casts elsewhere.
    mViewPager.setOffscreenPageLimit(4);

    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Swipes go through shouButton so the tab bar highlight and pay button follow the
            // pager.
            shouButton(arg0);
        }
    });

    emOperationUtil=new EMOperationUtil(this);
    emOperationUtil.loggedIn();
    // Local re-read that shadows the field. It requests unread notices for the stored id and
    // replaces Data.url only when schoolUrl is non-empty.
    Map<String, String> map=sql.userInformation();
    if(map.size()>0){
        getData(map.get("id"));
        if(map.get("schoolUrl")!=null&&map.get("schoolUrl").length()>0){
            Data.url=map.get("schoolUrl");
        }
    }

    EaseUI.getInstance().getNotifier().reset();

    updete=new UpdateManager(this);
    updete.setIsNo();

    EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
    avatarOptions.setAvatarShape(1);
    EaseUI.getInstance().setAvatarOptions(avatarOptions);

    mycon=new MyConnectionListener();
    // Registered here and removed in onDestroy with the same instance.
    EMClient.getInstance().addConnectionListener(mycon);

    getUser_2();

    goToSet();

    /**主动获取权限*/
    requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
}

@Override
public void granted(int code) {
    super.granted(code);
    /**用户获取权限回调*/
    if(code==2){
        User user=(User) pagerItemList.get(4);
        user.granted();
    }
    if(code==1){
        getAppVersion();
    }
}

@Override
protected void onClickBase(int id) {
    // Maps each tab view to its page index, so the daily tab goes to page 2 and the school tab to
    // page 3. The pay link is Data.url followed by appFeeUrl; for example, "A" and "B" give "AB".
    switch (id) {
        case R.id.newsonl:
            shouButton(0);
            break;
        case R.id.dailyonl:
            shouButton(2);
            break;
        case R.id.useronl:
            shouButton(4);
            break;
        case R.id.schoolonl:
            shouButton(3);
            break;
        case R.id.hometoschoolonl:
            shouButton(1);
            break;
        case R.id.pay_button:
            startActivity(new Intent(this,WebViewStatistics.class).putExtra("url", Data.url+map.get("appFeeUrl"))
                    .putExtra("title",getString(R.string.pay_title)));
            break;
    }
}

@Override
public void getDataCallback(Map<String, Object> remap, int com) {
    super.getDataCallback(remap, com);
    Map<String, Object> reList=(Map<String, Object>) remap.get("data");
    switch (com) {
        case 1:
            try{
                List<Object> List=(List<Object>) reList.get("rows");
                // Starts one WebViewShow, of type 3, per unread row. Three unread notices stack
                // three screens, with the last row on top.
                for(int i=0;i<List.size();i++){
                    Map<String, Object> ssd=(Map<String, Object>) List.get(i);
                    Intent  intent=new Intent(this,WebViewShow.class);
                    intent.putExtra("id", (String)ssd.get("id"));
                    intent.putExtra("type", 3);
                    intent.putExtra("content", (String)ssd.get("content"));
                    startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            break;
        case 3:
            // An update is offered only when hasNew is "1". The download URL is joined onto
            // Data.url, the file is named Education.apk, and the remark is added to the dialog
            // text.
            if(MyData.mToString(reList.get("hasNew")).equals("1")){
                HashMap<String, String> map=new HashMap<>();
                map.put("url",Data.url+reList.get("downloadUrl"));
                map.put("name","Education.apk");
                updete.setStringTitle(getString(R.string.universal_discoverNew),getString(R.string.universal_toUpdate)+"\n\n"+reList.get("remark"));
                updete.showNoticeNotDialog(map);
            }
            break;
    }

}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    /**
     * 照片结果 (1001, 1002) 交给用户页处理
     * */
    switch (requestCode) {
        case 1001:
        case 1002:
            // Code 1001 is forwarded even with null data, but 1002 only when data is present. Both
            // go to the User page's picGet.
            if(data!=null||requestCode==1001){
                User user=(User)pagerItemList.get(4);
                user.picGet(requestCode, data);
            }
            break;
        default:
            break;
    }
}

@Override
public void onBackPressed() {
    // Two presses within 1000 ms exit. A press at 5000 shows the toast; a press at 5600 (600 ms
    // later) finishes and closes all tracked activities; a press at 6200 instead (1200 ms later)
    // only shows the toast again.
    if (System.currentTimeMillis() - exitTime > 1000) {
        Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
        exitTime = System.currentTimeMillis();
    } else {
        finish();
        Data.exitActi();
    }
}

private void getData(String id){
    Map<String, String> accessToken=new HashMap<>();
    accessToken.put("userId", id);
    // The IP is set before each call because Data.url may be replaced after the helper was set up.
    http.setIp(Data.url);
    http.getData(null, null, "aedu/notice/urgent/userUnread.json", accessToken, 1, null,1);
}

private void getAppVersion(){
    Map<String, String> accessToken=new HashMap<>();
    accessToken.put("version",""+updete.getVersionName());
    http.setIp(Data.url);
    // Its reply arrives in getDataCallback as case 3.
    http.getData(null, null, "aedu/appVersion/android/check.json", accessToken, 1, null,3);
}

/**
 * s must be 0 to 4. Moving from 0 to 2 gives images[0] the icon iocno[0] and images[2] the icon
 * iocis[2], then jumps the pager without animation.
 */
private void shouButton(int s){
    ImageView image=(ImageView) images[index];
    TextView text=(TextView) textviews[index];
    image.setImageResource(iocno[index]);
    text.setTextColor(getResources().getColor(R.color.fontcolorhome));
    index=s;
    image=(ImageView) images[index];
    text=(TextView) textviews[index];
    image.setImageResource(iocis[index]);
    text.setTextColor(getResources().getColor(R.color.appbackGroundColor));
    mViewPager.setCurrentItem(s,false);

    // The pay button shows only when accountExpired is "1" and the tab is neither 1 nor 4. onStart
    // repeats the same rule.
    if(MyData.equals(map.get("accountExpired"), "1")&&index!=1&&index!=4){
        pay_button.setVisibility(View.VISIBLE);
    }else{
        pay_button.setVisibility(View.GONE);
    }

}

private void  getUser_2(){
    EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

        @Override
        public EaseUser getUser(String username) {
            EaseUser user=new EaseUser(username);
            // The fixed id "client1" gets a set nickname and a local drawable id as its avatar.
            // Any other id is looked up through easeUserUtil, whose result replaces the fresh
            // EaseUser.
            if(username.equals("client1")){
                user.setNickname("晨光书院客服");
                user.setAvatar(MyData.mToString(R.drawable.cus));
            }else{
                user=easeUserUtil.getUser(username);
            }
            return user;
        }

    });
}

/**
 * Sends Data.uid and the device token under request code 11 with an android user-agent header.
 * Callers may blank both values first.
 */
public void getToken(){
    Map<String, String> map=new HashMap<>();
    map.put("userId", Data.uid);
    map.put("deviceToken", EducationApplication.device_token);
    http.addHead(1,"user-agent","android");
    http.setIp(Data.url);
    http.getData(null, null, "aedu/user/deviceToken.json", map, 1,null, 11);
}

Handler handlerConn=new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 comes only from an another-device login. The dialog attaches to the last
        // activity in Data.mainAc, which must be non-empty, and nothing happens if that entry is
        // null.
        if(msg.what==1){
            if(Data.mainAc.get(Data.mainAc.size()-1)==null){
                return false;
            }
            MyDialog.closeDialog();
            MyDialog.createChoiceDialog(Data.mainAc.get(Data.mainAc.size()-1)
                    ,"帐号在其他设备登录","取消登录","重新登录"
                    ,new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Cancel path: clear the stored user, log out of the chat SDK, open
                            // login, then close every tracked activity.
                            sql.userDelete();
                            // 调用sdk的退出登录方法，参数表示是否解绑推送的token
                            EMClient.getInstance().logout(true);
                            MainActivity.this.startActivity(new Intent(Data.mainAc.get(Data.mainAc.size()-1),LoginActivity.class));
                            MyDialog.closeDialog();
                            Data.exitActi();
                        }
                    },new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Re-login path: resend the device token and log the chat client in
                            // again.
                            getToken();
                            new EMOperationUtil(MainActivity.this).loggedIn();
                            MyDialog.closeDialog();
                        }
                    });
            MyDialog.isRtu();
        }
        return false;
    }
});

class MyConnectionListener implements EMConnectionListener{

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(final int error) {
        // The listener callback may not run on the main thread, so all dialog, toast and activity
        // work is posted to the UI thread.
        MainActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A removed account is logged out locally. Data.uid and the device token are
                // blanked before getToken, so the request carries empty values.
                if(error == EMError.USER_REMOVED){
                    MyDialog.showTextToast("帐号已经被禁用",MainActivity.this);
                    MainActivity.this.startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    sql.userDelete();
                    // 调用sdk的退出登录方法，参数表示是否解绑推送的token
                    EMClient.getInstance().logout(true);
                    Data.uid="";
                    EducationApplication.device_token="";
                    getToken();
                    Data.exitActi();
                }else if(error==EMError.USER_LOGIN_ANOTHER_DEVICE){
                    if(Data.mainAc.get(Data.mainAc.size()-1)==null){
                        return;
                    }
                    // Another-device logins go through handlerConn so the choice dialog is built
                    // by its callback.
                    handlerConn.sendEmptyMessage(1);
                }
            }
        });
    }
}

@Override
protected void onStart() {
    super.onStart();
    // Re-read on every start so Data.uid, name, type and the pay button reflect changes made on
    // other screens.
    map=sql.userInformation();
    Data.uid=map.get("id");
    Data.name=map.get("userName");
    Data.type=map.get("userType");
    if(MyData.equals(map.get("accountExpired"), "1")&&index!=1&&index!=4){
        pay_button.setVisibility(View.VISIBLE);
    }else{
        pay_button.setVisibility(View.GONE);
    }
    Data.addActivity(this);
}

/**
 * Badges exist only for tabs 0 to 3, and any other index is ignored. A count of 3 shows "3"; zero
 * or less hides the badge.
 */
public void showMainRed(int index,int num) {
    TextView textView=null;
    switch(index){
        case 0:
            textView=newssum;
            break;
        case 1:
            textView=hometoschoolsum;
            break;
        case 2:
            textView=dailysum;
            break;
        case 3:
            textView=schoolsum;
            break;
    }
    if(textView!=null) {
        if (num > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(num + "");
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}

private void goToSet(){
    // Below API 19 the notification check is skipped entirely.
    if(Build.VERSION.SDK_INT<19){
        return;
    }
    // When notifications are off, a dialog with one button opens this app's system settings page.
    if(!MobileUtil.isNotificationEnabled(MainActivity.this)){
        MyDialog.createChoiceDialog(MainActivity.this
                ,"晨光书院想要使用通知服务\n通知主要包括:学生考勤、成绩、消费等。\n请在设置中打开"
                ,null,"前往设置",null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.closeDialog();
                        startActivity(MobileUtil.getAppDetailSettingIntent(MainActivity.this));
                    }
                });
    }
}

@Override
protected void onDestroy() {
    super.onDestroy();

    // Unregisters the listener and drops the static handle, then resets the easeUserUtil.ids map
    // to a new empty one.
    EMClient.getInstance().removeConnectionListener(mycon);
    MainAc=null;
    easeUserUtil.ids=new HashMap<>();
}

}
