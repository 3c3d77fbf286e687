/*
 * Shows a chat group's details screen: the owner, up to three members, the group name, a local
 * do-not-disturb switch, and owner-only controls for muting and renaming. EaseGroupFunction loads
 * the group and reports back through getGroupComplete, which fills the member area via showView,
 * and it passes members chosen for removal back through kicking. Server changes (dissolve, add or
 * remove members, rename) go through the shared HttpDream, each call tagged 1 to 4, and the single
 * callback set in init branches on that tag. Child screens started for a result report back
 * through onActivityResult with request codes 1 to 3. setView must run before init, because init
 * uses the views and toChatUsername that setView sets.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.config.EaseGroupFunction;
import com.galderel.kaiyuan.config.EaseUserUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 群详情
 */
public class GroupDetails extends BaseActivity {
    /**
     * Takes a user id, an ImageView and a TextView and fills the two views for that user; used for
     * the owner header and for each member row.
     */
    EaseUserUtil easeUserUtil = new EaseUserUtil(this);
    ImageView head;
    TextView name;
    TextView g_name;
    TextView more;
    LinearLayout conList;
    Button outButton;
    RelativeLayout gag,modifyName;
    ImageView switchs;
    HttpDream httpGet;
    ChitChatSQL sql;
    /**
     * Group id read from the launching intent's "userId" extra; it is the group every server
     * request and EaseGroupFunction acts on.
     */
    String toChatUsername;
    EaseGroupFunction easeGroupFunction;
    /**
     * Label text saved just before an optimistic rename, so that a failed rename (tag 4) can put
     * it back.
     */
    private String previousGroupName;

    /**
     * Built at construction, before onCreate, so the HttpDream exists before init registers its
     * callback; every server call on this screen shares it.
     */
    public GroupDetails() {
        sql = new ChitChatSQL(this);
        httpGet = new HttpDream(Data.url, this);
    }

