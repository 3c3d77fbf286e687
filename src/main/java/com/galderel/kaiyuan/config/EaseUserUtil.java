/*
 * Resolves a chat user's nickname and avatar from the local ChitChatSQL table and refreshes each
 * id once from the server. Both getUser methods read the local row, report it through
 * GetUserCallback and queue unseen ids into easeUserControlList with addList, and only the head of
 * that list is fetched at a time. The HTTP callback in init stores the reply and calls remList,
 * which re-runs getUser for the finished id so views and callbacks see the stored data, then
 * starts the next head. Failures go to skipHead instead. The static ids map marks ids already
 * queued, blocking repeat fetches and choosing getUserNetWork over getUser.
 */
package com.galderel.kaiyuan.config;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.activity.ChatActivity;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.entity.EaseUserControl;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友信息工具类
 **/
public class EaseUserUtil {

    /**
     * Static, so queued ids persist across all instances; an id leaves only through skipHead.
     */
    public static Map<String,String> ids=new HashMap<>();
    Context context;
    HttpDream http;
    ChitChatSQL sql;
    /**
     * Entry whose request is in flight; when non-null it is the list head, and null means no
     * request is running.
     */
    EaseUserControl easeUserControl=null;
    List<EaseUserControl> easeUserControlList=new ArrayList<>();

    public EaseUserUtil(Context context){
        this.context=context;
        http=new HttpDream(Data.url,context);
        sql=new ChitChatSQL(context);
        init();
    }

    /**
     * 框架好友获取回调
     **/
    public interface GetUserCallback{
        /**
         * Chosen when the id was already in ids at lookup time; getUser is used on a first
         * sighting.
         */
        void getUserNetWork(String point,EaseUser easeUser);//网络获取
        void getUser(String point,EaseUser easeUser);//本地获取
        /**
         * Fires when the queue empties, from remList or from skipHead.
         */
        void complete();
    }

    public GetUserCallback getUserCallback;

    public void setGetUserCallback(GetUserCallback getUserCallback){
        this.getUserCallback=getUserCallback;
    }

    /**
     * Example: for an unseen id "42" with a local row, getUser is called with the local data, the
     * views are filled and "42" is queued; after the reply is stored, remList calls this again,
     * "42" is now in ids, so getUserNetWork fires and nothing is requeued. With no local row there
     * is no callback and no view update, only the queueing.
     */
    public void getUser(String id,ImageView head,TextView name){
        EaseUser user=new EaseUser(id);
        Map<String,String> map=sql.userInfor(id);
        if(map.size()>0){
            user.setNickname(map.get("name"));
            if(map.get("headerImageUrl")!=null&&map.get("headerImageUrl").length()>0)  user.setAvatar(Data.url+map.get("headerImageUrl"));
            else  user.setAvatar(MyData.mToString(getAvatar(Method.mToInt(map.get("type")))));
            if(getUserCallback!=null)   {
                if(ids.get(id)!=null){//判断id存储是否存在 如果存在 则走网络获取到的回调
                    getUserCallback.getUserNetWork(id,user);
                }else  getUserCallback.getUser(id,user);
            }
            // Views are set only when both are given; entries queued by the one-argument getUser
            // carry null views.
            if(head!=null&&name!=null){
                if(map.get("headerImageUrl")!=null&&map.get("headerImageUrl").length()>0)  ImageLoader.getInstance().displayImage(Data.url+map.get("headerImageUrl"),head);
                else head.setImageResource(MyData.mToInt(user.getAvatar()));
                name.setText(map.get("name"));
            }
            if(ids.get(id)==null){
                addList(new EaseUserControl(id,name,head));
                ids.put(id,id);
            }
        }else {
            addList(new EaseUserControl(id,name,head));
            ids.put(id,id);
        }
    }

