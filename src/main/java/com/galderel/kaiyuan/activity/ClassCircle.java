/*
 * Shows the campus circle feed, either as a paged list of posts or, when an actId extra is
 * present, as the single post it names, and lets the user delete posts, comment, favour and
 * unfavour. Each user action first stores the affected row indices in mindex, feindex or cmindex.
 * It then sends a request through one shared HttpDream whose trailing request code (1 to 8)
 * selects the branch of a single response callback. A successful change updates
 * CampusCircleAdapter and is pushed as a Hyphenate CMD message, with a JSON extInfo attribute, to
 * every id the adapter returns for that row. Incoming CMD messages go from the SDK listener
 * through a Handler that applies the same kinds of change to the adapter, while a count from the
 * local SQL store drives the new-message banner.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.lin.mobile.emo.EmojiParser;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.sy.moblie.json.JsonAnalytical;
import com.galderel.kaiyuan.Interface.AdapterInterface;
import com.galderel.kaiyuan.adapter.CampusCircleAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园圈
 */

public class ClassCircle extends Activity implements View.OnClickListener {


    DragListView cainilv;
    /**
     * One HttpDream carries every request; the last int passed to getData returns as i in the
     * content callback and selects the branch there.
     */
    HttpDream http = new HttpDream(Data.url, ClassCircle.this);
    CampusCircleAdapter cca;
    /**
     * Handed to the adapter when it is created; response case 1 declares a local list of the same
     * name, so page rows reach the adapter through assLie or addLie, not through this field.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Replaced in inten with the locally stored user information; its userName is sent with favour
     * requests.
     */
    Map<String, String> userMap = new HashMap<String, String>();
    ChitChatSQL sql = new ChitChatSQL(ClassCircle.this);
    /**
     * Header view inflated in inten and given to the adapter together with the list.
     */
    private View view;


    // 底部聊天栏
    LinearLayout bottomLin;
    /**
     * Kept as a field so that onDestroy can remove the same instance that jieshou registered.
     */
    EMMessageListener msgListener;
    EaseChatInputMenu input_menu;
    /**
     * The input menu's edit text, assigned in inten only after input_menu.init; the reply callback
     * writes a hint into it.
     */
    EditText cont;
    TextView title;
    Gson gs = new Gson();


    //关于接收
    int mindex;
    /**
     * With mindex, these hold the post row, favour index and comment index of the last adapter
     * action; the response callback reads them, so they must still describe the row of the request
     * being answered.
     */
    int feindex;
    int cmindex;
    /**
     * Paging cursor sent as beforeTime; empty means first page, which makes response case 1
     * replace the adapter contents instead of appending.
     */
    String lastTimer = "";
    /**
     * Target of the comment being typed, set by the adapter's reply callback and read when the
     * input menu sends.
     */
    String friendsTalkId;
    String reUserId;
    String reUserName;
    /**
     * newme opens ClassCircleHistory; xianshi is the new-message banner that showXin shows or
     * hides.
     */
    LinearLayout newme, xianshi;
    TextView newmemun;
    /**
     * Taken from the launching intent and used only by the publish-permission request in getApply.
     */
    String menuAuthKey;

    // 有无详情
    String actId ="";

    /**
     * Parses the extInfo JSON of incoming CMD messages in the handler.
     */
    JsonAnalytical jsona = new JsonAnalytical();

    // 增加后的返回数据
    Map<String, Object> retuCenMap = new HashMap<String, Object>();

