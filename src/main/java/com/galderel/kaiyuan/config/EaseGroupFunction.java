/*
 * Wraps the group actions for the one group whose id is toChatUsername: it loads the group, tracks
 * which members are muted, and drives a member popup that only the group owner sees. Blocking chat
 * SDK calls run on new threads and post their results to two Handlers. Those Handlers update owner
 * and excuseMap and then notify the GetGroupInfo listener. onClickListJudgment routes a tap on a
 * member: the owner gets the popup built by showChoiceDio, and the ids of its items are dispatched
 * in init to chat, mute, unmute or GetGroupOperation.kicking. getGroupInfo must have reported
 * before the popup can appear, because owner and group are set only there.
 */
package com.galderel.kaiyuan.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.ChatActivity;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群功能工具类
 */
public class EaseGroupFunction {

    /**
     * Used for strings, loading dialogs, toasts and for starting ChatActivity.
     */
    Context context;
    /**
     * Popup that shows the member choices; its item clicks come back through the listener attached
     * in init.
     */
    MyDialog md;
    ChitChatSQL sql;
    /**
     * Set only in handler from the loaded group, so it stays null until getGroupInfo posts;
     * onClickListJudgment compares it with Data.uid to decide whether the popup appears.
     */
    public String owner;//群主
    /**
     * Group id passed to every SDK call here and to deleteConversation.
     */
    public String toChatUsername;
    EMGroup group;
    /**
     * These three codes are the msg.what values handlerGag switches on and the sd value given to
     * getGroupExcuseComplete; failures post what 0, which matches none of them.
     */
    public static final int mute = 1;//禁言
    public static final int un = 2;//解禁
    public static final int fetch = 3;//查询禁言列表
    /**
     * Muted members keyed by user id; showChoiceDio treats a missing or zero value as not muted.
     */
    Map<String,Long> excuseMap=new HashMap<>();
    /**
     * Loading dialog from the latest mute, unmute or fetch call; handlerGag dismisses it on
     * success and on failure.
     */
    Dialog dialog;
    GetGroupOperation getGroupOperation;
    GetGroupInfo getGroupInfo;

    public EaseGroupFunction(Context context,String toChatUsername){
        this.toChatUsername=toChatUsername;
        this.context=context;
        sql=new ChitChatSQL(context);
        md=new MyDialog();
        // Runs in the constructor so popup clicks are wired before showChoiceDio can ever show the
        // list.
        init();
    }

