/*
 * Builds lookup tables from menu keys to PageDisplay entries, each pairing a drawable, two
 * integers, a command string and an activity class, with one entry also carrying a web address.
 * Every getter fills a new HashMap on each call, so callers get their own copy and may modify it.
 * getAll merges the six tables into one. Keys mapped to null are exactly the top-level keys that
 * Jurisdiction.getListDaily and getListCampus select, so they exist here without a page. In every
 * table the second integer is 0, keys ending in _teacher pass 0 as the third argument and keys
 * ending in _parent pass 1.
 */
package com.galderel.kaiyuan.data;

import com.galderel.kaiyuan.activity.ADAdministration;
import com.galderel.kaiyuan.activity.ApprovaalToMe;
import com.galderel.kaiyuan.activity.Attendance;
import com.galderel.kaiyuan.activity.Balance;
import com.galderel.kaiyuan.activity.Bookstore;
import com.galderel.kaiyuan.activity.ClassAlbum;
import com.galderel.kaiyuan.activity.ClassCardNotice;
import com.galderel.kaiyuan.activity.ClassNotice;
import com.galderel.kaiyuan.activity.CurrencyRecord;
import com.galderel.kaiyuan.activity.Dormitory;
import com.galderel.kaiyuan.activity.ExceptionConfirmation;
import com.galderel.kaiyuan.activity.ExceptionConfirmationStu;
import com.galderel.kaiyuan.activity.FamilyAffection;
import com.galderel.kaiyuan.activity.GradeManagAdministration;
import com.galderel.kaiyuan.activity.GradeManagStuSum;
import com.galderel.kaiyuan.activity.HSPass;
import com.galderel.kaiyuan.activity.InformationList;
import com.galderel.kaiyuan.activity.IntegralDetail;
import com.galderel.kaiyuan.activity.JournalWorks;
import com.galderel.kaiyuan.activity.LearningRecord;
import com.galderel.kaiyuan.activity.LearningRecordList;
import com.galderel.kaiyuan.activity.LeaveManag;
import com.galderel.kaiyuan.activity.NewsDetails;
import com.galderel.kaiyuan.activity.Notice;
import com.galderel.kaiyuan.activity.NoticeMain;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.SchoolPay;
import com.galderel.kaiyuan.activity.SchooleOA;
import com.galderel.kaiyuan.activity.TaskMage;
import com.galderel.kaiyuan.activity.TheLoss;
import com.galderel.kaiyuan.activity.TimeTableActivity;
import com.galderel.kaiyuan.activity.VotingActivitiesList;
import com.galderel.kaiyuan.activity.Wages;
import com.galderel.kaiyuan.activity.WebViewStatistics;
import com.galderel.kaiyuan.activity.WiFiSign;
import com.galderel.kaiyuan.activity.WorksAlreadyRelease;
import com.galderel.kaiyuan.entity.PageDisplay;

import java.util.HashMap;
import java.util.Map;

public class JurData {