    /**
     * Same lookup without views; with no local row the returned user holds only its id.
     */
    public EaseUser getUser(String id){
        EaseUser user=new EaseUser(id);
        Map<String,String> map=sql.userInfor(id);
        if(map.size()>0){
            user.setNickname(map.get("name"));
            if(map.get("headerImageUrl")!=null&&map.get("headerImageUrl").length()>0)  user.setAvatar(Data.url+map.get("headerImageUrl"));
            else  user.setAvatar(MyData.mToString(getAvatar(Method.mToInt(map.get("type")))));
            if(getUserCallback!=null)   {
                if(ids.get(id)!=null){//判断id存储是否存在 如果存在 则走网络获取到的回调
                    getUserCallback.getUserNetWork(id,user);
                }else  getUserCallback.getUser(id,user);
            }
            if(ids.get(id)==null){
                addList(new EaseUserControl(id,null,null));
                ids.put(id,id);
            }
        }else {
            addList(new EaseUserControl(id,null,null));
            ids.put(id,id);
        }
        return user;
    }

    private void remList(){
        // The head is removed before getUser re-runs; easeUserControl stays set meanwhile, so
        // addList cannot start a second request during the re-run.
        easeUserControlList.remove(0);
        getUser(easeUserControl.getId(),easeUserControl.getHead(),easeUserControl.getName());
        if(easeUserControlList.size()==0){
            easeUserControl=null;
            if(getUserCallback!=null)   getUserCallback.complete();//全部完成
            // The chat screen is refreshed once, when the queue drains.
            if(ChatActivity.activityInstance!=null)  ChatActivity.activityInstance.refreshChat();//刷新聊天界面
        }else {
            easeUserControl=easeUserControlList.get(0);//取出第一个
            getUserInfo(easeUserControl.getId());
        }
    }


    /**
     * Drops a failed head without storing anything, so its id can be fetched again later.
     */
    private void skipHead(){
        // Guards against calls when no request is in flight.
        if(easeUserControl==null||easeUserControlList.size()==0) return;
        // Removing the id lets a later getUser queue it again.
        ids.remove(easeUserControl.getId());
        easeUserControlList.remove(0);
        if(easeUserControlList.size()==0){
            easeUserControl=null;
            if(getUserCallback!=null)   getUserCallback.complete();
        }else {
            easeUserControl=easeUserControlList.get(0);
            getUserInfo(easeUserControl.getId());
        }
    }

    /**
     * 添加到list 并判断是否存在于list
     **/
    private void addList(EaseUserControl easeUserControl){
        for(int i=0;i<easeUserControlList.size();i++){
            if(easeUserControlList.get(i).getId().equals(easeUserControl.getId())) return;
        }
        easeUserControlList.add(easeUserControl);
        // A fetch starts only when none is in flight; otherwise remList or skipHead picks this
        // entry up later.
        if(this.easeUserControl==null) {
            this.easeUserControl=easeUserControl;
            getUserInfo(this.easeUserControl.getId());
        }
    }

    /**
     * 好友信息
     **/
    private void getUserInfo(String id){
        Map<String,String> map=new HashMap<>();
        map.put("userId",id);
        // The reply arrives in the callback set up in init and is handled by its case 1.
        http.getData(null,null,"/aedu/user/userInfo.json",map,1,null,1);
    }

    /**
     * 初始化回调
     **/
    private void init(){
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object obj, int type) {
                // On a null reply or a non-zero status a toast is shown and the head is dropped,
                // so the queue moves on to the next id.
                if(obj==null){
                    MyDialog.showTextToast("获取信息失败",context);
                    skipHead();
                    return;
                }
                Map<String,Object> list=(Map<String,Object>) obj;
                // statusCode is compared as a string with "0".
                if(Method.mToString(list.get("statusCode")).equals("0")){
                    Map<String,String> map=(Map<String,String> )list.get("data");
                    switch (type){
                        case 1://好友信息
                            // Stored under the head's id rather than under an id from the reply.
                            sql.userInsert(easeUserControl.getId(),map.get("userName"),map.get("userType"),map.get("headerImageUrl"));
                            remList();
                            break;
                    }
                }else {
                    MyDialog.showTextToast(Method.mToString(list.get("errorMsg")),context);
                    skipHead();
                }
            }
        });
    }

    /**
     * 获取环信头像
     **/
    public int getAvatar(int posi){
        // Type 6 and type 1 each get their own drawable; any other value gets the third.
        if(posi==6) return R.drawable.jiazhanghead;
        else if(posi==1) return R.drawable.xiaozhanghead;
        else return R.drawable.laoshihead;
    }
}
