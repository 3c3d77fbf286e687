package com.galderel.kaiyuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.activity.ChatActivity;
import com.galderel.kaiyuan.activity.MainActivity;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.EMCallbackUtil;
import com.galderel.kaiyuan.config.SignUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.JurData;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends Fragment implements View.OnClickListener, EMCallbackUtil.MessageListener {

    TextView name;//名称
    LinearLayout conLin;//内容
    List<Map<String,Object>> newsList;
    ChitChatSQL sql;
    Jurisdiction jurisd;
    Map<String,PageDisplay> iocMap;
    HttpDream http;
    Map<String, String> map=new HashMap<>();
    EMCallbackUtil emCallbackUtil;
    protected EaseConversationList conversationListView;
    protected List<EMConversation> conversationList = new ArrayList<>();
    private static final int MSG_INT = 0x01;
    private static final int MSG_REFRESH = 0x02;
    private View headerView;
    int ma;
    TextView sign;
    SignUtil signUtil;
    ImageView image_view;
    SharedPreferences lastData;
    protected Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                if (conversationListView != null) {
                    loadConversationList(MSG_REFRESH);
                }
            }
            return false;
        }

    });
    TextView onetop;
    Handler  getHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 列表只在主线程改，否则 ListView 会在通知前看到条数变化
            conversationList.clear();
            conversationList.addAll((List<EMConversation>) msg.obj);
            switch (msg.what){
                case MSG_INT:
                    conversationListView.init(conversationList);
                    break;
                case MSG_REFRESH:
                    conversationListView.refresh();
                    break;
            }
            return false;
        }
    });
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.news,null);
        conversationListView=view.findViewById(R.id.conList);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        showLie();
    }

    private void init() {
        http=new HttpDream(Data.url,getActivity());
        sql=new ChitChatSQL(getActivity());
        signUtil=new SignUtil(getActivity());
        jurisd=new Jurisdiction(getActivity());
        iocMap=new JurData().getNews();
        newsList=jurisd.getListNews();
        emCallbackUtil=new EMCallbackUtil();
        emCallbackUtil.setTransfer(this);
        lastData= getActivity().getSharedPreferences("lastData",Context.MODE_PRIVATE);
        headerView= LayoutInflater.from(getActivity()).inflate(R.layout.news_top,null);
        conversationListView.addHeaderView(headerView);
        conLin=headerView.findViewById(R.id.conLin);
        name=headerView.findViewById(R.id.name);
        sign=headerView.findViewById(R.id.sign);
        onetop=headerView.findViewById(R.id.onetop);
        time=headerView.findViewById(R.id.time);
        datetext=headerView.findViewById(R.id.datetext);
        weektext=headerView.findViewById(R.id.weektext);
        image_view=headerView.findViewById(R.id.image_view);
        headerView.findViewById(R.id.sign).setOnClickListener(this);
        name.setText((CharSequence) sql.userInformation().get("userName"));
        if(jurisd.getMapById("student_status_parent").size()>0){
            onetop.setVisibility(View.VISIBLE);
            image_view.setVisibility(View.GONE);
            getData();
        }else {
            onetop.setVisibility(View.GONE);
            image_view.setVisibility(View.VISIBLE);
        }
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object ob, int num) {
                if(ob!=null) {
                    Map<String, Object> map = (Map<String, Object>) ob;
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {
                        Map<String, Object> map1 = (Map<String, Object>) map.get("data");
                        switch (num) {
                            case 1:
                                showStatus((String) map1.get("status"));
                                break;
                        }
                    } else {
                        MyDialog.showTextToast("获取信息失败", getActivity());
                    }
                }
            }
        });
        showList();
        starTimeShow();
    }

    private void getData(){
        Map<String,String> map=new HashMap<>();
        map.put("userId", Data.uid);
        http.getData(null, null, "/aedu/userCmdMessage/studentStatus.json",map, 1,null,1);
    }
    private void showStatus(String st){
        sql.messageInsert("cmdStudentStatusChange",MyData.zTimer(System.currentTimeMillis()),"",st,"",Data.uid);
        onetop.setText(st);
    }
    private int showList(){
        ma++;
        Log.i("showList",ma+"");
        if(conLin==null&&getActivity()==null)return 0;
        conLin.removeAllViews();
        int unReadSum=0;
        for (int i = 0; i < newsList.size(); i++) {
            final Map<String,Object> map=newsList.get(i);
            if(iocMap.get(MyData.mToString(map.get("menuKey")))!=null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_item, null);
                ImageView imageView = view.findViewById(R.id.ioc);
                TextView title = view.findViewById(R.id.title);
                TextView mess = view.findViewById(R.id.mess);
                TextView times = view.findViewById(R.id.times);
                final TextView sum = view.findViewById(R.id.newssum);
                imageView.setImageResource(iocMap.get(MyData.mToString(map.get("menuKey"))).getIocn());
                title.setText(MyData.mToString(map.get("menuName")));
                if (iocMap.get(MyData.mToString(map.get("menuKey"))).getRedNumber() > 0) {
                    sum.setText("" + iocMap.get(MyData.mToString(map.get("menuKey"))).getRedNumber());
                    sum.setVisibility(View.VISIBLE);
                } else {
                    sum.setVisibility(View.GONE);
                }
                List<Map<String, Object>> listMap = (List)sql.messageInformationByBelongMeuKey(MyData.mToString(map.get("menuKey")), Data.uid);
                if (listMap.size() > 0) {
                    unReadSum+=listMap.size();
                    sum.setVisibility(View.VISIBLE);
                    sum.setText("" + listMap.size());
                    if(lastData!=null) {
                        SharedPreferences.Editor edit = lastData.edit();
                        edit.putString("time" + MyData.mToString(map.get("menuKey")) + Data.uid, (String) listMap.get(listMap.size() - 1).get("contenttime"));
                        edit.putString("data" + MyData.mToString(map.get("menuKey")) + Data.uid, (String) listMap.get(listMap.size() - 1).get("contentcontent"));
                        edit.commit();
                    }
                }else {
                    sum.setVisibility(View.GONE);
                }
                if(lastData!=null){
                    String data=lastData.getString("data"+MyData.mToString(map.get("menuKey"))+ Data.uid,"");
                    String time=lastData.getString("time"+MyData.mToString(map.get("menuKey"))+ Data.uid,"");
                    if(data.length()>0){
                        mess.setText(data);
                        times.setText(MyData.refreshUpdatedAtValue(time));
                    }
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewOnclick(map, MyData.mToString(map.get("menuKey")));
                    }
                });
                conLin.addView(view);
            }
        }
        if(onetop.getVisibility()==View.VISIBLE){
            onetop.setText(sql.messageInformationByName("cmdStudentStatusChange",Data.uid));
        }
        return unReadSum;
    }
    private void viewOnclick(Map<String, Object> map, String s1) {
        isShua=true;
        Intent intent=new Intent(getActivity(), iocMap.get(s1).getIntent());
        intent.putExtra("menuAuthKey",MyData.mToString(map.get("menuAuthKey")));
        intent.putExtra("menuKey",MyData.mToString(map.get("menuKey")));
        intent.putExtra("choice_type", iocMap.get(s1).getMenuAuth());
        startActivity(intent);
    }
    @Override
    public void onStart() {
        super.onStart();
        showRed();
    }
    /**
     * 显示环信联系人
     */
    private void showLie(){
        loadConversationList(MSG_INT);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int s=position-1;
                if(s<0)return;
                isShua=true;
                EMConversation conversation = conversationListView.getItem(position-1);
                // 进入聊天页面
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("userId", conversation.conversationId());
                if(conversation.getType() == EMConversation.EMConversationType.GroupChat){
                    bundle.putInt("chatType", 2);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                MyDialog.createChoiceDialog(getActivity(), "删除该聊天", null, null, null
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.closeDialog();
                                    int s = position - 1;
                                    if (s < 0) return;
                                    EMConversation conversation = conversationListView.getItem(position - 1);
                                    EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
                                    conversationList.remove(position - 1);
                                    conversationListView.init(conversationList);
                            }
                        });
                return true;
            }
        });
    }

    /**
     * 加载会话列表
     */
    protected void loadConversationList(final int dex) {
        new Thread(){
            @Override
            public void run() {
                // 获取所有会话，包括陌生人
                Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
                // 过滤掉messages size为0的
                List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
                synchronized (conversations) {
                    for (EMConversation conversation: conversations.values()) {
                        if (conversation.getAllMessages().size() != 0) {
                            sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                        }
                    }
                }
                try {
                    sortConversationByLastChatTime(sortList);
                }catch(Exception e){
                    e.printStackTrace();
                }
                List<EMConversation> list = new ArrayList<EMConversation>();
                for (Pair<Long, EMConversation> sortItem : sortList) {
                    list.add(sortItem.second);
                }
                getHandler.obtainMessage(dex, list).sendToTarget();
            }
        }.start();

    }

    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                }
                else if (con2.first > con1.first) {
                    return 1;
                }
                else {
                    return -1;
                }
            }

        });
    }
    private int getUnread(){
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        int unReadSum=0;
        for (EMConversation conversation: conversations.values()) {
            if (conversation.getAllMessages().size() != 0) {
                unReadSum+=conversation.getUnreadMsgCount();
            }
        }
        return unReadSum;
    }
    public void refresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }
    public void showRed(){
        refresh();
        int red=showList();
        red+=getUnread();
        if(getActivity()!=null) {
            ((MainActivity) getActivity()).showMainRed(0, red);
        }
    }
    /**
     * 按照时间动态取得日期时间
     */
    Calendar c;
    CountDownTimer countDownTimer;
    TextView datetext;
    TextView weektext;
    TextView time;
    private int timeSum=3*1000;
    String timeString;
    boolean is=true;
    Handler handlerTime=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    c = Calendar.getInstance();
                    timeString=MyData.stringFormat(c.get(Calendar.HOUR_OF_DAY), "00")+":"+
                            MyData.stringFormat(c.get(Calendar.MINUTE), "00");
                    time.setText(timeString);
                    datetext.setText(c.get(Calendar.YEAR)+"年"
                            +MyData.stringFormat(c.get(Calendar.MONTH)+1, "00")+"月"+
                            MyData.stringFormat(c.get(Calendar.DAY_OF_MONTH), "00")+"日");
                    weektext.setText(MyData.getWeekOfDate(null));
                    break;
            }
            return false;
        }
    });
    private void starTimeShow(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                while (true){
                    try {
                        Thread.sleep(timeSum);
                        handlerTime.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(!is)break;
                }
            }
        }.start();
    }
    Long exitTime=0l;
    @Override
    public void onDestroy() {
        is=false;
        emCallbackUtil.removeMessageListener();
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign:
                signUtil.getDailySign();
                break;
        }
    }
    boolean isShua=false;

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        messRe();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        showRed();
    }
    private void messRe(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
        countDownTimer=new CountDownTimer(2000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                showRed();
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                    countDownTimer=null;
                }
            }
        };
        countDownTimer.start();
    }
}