    /**
     * Entries are listed in blocks under a null-valued key, but HashMap keeps no insertion order,
     * so iterating the result does not follow this listing; look entries up by key.
     */
    public Map<String,PageDisplay> getEcardFragment(){
        Map<String,PageDisplay> map=new HashMap<String,PageDisplay>();
        // get returns null both for this key and for a key that is absent, so only containsKey
        // tells them apart.
        map.put("school_safety_teacher",null);
        // Teacher and parent variants may share one activity class, as Attendance does here and on
        // the parent gate entry; they then differ in drawable, command and the 0/1 argument.
        map.put("school_gate_inout_teacher",new PageDisplay(R.drawable.ecard_attendance,0,0,"cmdSchoolGateTch", Attendance.class));
        map.put("dormitory_attend_teacher",new PageDisplay(R.drawable.dr,0,0,"cmdDormitoryTch", ADAdministration.class));
        map.put("student_leave_teacher",new PageDisplay(R.drawable.leavemanage,0,0,"cmdLeaveChanged", LeaveManag.class));
        map.put("confirm_arrive_school",new PageDisplay(R.drawable.abnormal,0,0,"cmdConfirmArrivedTeacher", ExceptionConfirmation.class));

        map.put("school_safety_parent",null);
        map.put("school_gate_inout_parent",new PageDisplay(R.drawable.patt,0,1,"cmdGatePass", Attendance.class));
        map.put("dormitory_attend_parent",new PageDisplay(R.drawable.pder,0,1,"cmdDormitory", Dormitory.class));
        map.put("student_leave_parent",new PageDisplay(R.drawable.plav,0,1,"cmdStudentLeave", LeaveManag.class));
        map.put("confirm_leave_school",new PageDisplay(R.drawable.abnormal_stu,0,1,"cmdConfirmLeave", ExceptionConfirmationStu.class));

        map.put("school_oa_teacher",null);
        // Entries without a command pass an empty string rather than null.
        map.put("work_attend_teacher",new PageDisplay(R.drawable.clock,0,0,"", WiFiSign.class));
        // The three comma-joined commands equal the commands of the three entries getHSPass
        // returns, in its listing order.
        map.put("apply_approve_teacher",new PageDisplay(R.drawable.approval,0,0,"cmdApplyMy,cmdApplyAudit,cmdApplyHistory", HSPass.class));
        // Joins the commands of the notice and schedule entries in getSchooleOA; its vote and
        // daily-work entries carry no command.
        map.put("daily_oa_teacher",new PageDisplay(R.drawable.oa,0,0,"cmdSchoolNotice,cmdDayEvent", SchooleOA.class));
        map.put("salary_teacher",new PageDisplay(R.drawable.wages,0,0,"cmdSalary", Wages.class));

        map.put("school_life_teacher",null);
        map.put("family_phone_parent",new PageDisplay(R.drawable.fi,0,1,"", FamilyAffection.class));
        map.put("spend_money_parent",new PageDisplay(R.drawable.balance,0,1,"cmdStudentSpend", Balance.class));
        map.put("book_borrow_parent",new PageDisplay(R.drawable.booksmeas,0,1,"", Bookstore.class));
        map.put("online_loss_card_parent",new PageDisplay(R.drawable.zxgs,0,1,"", TheLoss.class));
        // The sixth argument is concatenated when this method runs, so it embeds the value
        // Data.stuId holds at that call; a later change to Data.stuId shows only in maps built
        // afterwards.
        map.put("student_motion_data",new PageDisplay(R.drawable.motion,0,1,"", WebViewStatistics.class,"http://wristband.example:9099/#/location?wristbandNo="+ Data.stuId+"&showSleep=0&showHeart=1"));
        return map;
    }
    /**
     * The teacher and parent class-notice entries below both use ClassNotice; only the parent one
     * carries a command.
     */
    public Map<String,PageDisplay> getEschoolFragment(){
        Map<String,PageDisplay> map=new HashMap<String,PageDisplay>();
        map.put("school_study_teacher",null);
        map.put("class_schedule_teacher",new PageDisplay(R.drawable.kbgl,0,0,"cmdClassScheduleTch", TimeTableActivity.class));
        map.put("homework_teacher",new PageDisplay(R.drawable.zygl1,0,0,"cmdHomeworkTch",TaskMage.class));
        map.put("student_exam_teacher",new PageDisplay(R.drawable.cjbb,0,0,"cmdScoreTch",GradeManagAdministration.class));
        map.put("study_record_teacher",new PageDisplay(R.drawable.record,0,0,"",LearningRecordList.class));
        map.put("class_photo_album_teacher",new PageDisplay(R.drawable.album_ioc,0,0,"",ClassAlbum.class));
        map.put("class_brand_notice",new PageDisplay(R.drawable.bulletin_ioc,0,0,"",ClassCardNotice.class));

        map.put("school_study_parent",null);
        map.put("class_schedule_parent",new PageDisplay(R.drawable.kbap,0,1,"cmdClassSchedule",TimeTableActivity.class));
        map.put("homework_parent",new PageDisplay(R.drawable.zyck,0,1,"cmdHomework",TaskMage.class));
        map.put("student_exam_parent",new PageDisplay(R.drawable.cjgl,0,1,"cmdScore",GradeManagStuSum.class));
        map.put("study_record_parent",new PageDisplay(R.drawable.lsjy,0,1,"cmdRecordAdd",LearningRecord.class));

        map.put("school_message_comm",null);
        // Joins the commands of all three getNotice entries and, like each of them, passes 2 as
        // the third argument.
        map.put("global_notice",new PageDisplay(R.drawable.tongzhi,0,2,"cmdNormalNotcie,cmdUrgentNotcie,cmdInfomation",Notice.class));
        map.put("tuition_parent",new PageDisplay(R.drawable.schoolpay,0,1,"",SchoolPay.class));
        map.put("class_photo_album_parent",new PageDisplay(R.drawable.album_ioc_p,0,1,"cmdEbrandPic",ClassAlbum.class));
        map.put("grade_class_notice",new PageDisplay(R.drawable.bjgg,0,0,"",ClassNotice.class));
        map.put("grade_class_notice_parent",new PageDisplay(R.drawable.bjggjz,0,1,"cmdClassNotice",ClassNotice.class));
        return map;
    }
    /**
     * Second-level OA entries; their two commands are the ones joined on daily_oa_teacher in
     * getEcardFragment.
     */
    public Map<String,PageDisplay> getSchooleOA(){
        Map<String,PageDisplay> map=new HashMap<String, PageDisplay>();
        map.put("school_notice_teacher",new PageDisplay(R.drawable.schoolnot,0,0,"cmdSchoolNotice", NoticeMain.class));
        map.put("school_vote_teacher",new PageDisplay(R.drawable.vote,0,0,"", VotingActivitiesList.class));
        map.put("work_daily_teacher",new PageDisplay(R.drawable.journal,0,0,"", WorksAlreadyRelease.class));
        map.put("school_schedule_teacher",new PageDisplay(R.drawable.schedule,0,0,"cmdDayEvent", JournalWorks.class));
        return map;
    }
    /**
     * All three entries use InformationList, so the key, drawable and command are the only things
     * that set them apart.
     */
    public Map<String,PageDisplay> getNotice(){
        Map<String,PageDisplay> map=new HashMap<String, PageDisplay>();
        map.put("global_notice_urgent",new PageDisplay(R.drawable.jjtz,0,2,"cmdUrgentNotcie", InformationList.class));
        map.put("global_notice_normal",new PageDisplay(R.drawable.ybtz,0,2,"cmdNormalNotcie", InformationList.class));
        map.put("educate_information",new PageDisplay(R.drawable.informationioc,0,2,"cmdInfomation", InformationList.class));

        return map;
    }
    /**
     * my_audit_teacher and my_has_audit_teacher both use ApprovaalToMe and differ only in drawable
     * and command.
     */
    public Map<String,PageDisplay> getHSPass(){
        Map<String,PageDisplay> map=new HashMap<String, PageDisplay>();
        map.put("my_apply_teacher",new PageDisplay(R.drawable.approval_sen,0,0,"cmdApplyMy", CurrencyRecord.class));
        map.put("my_audit_teacher",new PageDisplay(R.drawable.meto,0,0,"cmdApplyAudit", ApprovaalToMe.class));
        map.put("my_has_audit_teacher",new PageDisplay(R.drawable.dxtz,0,0,"cmdApplyHistory", ApprovaalToMe.class));

        return map;
    }
    /**
     * Every entry except integral_details uses NewsDetails, and all pass an empty command. The
     * other ten keys are exactly those Jurisdiction.getListNews filters for.
     */
    public Map<String,PageDisplay> getNews(){
        Map<String,PageDisplay> map=new HashMap<String, PageDisplay>();
        map.put("message_class_dynamic_teacher",new PageDisplay(R.drawable.classstu,0,0,"", NewsDetails.class));
        map.put("message_school_oa_teacher",new PageDisplay(R.drawable.oadynamic,0,0,"", NewsDetails.class));
        map.put("message_daily_task_teacher",new PageDisplay(R.drawable.wudynamic,0,0,"", NewsDetails.class));

        map.put("message_student_dynamic_parent",new PageDisplay(R.drawable.stustu,0,1,"", NewsDetails.class));
        map.put("message_school_dynamic_parent",new PageDisplay(R.drawable.schooldynamic,0,1,"", NewsDetails.class));
        map.put("message_spend_notice_parent",new PageDisplay(R.drawable.xfdynamic,0,1,"", NewsDetails.class));

        map.put("message_report_forms",new PageDisplay(R.drawable.zlbb,0,0,"", NewsDetails.class));

        map.put("integral_details",new PageDisplay(R.drawable.jfmx,0,2,"", IntegralDetail.class));
        map.put("message_sw_upgrades",new PageDisplay(R.drawable.upgrade,0,2,"", NewsDetails.class));

        map.put("message_information_parent",new PageDisplay(R.drawable.notice_main_ioc,0,1,"", NewsDetails.class));
        map.put("message_pay_notice_parent",new PageDisplay(R.drawable.pay_no_ioc,0,1,"", NewsDetails.class));
        return map;
    }

    /**
     * A later putAll overwrites an earlier value for an equal key, so call order would decide a
     * duplicate; the six tables share no key, so the merge keeps every entry, null-valued ones
     * included.
     */
    public Map<String,PageDisplay> getAll(){
        Map<String,PageDisplay> map=new HashMap<String,PageDisplay>();
        map.putAll(getEcardFragment());
        map.putAll(getEschoolFragment());
        map.putAll(getSchooleOA());
        map.putAll(getHSPass());
        map.putAll(getNews());
        map.putAll(getNotice());
        return map;
    }
}