     private void init(){
        md.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
            @Override
            public void Click(Map<String, String> ma, int wihch) {
                // Ids match the entries built in showChoiceDio: "1" chat, "2" mute, "3" unmute,
                // "4" kick.
                if(ma.get("id").equals("1"))    jumpChat(ma.get("userName"));//跳转聊天
                else if(ma.get("id").equals("3"))   unMuteGroup(ma.get("userName"));//解除禁言
                else if(ma.get("id").equals("2"))   muteGroupMembers(ma.get("userName"));//禁言
                else if(ma.get("id").equals("4")){
                    // Kicking is left to the registered GetGroupOperation; with none set the tap
                    // does nothing.
                    if(getGroupOperation!=null)  getGroupOperation.kicking(ma.get("userName"));//踢人
                }
            }
        });
    }

    /**
     * 获取群信息
     **/
    public void getGroupInfo(){
        // The cached local group, if present, is reported first, then the server copy.
        // getGroupComplete therefore fires once for a cached group and once more when the server
        // call succeeds.
        group=EMClient.getInstance().groupManager().getGroup(toChatUsername);
        if(group!=null)  handler.sendEmptyMessage(0);
        new Thread() {
            public void run() {
                try {
                    // getGroupFromServer blocks, hence the thread; on HyphenateException nothing
                    // is posted, so only a cached group (if any) was reported.
                    group = EMClient.getInstance().groupManager().getGroupFromServer(toChatUsername, true);
                    // group is assigned before posting, so handler reads the server copy.
                    handler.sendEmptyMessage(0);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 操作群结果回调接口
     **/
    public interface GetGroupOperation {
        /**
         * Receives the tapped member's id; the removal itself is done by the implementer.
         */
        void kicking(String UserId);//踢人
    }

    public void setGetGroupOperation(GetGroupOperation getGroupOperation){
        this.getGroupOperation=getGroupOperation;
    }

    /**
     * 获取环信群信息结果回调接口
     **/
    public interface GetGroupInfo {
        void getGroupComplete();//群信息获取完成
        /**
         * Receives the whole current excuseMap plus the action code mute, un or fetch in sd.
         */
        void getGroupExcuseComplete(Map<String,Long> ma,int sd);//禁言列表
    }

    public void setGetGroupInfo(GetGroupInfo getGroupInfo){
        this.getGroupInfo=getGroupInfo;
    }

    public EMGroup getGroup(){
        return group;
    }

    public String getOwner(){
        return owner;
    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object, which must have one; owner and getGroupComplete are then handled on that
     * thread.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // group is non-null here because both senders post only after assigning it.
            owner=group.getOwner();
            if(getGroupInfo!=null)  getGroupInfo.getGroupComplete();
            return false;
        }
    });

    /**
     * Bound to the constructing thread's Looper in the same way as handler.
     */
    Handler handlerGag=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Dismissed before the switch so that a failure (what 0) also closes the loading
            // dialog.
            if(dialog!=null)    dialog.dismiss();
            switch (msg.what){
                case mute:
                    MyDialog.showTextToast(context.getString(R.string.chat_group_banPrompt),context);
                    // Merges rather than replaces, so fetched entries survive: a map holding "a"
                    // plus a mute of "b" ends up holding both.
                    excuseMap.putAll((Map<String, Long>) msg.obj);
                    if(getGroupInfo!=null)  getGroupInfo.getGroupExcuseComplete(excuseMap,msg.what);
                    break;
                case un:
                    MyDialog.showTextToast(context.getString(R.string.chat_group_not_excusePrompt),context);
                    // msg.obj is the member id string sent by unMuteGroup, so exactly that key is
                    // removed.
                    excuseMap.remove(msg.obj);
                    if(getGroupInfo!=null)  getGroupInfo.getGroupExcuseComplete(excuseMap,msg.what);
                    break;
                case fetch:
                    // Replaces the map with the server result, dropping any local entries that the
                    // result lacks.
                    excuseMap=((Map<String, Long>)msg.obj);
                    if(getGroupInfo!=null)  getGroupInfo.getGroupExcuseComplete(excuseMap,msg.what);
                    break;
            }
            return false;
        }
    });

    /**
     * 禁言
     **/
    private void muteGroupMembers(String menb){
        // The SDK takes a list, so the single member is wrapped in one.
        final List<String> liste=new ArrayList<>();
        liste.add(menb);
        dialog=MyDialog.createLoadingDialog(context);
        new Thread() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().muteGroupMembers(toChatUsername,liste,1039228928L);
                    Map<String,Long> map=new HashMap<>();
                    // The same value sent at muteGroupMembers is stored locally, so excuseMap
                    // matches the request.
                    map.put(menb,1039228928L);
                    Message msg=new Message();
                    msg.what=mute;
                    msg.obj=map;
                    handlerGag.sendMessage(msg);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // what 0 matches no case: the dialog closes, but no toast and no callback
                    // follow.
                    handlerGag.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * 解除禁言
     **/
    public void unMuteGroup(String menb){
        final List<String> liste=new ArrayList<>();
        liste.add(menb);
        dialog=MyDialog.createLoadingDialog(context);
        new Thread() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().unMuteGroupMembers(toChatUsername,liste);
                    Message msg=new Message();
                    msg.what=un;
                    // The member id travels as obj so handlerGag can remove that key.
                    msg.obj=menb;
                    handlerGag.sendMessage(msg);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    handlerGag.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * 禁言列表
     **/
    public void fetchGroupMuteList(){
        dialog=MyDialog.createLoadingDialog(context);
        new Thread() {
            public void run() {
                try {
                    // Arguments 1 and 100 ask for the first page of at most 100 entries.
                    Map<String,Long> map= EMClient.getInstance().groupManager().fetchGroupMuteList(toChatUsername,1,100);
                    Message msg=new Message();
                    msg.what=fetch;
                    msg.obj=map;
                    handlerGag.sendMessage(msg);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    handlerGag.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Replaces the shared map; later mute results are merged into the map given here.
     */
    public void setExcuseMap(Map<String,Long> excuseMap){
        this.excuseMap=excuseMap;
    }

    public Map<String,Long> getExcuseMap(){
        return excuseMap;
    }

    /**
     * 判断是否为勿扰信息
     **/
    public boolean IsFromInterruption(String msgId){
        String from="";
        // Finds which conversation holds msgId; break leaves only the inner loop, so later
        // conversations are still scanned and from stays empty when nothing matches.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            List<EMMessage> ag=conversation.getAllMessages();
            for(EMMessage eg:ag){
                if(msgId.equals(eg.getMsgId())){
                    from=conversation.conversationId();
                    break;
                }
            }
        }
        Map<String,String> map=sql.userInformation();
        // With no local user row the answer is false; otherwise it is true when the not-disturb
        // table has rows for that conversation and the current user's id.
        if(map.size()>0) return  sql.notDisturbInformation(from,map.get("id")).size()>0;
        return false;
    }

    /**
     * 点击列表事件判断 自己点击自己则直接返回
     **/
    public void onClickListJudgment(String point){
        // Before getGroupInfo reports, owner is null, so every tap by another member goes straight
        // to chat.
        if(point.equals(Data.uid))  return;//点击自己
        if(Data.uid.equals(owner)) showChoiceDio(point);//当前用户是群主则显示选择弹框
        else  jumpChat(point);//否则跳转聊天
    }

    /**
     * 选择弹框
     **/
    private void showChoiceDio(String point){
        // Each entry carries name, userName and id; init's listener switches on id.
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> stu = new HashMap<>();
        stu.put("name", context.getString(R.string.chat_group_chat));
        stu.put("userName",point);
        stu.put("id","1");
        list.add(stu);
        // Example: if excuseMap maps "u7" to a non-zero value, u7's popup shows chat and unmute;
        // if "u7" is absent it shows chat and mute.
        if(excuseMap.get(point)==null||excuseMap.get(point)==0){
            stu = new HashMap<>();
            stu.put("name", context.getString(R.string.chat_group_excuse));
            stu.put("userName",point);
            stu.put("id","2");
            list.add(stu);
        }else {
            stu = new HashMap<>();
            stu.put("name", context.getString(R.string.chat_group_not_excuse));
            stu.put("userName",point);
            stu.put("id","3");
            list.add(stu);
        }
        // group is non-null here, since showChoiceDio runs only once owner has been set from a
        // loaded group.
        if(group.getMaxUserCount()==1000){//当前群会员最大数为1000时显示踢人按钮
            stu = new HashMap<>();
            stu.put("name", context.getString(R.string.chat_group_kicking));
            stu.put("userName",point);
            stu.put("id","4");
            list.add(stu);
        }
        md.setIsCenshow(true);
        md.showListDialog(context, list,1);
    }

    /**
     * 跳转聊天界面
     **/
    public void jumpChat(String point){
        // The context has to be able to start an activity without a new-task flag, as an Activity
        // can.
        Intent intent =new Intent(context, ChatActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("userId",point);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 删除群聊天记录
     **/
    public void deleteChat(){
        // Asks for confirmation; on confirm it closes the dialog, deletes the group conversation
        // together with its messages (second argument true) and shows a toast.
        MyDialog.createChoiceDialog(context, context.getString(R.string.chat_group_DissolutionIs), null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
                EMClient.getInstance().chatManager().deleteConversation(toChatUsername,true);
                MyDialog.showTextToast(context.getString(R.string.chat_group_DissolutionLog),context);
            }
        });
    }
}
