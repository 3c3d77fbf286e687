/*
 * Splash screen that decides where the app opens. If the local database holds a saved user,
 * setLogin points the HTTP client at that user's school URL, and getData re-authenticates with the
 * saved credentials. The reply arrives in the callback set in init. Meanwhile a one-second Timer
 * counts ticks and, once isLogin is true, posts to handler, which leaves for MainActivity or
 * LoginActivity. isLogin starts true and is cleared only while a saved login is pending, so a
 * first-time user is routed after about four seconds while a returning user waits for
 * loginOperation.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.hyphenate.chat.EMClient;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.EducationApplication;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StartPage extends BaseActivity{
	private ViewPager list_pager;
	private List<View> list_view=new ArrayList<View>();
	private ViewPageAdapterP adpter;
    Timer timer;
   
	ChitChatSQL sql=new ChitChatSQL(this);
	/**
	 * Timer ticks counted so far; it is not reset when the timer is restarted, so a resume
	 * continues the count instead of repeating the delay.
	 */
	int index;
	boolean isone=true;
	/**
	 * Number of one-second waits already spent on an empty device token in getData, capped at
	 * three.
	 */
	int frequency;
	Map<String, String> conMap=new HashMap<>();
	/**
	 * Gate read from the timer thread: false while a saved login awaits its reply, true otherwise.
	 */
	boolean isLogin=true;
	@Override
	protected void setView() {
		setContentView(R.layout.startpage);
        setLogin();
	}
	/**
	 * Builds three guide-image pages for list_pager; only the third page has a click listener,
	 * which goes to LoginActivity.
	 */
	private void starView(){
		list_pager = (ViewPager)this.findViewById(R.id.list_pager);
		View yd1;
		ImageView images;
		yd1=LayoutInflater.from(this).inflate(R.layout.imagelay, null);
		images=(ImageView)yd1.findViewById(R.id.images);
		images.setImageResource(R.drawable.ydy1);
		list_view.add(yd1);
		yd1=LayoutInflater.from(this).inflate(R.layout.imagelay, null);
		images=(ImageView)yd1.findViewById(R.id.images);
		images.setImageResource(R.drawable.ydy2);
		list_view.add(yd1);
		yd1=LayoutInflater.from(this).inflate(R.layout.imagelay, null);
		images=(ImageView)yd1.findViewById(R.id.images);
		images.setImageResource(R.drawable.ydy3);
		list_view.add(yd1);
		yd1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartPage.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
		adpter=new ViewPageAdapterP(list_view);
		list_pager.setAdapter(adpter);
		list_pager.setCurrentItem(0);
	}
	private void setLogin(){
		conMap=sql.userInformation();
		// An empty map means no saved user, so isLogin stays true and the timer alone decides.
		if(conMap.size()>0){
			isLogin=false;
			Data.url=conMap.get("schoolUrl");
			http.setIp(conMap.get("schoolUrl"));
			getData();
		}
		// Cancels any earlier timer so two tasks never tick the same counter.
		if(timer!=null){
            timer.cancel();
            timer=null;
        }
        timer=new Timer();
        timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Trace: ticks at 1s, 2s and 3s raise index to 3, so the tick at 4s posts message
				// 0 if isLogin holds. While it is false, index keeps growing, and the post happens
				// on the first tick after login succeeds.
				if(index>2&&isLogin){
	                handler.sendEmptyMessage(0);
	            }else {
					index++;
				}
				
			}
		}, 1000,1000);
	}
	@Override
    public void onResume() {
        super.onResume();
        // Restarts the check only after onPause cleared the timer, and this also re-sends the
        // saved-user login.
        if(timer==null&&isone){
            setLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

	@Override
	protected void init() {
		// Every login reply lands here: an empty or null map means the request failed, statusCode
		// "-1" means the server rejected the saved credentials, and "0" means success.
		http.setOnTheReturnValue(new HttpDream.Cont() {

			@SuppressWarnings("unchecked")
            @Override
			public void content(Object content, int flat) {
				if(content!=null){
					Map<String, Object> ma = (Map<String, Object>) content;
					if (ma.size()==0) {
					   showDi();
					}else{
						if(ma.get("statusCode").equals("-1")){
							MyDialog.showTextToast(Method.mToString(ma.get("errorMsg")), StartPage.this);
                            // The rejected credentials are deleted so a later start does not retry
                            // them, and isLogin false keeps the timer from posting its own
                            // navigation.
                            sql.userDelete();
                            isLogin=false;
                            Intent intent=new Intent(StartPage.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
						}else if(ma.get("statusCode").equals("0")){
							loginOperation(ma);
						}
					}
				}else {
				    showDi();
				}
			}
		});
		// Asks for READ_PHONE_STATE with request code 1; granted only passes the result to the
		// base class.
		requestRuntimePermissions(new String[]{Manifest.permission.READ_PHONE_STATE},1);
	}
	
	@Override
	public void granted(int key) {
		super.granted(key);
	}
	/**
	 * Runs on the main thread although the timer posts from its own thread; cancelling first keeps
	 * later ticks from posting a second navigation.
	 */
	Handler handler=new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message arg0) {
            if(timer!=null){
                timer.cancel();
                timer = null;
            }
            
           // The main screen needs both a stored user and a live EMClient connection; otherwise
           // the user signs in again.
           if(sql.userInformation().size()>0&&EMClient.getInstance().isConnected()){
                Intent intent = new Intent(StartPage.this, MainActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(StartPage.this, LoginActivity.class);
                startActivity(intent);
            }
            
            finish();
            return false;
        }
    });
	
	/**
	 * Failure dialog: "exit" gives up and opens LoginActivity, while "retry" calls getData again.
	 * frequency is not reset, so a retry does not wait for the token again once three waits are
	 * used.
	 */
	private void showDi(){
		MyDialog.createChoiceDialog(this,
				"网络异常,连接服务器失败", "退出", "重试", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MyDialog.closeDialog();
						Intent intent = new Intent(StartPage.this,
								LoginActivity.class);
						startActivity(intent);
						finish();

					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MyDialog.closeDialog();
                        getData();
					}
				});
		MyDialog.isRtu();

	}
	/**
	 * Receives the retry posted after each one-second wait, counts it and re-enters getData on the
	 * main thread.
	 */
	Handler getda=new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message arg0) {
            frequency+=1;
            getData();
            return false;
        }
    });
    @Override
    protected void onClickBase(int who) {
        
    }
    private void getData(){
        // Wait for the device token, retrying up to three times
        if(EducationApplication.device_token.length()==0&&frequency<3){
            new Thread(){public void run() {
                SystemClock.sleep(1000);
                getda.sendEmptyMessage(0);
            };}.start();
            return;
        }
		// The credentials come from the row read in setLogin, so conMap must be filled before
		// getData runs.
		Map<String, String> ma=new HashMap<>();
		ma.put("loginName", conMap.get("loginName"));
		ma.put("password", conMap.get("passwordh"));
		ma.put("deviceToken",EducationApplication.device_token);
		http.addHead(1, "user-agent", "android");
		http.getData(null, null,"/aedu/user/loginAuth.json", ma, 1, null, 1);
	}
    @SuppressWarnings("unchecked")
    private void loginOperation(Map<String, Object> ma){
        // Setting isLogin lets the next timer tick route away; this method itself opens no screen.
        isLogin=true;
		Map<String, Object> m=(Map<String, Object>) ma.get("data");
		Map<String, Object> ee=(Map<String, Object>) m.get("extraInfo");
		sql.userInsert(m, conMap.get("passwordh"),conMap.get("schoolUrl"));
		Map<String, Object> es=(Map<String, Object>) ee.get("student");
		// The stored account label has the form loginName(userName), e.g. login "s01" and user
		// name "Amy" give "s01(Amy)".
		String phon=conMap.get("loginName")+"("+m.get("userName")+")";
		sql.loginInsert(phon, conMap.get("passwordh"),conMap.get("schoolName"),conMap.get("schoolUrl"));
		Data.uid=MyData.mToString(m.get("id"));
		// An already open MainActivity instance is closed so a stale main screen is not left
		// behind.
		if(MainActivity.MainAc!=null){
			MainActivity.MainAc.finish();
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

	
}