    // 是否显示消息提示
    boolean isxiao = false;
    MyData myData = new MyData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.classcircle);
        // ADJUST_RESIZE lets the bottom comment bar move above the soft keyboard, and STATE_HIDDEN
        // keeps the keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Data.addActivity(this);
        // getStringExtra yields null when the extra is absent, replacing the "" default; null
        // selects list mode throughout this class.
        actId = this.getIntent().getStringExtra("actId");
        menuAuthKey = this.getIntent().getStringExtra("menuAuthKey");
        // actId is read before these calls because both consult it, and setView runs before inten
        // because inten attaches the adapter to cainilv and its callbacks use bottomLin.
        setView();
        inten();

        // Detail mode loads the one post directly (code 7); list mode asks for publish permission
        // first (code 8), and only a successful reply to that triggers the first page load.
        if (actId != null) {
            getData(actId);
        } else {
            getApply();
        }
    }


    private void setView() {
        cainilv = (DragListView) findViewById(R.id.cainilv);
        // Load-more is enabled only in list mode, since a detail view has no further pages.
        if (actId == null) {
            cainilv.setPullLoadEnable(true);
        }
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the response replace the shown rows rather than add to
                // them.
                lastTimer = "";
                if (actId != null) {
                    getData(actId);
                } else {
                    getData();
                }
                cainilv.onLoad();
            }

            @Override
            public void onLoadMore() {
                // Requests the page before lastTimer, the cursor saved by the previous list
                // response.
                getData();
                cainilv.onLoad();

            }
        }, 2);

        bottomLin = (LinearLayout) findViewById(R.id.bottomLin);

        title = (TextView) findViewById(R.id.title);
        input_menu = (EaseChatInputMenu) findViewById(R.id.input_menu);

        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.oncl).setOnClickListener(this);
        findViewById(R.id.retu).setOnClickListener(this);


        // Detail mode always hides the publish button; in list mode its visibility is decided
        // later by showView.
        if (actId != null) {
            title.setText("消息详情");
            findViewById(R.id.send).setVisibility(View.GONE);
        }


    }

    private void inten() {
        view = LayoutInflater.from(this).inflate(R.layout.classcircle_top, null);

        TextView name = (TextView) view.findViewById(R.id.name);

        newme = (LinearLayout) view.findViewById(R.id.newme);

        newmemun = (TextView) view.findViewById(R.id.newmemun);

        xianshi = (LinearLayout) view.findViewById(R.id.xianshi);

        ImageView tou = (ImageView) view.findViewById(R.id.tou);
        ImageView bjtu = (ImageView) view.findViewById(R.id.bjtu);
        myData.setWProportion(7.5, 5.2, bjtu, null);


        // 按用户类型选择头像，其余类型用默认头像
        int headRes = R.drawable.lstx;
        switch (MyData.mToInt(Data.type)) {
            case 1:
                headRes = R.drawable.xztx;
                break;
            case 6:
                headRes = R.drawable.xstx;
                break;
        }
        tou.setImageResource(headRes);


        newme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(ClassCircle.this,
                        ClassCircleHistory.class);
                ClassCircle.this.startActivity(in);

            }
        });


        // The header shows the user name from the local user information table.
        name.setText(sql.userInformation().get("userName"));


        cca = new CampusCircleAdapter(this, list, view);
        cainilv.setAdapter(cca);
        // The adapter reports actions through four Click overloads told apart by their parameter
        // lists: delete post, favour toggle, start reply, delete comment.
        cca.setAdapterOp(new AdapterInterface() {
            @Override
            public void Click(String talkId, int i) {
                // Only the row index is kept; response case 2 reads the post id from the adapter
                // at that index.
                mindex = i;
                getDataDelete(talkId);
            }

            @Override
            public void Click(String talkId, Boolean b, int i, int j) {
                mindex = i;
                feindex = j;
                // b true sends the cancel-favour request (code 5), false sends the favour request
                // (code 4).
                if (b) {
                    getDataDeFavour(talkId);
                } else {
                    getDataFavour(talkId);
                }
            }

            @Override
            public void Click(String friendsTalkId, String reUserId,
                              String reUserName, int i) {
                // 显示底部
                mindex = i;
                bottomLin.setVisibility(View.VISIBLE);
                ClassCircle.this.friendsTalkId = friendsTalkId;
                ClassCircle.this.reUserId = reUserId;
                ClassCircle.this.reUserName = reUserName;
                // An empty reUserId means a top-level comment, so the hint is left as hiSend last
                // cleared it.
                if (ClassCircle.this.reUserId.length() > 0) {
                    cont.setHint("回复" + ClassCircle.this.reUserName + ":");
                }

            }

            @Override
            public void Click(String commentId, int i, int j) {
                mindex = i;
                cmindex = j;


                // Response case 6 later uses mindex and cmindex to find the comment to remove.
                getDataDeComment(commentId);
            }

        });
        http.getJsonAnalytical().setOnt("comment");
        http.setOnTheReturnValue(new HttpDream.Cont() {

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void content(Object ob, int i) {
                // A null result shows a generic failure toast and changes nothing.
                if (ob != null) {
                    Map jmap = (Map) ob;
                    String success = Method.mToString(jmap.get("statusCode"));
                    // Only statusCode "0" counts as success; any other value shows the server's
                    // errorMsg.
                    if (success.equals("0")) {

                        switch (i) {
                            case 1: // 获取数据
                                Map<String, Object> data = (Map) jmap
                                        .get("data");
                                List<Map<String, Object>> list = (List) data.get("rows");
                                // Example: after a pull refresh lastTimer is "", so an empty map
                                // is put at position 0 and the rows replace the adapter contents;
                                // on load-more lastTimer is set and the rows are appended.
                                if (lastTimer.length() == 0) {
                                    list.add(0, new HashMap());
                                    cca.assLie(list);
                                } else {
                                    cca.addLie(list);
                                }

                                String beforeTime = (String) data.get("beforeTime");

                                // A beforeTime of two characters or fewer leaves the old cursor in
                                // place, so a later load-more sends the same beforeTime again.
                                if (beforeTime.length() > 2) {
                                    lastTimer = beforeTime;
                                }
                                break;
                            case 2: // 删除消息

                                // Recipient ids and the post id are read before revem, because
                                // removing the row would make mindex point at another post.
                                List<String> idList = cca.getOfId(mindex);
                                Map<String, Object> dtmap = new HashMap<String, Object>();
                                dtmap.put("id", cca.getId(mindex));
                                for (int j = 0; j < idList.size(); j++) {
                                    sendH(idList.get(j), dtmap,
                                            "cmdActivityDelete");
                                }
                                cca.revem(mindex);
                                break;

                            case 3: // 发表评论
                                // The input bar is closed and cleared before the server's comment
                                // model is stored in the row.
                                hiSend();
                                Map comImap = (Map) jmap.get("data");
                                cca.setList(mindex, comImap);
                                List<String> cidList = cca.getOfId(mindex);

                                // getTest holds the row's map only while the push payload is
                                // built; case 4 reuses the same field.
                                getTest = cca.getMap(mindex);

                                Map<String, Object> comMap = new HashMap<String, Object>();

                                comMap.put("id", getTest.get("id"));
                                comMap.put("publishUserName", getTest.get("publishUserName"));
                                comMap.put("content", getTest.get("content"));
                                comMap.put("publishUserTypeName", getTest.get("publishUserTypeName"));
                                // Both publishUserType and userType take the current user's
                                // Data.type, not a value from the row.
                                comMap.put("publishUserType", Data.type);
                                comMap.put("publishUserId", getTest.get("publishUserId"));
                                comMap.put("commentModel", comImap);

                                comMap.put("userType", Data.type);

                                // 推送
                                for (int j = 0; j < cidList.size(); j++) {
                                    sendH(cidList.get(j), comMap,
                                            "cmdCommentAdd");
                                }

                                break;

                            case 4: // 点赞
                                cca.setList(mindex);
                                List<String> fidList = cca.getOfId(mindex);

                                getTest = cca.getMap(mindex);

                                Map<String, Object> favourGetMap = new HashMap<String, Object>();
                                favourGetMap.put("favourUserName", Data.name);
                                // The pushed favour has an empty favourTime; receivers use only
                                // the user id and name.
                                favourGetMap.put("favourTime", "");
                                favourGetMap.put("favourUserId", Data.uid);


                                Map<String, Object> favourMap = new HashMap<String, Object>();

                                favourMap.put("id", getTest.get("id"));
                                favourMap.put("publishUserName", getTest.get("publishUserName"));
                                favourMap.put("content", getTest.get("content"));
                                favourMap.put("publishUserTypeName", getTest.get("publishUserTypeName"));
                                favourMap.put("publishUserId", getTest.get("publishUserId"));
                                favourMap.put("userFavours", favourGetMap);
                                favourMap.put("userType", Data.type);

                                // 推送

                                for (int j = 0; j < fidList.size(); j++) {


                                    sendH(fidList.get(j), favourMap,
                                            "cmdFavourAdd");
                                }

                                break;


                            case 5:    // 取消赞
                                // Same two-int call the handler makes for a received
                                // cmdFavourCancel.
                                cca.setList(mindex, feindex);
                                List<String> derfi = cca.getOfId(mindex);
                                // Only the post id is pushed; receivers find the favour to drop by
                                // the message sender's id.
                                Map<String, Object> fmap = new HashMap<String, Object>();
                                fmap.put("id", cca.getId(mindex));
                                for (int j = 0; j < derfi.size(); j++) {
                                    sendH(derfi.get(j), fmap,
                                            "cmdFavourCancel");
                                }


                                break;
                            case 6: // 删除评论
                                List<String> idreco = cca.getOfId(mindex);
                                Map<String, Object> redmap = new HashMap<String, Object>();
                                redmap.put("id", cca.getId(mindex));
                                // The comment id is read from the row before revem removes that
                                // comment.
                                redmap.put("commentId", cca.getComId(mindex, cmindex));

                                for (int j = 0; j < idreco.size(); j++) {

                                    sendH(idreco.get(j), redmap,
                                            "cmdCommentDelete");
                                }

                                cca.revem(mindex, cmindex);
                                break;

                            // Detail response: one post wrapped in a one-element list replaces the
                            // adapter contents, without the empty map that case 1 inserts.
                            case 7:
                                Map<String, Object> getMap = (Map<String, Object>) jmap.get("data");
                                List<Map<String, Object>> getList = new ArrayList<Map<String, Object>>();
                                getList.add(getMap);
                                cca.assLie(getList);
                                break;


                            case 8: // 有无发布权限

                                Map canGetMap = (Map) jmap.get("data");

                                showView(canGetMap);

                                // The first page loads only after permission succeeds; on failure
                                // the error toast shows and the list stays empty until a pull
                                // refresh.
                                getData();

                                break;
                        }

                    } else {
                        MyDialog.showTextToast(Method.mToString(jmap.get("errorMsg")), ClassCircle.this);

                    }

                } else {
                    MyDialog.showTextToast("获取信息失败", ClassCircle.this);

                }

            }
        });

        userMap = sql.userInformation();
        jieshou();


        input_menu.init(null);

        // 取消语音
        input_menu.hideButtonSetModeVoice();


        cont = input_menu.getEditText();
        input_menu.hideExtendMenuContainer();

        input_menu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content) {
                if (content.length() > 0) {

                    getDataComment(friendsTalkId, reUserId, reUserName,
                            content);
                }

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }


            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }
        });


    }


    /**
     * Permission request with code 8; unlike the others it passes null in the first two arguments,
     * including the loading dialog, and its path starts with a slash.
     */
    private void getApply() {
        HashMap<String, String> getmap = new HashMap<String, String>();
        getmap.put("userId", Data.uid);
        getmap.put("menuAuthKey", menuAuthKey);

        http.getData(null, null,
                "/aedu/friendsTalk/findOperateAuth.json", getmap, 1, null, 8);

    }


    /**
     * List page request, code 1; counts is empty and beforeTime carries the cursor, empty for the
     * first page.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("counts", "");
        map.put("beforeTime", lastTimer);
        http.getData("friends", "aedu/friendsTalk/list.json", map, 1,
                MyDialog.createLoadingDialog(this), 1);

    }

    /**
     * Detail request, code 7, always with an empty beforeTime.
     */
    private void getData(String actId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("friendsTalkId", actId);
        map.put("counts", "");
        map.put("beforeTime", "");

        http.getData("dsTalk/det", "aedu/friendsTalk/details.json", map, 1,
                MyDialog.createLoadingDialog(this), 7);
    }

    /**
     * Delete-post request, code 2.
     */
    private void getDataDelete(String friendsTalkId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("friendsTalkId", friendsTalkId);

        http.getData("delet", "aedu/friendsTalk/delete.json", map, 1,
                MyDialog.createLoadingDialog(this), 2);
    }

    /**
     * Comment request, code 3; replyUserId and replyUserName are empty for a top-level comment.
     */
    private void getDataComment(String friendsTalkId, String replyUserId,
                                String replyUserName, String comment) {
        // The typed text is passed through two EmojiParser calls before it goes into the request,
        // so the sent comment can differ from what was typed.
        comment = EmojiParser.parseToAliases(comment, EmojiParser.FitzpatrickAction.REMOVE);
        comment = EmojiParser.removeAllEmojis(comment);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("friendsTalkId", friendsTalkId);
        map.put("comment", comment);
        map.put("commentUserId", Data.uid);
        map.put("commentUserName", Data.name);
        map.put("replyUserId", replyUserId);
        map.put("replyUserName", replyUserName);

        http.getData("comm", "aedu/friendsTalk/comment.json", map, 1,
                MyDialog.createLoadingDialog(this), 3);
    }

    /**
     * Delete-comment request, code 6.
     */
    private void getDataDeComment(String friendsTalkCommentId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("friendsTalkCommentId", friendsTalkCommentId);

        http.getData("deleteComment",
                "aedu/friendsTalk/deleteComment.json", map, 1,
                MyDialog.createLoadingDialog(this), 6);
    }

    // 关于点赞
    private void getDataFavour(String friendsTalkId) {
        // Favour request, code 4; the user name comes from userMap, while comments use Data.name.
        Map<String, String> map = new HashMap<String, String>();
        map.put("friendsTalkId", friendsTalkId);
        map.put("favourUserId", Data.uid);
        map.put("favourUserName", userMap.get("userName"));
        http.getData("favour", "aedu/friendsTalk/favour.json", map, 1,
                MyDialog.createLoadingDialog(this), 4);
    }

    // 关于取消点赞
    private void getDataDeFavour(String friendsTalkId) {

        // Cancel-favour request, code 5; the user id goes under the key userId, not favourUserId.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("friendsTalkId", friendsTalkId);
        map.put("userId", Data.uid);

        http.getData("deleteFavour",
                "aedu/friendsTalk/deleteFavour.json", map, 1,
                MyDialog.createLoadingDialog(this), 5);
    }


    /***
     * 设置显示和不显示发布按钮
     *
     * @param map
     */
    private void showView(Map<String, String> map) {
        try {

            // A missing addFriendsTalk key throws, the exception is printed, and the button keeps
            // its current visibility.
            if (map.get("addFriendsTalk").equals("1")) {
                findViewById(R.id.send).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.send).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retu:
                finish();
                break;
            case R.id.oncl:

                // The close control only hides and clears the comment bar.
                hiSend();

                break;

            case R.id.send:
                Intent in = new Intent(ClassCircle.this, ClassCircleAdd.class);
                // Started with request code 1, which onActivityResult matches.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(in, 1);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // resultCode is not checked; any result with request code 1 that returns an intent is
        // handled.
        if (requestCode == 1 && data != null) {
            // The new post arrives in the orderinfo extra.
            SeriaMap sm = (SeriaMap) (data.getExtras().get("orderinfo"));

            retuCenMap = sm.getMapObj();
            // The new post is added to the list shown now; other clients learn of it through the
            // group push below.
            cca.addLie(retuCenMap, 1);

            // 转发信息

            List<EMGroup> selList = EMClient.getInstance().groupManager()
                    .getAllGroups();

            // Every joined group is sent a cmdActivityAdded message, which sendH marks as a group
            // chat.
            for (int i = 0; i < selList.size(); i++) {
                sendH(selList.get(i).getGroupId(), sm.getMapObj(),
                        "cmdActivityAdded");
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, including on return from ClassCircleHistory.
        showXin();
    }


    private void showXin() {
        sql.circleCmdActivityAddedDelete();

        // Example: three stored records show the banner with 3条新消息 and set isxiao; a later visit
        // that finds zero reloads the list once and clears the flag.
        int num = sql.circleInformation().size();
        if (num > 0) {
            xianshi.setVisibility(View.VISIBLE);
            newmemun.setText(num + "条新消息");
            isxiao = true;

        } else {
            // A count back at zero after the banner was shown triggers one reload from the first
            // page.
            if (isxiao) {
                lastTimer = "";
                if (actId != null) {
                    getData(actId);
                } else {
                    getData();
                }
                isxiao = false;
            }
            xianshi.setVisibility(View.GONE);

        }

    }

    /**
     * 发送消息
     *
     * @param toUserName
     * @param theContent
     */
    private void sendH(String toUserName, Object theContent, String sendtype) {
        // The action string of the CMD body is sendtype; the handler dispatches on exactly these
        // strings.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(sendtype);

        cmdMsg.setTo(toUserName);
        // 新增动态按群聊发送
        if (sendtype.equals("cmdActivityAdded") ) {
            // Every other action keeps the message's default chat type, so toUserName is a user id
            // there and a group id only for added posts.
            cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        }

        cmdMsg.addBody(cmdBody);


        // The payload becomes JSON under extInfo, the attribute the handler reads back.
        String getO = gs.toJson(theContent);
        cmdMsg.setAttribute("extInfo", getO);

        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        Log.i("extInfo", getO);


    }

    private void jieshou() {

        msgListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                Log.i("xiaoxi", "onMessageReceived");
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                // The SDK callback only forwards the list to the Handler, so adapter changes
                // happen on the Handler's thread.
                android.os.Message themsg = new android.os.Message();
                themsg.what = 1;
                themsg.obj = messages;
                handler.sendMessage(themsg);
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

        };

        // Registered during onCreate through inten and removed in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    /**
     * Created during field initialisation on the thread that constructs the Activity, the main
     * thread, so handleMessage runs where views may be changed; msg.what is not checked.
     */
    @SuppressWarnings("unchecked")
    Handler handler = new Handler() {
        // 在handleMessage方法接受消息
        @Override
        public void handleMessage(android.os.Message msg) {
            List<EMMessage> getmsg = (List<EMMessage>) msg.obj;
            for (int i = 0; i < getmsg.size(); i++) {
                EMMessage eit = getmsg.get(i);

                EMCmdMessageBody wenzi = (EMCmdMessageBody) eit.getBody();
                String oa = wenzi.action();
                // extInfo defaults to null when the attribute is absent.
                String dict = eit.getStringAttribute("extInfo", null);
                Log.i("xiaoxi", oa + "：" + dict);


                // Added posts, comments and favours also recount the stored records and refresh
                // the banner.
                if (oa.equals("cmdActivityAdded") || oa.equals("cmdCommentAdd") || oa.equals("cmdFavourAdd")) {

                    showXin();


                }

                if (oa.equals("cmdCommentAdd")) {// 添加评论

                    // The post row is found by its id and the pushed commentModel is stored in it.
                    Map<String, Object> redMap = jsona
                            .JsonRe(dict);
                    Map<String, Object> nas = (Map<String, Object>) redMap
                            .get("commentModel");
                    cca.setList(cca.getListIndex(Method.mToString(redMap
                            .get("id"))), (Map)nas);


                } else if (oa.equals("cmdCommentDelete")) {// 删除评论
                    Map<String, Object> redm = jsona
                            .JsonRe(dict);
                    // Both the post and the comment must be found (not -1) before anything is
                    // removed.
                    int index = cca.getListIndex(Method.mToString(redm
                            .get("id")));

                    if (index != -1) {

                        int rewmindex = cca.getListComIndex(index,
                                Method.mToString(redm
                                        .get("commentId")));

                        if (rewmindex != -1) {
                            cca.revem(index, rewmindex);
                        }
                    }

                } else if (oa.equals("cmdFavourAdd")) {// 添加赞


                    Map<String, Object> dz = jsona
                            .JsonRe(dict);
                    // A favour push without userFavours is ignored.
                    if (dz.get("userFavours") != null) {
                        Map<String, String> ddz = (Map<String, String>) dz
                                .get("userFavours");


                        int indx = cca.getListIndex(Method.mToString(dz
                                .get("id")));
                        cca.setList(indx, ddz.get("favourUserId"),
                                ddz.get("favourUserName"));
                    }
                } else if (oa.equals("cmdFavourCancel")) {// 删除赞

                    Map<String, Object> delz = jsona
                            .JsonRe(dict);
                    int indx = cca.getListIndex(Method.mToString(delz
                            .get("id")));
                    if (indx != -1) {
                        // The favour to drop is found by the message sender, since the payload
                        // carries only the post id.
                        int fexex = cca.getListFavoursIndex(indx, eit.getFrom());

                        if (fexex != -1) {

                            cca.setList(indx, fexex);

                        }
                    }

                } else if (oa.equals("cmdActivityDelete")) {

                    Map<String, Object> redm = jsona
                            .JsonRe(dict);
                    // A post this client does not show (index -1) is ignored.
                    int index = cca.getListIndex(Method.mToString(redm
                            .get("id")));
                    if (index != -1) {
                        cca.revem(index);

                    }

                }
            }
        }

        ;
    };

    private void hiSend() {
        // Hides the comment bar and resets its text and reply hint so the next comment starts
        // clean.
        bottomLin.setVisibility(View.GONE);
        input_menu.hideExtendMenuContainer();
        cont.setText("");
        cont.setHint("");
    }

    ;

    /**
     * Scratch row map shared by response cases 3 and 4.
     */
    Map<String, Object> getTest;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops CMD messages from being forwarded to this finished screen's
        // Handler.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }


}
