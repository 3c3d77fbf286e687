/*
 * Shows a paged, pull-to-refresh list of leave requests and lets the user act on them. setView
 * reads the role and menu key from the launching Intent and wires refresh and load-more to
 * getData. init builds the adapter, registers one shared HTTP callback and loads page one. Every
 * request goes through the single HttpDream instance, and its trailing number tells the callback
 * which reply arrived: 1 for a list page, 2 for an approve or return decision, 3 for a
 * return-from-leave confirmation. The add and detail screens are started for a result, so their
 * changes are patched into the adapter in onActivityResult without a reload.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.LeaveManagAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveManag extends BaseActivity{

	/**
	 * Pull-to-refresh list; its refresh and load-more gestures change page before calling getData.
	 */
	DragListView cainilv;
	String phone,userid,menuAuthKey;
    LeaveManagAdapter lma;
    List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	HttpDream http=new HttpDream(Data.url, this);
	/**
	 * One-based page number sent with each list request; it is reset to 1 on refresh or after a
	 * successful decision, and stepped back when a load-more fails.
	 */
	int page=1;
	MyDialog md=new MyDialog();
    MyDialog mydi=new MyDialog();
    int userType;// 1表示家长，2表示老师

	@Override
	protected void setView() {
		setContentViewBase(R.layout.leavemanag);

        // Defaults to 0 when absent, which getData and the title bar treat like a teacher, since
        // both only test for 1.
        userType=getIntent().getIntExtra("choice_type",0);
        menuAuthKey=getIntent().getStringExtra("menuAuthKey");
		cainilv=(DragListView)findViewByIdBase(R.id.cainilv);
        cainilv.setPullLoadEnable(true);
		cainilv.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				// Restarting at page 1 makes the callback pass the rows to assLie instead of
				// addLie.
				page=1;
				getData();
				cainilv.onLoad();
			}
			
			@Override
			public void onLoadMore() {
				// The callback undoes this increment if the page fails to load, so a retry asks
				// for the same page again.
				page++;
				getData();
				cainilv.onLoad();
			}
		}, "LeaveManag");
	}
	@Override
	protected void init() {
        lma=new LeaveManagAdapter(this,list,userType);
        cainilv.setAdapter(lma);
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object obj, int state) {
                // A null reply and a non-zero statusCode both count as failure; for a list load
                // this also steps page back by one, never below 1. For example, a failed load of
                // page 3 leaves page at 2, so the next load-more asks for 3 again.
                if(obj != null){
                    Map<String,Object> ma = (Map<String, Object>) obj;
                    if(Method.mToString(ma.get("statusCode")).equals("0")){
                        switch (state){
                            case 1:
                                Map<String,Object> map = (Map<String, Object>) ma.get("data");
                                List<Map<String,String>> list = (List<Map<String, String>>) map.get("rows");
                                // Page 1 results go to assLie and later pages to addLie, so
                                // refreshing and paging share this branch.
                                if(page == 1){
                                    lma.assLie(list);
                                }else{
                                    lma.addLie(list);
                                }
                                break;
                            case 2:
                            case 3:
                                // A decision or comeback confirmation that succeeds with boolCode
                                // "0" reloads from page 1 so the changed row shows its new state;
                                // otherwise the server's errorMsg is shown.
                                if(ma.get("boolCode").equals("0")){
                                    page=1;
                                    getData();
                                }else {
                                    MyDialog.showTextToast(MyData.mToString(ma.get("errorMsg")),LeaveManag.this);
                                }
                                break;
                            default:

                                break;
                        }
                    }else{
                        if (state == 1 && page > 1) page--;
                        MyDialog.showTextToast(Method.mToString(ma.get("errorMsg")),LeaveManag.this);
                    }
                }else{
                    if (state == 1 && page > 1) page--;
                    MyDialog.showTextToast("获取信息失败",LeaveManag.this);
                }
            }
        });

          lma.setOnclockButton(new LeaveManagAdapter.Clock() {
              @Override
              public void onContact(String id,int index) {
                  // Request code 2 makes onActivityResult update or remove the row at index when
                  // the detail screen finishes.
                  Intent i=new Intent(LeaveManag.this,LeaveManagDetails.class);
                  i.putExtra("id", id);
                  i.putExtra("choice_type",userType);
                  i.putExtra("index",index);
                  startActivityForResult(i, 2);
              }

              @Override
              public void onClockYse(final String id) {
                  // Approval is sent only after the confirmation dialog is accepted, as state "1"
                  // with an empty reason.
                  MyDialog.createChoiceDialog(LeaveManag.this, getString(R.string.leave_confirm_agree), null, getString(R.string.leave_agree), null, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {//同意
                          MyDialog.closeDialog();
                          getChkData(id,"1","");
                      }
                  });
              }

              @Override
              public void onClockNo(final String id) {//退回
                  showDi(id);
              }

              @Override
              public void onConfirmComeback(final String id) {
                  MyDialog.createChoiceDialog(LeaveManag.this, "确定销假吗?", null, null, null, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {//销假
                          MyDialog.closeDialog();
                          getConfirmComeback(id);
                      }
                  });
              }
          });

        // Popup handler that opens a chat for userid only when the tapped item has id "1".
        mydi.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
            @Override
            public void Click(Map<String, String> map, int position) {
                if(map.get("id").equals("1")){
                    Intent i=new Intent(LeaveManag.this,ChatActivity.class);
                    Bundle b=new Bundle();
                    b.putString("userId", userid);
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        });

        title_bar.setRightLayoutClickListener(this);
        // Parents get a text button and other roles an add icon; both reach onClickBase through
        // the same right layout.
        if(userType==1){
            title_bar.setRightText(getString(R.string.leave_i_want));
        }else{
            title_bar.setRightImageResource(R.drawable.picadd);
        }
        getData();
    }

    @Override
	protected void onClickBase(int res) {
		switch (res) {
		case R.id.right_layout://添加
			// Request code 1 lets onActivityResult insert the newly created leave at the top of
			// the list.
			Intent i=new Intent(LeaveManag.this,LeaveAdd.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("choice_type",userType);
            i.putExtra("menuAuthKey",menuAuthKey);
            startActivityForResult(i, 1);//1添加，2修改
			break;

		}
	}

    /**
     * The trailing 1 tags the reply as a list page; parents and other roles call different history
     * endpoints with the same userId and page parameters.
     */
    private void getData(){
        Map<String,String> map=new HashMap<String,String>();
        map.put("userId",Data.uid);
        map.put("page",""+page);
        if(userType==1){//家长
            http.getData("leave","/aedu/studentLeave/parent/listHistory2.json", map, 1, MyDialog.createLoadingDialog(this), 1);
        }else{
            http.getData("leave","/aedu/studentLeave/teacher/listHistory2.json", map, 1, MyDialog.createLoadingDialog(this), 1);
        }
    }

    /**
     * Posts an approve or return decision: state is "1" to approve and "2" to return, explain is
     * sent as chkReason, and the reply is tagged 2.
     */
    private void getChkData(String id,String state,String explain){
        Map<String,String> map=new HashMap<String,String>();
        map.put("id",id);
        map.put("state",state);
        map.put("chkReason",explain);
        http.getData("chk","/aedu/studentLeave/chk.json", map, 1, MyDialog.createLoadingDialog(this), 2);
    }

    /**
     * Confirms the student's return for one leave id; the reply is tagged 3 and handled the same
     * way as a decision.
     */
    private void getConfirmComeback(String id){
        Map<String,String> map=new HashMap<String,String>();
        map.put("id",id);
        http.getData("confirmComeback","/aedu/studentLeave/student/confirmComeback.json", map, 1, MyDialog.createLoadingDialog(this), 3);
    }

    /**
     * Builds a custom dialog that asks for a return reason; tapping outside the form or cancel
     * only closes it.
     */
    private void showDi(final String id){
        View v= LayoutInflater.from(this).inflate(R.layout.edshowdi, null);
        final EditText reason=(EditText)v.findViewById(R.id.reason);
        v.findViewById(R.id.hei).setOnClickListener(new View.OnClickListener() {//其他地方
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
            }
        });
        v.findViewById(R.id.nobtn).setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                MyDialog.closeDialog();
            }
        });
        v.findViewById(R.id.yesbtn).setOnClickListener(new View.OnClickListener() {//退回
            @Override
            public void onClick(View v) {
                // The return decision is sent only when MyData.isNull returns true for the reason
                // field, and the entered text goes out as the reason.
                if(MyData.isNull(LeaveManag.this,new EditText[]{reason})){
                    MyDialog.closeDialog();
                    getChkData(id,"2",reason.getText().toString());
                }
            }
        });
        md.showCustom(this, v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes when the child screen returns no Intent or no extras.
        if(data==null)return;
        Bundle bundle=data.getExtras();
        if(bundle==null) return;
        // resultCode is not checked; the request code and whether orderinfo is present decide the
        // change.
        SeriaMap ma=(SeriaMap) data.getExtras().get("orderinfo");
        switch (requestCode) {
        case 1:
            // A new leave from the add form is inserted at position 0.
            lma.addMap(ma.getMap(),0);
            break;
        case 2:
            // The detail screen returns orderinfo with index after an edit, but only index after a
            // delete, so a missing map removes the row.
            if(ma!=null){
                lma.modifyMap(ma.getMap(),bundle.getInt("index"));
            }else{
                lma.revem(bundle.getInt("index"));
            }
            break;
        default:
            break;
        }
    }
}