    @Override
    protected void setView() {
        setContentViewBase(R.layout.group_details);
        // Launching without extras throws here, so callers must always pass the "userId" extra.
        toChatUsername = getIntent().getExtras().getString("userId");
        name = (TextView) findViewByIdBase(R.id.name);
        g_name = (TextView) findViewByIdBase(R.id.g_name);
        head = (ImageView) findViewByIdBase(R.id.head);
        conList = (LinearLayout) findViewByIdBase(R.id.conList);
        gag = (RelativeLayout) findViewByIdBase(R.id.gag);
        modifyName = (RelativeLayout) findViewByIdBase(R.id.modifyName);
        more = (TextView) findViewByIdBase(R.id.more);
        outButton = (Button) findViewByIdBase(R.id.outButton);
        switchs = (ImageView) findViewByIdBase(R.id.switchs);
        // Each clickable area uses this activity as its listener; the ids are dispatched in
        // onClickBase.
        findViewByIdBase(R.id.deleteChat).setOnClickListener(this);
        findViewByIdBase(R.id.switchs).setOnClickListener(this);
        findViewByIdBase(R.id.more).setOnClickListener(this);
        findViewByIdBase(R.id.group_main).setOnClickListener(this);
        findViewByIdBase(R.id.gag).setOnClickListener(this);
        findViewByIdBase(R.id.modifyName).setOnClickListener(this);
        findViewByIdBase(R.id.outButton).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The title shows a member count of "1" until getGroupComplete fills in the real count.
        setTitle(String.format(getString(R.string.chat_group_details), "1"));
        easeGroupFunction = new EaseGroupFunction(this, toChatUsername);
        // Starts loading the group and its mute list; the results are handled by the listeners
        // registered just below.
        easeGroupFunction.getGroupInfo();
        easeGroupFunction.fetchGroupMuteList();
        easeGroupFunction.setGetGroupInfo(new EaseGroupFunction.GetGroupInfo() {
            @Override
            public void getGroupComplete() {
                // A group of 12 members, for example, gets the title format filled with "12".
                setTitle(String.format(getString(R.string.chat_group_details), easeGroupFunction.getGroup().getMemberCount() + ""));
                showView(easeGroupFunction.getOwner(), easeGroupFunction.getGroup().getMembers());
            }

            @Override
            public void getGroupExcuseComplete(Map<String, Long> object, int is) {
            }
        });
        easeGroupFunction.setGetGroupOperation(new EaseGroupFunction.GetGroupOperation() {
            @Override
            public void kicking(String id) {
                deleteGroupMember(id);
            }
        });
        // Sets the switch icon from local storage before any server data arrives.
        showSwitch();

        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object object, int isprogress) {
                // A null object means the request produced no response; for a rename (tag 4) the
                // label is rolled back as well.
                if (object == null) {
                    if (isprogress == 4) g_name.setText(previousGroupName);
                    MyDialog.showTextToast("获取信息失败", GroupDetails.this);
                } else {
                    Map<String, Object> map = (Map<String, Object>) object;
                    // statusCode "0" means the request succeeded and boolCode "0" means the
                    // operation succeeded, so an error message can come from either level.
                    if (Method.mToString(map.get("statusCode")).equals("0")) {
                        switch (isprogress) {
                            // Tag 1 is dissolve: success closes the screen.
                            case 1:
                                if (map.get("boolCode").equals("0"))
                                    finish();
                                else
                                    MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), GroupDetails.this);
                                break;
                            // Tag 2 (adding members, or removing someone else) reloads the group
                            // so the member area refreshes; tag 3 (the user removed themselves)
                            // closes the screen.
                            case 2:
                            case 3:
                                if (map.get("boolCode").equals("0")) {
                                    if (isprogress == 2)
                                        easeGroupFunction.getGroupInfo();
                                    else
                                        finish();
                                } else
                                    MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), GroupDetails.this);
                                break;
                            // The rename label was already changed in onActivityResult; a failed
                            // rename puts the previous name back.
                            case 4:
                                if (!map.get("boolCode").equals("0")) {
                                    g_name.setText(previousGroupName);
                                    MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), GroupDetails.this);
                                }
                                break;
                        }
                    } else {
                        // A request-level failure also rolls back a pending rename.
                        if (isprogress == 4) g_name.setText(previousGroupName);
                        MyDialog.showTextToast(Method.mToString(map.get("errorMsg")), GroupDetails.this);
                    }
                }
            }
        });

        // Fills the name from whatever group data EaseGroupFunction holds at this point; a later
        // rename changes only this label and the server.
        g_name.setText(easeGroupFunction.getGroup().getGroupName());
        // The right title-bar button opens contact selection for adding members, under request
        // code 2.
        title_bar.setRightImageResource(R.drawable.picadd);
        title_bar.setRightLayoutClickListener(this);
    }

    @Override
    protected void onClickBase(int id) {
        switch (id) {
            case R.id.right_layout:
                startActivityForResult(new Intent(this, SelectContact.class),
                        2);
                break;
            case R.id.outButton:
                outButtonClick();
                break;
            case R.id.group_main:
                // A click on the owner row goes to EaseGroupFunction in the same way as clicks on
                // member rows in showView.
                easeGroupFunction.onClickListJudgment(easeGroupFunction.getOwner());
                break;
            case R.id.more:
                Intent intent = new Intent(this, ContactListActivity.class);
                // Forwards this screen's extras, including "userId", to the full member list.
                intent.putExtras(getIntent().getExtras());
                // Request code 1 is shared with the mute screen, so both results go through the
                // same branch of onActivityResult.
                startActivityForResult(intent,
                        1);
                break;
            case R.id.modifyName:
                startActivityForResult(new Intent(this, ModifiedGroup.class),
                        3);
                break;
            case R.id.switchs:
                switchNotDisturb();
                break;
            case R.id.deleteChat:
                easeGroupFunction.deleteChat();
                break;
            case R.id.gag:
                // Opens the mute list for this group; its result comes back under request code 1
                // carrying the updated mute map.
                startActivityForResult(new Intent(this, GroupExcuse.class).putExtra("toChatUsername", toChatUsername),
                        1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when a child screen closes without setting a result, is ignored for
        // every request code.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // Both screens started with code 1 end up here: the "ser" map replaces
                    // EaseGroupFunction's mute map, and an "isd" value of true forces a group
                    // reload. GroupExcuse sets only "ser", so its result never triggers a reload.
                    SeriaMap seria = (SeriaMap) data.getSerializableExtra("ser");
                    easeGroupFunction.setExcuseMap(seria.getMapLong());
                    if (data.getBooleanExtra("isd", false))
                        easeGroupFunction.getGroupInfo();
                    break;
                case 2:
                    // The "ids" string is passed unchanged as membersUserIds; the server's answer
                    // comes back as tag 2.
                    addGroupMembers(data.getStringExtra("ids"));
                    break;
                case 3:
                    // The label changes before the server answers. Response code 4 restores the
                    // previous label if the rename fails.
                    previousGroupName = g_name.getText().toString();
                    g_name.setText(data.getStringExtra("data"));
                    getDataUpdate(data.getStringExtra("data"));
                    break;
            }
        }
    }

    /**
     * 解散
     */
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("easemobGroupId", toChatUsername);
        httpGet.getData("deleteChatGroup", "/aedu/chatGroup/deleteChatGroup.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    /**
     * 修改群名称
     */
    private void getDataUpdate(String stri) {
        // Sends the new name with tag 4; the label has already been changed, so the callback acts
        // only when the rename fails.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("easemobGroupId", toChatUsername);
        map.put("groupName", stri);
        httpGet.getData("updateChatGroupName", "/aedu/chatGroup/updateChatGroupName.json", map, 1, MyDialog.createLoadingDialog(this), 4);
    }

    /**
     * 删除群成员
     */
    private void deleteGroupMember(String uid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        map.put("easemobGroupId", toChatUsername);
        map.put("memberUserId", uid);
        // Tag 3 when the removed id is the current user, otherwise tag 2. Example: with Data.uid
        // "a", removing "b" gives tag 2 and a reload, while removing "a" gives tag 3 and the
        // screen closes.
        httpGet.getData("deleteGroupMember", "/aedu/chatGroup/deleteGroupMember.json", map, 1, MyDialog.createLoadingDialog(this), Data.uid.equals(uid) ? 3 : 2);
    }

    /**
     * 添加群成员
     */
    private void addGroupMembers(String uid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("easemobGroupId", toChatUsername);
        map.put("membersUserIds", uid);
        httpGet.getData("addGroupMembers", "/aedu/chatGroup/addGroupMembers.json", map, 1, MyDialog.createLoadingDialog(this), 2);
    }

    /**
     * 填充人员头像
     *
     * @param maps
     */
    private void showView(String owner, List<String> maps) {
        // The owner goes into the fixed header views; members go into conList, which is cleared
        // first so that repeated reloads do not stack up rows.
        easeUserUtil.getUser(owner, head, name);
        conList.removeAllViews();

        // At most three members are shown: with 5 members the loop runs for i = 0 to 2 and the
        // more link appears; with 2 members it runs twice and more stays hidden.
        for (int i = 0; i < (maps.size() <= 3 ? maps.size() : 3); i++) {
            // Each row has its own name and head views, which shadow the fields of the same name.
            View view = LayoutInflater.from(this).inflate(R.layout.group_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView head = (ImageView) view.findViewById(R.id.head);
            easeUserUtil.getUser(maps.get(i), head, name);
            // Copied to a final local so each row's listener keeps its own member id.
            final String tet = maps.get(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    easeGroupFunction.onClickListJudgment(tet);
                }
            });
            conList.addView(view);
        }

        // Only the owner sees mute and rename, and for the owner the button reads as dissolve;
        // everyone else sees leave.
        if (Data.uid.equals(owner)) {
            gag.setVisibility(View.VISIBLE);
            modifyName.setVisibility(View.VISIBLE);
            outButton.setText(getString(R.string.chat_group_dissolution));
        } else {
            outButton.setText(getString(R.string.chat_group_out));
            gag.setVisibility(View.GONE);
            modifyName.setVisibility(View.GONE);
        }

        // When the group's max user count is anything other than 1000, rename and the
        // leave/dissolve button are hidden whoever the owner is; the mute row keeps the visibility
        // set above.
        if (easeGroupFunction.getGroup().getMaxUserCount() != 1000) {
            modifyName.setVisibility(View.GONE);
            outButton.setVisibility(View.GONE);
        }

        if (maps.size() > 3) {
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.GONE);
        }
    }

    /**
     * 消息免打扰
     */
    private void showSwitch() {
        // Do-not-disturb is stored only locally: a non-empty result for this group and user means
        // it is on.
        Map<String, String> lis = sql.notDisturbInformation(toChatUsername, Data.uid);
        if (lis.size() > 0)
            switchs.setImageResource(R.drawable.open);
        else
            switchs.setImageResource(R.drawable.colse);
    }

    /**
     * 切换消息免打扰
     */
    private void switchNotDisturb() {
        Map<String, String> lis = sql.notDisturbInformation(toChatUsername, Data.uid);
        // Toggles by deleting or inserting the local row, and keeps the icon in step with the
        // stored state.
        if (lis.size() > 0) {
            sql.notDisturbDelete(toChatUsername, Data.uid);
            switchs.setImageResource(R.drawable.colse);
        } else {
            sql.notDisturbInsert(toChatUsername, Data.uid);
            switchs.setImageResource(R.drawable.open);
        }
    }

    /**
     * 确认退出
     */
    private void outButtonClick() {
        // The owner confirms dissolving (tag 1); anyone else confirms leaving, which removes their
        // own id and so uses tag 3.
        if (Data.uid.equals(easeGroupFunction.getOwner()))
            MyDialog.createChoiceDialog(this, getString(R.string.chat_group_dissolution_prompt), null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData();
                }
            });
        else
            MyDialog.createChoiceDialog(this, getString(R.string.chat_group_out_prompt), null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteGroupMember(Data.uid);
                }
            });

    }
}
