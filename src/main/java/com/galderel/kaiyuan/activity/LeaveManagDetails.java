/*
 * Shows one leave request in full and offers the actions the server allows for it. init reads the
 * leave id, list index and role from the Intent, registers the HTTP callback and requests the
 * detail. The reply tagged 1 fills the screen through showView, which calls showRight, showAudit,
 * showOut and showRet for the optional sections. showRight rebuilds rightList, which the title bar
 * popup shows; the popup listener dispatches on each item's id to call, edit or delete. Edits and
 * deletes end this screen with result 100 and the list index, so the calling list can update or
 * drop that row.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveManagDetails extends BaseActivity{
	
	/**
	 * Shared client; the trailing number of each getData call comes back as state: 1 for the
	 * detail load, 2 for a delete.
	 */
	HttpDream http=new HttpDream(Data.url, this);
	MyDialog md=new MyDialog();
    LinearLayout conLin,exLin,audit,outSchool,retSchool,timeLin;

    /**
     * subSt keeps the startType of the loaded leave so showAudit can pick its heading; it stays
     * null until showView runs.
     */
    String id,subSt;
    /**
     * index is the row position in the calling list and is sent back with every result, so that
     * list knows which row to change.
     */
    int index,userType;
    TextView stuName,startimer,endtimer,reason,sub,people,sub_time,type;

	TextView auditInfoName,conclusion,explain,auditInfo_time,not_p,out_school_time,ret_school_time;
    ImageView ynioc,ret_image,out_image;

	/**
	 * Popup entries for the title bar; the list is empty until a detail reply carrying buttonInfo
	 * arrives, so the popup has no items before then.
	 */
	List<Map<String, String>> rightList = new ArrayList<Map<String,String>>();
    /**
     * basicInfo from the last detail reply, passed unchanged to the edit form.
     */
    Map<String,String> basicInfoMap=new HashMap<String, String>();

	@Override
	protected void setView() {
		setContentViewBase(R.layout.lm_details);
		stuName=(TextView)findViewByIdBase(R.id.stuName);
		startimer=(TextView)findViewByIdBase(R.id.startimer);
		endtimer=(TextView)findViewByIdBase(R.id.endtimer);
		reason=(TextView)findViewByIdBase(R.id.reason);
		sub=(TextView)findViewByIdBase(R.id.sub);
		people=(TextView)findViewByIdBase(R.id.people);
		sub_time=(TextView)findViewByIdBase(R.id.sub_time);
		ynioc=(ImageView)findViewByIdBase(R.id.ynioc);
		type=(TextView)findViewByIdBase(R.id.type);
		auditInfoName=(TextView)findViewByIdBase(R.id.auditInfoName);
		conclusion=(TextView)findViewByIdBase(R.id.conclusion);
		explain=(TextView)findViewByIdBase(R.id.explain);
		auditInfo_time=(TextView)findViewByIdBase(R.id.auditInfo_time);
		not_p=(TextView)findViewByIdBase(R.id.not_p);
		conLin=(LinearLayout)findViewByIdBase(R.id.conLin);
		exLin=(LinearLayout)findViewByIdBase(R.id.exLin);
        timeLin=(LinearLayout)findViewByIdBase(R.id.timeLin);

        audit=(LinearLayout)findViewByIdBase(R.id.audit);
        outSchool=(LinearLayout)findViewByIdBase(R.id.outSchool);
        out_school_time=(TextView)findViewByIdBase(R.id.out_school_time);
        out_image=(ImageView)findViewByIdBase(R.id.out_image);
        retSchool=(LinearLayout)findViewByIdBase(R.id.retSchool);
        ret_school_time=(TextView)findViewByIdBase(R.id.ret_school_time);
        ret_image=(ImageView)findViewByIdBase(R.id.ret_image);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.leave_details));
        // Defaults to 0 when absent and is sent unchanged as viewType.
        userType=getIntent().getIntExtra("choice_type",0);
		id=getIntent().getStringExtra("id");
        index=getIntent().getIntExtra("index", 0);
		http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object obj, int state) {
                // Replies are split by request tag first, then checked for null and statusCode;
                // every failure is shown as a toast.
                switch (state){
                    case 1:
                        if(obj != null){
                            Map<String,Object> ma = (Map<String, Object>) obj;
                            if(Method.mToString(ma.get("statusCode")).equals("0")){
                                showView((Map<String,Object>)ma.get("data"));
                            }else{
                                MyDialog.showTextToast(Method.mToString(ma.get("errorMsg")),LeaveManagDetails.this);
                            }
                        }else{
                            MyDialog.showTextToast("获取信息失败",LeaveManagDetails.this);
                        }
                        break;
                    case 2:
                        if(obj != null){
                            Map<String,Object> ma = (Map<String, Object>) obj;
                            if(Method.mToString(ma.get("statusCode")).equals("0")){
                                // A successful delete returns only index, so the list removes that
                                // row because no orderinfo comes with it.
                                if(ma.get("boolCode").equals("0")){
                                   setResult(100,new Intent().putExtra("index",index));
                                   finish();
                                }else {
                                    MyDialog.showTextToast(MyData.mToString(ma.get("errorMsg")),LeaveManagDetails.this);
                                }
                            }else{
                                MyDialog.showTextToast(Method.mToString(ma.get("errorMsg")),LeaveManagDetails.this);
                            }
                        }else{
                            MyDialog.showTextToast("获取信息失败",LeaveManagDetails.this);
                        }
                        break;
                    default:

                        break;
                }
            }
        });
		title_bar.setRightImageResource(R.drawable.more);
		title_bar.setRightLayoutClickListener(this);
		md.setOnPopupItemClickListener(new MyDialog.AdapterInterface() {
			@Override
			public void Click(Map<String, String> map, int position) {
                // Each popup entry carries the id set in showRight; both phone entries call the
                // number stored under data.
                if(map.get("id").equals("teacherTelephone")){
                    MyData.sendPhone(LeaveManagDetails.this,map.get("data"),true);
                }else if(map.get("id").equals("parentTelephone")){
                    MyData.sendPhone(LeaveManagDetails.this,map.get("data"),true);
				}else if(map.get("id").equals("modifyLeaveBtn")){
                    Intent i=new Intent(LeaveManagDetails.this,LeaveAdd.class);
                    SeriaMap parse=new SeriaMap();
                    parse.setMap(basicInfoMap);
                    i.putExtra("orderinfo",parse);
                    startActivityForResult(i, 1);
				}else if(map.get("id").equals("deleteLeaveBtn")){
                    MyDialog.createChoiceDialog(LeaveManagDetails.this, getString(R.string.leave_delete), null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyDialog.closeDialog();
                            getDataDelete();//删除
                        }
                    });
				}
			}
		});
		getData();
	}

    @Override
    protected void onClickBase(int res) {
        switch (res) {
            case R.id.right_layout:
                // Opens the popup under the title bar's right layout with whatever entries
                // rightList holds at that moment.
                md.createPopupWindow(this, rightList, title_bar.getRightLayout(), 0, 100,MyDialog.POPWIN_DOMN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply that carries orderinfo matters; any other return, including none, leaves
        // this screen open.
        if(data==null)return;
        if(data.getExtras()==null) return;
        SeriaMap ma=(SeriaMap) data.getExtras().get("orderinfo");
        // The edited leave is rewrapped with index and passed up with result 100, then this screen
        // closes, so the list replaces the row without a new request.
        if(ma!=null){
            Intent i=new Intent();
            SeriaMap parse=new SeriaMap();
            parse.setMap(ma.getMap());
            i.putExtra("orderinfo",parse);
            i.putExtra("index",index);
            setResult(100, i);
            finish();
        }
    }

	private void getData(){
		Map<String,String> map=new HashMap<String,String>();
		map.put("userId",Data.uid);
		map.put("id",id);
        // The role number goes out as viewType, and the reply is tagged 1.
        map.put("viewType",""+userType);
        http.getData("leaveDetail","/aedu/studentLeave/leaveDetail.json", map, 1, MyDialog.createLoadingDialog(this), 1);
	}

    private void getDataDelete(){
        Map<String,String> map=new HashMap<String,String>();
        map.put("id", id);
        // Deletes by id only; the reply is tagged 2 and handled by the delete branch of the
        // callback.
        http.getData("leaveDetail","/aedu/studentLeave/delete.json", map, 1, MyDialog.createLoadingDialog(this), 2);
    }

    private void showView(Map<String,Object> map){
        // basicInfo is required: its fields are cast to String or CharSequence, and the same
        // object is reused as a String map for the edit form.
        Map<String,Object> basicInfo=(Map<String, Object>) map.get("basicInfo");
        basicInfoMap=(Map<String, String>) (Map) basicInfo;
        // Name and student number are joined as "name(number)"; for example, studentNo "2031" ends
        // the text with "(2031)".
        stuName.setText((String) basicInfo.get("studentName")+"("+(String) basicInfo.get("studentNo")+")");
        startimer.setText((CharSequence) basicInfo.get("beginTime"));
        endtimer.setText((CharSequence) basicInfo.get("endTime"));
        reason.setText((CharSequence) basicInfo.get("leaveReason"));
        sub.setText((CharSequence) basicInfo.get("createUserName"));
        // leaveType "0" picks leave_yes and any other value picks leave_no.
        type.setText(getString(MyData.equals(basicInfo.get("leaveType"),"0")?R.string.leave_yes:R.string.leave_no));
        // startType "0" picks the teacher label and background; any other value falls to the
        // parent label.
        if(MyData.equals(basicInfo.get("startType"),"0")){//老师
            people.setBackgroundResource(R.drawable.button3);
            people.setText(getString(R.string.leave_teacher));
        }else{//家长
            people.setBackgroundResource(R.drawable.button3_green);
            people.setText(getString(R.string.leave_parent));
        }

        // Stored here because showAudit, called further down, reads it.
        subSt=(String) basicInfo.get("startType");

        sub_time.setText((CharSequence) basicInfo.get("createTime"));
        // The state code picks one of five status icons; an unlisted code leaves the icon
        // unchanged.
        if(((String) basicInfo.get("state")).equals("1")){//同意
            ynioc.setImageResource(R.drawable.layes);
        }else if(((String) basicInfo.get("state")).equals("2")){//退回
            ynioc.setImageResource(R.drawable.lano);
        }else if(((String) basicInfo.get("state")).equals("0")){//申请
            ynioc.setImageResource(R.drawable.lalog);
        }else if(((String) basicInfo.get("state")).equals("3")){//取消
            ynioc.setImageResource(R.drawable.laout);
        }else if(((String) basicInfo.get("state")).equals("4")){//已销假
            ynioc.setImageResource(R.drawable.ygx);
        }

        // The popup list is rebuilt only when buttonInfo is present; otherwise the previous
        // rightList stays.
        if(map.get("buttonInfo")!=null){
            showRight((Map<String, String>) map.get("buttonInfo"));
        }

        // Each of the three optional sections is shown only when its block is present and hidden
        // otherwise, so a later reload can hide a section shown earlier.
        if(map.get("auditInfo")!=null){
            audit.setVisibility(View.VISIBLE);
            showAudit((Map<String,String>)map.get("auditInfo"));
        }else{
            audit.setVisibility(View.GONE);
        }

        if(map.get("leaveSchoolInfo")!=null) {
            outSchool.setVisibility(View.VISIBLE);
            showOut((Map<String, String>) map.get("leaveSchoolInfo"));
        }else{
            outSchool.setVisibility(View.GONE);
        }

        if(map.get("comebackInfo")!=null){
            retSchool.setVisibility(View.VISIBLE);
            showRet((Map<String, String>) map.get("comebackInfo"));
        }else{
            retSchool.setVisibility(View.GONE);
        }
    }

    private void showRight(Map<String,String> map){
        // A fresh list replaces the old one, so entries from an earlier reply never pile up.
        // Entries are added in a fixed order (teacher call, parent call, modify, delete), each
        // only when its flag is "1".
        rightList=new ArrayList<Map<String,String>>();
        Map<String , String> m=new HashMap<String, String>();
        if(MyData.equals(map.get("contactTeacherBtn"),"1")){
            Map<String,String> rightM=new HashMap<String, String>();
            rightM.put("id","teacherTelephone");
            rightM.put("data",map.get("teacherTelephone"));
            rightM.put("name",getString(R.string.leave_contact_teacher));
            rightList.add(rightM);
        }

        if(MyData.equals(map.get("contactParentBtn"),"1")){
            Map<String,String> rightM=new HashMap<String, String>();
            rightM.put("id","parentTelephone");
            rightM.put("data",map.get("parentTelephone"));
            rightM.put("name",getString(R.string.leave_contact_parents));
            rightList.add(rightM);
        }

        if(MyData.equals(map.get("modifyLeaveBtn"),"1")){//修改
            Map<String, String> rightM = new HashMap<String, String>();
            rightM.put("id", "modifyLeaveBtn");
            rightM.put("name", getString(R.string.universal_modify));
            rightList.add(rightM);
        }

        if(MyData.equals(map.get("deleteLeaveBtn"),"1")){//删除
            Map<String, String> rightM = new HashMap<String, String>();
            rightM.put("id", "deleteLeaveBtn");
            rightM.put("name", getString(R.string.universal_delete));
            rightList.add(rightM);
        }

    }

    private void showAudit(Map<String,String> auditInfo){
        // With showAudit "1", the conclusion, explanation and time rows replace the not_p
        // placeholder; otherwise only the placeholder shows.
        if(MyData.equals(auditInfo.get("showAudit"),"1")){
            conLin.setVisibility(View.VISIBLE);
            exLin.setVisibility(View.VISIBLE);
            timeLin.setVisibility(View.VISIBLE);
            not_p.setVisibility(View.GONE);

            // subSt must already be set; showView stores it before calling this method.
            if(subSt.equals("1")){//老师
                auditInfoName.setText(getString(R.string.leave_opinion_teacher));
            }else{//家长
                auditInfoName.setText(getString(R.string.leave_opinion_parents));
            }

            // A passing result shows in green with the explanation row hidden; any other result
            // shows in red with chkReason.
            if(MyData.equals(auditInfo.get("auditResult"),"1")){//通过
                conclusion.setTextColor(getResources().getColor(R.color.green));
                exLin.setVisibility(View.GONE);

            }else{//退回
                conclusion.setTextColor(getResources().getColor(R.color.l_red));
            }
            // The displayed text comes from auditResult_, while auditResult only chooses the
            // colour and layout.
            conclusion.setText(auditInfo.get("auditResult_"));
            explain.setText(auditInfo.get("chkReason"));
            auditInfo_time.setText(auditInfo.get("auditTime"));
        }else{
            not_p.setVisibility(View.VISIBLE);
            conLin.setVisibility(View.GONE);
            exLin.setVisibility(View.GONE);
            timeLin.setVisibility(View.GONE);
        }
    }

    private void showOut(final Map<String,String> leaveSchoolInfo){
        out_school_time.setText(leaveSchoolInfo.get("leaveTime"));
        // leaveImage must be present because its length is read. A non-empty path is loaded from
        // Data.url plus the path; an empty one shows the no_time drawable.
        if(leaveSchoolInfo.get("leaveImage").length() > 0){
            ImageLoader.getInstance().displayImage(Data.url+leaveSchoolInfo.get("leaveImage"), out_image);
        }else{
            out_image.setImageResource(R.drawable.no_time);
        }

        // The tap handler opens the same Data.url-based address whether or not a picture was
        // loaded.
        out_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.showPic(Data.url + leaveSchoolInfo.get("leaveImage"), 0, LeaveManagDetails.this);
            }
        });
    }

    /**
     * Fills the return-to-school block the same way showOut fills the leave block, using
     * comebackTime and comebackImage; comebackImage must be present because its length is read.
     */
    private void showRet(final Map<String,String> comebackInfo){
        ret_school_time.setText(comebackInfo.get("comebackTime"));
        if(comebackInfo.get("comebackImage").length() > 0){
            ImageLoader.getInstance().displayImage(Data.url+comebackInfo.get("comebackImage"), ret_image);
        }else{
            ret_image.setImageResource(R.drawable.no_time);
        }

        ret_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyData.showPic(Data.url + comebackInfo.get("comebackImage"), 0, LeaveManagDetails.this);
            }
        });
    }
}
