/*
 * Shows a menu list whose rows come from the "viewData" SeriaMap in the launching intent, with
 * each menu key mapped to a PageDisplay from JurData().getHSPass(). Tapping a row clears that
 * entry's stored messages when it has a message id, then opens the target screen with the row's
 * details. The unread counts on the rows are rebuilt from local message storage in showRed, which
 * onStart calls on the first display and on each return to this screen.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.lin.mobile.entity.SeriaMap;
import com.galderel.kaiyuan.adapter.FcardFragmentApter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.JurData;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HSPass extends Activity implements View.OnClickListener {
    Jurisdiction jurisd;
    FcardFragmentApter ffa;
    Map<String, PageDisplay> iocMap;
    DragListView cainilv;
    /**
     * Stays empty unless the intent carries "viewData"; the adapter is built over this list.
     */
    List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
    ChitChatSQL sql = new ChitChatSQL(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hspass);
        Data.addActivity(this);
        SeriaMap seriaMap = (SeriaMap) getIntent().getSerializableExtra("viewData");
        if (seriaMap != null)
            children = seriaMap.getListMapobj();
        setView();
        init();
    }

    private void setView() {
        findViewById(R.id.retu).setOnClickListener(this);
        cainilv = (DragListView) findViewById(R.id.cainilv);
        // Pull-to-refresh is turned off, because the rows come only from the intent.
        cainilv.setPullRefreshEnable(false);
    }

    private void init() {
        jurisd = new Jurisdiction(this);
        iocMap = new JurData().getHSPass();
        ffa = new FcardFragmentApter(this, children, iocMap);
        cainilv.setAdapter(ffa);
        ffa.setViewOnclick(new FcardFragmentApter.ViewOnclick() {
            @Override
            public void viewOnclick(Map<String, Object> error, String key) {
                // Stored messages for this page are deleted when it opens; showRed, which onStart
                // runs again on return, then rebuilds the count from what remains.
                if (iocMap.get(key).getMessageId().length() > 0) {
                    sql.messageDeleteById(iocMap.get(key).getMessageId());
                }
                Intent intent = new Intent(HSPass.this, iocMap.get(key).getIntent());
                // The row map supplies menuAuthKey and the title; PageDisplay supplies the target
                // class and choice_type.
                intent.putExtra("menuAuthKey", MyData.mToString(error.get("menuAuthKey")));
                intent.putExtra("choice_type", iocMap.get(key).getMenuAuth());
                intent.putExtra("title", MyData.mToString(error.get("menuName")));
                intent.putExtra("menuKey", key);
                // Only this menu key gets ismetp set to false.
                if (key.equals("my_has_audit_teacher")) {
                    intent.putExtra("ismetp", false);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retu:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart also runs after onCreate, so the counts are already in place on the first
        // display.
        showRed();
    }

    public void showRed() {
        // Guards against a call made before init has built the map and the adapter.
        if (sql != null && iocMap != null && ffa != null) {
            for (String key : iocMap.keySet()) {
                PageDisplay pageDisplay = iocMap.get(key);
                if (pageDisplay != null) {
                    if (pageDisplay.getMessageId() != null && pageDisplay.getMessageId().length() > 0) {
                        // The red number is the count of stored messages for this message id and
                        // the current user; three stored rows, for example, show 3.
                        iocMap.get(key).setRedNumber(sql.messageInformation(pageDisplay.getMessageId(), Data.uid).size());
                    }
                }
            }
            ffa.notifyDataSetChanged();
        }
    }
}
