/*
 * Lists the accounts saved in the local ChitChatSQL store and lets the user pick, delete or add
 * one. Each row shows the id and school name. Picking a row returns that account's map wrapped in
 * a SeriaMap under "returnData". "Add account" instead returns an extra named "data". Both finish
 * with result code 1, so the caller tells them apart by which extra is present. Deleting removes
 * the record and the row without closing the screen.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.config.ChitChatSQL;

import java.util.List;
import java.util.Map;

/**
 * 账号切换
 */
public class AccountSwitch extends BaseActivity {
    LinearLayout conLin;

    ChitChatSQL sql = new ChitChatSQL(this);

    @Override
    protected void setView() {
        setContentViewBase(R.layout.accountswitch);
        conLin = (LinearLayout) findViewByIdBase(R.id.conLin);

    }

    @Override
    protected void init() {
        setTitle("帐号切换");
        mygetView();
        title_bar.setRightLayoutClickListener(this);
        title_bar.setRightText("添加帐号");
    }


    @Override
    protected void onClickBase(int v) {
        switch (v) {
            case R.id.right_layout:
                // 添加账号

                setResult(1, new Intent().putExtra("data", "data"));
                finish();
                break;
        }
    }

    int width;

    private void mygetView() {
        Display display = getWindowManager().getDefaultDisplay();
        // The screen width is stored so that each row's content part can be stretched to it below.
        width = display.getWidth();
        // Rows come from loginInformation(null); each map is read for the keys id and schoolName.
        List<Map<String, String>> lists = sql.loginInformation(null);
        for (int i = 0; i < lists.size(); i++) {
            // Final copies let each row's listeners act on their own account map and view.
            final Map<String, String> map = lists.get(i);
            final View view = LayoutInflater.from(AccountSwitch.this).inflate(
                    R.layout.user_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView schoolname = (TextView) view
                    .findViewById(R.id.schoolname);
            LinearLayout conl = (LinearLayout) view.findViewById(R.id.conl);
            TextView shanc = (TextView) view.findViewById(R.id.shanc);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) conl
                    .getLayoutParams();
            layoutParams.width = width;
            conl.setLayoutParams(layoutParams);
            name.setText(map.get("id"));
            schoolname.setText(map.get("schoolName"));
            conl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    SeriaMap myMap = new SeriaMap();
                    myMap.setMap(map);
                    i.putExtra("returnData", myMap);
                    setResult(1, i);
                    finish();
                }
            });
            shanc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delete passes both id and schoolName, then drops only this row's view
                    // from the list.
                    sql.loginDelete(map.get("id"), map.get("schoolName"));

                    conLin.removeView(view);
                }
            });
            conLin.addView(view);
        }
    }

}
