/*
 * Shows a contact list from the server: the user's teacher contacts when the "type" extra is 1 or
 * missing, otherwise the parents of the class in "gradeClassId". One reply callback hands the list
 * to the adapter, the search field filters it as text changes, and pull-to-refresh fetches again.
 * Tapping a phone number stores it and asks for CALL_PHONE, and granted() dials the stored number.
 * For teacher contacts, Jurisdiction decides whether the mail entry shows and supplies the
 * menuAuthKey passed on to MailListSelectClass.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.MailListAdapter;
import com.galderel.kaiyuan.adapter.MyAdapterType;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailList extends BaseActivity {
    MailListAdapter mailListAdapter;
    DragListView cainilv;
    EditText searchr;
    int type;//1老师通讯录，否则家长通讯录
    String gradeClassId;
    HttpDream http = new HttpDream(Data.url, this);
    RelativeLayout mail;
    String title;
    String menuAuthKey;//菜单授权码
    Jurisdiction jurisd;

    @Override
    protected void setView() {
        setContentViewBase(R.layout.mail_list);
        searchr = (EditText) findViewByIdBase(R.id.searchr);
        cainilv = (DragListView) findViewByIdBase(R.id.cainilv);
        mail = (RelativeLayout) findViewByIdBase(R.id.mail);

        findViewByIdBase(R.id.mail).setOnClickListener(this);
        // Refresh closes the pull indicator and fetches the same list again; loading more does
        // nothing.
        cainilv.setDragListViewListener(new DragListViewListener() {

            @Override
            public void onRefresh() {
                cainilv.onLoad();
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        }, 911);

        searchr.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the adapter on the "userName" key; mailListAdapter is only
                // created in init, which must have run before any typing.
                mailListAdapter.searchrList(s.toString(), "userName", MyAdapterType.mapSS);
            }
        });
    }

    @Override
    protected void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The extras are read first because jurisdiction() and getData() both branch on type.
        type = getIntent().getIntExtra("type", 1);
        gradeClassId = getIntent().getStringExtra("gradeClassId");

        mailListAdapter = new MailListAdapter(this, new ArrayList<Map<String, String>>());
        mailListAdapter.setIsDeepCopy(true);
        mailListAdapter.setViewOnclick(viewOnclick);
        cainilv.setAdapter(mailListAdapter);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object msg, int num) {
                if (msg != null) {
                    Map<String, Object> returnmsg = (Map<String, Object>) msg;
                    // On status "0" the data list goes to the adapter; any other status shows the
                    // server's errorMsg.
                    if (Method.mToString(returnmsg.get("statusCode")).equals("0")) {
                        List<Map<String, Object>> leavemsg = (List<Map<String, Object>>) returnmsg.get("data");
                        mailListAdapter.assLie((List)leavemsg);
                    } else {
                        MyDialog.showTextToast(Method.mToString(returnmsg.get("errorMsg")), MailList.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", MailList.this);
                }

            }


        });
        jurisdiction();
        getData();
    }

    @Override
    public void granted(int type) {
        super.granted(type);
        // Dials the number saved by the last phone tap once the permission request succeeds.
        MyData.dioPhone(MailList.this, phoneString);
    }

    @Override
    protected void onClickBase(int v) {
        switch (v) {
            case R.id.mail:
                startActivity(new Intent(this, MailListSelectClass.class).putExtra("menuAuthKey", menuAuthKey));
                break;
        }

    }

    /**
     * Holds the tapped number across the permission request, which completes later in granted().
     */
    String phoneString = "";
    MailListAdapter.ViewOnclick viewOnclick = new MailListAdapter.ViewOnclick() {

        @Override
        public void viewOnPhoneClick(String phone) {
            phoneString = phone;
            requestRuntimePermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    };

    private void getData() {
        if (type == 1) {//老师通讯录
            getDataTeachers();
        } else {//家长通讯录
            getDataParents();
        }

    }

    /**
     * 老师通讯录
     */
    private void getDataTeachers() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Data.uid);
        http.getData("findTeachers",
                "/aedu/user/findTeachersContact.json",
                map,
                1,
                MyDialog.createLoadingDialog(this), 1);
    }

    /**
     * 家长通讯录
     */
    private void getDataParents() {
        Map<String, String> map = new HashMap<String, String>();
        // gradeClassId comes from the launching intent and is null when that extra is absent.
        map.put("gradeClassId", gradeClassId);
        http.getData("findClassParents",
                "/aedu/user/parentsContacts/findClassParents.json",
                map,
                1,
                MyDialog.createLoadingDialog(this), 1);
    }

    /**
     * 彩信布局
     */
    private void jurisdiction() {
        // Parent lists skip this, so the mail entry stays as laid out and menuAuthKey stays null.
        if (type == 1) {//老师通讯录
            jurisd = new Jurisdiction(this);
            Map<String, Object> conta = jurisd.getContacts();
            // A non-empty contacts map from Jurisdiction shows the mail entry, and an empty one
            // hides it.
            if (conta.size() > 0) {
                mail.setVisibility(View.VISIBLE);
            } else {
                mail.setVisibility(View.GONE);
            }
            menuAuthKey = MyData.mToString(conta.get("menuAuthKey"));
        }
    }

}
