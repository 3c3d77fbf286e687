/*
 * Lists the muted members of one group, and a tap on an entry unmutes that member.
 * EaseGroupFunction fetches the mute list both on start and on pull-to-refresh, and hands it back
 * through getGroupExcuseComplete, which fills the adapter. Leaving by either back path returns the
 * current mute map to the caller as a SeriaMap under "ser", with result code 1.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.galderel.kaiyuan.adapter.GroupExcuseAdapter;
import com.galderel.kaiyuan.config.EaseGroupFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupExcuse extends BaseActivity {
    DragListView cainilv;
    GroupExcuseAdapter groupExcuseAdapter;
    String toChatUsername;
    EaseGroupFunction easeGroupFunction;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.listview_not);
        // Group id from the caller's "toChatUsername" extra; it must be read here, before init
        // creates EaseGroupFunction with it.
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        cainilv.setDragListViewListener(new DragListViewListener() {
            public void onRefresh() {// 下拉刷新
                // A refresh fetches the mute list again; onLoad ends the list's loading state at
                // once, without waiting for the result.
                easeGroupFunction.fetchGroupMuteList();
                cainilv.onLoad();
            }

            public void onLoadMore() {// 上提加载
                cainilv.onLoad();
            }
        }, 52);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.chat_group_Ban));
        // The adapter starts empty; rows arrive through getGroupExcuseComplete.
        groupExcuseAdapter = new GroupExcuseAdapter(this, new ArrayList<String>());
        cainilv.setAdapter(groupExcuseAdapter);
        groupExcuseAdapter.setOnClickItem(new GroupExcuseAdapter.OnClickItem() {
            @Override
            public void onClickItem(String userId) {
                easeGroupFunction.unMuteGroup(userId);
            }
        });

        easeGroupFunction = new EaseGroupFunction(this, toChatUsername);
        easeGroupFunction.fetchGroupMuteList();
        easeGroupFunction.setGetGroupInfo(new EaseGroupFunction.GetGroupInfo() {
            @Override
            public void getGroupComplete() {

            }

            @Override
            public void getGroupExcuseComplete(Map<String, Long> object, int is) {
                // Only the muted user ids are kept; the Long values and the is argument are not
                // used here.
                List<String> li = new ArrayList<String>();
                for (String ad : object.keySet()) {
                    li.add(ad);
                }
                groupExcuseAdapter.assLie(li);
            }
        });

        // The title-bar back and the system back both go through outOn, so the caller gets the
        // mute map either way.
        setOnBack(new OnBack() {
            @Override
            public void onBack() {
                outOn();
            }
        });
    }

    @Override
    protected void onClickBase(int id) {
    }

    @Override
    public void onBackPressed() {
        outOn();
    }

    private void outOn() {
        Intent intent = new Intent();
        SeriaMap map = new SeriaMap();
        // Passes the map EaseGroupFunction holds at exit, including any unmutes made on this
        // screen.
        map.setMapLong(easeGroupFunction.getExcuseMap());
        intent.putExtra("ser", map);
        setResult(1, intent);
        finish();
    }
}
